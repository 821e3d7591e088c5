/*
 * Represents a question that only shows text: it parses just the shared fields, and isCanSubmit
 * always returns true without touching canSubmit or cannotSubmitReason, so it never blocks
 * submission.
 */
package com.t4f.aics.bean.questionnaire;

import android.content.Context;

import com.t4f.aics.utils.ErrorUtils;

import org.json.JSONObject;

public class DescriptionQuestionBean extends QuestionnaireCommonBean {

    public static DescriptionQuestionBean parseJSON(JSONObject mJSONObject){
        if(mJSONObject == null) return null;
        try{
            DescriptionQuestionBean mDescriptionQuestionBean = new DescriptionQuestionBean();
            parseCommonJSON(mJSONObject, mDescriptionQuestionBean);
            return mDescriptionQuestionBean;
        }catch(Exception e){
            ErrorUtils.printExceptionInfo(e);
            return null;
        }
    }




    @Override
    public boolean isCanSubmit(Context context) {
        return true;
    }
}
