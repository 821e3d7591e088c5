/*
 * Base type for question items: shared fields, string constants for question types and relation
 * logic, and parsing of the shared JSON part, including the list of display-logic relations.
 * Subclass parsers call parseCommonJSON first and then read their own keys. Subclasses implement
 * isCanSubmit, which reads isRequired and answer state and writes canSubmit and
 * cannotSubmitReason. Relation entries point to another question by id, an optional row id and
 * values; this code only stores them.
 */
package com.t4f.aics.bean.questionnaire;

import android.content.Context;

import com.t4f.aics.utils.ErrorUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 问卷调查通用类
 */
public abstract class QuestionnaireCommonBean {

    public String id;                                                   //题目ID
    public String questionType;                                         //题目类型
    public String title;                                                //标题
    public String description;                                          //描述
    public String originalTitle;                                        //原始标题（未格式化过）
    public String originalDescription;                                  //原始描述（未格式化过）
    public boolean isRequired;                                          //是否必答
    public boolean isHidden;                                            //是否隐藏
    /**
     * Starts true, so a question counts as submittable until an isCanSubmit call sets it
     * otherwise.
     */
    public boolean canSubmit = true;                                    //当前题目状态是否可以提交
    public String cannotSubmitReason;                                   //当前不能提交原因
    public String displayedTitle;                                       //组装好已经显示的标题
    /**
     * Not set by parseCommonJSON; subclasses or other code store answers here.
     */
    public Object currentValue;                                         //当前值
    /**
     * Read from "topicNumber", 0 when that key is missing.
     */
    public int topicNumber;                                             //题号
    public List<QuestionRelations> questionRelations;                   //逻辑关系数组
    public String questionRelationsType;                                //题目逻辑关系类型

    /**
     * Returns whether the current answer allows submission; the context lets an implementation
     * load the text for cannotSubmitReason.
     */
    public abstract boolean isCanSubmit(Context context);

    /**
     * 题目类型
     */
    public static class QuestionType {
        /**
         * The JSON "type" string is compared to these with equals, case-sensitive; title and end
         * are given only to items built in code.
         */
        public static String title = "title";               // 标题题
        public static String radio = "radio";               // 单选题
        public static String checkbox = "checkbox";         // 多选题
        public static String fillBlank = "fillBlank";       // 填空题
        public static String matrixScale = "matrixScale";   // 矩阵量表题
        public static String description = "description";   // 描述（说明）
        public static String paginator = "paginator";       // 分页题
        public static String end = "end";                   // 结束设置
    }

    /**
     * 题目逻辑关系类型
     */
    public static class QuestionRelationsType {
        /**
         * Names for how a question's relations combine; questionRelationsType stores the raw JSON
         * string and is not checked against these.
         */
        public static String and = "and";       //并且逻辑关系
        public static String or = "or";         //或者逻辑关系
    }

    /**
     * 逻辑关系题目
     */
    public static class QuestionRelations {
        /**
         * Read from the "relationTopicId" key.
         */
        public String relationId;     //题目ID
        public String relationType;   //逻辑关系
        /**
         * Null, not empty, when "relationValues" is missing or empty.
         */
        public String[] relationValues;//逻辑关系值
        public String relationRowId; //关联的行ID

        /**
         * 解析逻辑题目
         */
        public static QuestionRelations parseJSON(JSONObject json) {
            if (json == null) {
                return null;
            }
            try {
                QuestionRelations relations = new QuestionRelations();
                relations.relationId = json.optString("relationTopicId");
                // Empty string when no row id is given.
                relations.relationRowId = json.optString("relationRowId");
                JSONArray valuesJArray = json.optJSONArray("relationValues");
                if (valuesJArray != null && valuesJArray.length() > 0) {
                    relations.relationValues = new String[valuesJArray.length()];
                    for (int i = 0; i < valuesJArray.length(); i++) {
                        // Values are trimmed; an exception here makes this parser return null, and
                        // parseCommonJSON then skips the relation.
                        relations.relationValues[i] = valuesJArray.getString(i).trim();
                    }
                }
                relations.relationType = json.optString("relationType");
                return relations;
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
            }
            return null;
        }
    }

    /**
     * 逻辑关系类型
     */
    public static class RelationType {

        /**
         * relationType stores the raw JSON string; the parsing code does not compare it with these
         * names.
         */
        public static String none = "none";               //以下关系都为否(none)
        public static String all = "all";                 //以下关系都为是(all)
        public static String some = "some";               //以下关系至少一个为是(some)
        public static String incomplete = "incomplete";   //以下关系至少一个为否(incomplete)

    }

    /**
     * 解析前部分JSON
     *
     * @param json     题目的json对象
     * @param question 问卷调查类
     */
    public static void parseCommonJSON(JSONObject json, QuestionnaireCommonBean question) {
        // Null json returns without touching question; a null question throws inside the try and
        // is only logged.
        if (json == null) {
            return;
        }
        // Errors are logged and not returned, so the caller goes on with a partly filled bean.
        try {
            question.questionType = json.optString("type");
            // Read here but assigned last, so a failure in between leaves topicNumber at 0.
            int topicNumber = json.optInt("topicNumber");
            question.id = json.optString("id");
            question.originalTitle = json.optString("title");
            // originalTitle keeps the raw text. title is rewritten, e.g. "<p>Hi</p>" and
            // "<p>Hi</div>" both become "<span>Hi</span>".
            question.title = question.originalTitle.replaceAll("<p", "<span").replaceAll("</p>", "</span>").replaceAll("</div>", "</span>");
            question.originalDescription = json.optString("description");
            // Same rewrite as the title, while originalDescription keeps the raw text.
            question.description = question.originalDescription.replaceAll("<p", "<span").replaceAll("</p>", "</span>").replaceAll("</div>", "</span>");
            question.isRequired = json.optBoolean("required");
            // Both flags are false when their keys are missing.
            question.isHidden = json.optBoolean("hidden");
            List<QuestionRelations> relations = new ArrayList<>();
            JSONArray relationsJArray = json.optJSONArray("topicRelations");
            if (relationsJArray != null && relationsJArray.length() > 0) {
                for (int i = 0; i < relationsJArray.length(); i++) {
                    // Entries that are not objects, and relations that fail to parse, are skipped.
                    JSONObject relationsJson = relationsJArray.optJSONObject(i);
                    if (relationsJson != null) {
                        QuestionRelations relation = QuestionRelations.parseJSON(relationsJson);
                        if (relation != null) {
                            relations.add(relation);
                        }
                    }
                }
            }
            question.questionRelations = relations;
            // Raw "topicRelationsType" string, empty when the key is missing.
            question.questionRelationsType = json.optString("topicRelationsType");
            question.topicNumber = topicNumber;
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

}
