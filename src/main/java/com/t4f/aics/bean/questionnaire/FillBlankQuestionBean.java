/*
 * Models a fill-in-the-blank question and checks its typed answer, held in currentValue as a
 * String, against rules chosen by inputType. parseJSON reads the shared fields, the bounds and the
 * default text, which becomes the starting answer. isCanSubmit resets the verdict, rejects an
 * empty required answer, and hands a non-empty one to contentAdjudication. That method checks
 * length, numeric range and precision, or email and phone formats, and lets date types and unknown
 * types pass. An optional question passes whatever it holds.
 */
package com.t4f.aics.bean.questionnaire;

import android.content.Context;
import android.text.TextUtils;

import com.t4f.aics.utils.ErrorUtils;
import com.t4f.aics.utils.ResourceUtil;
import com.t4f.aics.utils.Utils;

import org.json.JSONObject;

public class FillBlankQuestionBean extends QuestionnaireCommonBean {
    public String inputType;//填空类，text:单行文本、textarea:多行文本、integer:整数、decimal:小数、date:日期、yearMonth:年月、email:邮箱、phone:手机号、landline:固定电话、phoneOrLandline:手机号和固定电话
    public int minTextLength;//最小字数
    public int maxTextLength;//最大字数
    /**
     * minNum and maxNum hold whatever value opt returns for the key, or null when the key is
     * missing.
     */
    public Object minNum;//最小值
    public Object maxNum;//最大值
    public long minDate;//最早日期
    public long maxDate;//最晚日期
    public int precision;//精度   0 为不设定精度


    /**
     * Expects inputType to be non-null and currentValue to be a non-empty String; isCanSubmit only
     * calls it in that state. When every numeric check passes, the integer and decimal branch
     * leaves canSubmit unchanged, so it relies on the reset to true in isCanSubmit.
     */
    private void contentAdjudication(Context context){
        if(inputType.equals(InputType.textarea) || inputType.equals(InputType.text)){//文本
            // Length is String.length. Example: minTextLength 5 and "abc" give 3 < 5, which fails
            // with a message formatted with 5.
            if(minTextLength>0 && ((String)currentValue).length() < minTextLength){//文本字数约束
                canSubmit = false;
                cannotSubmitReason = String.format(ResourceUtil.getString(context, "t4f_aics_questionnaire_error_text_min_length"), minTextLength);
            }else if(maxTextLength>0 && ((String)currentValue).length() > maxTextLength){//文本字数约束
                canSubmit = false;
                cannotSubmitReason = String.format(ResourceUtil.getString(context, "t4f_aics_questionnaire_error_text_max_length"), maxTextLength);
            }else {
                canSubmit = true;
            }
        }else if(inputType.equals(InputType.integer) || inputType.equals(InputType.decimal)){//数字约束
            // minNum and maxNum come raw from opt. Only Integer and Double bounds are compared,
            // and any other type passes unchecked. When a bound is a number, an entry that is not
            // one yet, such as "-" or ".", fails with the number format message.
            double number = 0;
            if(minNum instanceof Number || maxNum instanceof Number){
                try{
                    number = Double.parseDouble((String)currentValue);
                }catch(NumberFormatException e){
                    canSubmit = false;
                    cannotSubmitReason = ResourceUtil.getString(context, "t4f_aics_questionnaire_error_input_correct_number_format");
                    return;
                }
            }
            if(minNum!=null){
                // Example: a Double minNum of 1.5 with input "1.2" gives 1.2 < 1.5, which fails
                // with the decimal message.
                if(minNum instanceof Double && number<(double)minNum){
                    canSubmit = false;
                    cannotSubmitReason = String.format(ResourceUtil.getString(context, "t4f_aics_questionnaire_error_min_number_double"), minNum);
                    return;
                }
                // An Integer bound is compared as a double. Example: minNum 3 with input "2.5"
                // fails with the integer message.
                if(minNum instanceof Integer && number<(int)minNum){
                    canSubmit = false;
                    cannotSubmitReason = String.format(ResourceUtil.getString(context, "t4f_aics_questionnaire_error_min_number_int"), minNum);
                    return;
                }
            }
            if(maxNum!=null){
                if(maxNum instanceof Double && number>(double)maxNum){
                    canSubmit = false;
                    cannotSubmitReason = String.format(ResourceUtil.getString(context, "t4f_aics_questionnaire_error_max_number_double"), maxNum);
                    return;
                }
                if(maxNum instanceof Integer && number>(int)maxNum){
                    canSubmit = false;
                    cannotSubmitReason = String.format(ResourceUtil.getString(context, "t4f_aics_questionnaire_error_max_number_int"), maxNum);
                    return;
                }
            }
            //小数精度约束
            if(precision>0){
                String valueStr = (String)currentValue;
                int dotIndex = valueStr.indexOf(".");
                int decimalLength = dotIndex < 0 ? 0 : valueStr.length() - dotIndex -1;
                if(decimalLength>precision){
                    canSubmit = false;
                    cannotSubmitReason = String.format(ResourceUtil.getString(context, "t4f_aics_questionnaire_error_illegal_decimal"), precision);
                    return;
                }
            }
        }else if(inputType.equals(InputType.email)){
            // The Utils validator alone decides the result; no length or range checks apply here.
            if(Utils.isValidEmail((String)currentValue)){
                canSubmit = true;
            }else{
                canSubmit = false;
                cannotSubmitReason = ResourceUtil.getString(context, "t4f_aics_questionnaire_error_input_correct_email_format");
            }
        }else if(inputType.equals(InputType.phone)){
            if(Utils.isValidPhone((String)currentValue)){
                canSubmit = true;
            }else{
                canSubmit = false;
                cannotSubmitReason = ResourceUtil.getString(context, "t4f_aics_questionnaire_error_input_correct_phone_format");
            }
        }else if(inputType.equals(InputType.landline)){
            if(Utils.isValidLandLine((String)currentValue)){
                canSubmit = true;
            }else{
                canSubmit = false;
                cannotSubmitReason = ResourceUtil.getString(context, "t4f_aics_questionnaire_error_input_correct_landline_format");
            }
        }else if(inputType.equals(InputType.phoneOrLandline)){
            if(Utils.isValidPhone((String)currentValue) || Utils.isValidLandLine((String)currentValue)){
                canSubmit = true;
            }else{
                canSubmit = false;
                cannotSubmitReason = ResourceUtil.getString(context, "t4f_aics_questionnaire_error_input_correct_phone_or_landline_format");
            }
        }
        else {
            // date, yearMonth and any unknown inputType pass without checks.
            canSubmit = true;
        }
    }


    @Override
    public boolean isCanSubmit(Context context) {
        // The reset keeps a failure reason from an earlier call from carrying over.
        canSubmit = true;//复位
        cannotSubmitReason = "";//复位
        if(isRequired){//是否必答
            // An empty string counts as unanswered, just like null.
            if(currentValue==null || TextUtils.isEmpty(currentValue.toString())){//未填
                canSubmit = false;
                cannotSubmitReason = ResourceUtil.getString(context, "t4f_aics_questionnaire_error_answer_required");
            }else{//已填，根据约束判断
                contentAdjudication(context);
            }
        }else{
            // An optional question is never validated, so a malformed non-empty answer still
            // passes.
            canSubmit = true;
        }
        return canSubmit;
    }


    public static FillBlankQuestionBean parseJSON(JSONObject mJSONObject){
        if(mJSONObject == null) return null;
        try{
            FillBlankQuestionBean mFillBlankQuestionBean = new FillBlankQuestionBean();
            parseCommonJSON(mJSONObject, mFillBlankQuestionBean);
            // getString throws when "inputType" is missing, and the catch below then returns null
            // for the whole question.
            mFillBlankQuestionBean.inputType = mJSONObject.getString("inputType");
            // optString returns "" when the key is missing, so currentValue is never null after
            // parsing.
            mFillBlankQuestionBean.currentValue = mJSONObject.optString("defaultValue");
            mFillBlankQuestionBean.minTextLength = mJSONObject.optInt("minTextLength");
            mFillBlankQuestionBean.maxTextLength = mJSONObject.optInt("maxTextLength");
            mFillBlankQuestionBean.minNum = mJSONObject.opt("minNum");
            mFillBlankQuestionBean.maxNum = mJSONObject.opt("maxNum");
            mFillBlankQuestionBean.minDate = mJSONObject.optLong("minDate");
            mFillBlankQuestionBean.maxDate = mJSONObject.optLong("maxDate");
            mFillBlankQuestionBean.precision = mJSONObject.optInt("precision");
            return mFillBlankQuestionBean;
        }catch(Exception e){
            ErrorUtils.printExceptionInfo(e);
            return null;
        }
    }

    /**
     * inputType is matched against these constants with equals, so matching is case-sensitive.
     */
    public static class InputType{
        public final static String text = "text";
        public final static String textarea = "textarea";
        public final static String integer = "integer";
        public final static String decimal = "decimal";
        public final static String date = "date";
        public final static String yearMonth = "yearMonth";
        public final static String email = "email";
        public final static String phone = "phone";
        public final static String landline = "landline";
        public final static String phoneOrLandline = "phoneOrLandline";
    }

}
