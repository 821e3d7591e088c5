/*
 * Models a multiple-choice question built from JSON and decides whether its current answer may be
 * submitted. parseJSON fills the shared fields through parseCommonJSON, stores any default
 * selections in currentValue as a list of option id strings, and reads options, groups and
 * settings, several of them in RadioQuestionBean's nested types. isCanSubmit reads currentValue as
 * that list of ids and records its verdict in the inherited canSubmit and cannotSubmitReason.
 * isOptionBelongGroup searches the parsed groups for an option id.
 */
package com.t4f.aics.bean.questionnaire;

import android.content.Context;
import android.text.TextUtils;

import com.t4f.aics.utils.ErrorUtils;
import com.t4f.aics.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckboxQuestionBean extends QuestionnaireCommonBean{
    /**
     * After parseJSON this list is never null and holds only the entries that parsed; it may be
     * empty.
     */
    public List<CheckBoxOptions> options;
    public RadioQuestionBean.OptionsRandom optionsRandom;
    public RadioQuestionBean.OptionsLayout optionsLayout;
    /**
     * Null when the JSON has no "optionsCheckedLimit", and then no count limit applies.
     */
    public OptionsCheckedLimit optionsCheckedLimit;
    public RadioQuestionBean.OptionQuote optionQuote;
    /**
     * Set to an empty list, never null, by parseJSON when "optionGroups" is missing.
     */
    public List<CheckboxOptionGroup> optionGroups;
    public RadioQuestionBean.OptionGroupsSetting optionGroupsSetting;

    /**
     * Checks min first, then max, and a bound of 0 or less turns that check off. Example: with min
     * 2 and max 3, one pick fails with a message formatted with 2, four picks fail with 3, and two
     * or three picks pass. Callers check that currentValue is a List before calling.
     */
    private void selectedValueSizeLimit(Context context){
        if (optionsCheckedLimit == null){//无选中数限制
            canSubmit = true;
            return;
        }
        // Counts every selected id, including ids that match no option.
        int total = ((List) currentValue).size();
        if (optionsCheckedLimit.min>0 && optionsCheckedLimit.min>total){//判断选中数限制
            canSubmit = false;
            cannotSubmitReason = String.format(ResourceUtil.getString(context, "t4f_aics_questionnaire_error_min_select_options"), optionsCheckedLimit.min);
        }else if (optionsCheckedLimit.max>0 && total>optionsCheckedLimit.max){//判断选中数限制
            canSubmit = false;
            cannotSubmitReason = String.format(ResourceUtil.getString(context, "t4f_aics_questionnaire_error_max_select_options"), optionsCheckedLimit.max);
        }else{
            canSubmit = true;
        }
    }


    @Override
    public boolean isCanSubmit(Context context) {
        if(isRequired){//是否必答
            // A required question with no options returns true without updating canSubmit or
            // cannotSubmitReason.
            if(options==null || options.size()<=0){
                return true;
            }else{
                // currentValue stays null when the JSON has no "defaultValues" and nothing is picked.
                if(!(currentValue instanceof List) || ((List)currentValue).size()<=0){//未选
                    canSubmit = false;
                    // cannotSubmitReason is only written on failure; on success it keeps whatever
                    // it held before.
                    cannotSubmitReason = ResourceUtil.getString(context, "t4f_aics_questionnaire_error_answer_required");
                }else{//已选
                    //根据已选 id 获取已选选项
                    List<CheckBoxOptions> hasSelectedCheckboxOptions = new ArrayList<>();
                    // Selected ids that match no option are skipped here.
                    for(CheckBoxOptions option : options){
                        if(((List)currentValue).contains(option.id)){
                            hasSelectedCheckboxOptions.add(option);
                        }
                    }
                    // If no selected id matches an option, the question passes even when the count
                    // limit would fail. For example, ["x"] with no option "x" gives true.
                    if(hasSelectedCheckboxOptions.size()>0){
                        //检测是否有必填的填空框、已选的选项个数约束
                        for(CheckBoxOptions selectedOption : hasSelectedCheckboxOptions){
                            if(selectedOption.optionForm!=null && selectedOption.optionForm.isRequired){//根据填空框是否提交必填
                                if(TextUtils.isEmpty(selectedOption.optionForm.currentValue)){//填空框未填
                                    canSubmit = false;
                                    cannotSubmitReason = ResourceUtil.getString(context, "t4f_aics_questionnaire_error_fill_option_blank");
                                    break;
                                }else{//填空框输入后,再判断选中个数约束
                                    selectedValueSizeLimit(context);
                                }
                            }else{//根据选中个数约束
                                selectedValueSizeLimit(context);
                            }
                        }
                    }else{
                        canSubmit = true;
                    }
                }
            }
        }else{
            // When the question is optional, only the count limit applies, and only once something
            // is picked. Blanks on selected options are not checked.
            if (optionsCheckedLimit!=null && currentValue instanceof List && ((List)currentValue).size()>0) {
                selectedValueSizeLimit(context);
            }else canSubmit = true;
        }
        return canSubmit;
    }


    /**
     * Returns null for null input or for any exception, including one from parseCommonJSON. The
     * nested parsers catch their own errors and return null, so one bad option or group is dropped
     * while the question still parses.
     */
    public static CheckboxQuestionBean parseJSON(JSONObject mJSONObject){
        if(mJSONObject == null) return null;
        try{
            CheckboxQuestionBean mCheckboxQuestionBean = new CheckboxQuestionBean();
            parseCommonJSON(mJSONObject, mCheckboxQuestionBean);
            //默认选中
            JSONArray defaultValuesArr = mJSONObject.optJSONArray("defaultValues");
            // currentValue is only set when "defaultValues" is present, and each entry is stored
            // through optString as a string.
            if(defaultValuesArr!=null){
                List<String> defaultValues = new ArrayList<>();
                for(int i=0;i<defaultValuesArr.length(); i++){
                    defaultValues.add(defaultValuesArr.optString(i));
                }
                mCheckboxQuestionBean.currentValue = defaultValues;
            }
            List<CheckBoxOptions> options = new ArrayList<>();
            JSONArray optionsArr = mJSONObject.optJSONArray("options");
            if(optionsArr!=null && optionsArr.length()>0){
                for (int i=0;i<optionsArr.length(); i++){
                    JSONObject mOption = optionsArr.optJSONObject(i);
                    if(mOption!=null){
                        CheckBoxOptions mCheckBoxOptions = CheckBoxOptions.parseJSON(mOption);
                        if(mCheckBoxOptions!=null){
                            options.add(mCheckBoxOptions);
                        }
                    }
                }
            }
            mCheckboxQuestionBean.options = options;
            //随机项
            mCheckboxQuestionBean.optionsRandom = RadioQuestionBean.OptionsRandom.parseJSON(mJSONObject.optJSONObject("optionsRandom"));
            //布局
            mCheckboxQuestionBean.optionsLayout = RadioQuestionBean.OptionsLayout.parseJSON(mJSONObject.optJSONObject("optionsLayout"));
            //选项选中个数约束
            mCheckboxQuestionBean.optionsCheckedLimit = OptionsCheckedLimit.parseJSON(mJSONObject.optJSONObject("optionsCheckedLimit"));
            //流量设定
            mCheckboxQuestionBean.optionQuote = RadioQuestionBean.OptionQuote.parseJSON(mJSONObject.optJSONObject("optionsQuote"));
            //分组
            List<CheckboxOptionGroup> optionGroups = new ArrayList<>();
            JSONArray optionGroupsArr = mJSONObject.optJSONArray("optionGroups");
            if(optionGroupsArr!=null && optionGroupsArr.length()>0){
                for (int i=0;i<optionGroupsArr.length(); i++){
                    JSONObject mOptionGroup = optionGroupsArr.optJSONObject(i);
                    if(mOptionGroup!=null){
                        CheckboxOptionGroup mCheckboxOptionGroup = CheckboxOptionGroup.parseJSON(mOptionGroup);
                        if(mCheckboxOptionGroup!=null){
                            optionGroups.add(mCheckboxOptionGroup);
                        }
                    }
                }
            }
            mCheckboxQuestionBean.optionGroups = optionGroups;
            //分组设定
            mCheckboxQuestionBean.optionGroupsSetting = RadioQuestionBean.OptionGroupsSetting.parseJSON(mJSONObject.optJSONObject("optionGroupsSetting"));
            return mCheckboxQuestionBean;
        }catch(Exception e){
            ErrorUtils.printExceptionInfo(e);
            return null;
        }
    }

    /**
     * 推断 optionId 是否属于某个 group
     */
    public boolean isOptionBelongGroup(String optionId){
        // Scans the groups in order and stops at the first one whose ids contain optionId; groups
        // with null optionIds are skipped. Ids were trimmed during parsing, so optionId must equal
        // the trimmed value. It relies on optionGroups being non-null, which parseJSON guarantees.
        CheckboxOptionGroup optionGroup = null;
        for(CheckboxOptionGroup group : optionGroups){
            if(group.optionIds!=null && Arrays.asList(group.optionIds).contains(optionId)){
                optionGroup = group;
                break;
            }
        }
        return optionGroup!=null;
    }






    /**
     * Adds a mutex flag to the radio option. The base fields are parsed into this same instance by
     * RadioQuestionBean.Options.parseJSON.
     */
    public static class CheckBoxOptions extends RadioQuestionBean.Options{
        public boolean isOptionMutex;//是否互斥

        public static CheckBoxOptions parseJSON(JSONObject mJSONObject){
            if(mJSONObject == null) return null;
            try{
                CheckBoxOptions mCheckBoxOptions = new CheckBoxOptions();
                RadioQuestionBean.Options.parseJSON(mJSONObject, mCheckBoxOptions);
                // optBoolean gives false when "optionMutex" is missing.
                mCheckBoxOptions.isOptionMutex = mJSONObject.optBoolean("optionMutex");
                return mCheckBoxOptions;
            }catch(Exception e){
                ErrorUtils.printExceptionInfo(e);
                return null;
            }
        }
    }


    /**
     * A missing "min" or "max" parses as 0, which selectedValueSizeLimit treats as no bound.
     */
    public static class OptionsCheckedLimit{
        public int min;//最小选中个数
        public int max;//最大选中个数

        public static OptionsCheckedLimit parseJSON(JSONObject mJSONObject){
            if(mJSONObject == null) return null;
            try{
                OptionsCheckedLimit mOptionsCheckedLimit = new OptionsCheckedLimit();
                mOptionsCheckedLimit.min = mJSONObject.optInt("min");
                mOptionsCheckedLimit.max = mJSONObject.optInt("max");
                return mOptionsCheckedLimit;
            }catch(Exception e){
                ErrorUtils.printExceptionInfo(e);
                return null;
            }
        }

    }


    public static class CheckboxOptionGroup{
        public String name;
        public String[] optionIds;
        public boolean isRandom;//是否随机显示
        public List<CheckBoxOptions> options;

        public static CheckboxOptionGroup parseJSON(JSONObject mJSONObject){
            if(mJSONObject == null) return null;
            try{
                CheckboxOptionGroup mCheckboxOptionGroup = new CheckboxOptionGroup();
                mCheckboxOptionGroup.name = mJSONObject.optString("name");
                //optionIds
                JSONArray optionIdsArr = mJSONObject.optJSONArray("optionIds");
                // optionIds stays null when the array is missing or empty.
                if(optionIdsArr!=null && optionIdsArr.length()>0){
                    String[] optionIds = new String[optionIdsArr.length()];
                    for(int i=0;i<optionIdsArr.length(); i++){
                        // Ids are trimmed, so padded ids in the JSON still match.
                        optionIds[i] = optionIdsArr.getString(i).trim();
                    }
                    mCheckboxOptionGroup.optionIds = optionIds;
                }
                mCheckboxOptionGroup.isRandom = mJSONObject.optBoolean("isRandom");
                return mCheckboxOptionGroup;
            }catch(Exception e){
                ErrorUtils.printExceptionInfo(e);
                return null;
            }
        }

    }
}
