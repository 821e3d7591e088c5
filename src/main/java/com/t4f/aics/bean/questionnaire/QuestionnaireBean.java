/*
 * Builds a whole questionnaire from a questions array plus header values passed in by the caller,
 * not read from the array. The result list always starts with a synthetic title item and ends with
 * a synthetic end item, with the parsed questions between them in array order. Each entry is sent
 * to the parser that matches its "type" string; entries that are not objects, have an unmatched
 * type or fail to parse are skipped.
 */
package com.t4f.aics.bean.questionnaire;

import com.t4f.aics.bean.BaseBean;
import com.t4f.aics.bean.questionnaire.QuestionnaireCommonBean.QuestionType;
import com.t4f.aics.utils.ErrorUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionnaireBean extends BaseBean {

    public String title;                                            //标题
    public String description;                                      //描述
    public String questionnaireVersion;                             //问卷版本
    public boolean canAnswer;                                       //当前用户能否作答（true：可以作答，false：不能作答）
    public String cannotAnswerReason;                               //当前用户不能作答的原因
    public boolean displayQuestionTitle;                            //是否显示问卷名称
    public boolean displayQuestionNumber;                           //是否显示题目编号
    public boolean displayQuestionTag;                              //是否显示题目标签（必答、选答标签）
    /**
     * Index 0 holds the title item and the last index the end item, so the size is the parsed
     * count plus 2, e.g. 3 valid entries give 5.
     */
    public List<QuestionnaireCommonBean> questions;                 //问卷题目数组

    /**
     * 解析JSON
     *
     * @param questionsJArray       题目的JSON数组
     * @param title                 标题
     * @param description           描述
     * @param questionnaireVersion  问卷版本
     * @param canAnswer             当前用户能否作答（true：可以作答，false：不能作答）
     * @param cannotAnswerReason    当前用户不能作答的原因
     * @param displayQuestionTitle  是否显示问卷名称
     * @param displayQuestionNumber 是否显示题目编号
     * @param displayQuestionTag    是否显示题目标签（必答、选答标签）
     */
    public static QuestionnaireBean parseJSON(JSONArray questionsJArray, String title, String description, String questionnaireVersion, boolean canAnswer, String cannotAnswerReason, boolean displayQuestionTitle, boolean displayQuestionNumber, boolean displayQuestionTag) {
        // A null array gives null, but an empty array still gives a list holding just the title
        // and end items.
        if (questionsJArray == null) {
            return null;
        }
        try {
            QuestionnaireBean questionnaire = new QuestionnaireBean();
            questionnaire.title = title;
            questionnaire.description = description;
            questionnaire.questionnaireVersion = questionnaireVersion;
            questionnaire.canAnswer = canAnswer;
            questionnaire.cannotAnswerReason = cannotAnswerReason;
            questionnaire.displayQuestionTitle = displayQuestionTitle;
            questionnaire.displayQuestionNumber = displayQuestionNumber;
            questionnaire.displayQuestionTag = displayQuestionTag;
            List<QuestionnaireCommonBean> questions = new ArrayList<>();

            // Built from the passed title and description as given, without the tag rewrite that
            // parseCommonJSON applies; it is hidden when displayQuestionTitle is false.
            TitleQuestionBean titleQuestion = new TitleQuestionBean();
            titleQuestion.isHidden = !displayQuestionTitle;
            titleQuestion.questionType = QuestionType.title;
            titleQuestion.title = title;
            titleQuestion.description = description;
            questions.add(titleQuestion);

            if (questionsJArray.length() > 0) {
                for (int i = 0; i < questionsJArray.length(); i++) {
                    JSONObject questionJson = questionsJArray.optJSONObject(i);
                    if (questionJson != null) {
                        QuestionnaireCommonBean question = null;
                        // optString gives "" when "type" is missing, so equals cannot throw;
                        // matching is case-sensitive, and "title" or "end" entries from JSON match
                        // no branch and are skipped.
                        String questionType = questionJson.optString("type");
                        if (questionType.equals(QuestionType.radio)) {
                            question = RadioQuestionBean.parseJSON(questionJson);
                        } else if (questionType.equals(QuestionType.checkbox)) {
                            question = CheckboxQuestionBean.parseJSON(questionJson);
                        } else if (questionType.equals(QuestionType.fillBlank)) {
                            question = FillBlankQuestionBean.parseJSON(questionJson);
                        } else if (questionType.equals(QuestionType.matrixScale)) {
                            question = MatrixScaleQuestionBean.parseJSON(questionJson);
                        } else if (questionType.equals(QuestionType.description)) {
                            question = DescriptionQuestionBean.parseJSON(questionJson);
                        } else if (questionType.equals(QuestionType.paginator)) {
                            question = PaginationQuestionBean.parseJSON(questionJson);
                        }
                        //添加题目
                        if (question != null) {
                            // A parser that returns null drops only that entry; the loop goes on
                            // with the next one.
                            questions.add(question);
                        }
                    }
                }
            }

            // Only questionType is set on the end marker, so id, title and relations keep their
            // defaults.
            CheckboxQuestionBean endQuestion = new CheckboxQuestionBean();
            endQuestion.questionType = QuestionType.end;
            questions.add(endQuestion);
            questionnaire.questions = questions;
            return questionnaire;
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return null;
    }
}
