/*
 * Parses a page-break item: the shared question fields plus minimum and maximum fill seconds, and
 * it never blocks submission.
 */
package com.t4f.aics.bean.questionnaire;

import android.content.Context;

import com.t4f.aics.utils.ErrorUtils;

import org.json.JSONObject;

/**
 * 分页题
 */
public class PaginationQuestionBean extends QuestionnaireCommonBean {

    /**
     * Neither flag is set by parseJSON; both stay false until other code sets them.
     */
    public boolean isRenderedUI;        //是否已经生成好UI界面
    public boolean isEnd;               //是否最后一页
    public int minFillTSecond;          //最短耗时秒数
    public int maxFillTSecond;          //最长耗时秒数

    @Override
    public boolean isCanSubmit(Context context) {
        // Always true, whatever isRequired holds.
        return true;
    }

    /**
     * 解析分页题
     */
    public static PaginationQuestionBean parseJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        try {
            PaginationQuestionBean question = new PaginationQuestionBean();
            parseCommonJSON(json, question);
            // optInt gives 0 when either key is missing.
            question.minFillTSecond = json.optInt("minFillTSecond");
            question.maxFillTSecond = json.optInt("maxFillTSecond");
            return question;
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return null;
    }
}
