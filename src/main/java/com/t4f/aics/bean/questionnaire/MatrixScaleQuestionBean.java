/*
 * Parses one matrix-scale question from JSON into scored columns, answerable rows, display
 * settings, row quote and row random settings, and row groups, and checks whether a required
 * question has every row answered. parseJSON fills the shared fields through parseCommonJSON
 * first, then hands each nested object to its own parser. A nested item that fails to parse is
 * skipped in the lists or left null in the single fields, while a failure in the outer method
 * drops the whole question. isCanSubmit reads each row's currentValue, which parsing never sets,
 * and writes the inherited canSubmit and cannotSubmitReason.
 */
package com.t4f.aics.bean.questionnaire;

import android.content.Context;
import android.text.TextUtils;

import com.t4f.aics.utils.ErrorUtils;
import com.t4f.aics.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 矩阵量表题
 */
public class MatrixScaleQuestionBean extends QuestionnaireCommonBean {

    /**
     * After parseJSON this is never null; a missing or non-array "columns" key gives an empty
     * list.
     */
    public List<Columns> columns;                 //列数组
    public List<Rows> rows;                       //行数组
    /**
     * Read from the "halfScore" key and false when that key is missing.
     */
    public boolean isHalfScore;                   //是否半颗星(true, false)
    /**
     * Raw "scoreDisplayType" string, empty when absent; parsing does not check it against
     * ScoreDisplayType.
     */
    public String scoreDisplayType;               //评分显示类型(radio, star, thumb, heart, nps)
    /**
     * Null when "rowsQuote" is missing or its parse fails.
     */
    public RowQuote rowQuote;                     //引用设置对象
    /**
     * Null when "rowsRandom" is missing or its parse fails.
     */
    public RowRandom rowRandom;                   //随机设置对象
    /**
     * Groups carry only a name and row ids after parsing; their rows list is not filled here.
     */
    public List<MatrixScaleOptionGroup> optionGroups; //行分组

    /**
     * 评分显示类型
     */
    public static class ScoreDisplayType {
        public static final String radio = "radio";    //单选按钮
        public static final String star = "star";      //星星
        public static final String thumb = "thumb";    //大拇指
        public static final String heart = "heart";    //心型
        public static final String nps = "nps";        //nps
    }

    /**
     * 解析矩阵量表题
     */
    public static MatrixScaleQuestionBean parseJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        // Any exception in the steps below is logged and makes the method return null, so the
        // caller drops this question.
        try {
            MatrixScaleQuestionBean question = new MatrixScaleQuestionBean();
            // Runs first so that id, type, titles and isRequired are set before the question's own
            // keys; it catches its own errors, so a partly filled bean can still continue.
            parseCommonJSON(json, question);
            List<Columns> columns = new ArrayList<>();
            JSONArray columnsJArray = json.optJSONArray("columns");
            if (columnsJArray != null && columnsJArray.length() > 0) {
                for (int i = 0; i < columnsJArray.length(); i++) {
                    // optJSONObject gives null for entries that are not objects, and those entries
                    // are skipped, e.g. an array of two objects with a string between them yields
                    // 2 columns.
                    JSONObject columnJson = columnsJArray.optJSONObject(i);
                    if (columnJson != null) {
                        Columns column = Columns.parseJSON(columnJson);
                        if (column != null) {
                            columns.add(column);
                        }
                    }
                }
            }
            question.columns = columns;
            List<Rows> rows = new ArrayList<>();
            JSONArray rowsJArray = json.optJSONArray("rows");
            if (rowsJArray != null && rowsJArray.length() > 0) {
                for (int i = 0; i < rowsJArray.length(); i++) {
                    JSONObject rowJson = rowsJArray.optJSONObject(i);
                    if (rowJson != null) {
                        Rows row = Rows.parseJSON(rowJson);
                        if (row != null) {
                            rows.add(row);
                        }
                    }
                }
            }
            question.rows = rows;
            question.isHalfScore = json.optBoolean("halfScore");
            question.scoreDisplayType = json.optString("scoreDisplayType");
            // The JSON keys are "rowsQuote" and "rowsRandom"; a missing key passes null, and the
            // nested parser then returns null.
            question.rowQuote = RowQuote.parseJSON(json.optJSONObject("rowsQuote"));
            question.rowRandom = RowRandom.parseJSON(json.optJSONObject("rowsRandom"));
            List<MatrixScaleOptionGroup> optionGroups = new ArrayList<>();
            JSONArray optionGroupsJArray = json.optJSONArray("optionGroups");
            if (optionGroupsJArray != null && optionGroupsJArray.length() > 0) {
                for (int i = 0; i < optionGroupsJArray.length(); i++) {
                    JSONObject optionGroupJson = optionGroupsJArray.optJSONObject(i);
                    if (optionGroupJson != null) {
                        MatrixScaleOptionGroup optionGroup = MatrixScaleOptionGroup.parseJSON(optionGroupJson);
                        if (optionGroup != null) {
                            optionGroups.add(optionGroup);
                        }
                    }
                }
            }
            question.optionGroups = optionGroups;
            return question;
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return null;
    }

    @Override
    public boolean isCanSubmit(Context context) {
        if (isRequired) {
            if (rows == null || rows.size() <= 0) {
                return true;
            }
            for (Rows row : rows) {
                // TextUtils.isEmpty treats a null and an empty currentValue alike as unanswered.
                if (TextUtils.isEmpty(row.currentValue)) {
                    canSubmit = false;
                    // The message is looked up by resource name through the given context.
                    cannotSubmitReason = ResourceUtil.getString(context, "t4f_aics_questionnaire_error_answer_required");
                    break;
                } else {
                    canSubmit = true;
                }
            }
        }
        return canSubmit;
    }

    /**
     * 列
     */
    public static class Columns {
        public String id;    //id
        public String title; //名称
        /**
         * optInt gives 0 when "score" is missing or not numeric.
         */
        public int score;    //分值

        /**
         * 解析列
         */
        public static Columns parseJSON(JSONObject json) {
            if (json == null) {
                return null;
            }
            try {
                Columns column = new Columns();
                // Empty string when "id" is missing.
                column.id = json.optString("id");
                // The title is rewritten as HTML text, e.g. "<p>Good</p>" and "<p>Good</div>"
                // both become "<span>Good</span>".
                column.title = json.optString("title").replaceAll("<p", "<span").replaceAll("</p>", "</span>").replaceAll("</div>", "</span>");
                column.score = json.optInt("score");
                return column;
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
            }
            return null;
        }
    }

    /**
     * 行
     */
    public static class Rows {
        public String id;             //id
        public String title;          // 名称
        /**
         * Never set by parseJSON; stays null until an answer is stored, which isCanSubmit treats
         * as unanswered.
         */
        public String currentValue;   //当前值

        /**
         * 解析行
         */
        public static Rows parseJSON(JSONObject json) {
            if (json == null) {
                return null;
            }
            try {
                Rows row = new Rows();
                row.id = json.optString("id");
                // Same rewrite as the column title: each "<p" becomes "<span", and each "</p>" or
                // "</div>" becomes "</span>".
                row.title = json.optString("title").replaceAll("<p", "<span").replaceAll("</p>", "</span>").replaceAll("</div>", "</span>");
                return row;
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
            }
            return null;
        }
    }

    /**
     * 引用
     */
    public static class RowQuote{
        public boolean isEnabled;        //是否引用前面矩阵量表行数据(true, false)
        /**
         * Null, not an empty array, when "quoteTopicIds" is missing or empty.
         */
        public String[] quoteTopicIds;   //待引用行所在矩阵题id合集

        /**
         * 解析引用
         */
        public static RowQuote parseJSON(JSONObject json) {
            if (json == null) {
                return null;
            }
            try {
                RowQuote rowQuote = new RowQuote();
                // False when "isEnabled" is missing.
                rowQuote.isEnabled = json.optBoolean("isEnabled", false);
                JSONArray idsArray = json.optJSONArray("quoteTopicIds");
                if (idsArray != null && idsArray.length() > 0) {
                    rowQuote.quoteTopicIds = new String[idsArray.length()];
                    for (int i = 0; i < idsArray.length(); i++) {
                        // Each id is trimmed; an exception from getString makes this parser return
                        // null, so the question's rowQuote becomes null.
                        rowQuote.quoteTopicIds[i] = idsArray.getString(i).trim();
                    }
                }
                return rowQuote;
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
            }
            return null;
        }
    }


    /**
     * 随机
     */
    public static class RowRandom{
        /**
         * Raw "type" string, empty when absent.
         */
        public String type;        //随机方式
        public String[] randomIds; //随机顺序ID

        /**
         * 解析随机
         */
        public static RowRandom parseJSON(JSONObject json) {
            if (json == null) {
                return null;
            }
            try {
                RowRandom rowRandom = new RowRandom();
                rowRandom.type = json.optString("type");
                JSONArray idsArray = json.optJSONArray("randomIds");
                if (idsArray != null && idsArray.length() > 0) {
                    // Sized to the JSON array; left null when "randomIds" is missing or empty, and
                    // each id is trimmed.
                    rowRandom.randomIds = new String[idsArray.length()];
                    for (int i = 0; i < idsArray.length(); i++) {
                        rowRandom.randomIds[i] = idsArray.getString(i).trim();
                    }
                }
                return rowRandom;
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
            }
            return null;
        }
    }

    /**
     * 行分组
     */
    public static class MatrixScaleOptionGroup{
        public String name;         //行名称
        /**
         * Read from the "optionIds" key, trimmed, and null when that key is missing or empty.
         */
        public String[] rowIds;     //行id列表
        /**
         * Not filled by parseJSON; stays null after parsing.
         */
        public List<Rows> rows;     //行列表

        /**
         * 解析行分组
         */
        public static MatrixScaleOptionGroup parseJSON(JSONObject json) {
            if (json == null) {
                return null;
            }
            try {
                MatrixScaleOptionGroup optionGroup = new MatrixScaleOptionGroup();
                optionGroup.name = json.optString("name");
                // Row ids come from "optionIds", not from a key named for rows.
                JSONArray idsArray = json.optJSONArray("optionIds");
                if (idsArray != null && idsArray.length() > 0) {
                    optionGroup.rowIds = new String[idsArray.length()];
                    for (int i = 0; i < idsArray.length(); i++) {
                        optionGroup.rowIds[i] = idsArray.getString(i).trim();
                    }
                }
                return optionGroup;
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
            }
            return null;
        }
    }
}
