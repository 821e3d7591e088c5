/*
 * Title block in a questionnaire that holds title and description text and always allows
 * submission.
 */
package com.t4f.aics.bean.questionnaire;

import android.content.Context;

/**
 * 标题问题
 */

public class TitleQuestionBean extends QuestionnaireCommonBean {

    public String title;

    public String description;

    @Override
    public boolean isCanSubmit(Context context) {
        return true;
    }

}
