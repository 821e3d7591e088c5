/*
 * Models a single-choice questionnaire question. parseJSON builds it from a server JSON object,
 * and isCanSubmit decides whether the current answer may be submitted. parseJSON fills the common
 * fields through parseCommonJSON and seeds currentValue from defaultValue. It then hands each
 * sub-object to the static parseJSON of a nested class: options, randomisation, layout, quoting,
 * groups and group settings. Most nested parsers catch and log their exceptions and return null,
 * and the list loops skip null or non-object entries, so a malformed part drops out instead of
 * failing the whole question. isCanSubmit reads currentValue, the options list and each option's
 * OptionForm.currentValue, and writes the inherited canSubmit and cannotSubmitReason.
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
 * 单选问题
 */

public class RadioQuestionBean extends QuestionnaireCommonBean {

    /**
     * Never null after parseJSON: it is an empty list when the JSON has no options array.
     * isCanSubmit searches it by id.
     */
    public List<Options> options;

    /**
     * Null when the JSON has no optionsRandom object or its parse fails.
     */
    public OptionsRandom optionsRandom;

    /**
     * Null when optionsLayout is absent or its parse fails.
     */
    public OptionsLayout optionsLayout;

    // 题目间选项引用
    public OptionQuote optionQuote;

    // 分组选项
    public List<OptionGroup> optionGroups;

    // 分组选项设置
    public OptionGroupsSetting optionGroupsSetting;

    /**
     * The checks run in this order. A question that is not required passes, and so does a required
     * one with no options. An empty currentValue fails with the answer-required message, and a
     * value that matches no option id passes. A matched option fails with the fill-blank message
     * only when its OptionForm is required and still empty. Example: options have ids "1" and "2",
     * option "2" has a required form, and currentValue is "2". An empty form value gives false,
     * while a form value "x" gives true.
     */
    @Override
    public boolean isCanSubmit(Context context) {
        if (isRequired) {
            // 必填
            if (options == null || options.size() <= 0) {
                // 没选项
                return true;
            } else {
                // currentValue must hold a String or null here, because it is cast; null and empty
                // both count as unanswered.
                if (!TextUtils.isEmpty((String) currentValue)) {
                    Options selectedOption = null;
                    // The first option whose id matches wins.
                    for (Options option : options) {
                        if (option.id.equals(currentValue)) {
                            selectedOption = option;
                            break;
                        }
                    }
                    if (selectedOption == null) {
                        canSubmit = true;
                    } else {
                        // 有可供选择的选项
                        if (selectedOption.optionForm != null &&
                                selectedOption.optionForm.isRequired) {
                            // 待填空
                            if (TextUtils.isEmpty(selectedOption.optionForm.currentValue)) {
                                canSubmit = false;
                                // The message is fetched by resource name through ResourceUtil,
                                // using the caller's context.
                                cannotSubmitReason = ResourceUtil.getString(context,
                                        "t4f_aics_questionnaire_error_fill_option_blank");
                            } else {
                                canSubmit = true;
                            }
                        } else {
                            // 无需填空
                            canSubmit = true;
                        }
                    }
                } else {
                    // 没有所选择的选项
                    canSubmit = false;
                    cannotSubmitReason = ResourceUtil.getString(context,
                            "t4f_aics_questionnaire_error_answer_required");
                }
            }
        } else {
            // 非必填
            canSubmit = true;
        }
        // Every path except the no-options case reaches here after writing canSubmit.
        return canSubmit;
    }

    /**
     * Returns null for null input or when any step throws; the exception is logged through
     * ErrorUtils.
     */
    public static RadioQuestionBean parseJSON(JSONObject json) {
        if (json == null) {
            return null;
        }

        try {
            RadioQuestionBean radioQuestionBean = new RadioQuestionBean();

            parseCommonJSON(json, radioQuestionBean);
            // optString yields an empty string when defaultValue is missing, which isCanSubmit
            // treats as no answer on a required question.
            radioQuestionBean.currentValue = json.optString("defaultValue");

            List<Options> optionsList = new ArrayList<Options>();
            JSONArray optionsArray = json.optJSONArray("options");
            if (optionsArray != null && optionsArray.length() > 0) {
                for (int i = 0; i < optionsArray.length(); i++) {
                    JSONObject optionsObject = optionsArray.optJSONObject(i);
                    if (optionsObject != null) {
                        Options option = new Options();
                        // Options.parseJSON fills the object in place and swallows its own
                        // exceptions, so a partly parsed option is still added.
                        Options.parseJSON(optionsObject, option);
                        optionsList.add(option);
                    }
                }
            }
            radioQuestionBean.options = optionsList;

            JSONObject optionsRandomJSON = json.optJSONObject("optionsRandom");
            // Each of these nested parsers receives null when its key is missing or not an object,
            // and then returns null.
            radioQuestionBean.optionsRandom = OptionsRandom.parseJSON(optionsRandomJSON);

            // optionsLayout
            JSONObject optionsLayoutJSON = json.optJSONObject("optionsLayout");
            radioQuestionBean.optionsLayout = OptionsLayout.parseJSON(optionsLayoutJSON);

            // 题目间选项引用
            JSONObject optionsQuoteJSON = json.optJSONObject("optionsQuote");
            radioQuestionBean.optionQuote = OptionQuote.parseJSON(optionsQuoteJSON);

            // 分组选项
            List<OptionGroup> optionGroups = new ArrayList<OptionGroup>();
            JSONArray optionGroupsJSON = json.optJSONArray("optionGroups");
            if (optionGroupsJSON != null && optionGroupsJSON.length() > 0) {
                for (int i = 0; i < optionGroupsJSON.length(); i++) {
                    JSONObject optionGroupJSONObject = optionGroupsJSON.optJSONObject(i);
                    if (optionGroupJSONObject != null) {
                        // Groups whose parse fails come back null and are skipped, so list
                        // positions can differ from the JSON array positions.
                        OptionGroup optionGroup = OptionGroup.parseJSON(optionGroupJSONObject);
                        if (optionGroup != null) {
                            optionGroups.add(optionGroup);
                        }
                    }
                }
            }
            radioQuestionBean.optionGroups = optionGroups;

            // 分组选项设置
            JSONObject optionGroupsSettingJSON = json.optJSONObject("optionGroupsSetting");
            radioQuestionBean.optionGroupsSetting = OptionGroupsSetting.parseJSON(optionGroupsSettingJSON);

            return radioQuestionBean;
        } catch (Exception exception) {
            ErrorUtils.printExceptionInfo(exception);
            return null;
        }
    }


    /**
     * String constants; OptionForm.parseJSON stores type as read, without checking it against
     * them.
     */
    public static class OptionFormType {
        public static String input = "input";     // 输入
        public static String select = "select";   // 选择
    }


    /**
     * One selectable choice. isCanSubmit matches it to the answer by id and, once it is chosen,
     * checks its optionForm.
     */
    public static class Options {
        public String label;
        public String value;
        public String id;
        public boolean isHidden;   // 为 true 时需要隐藏
        public List<String> optionImages; // 选项图片，可有多张
        public String optionDescription; // 选项描述
        // 选项表单结构
        public OptionForm optionForm;

        // 选项相关性
        public List<OptionRelation> optionRelations;
        public String optionRelationsType;

        /**
         * Writes into the caller's Options instead of returning one. On null input it returns at
         * once and leaves the object at its defaults. Any exception is logged, and the fields
         * after the failing step keep their defaults.
         */
        public static void parseJSON(JSONObject optionsJSONObject, Options options) {
            if (optionsJSONObject == null) {
                return;
            }

            try {
                options.label = optionsJSONObject.optString("label");
                // replaceAll takes a regex. Every "<p" prefix becomes "<span", so "<p class=a>"
                // becomes "<span class=a>". Every "</p>" and "</div>" becomes "</span>".
                options.label = options.label.replaceAll("<p", "<span");
                options.label = options.label.replaceAll("</p>", "</span>");
                options.label = options.label.replaceAll("</div>", "</span>");

                options.value = optionsJSONObject.optString("value");

                options.id = optionsJSONObject.optString("id");

                // The JSON key is hidden; a missing key gives false.
                options.isHidden = optionsJSONObject.optBoolean("hidden");

                options.optionDescription = optionsJSONObject.optString("optionDescription");
                // Gets the same three tag rewrites as label.
                options.optionDescription = options.optionDescription.replaceAll("<p", "<span");
                options.optionDescription = options.optionDescription.replaceAll("</p>", "</span>");
                options.optionDescription = options.optionDescription.replaceAll("</div>", "</span>");

                // 解析 optionImage
                List<String> images = new ArrayList<>();
                // Images sit under optionImage.url as an array; a missing object or array leaves
                // an empty list.
                JSONObject imagesJson = optionsJSONObject.optJSONObject("optionImage");
                if (imagesJson != null) {
                    JSONArray urlJsonArray = imagesJson.optJSONArray("url");
                    if (urlJsonArray != null) {
                        for (int i = 0; i < urlJsonArray.length(); i++) {
                            String url = urlJsonArray.getString(i);
                            images.add(url);
                        }
                    }
                }
                options.optionImages = images;

                // 选项表单结构
                JSONObject optionFormJSON = optionsJSONObject.optJSONObject("optionForm");
                // Null when the option has no optionForm, which isCanSubmit reads as no blank to
                // fill.
                options.optionForm = OptionForm.parseJSON(optionFormJSON);

                // 选项相关性
                List<OptionRelation> optionRelations = new ArrayList<OptionRelation>();
                JSONArray optionRelationsJSON = optionsJSONObject.optJSONArray("optionRelations");
                if (optionRelationsJSON != null && optionRelationsJSON.length() > 0) {
                    for (int i = 0; i < optionRelationsJSON.length(); i++) {
                        JSONObject optionRelationJSONObject = optionRelationsJSON.optJSONObject(i);
                        if (optionRelationJSONObject != null) {
                            // Relations whose parse returns null are dropped.
                            OptionRelation optionRelation = OptionRelation.parseJSON(optionRelationJSONObject);
                            if (optionRelation != null) {
                                optionRelations.add(optionRelation);
                            }
                        }
                    }
                }
                options.optionRelations = optionRelations;
                // Kept as the raw string; nothing here checks its value.
                options.optionRelationsType = optionsJSONObject.optString("optionRelationsType");
            } catch (Exception exception) {
                ErrorUtils.printExceptionInfo(exception);
            }
        }


        /**
         * Built only by parseJSON below, which returns null on null input or on any exception.
         */
        public static class OptionForm {
            public String type;
            public String placeholder;
            public boolean isRequired;
            public List<Option> option;
            public String currentValue;    // 本地变量，非解析内容，记录选项是否已经填写或已经选择

            public static class Option {
                public String id;
                public String label;
                public String value;
            }

            public static OptionForm parseJSON(JSONObject optionFormJSON) {
                if (optionFormJSON == null) {
                    return null;
                }

                try {
                    OptionForm optionForm = new OptionForm();

                    optionForm.type = optionFormJSON.optString("type");

                    // Read from the key required; isCanSubmit blocks submission when this is true
                    // and the form's currentValue is empty.
                    optionForm.isRequired = optionFormJSON.optBoolean("required");

                    optionForm.placeholder = optionFormJSON.optString("placeholder");

                    List<Option> optionList = new ArrayList<Option>();
                    // Entries that are not objects are skipped; each kept entry gets label, value
                    // and id, empty when absent.
                    JSONArray optionArray = optionFormJSON.optJSONArray("option");
                    if (optionArray != null && optionArray.length() > 0) {
                        for (int i = 0; i < optionArray.length(); i++) {
                            JSONObject optionJSON = optionArray.optJSONObject(i);
                            if (optionJSON != null) {
                                Option option = new Option();
                                option.label = optionJSON.optString("label");
                                option.value = optionJSON.optString("value");
                                option.id = optionJSON.optString("id");

                                optionList.add(option);
                            }
                        }
                    }
                    optionForm.option = optionList;

                    return optionForm;
                } catch (Exception exception) {
                    ErrorUtils.printExceptionInfo(exception);
                    return null;
                }
            }
        }


        /**
         * Links an option to another question's answer by topic id, row id, values and type;
         * parsing only copies these fields.
         */
        public static class OptionRelation {
            public String relationTopicId;
            public String[] relationValues;
            public String relationType;
            public String relationRowId;

            public static OptionRelation parseJSON(JSONObject json) {
                if (json == null) {
                    return null;
                }

                try {
                    OptionRelation optionRelation = new OptionRelation();

                    optionRelation.relationTopicId = json.optString("relationTopicId");
                    optionRelation.relationRowId = json.optString("relationRowId");

                    // relationValues stays null, not an empty array, when the key is missing or
                    // the array is empty. Values are trimmed: [" a ", "b"] becomes {"a", "b"}.
                    JSONArray relationValuesJSONArray = json.optJSONArray("relationValues");
                    if (relationValuesJSONArray != null && relationValuesJSONArray.length() > 0) {
                        optionRelation.relationValues = new String[relationValuesJSONArray.length()];
                        for (int i = 0; i < relationValuesJSONArray.length(); i++) {
                            optionRelation.relationValues[i] = relationValuesJSONArray.getString(i).trim();
                        }
                    }

                    optionRelation.relationType = json.optString("relationType");

                    return optionRelation;
                } catch (Exception exception) {
                    ErrorUtils.printExceptionInfo(exception);
                    return null;
                }
            }
        }
    }


    /**
     * String constants; OptionsRandom.parseJSON stores type as read, without checking it against
     * them.
     */
    public static class OptionsRandomType {
        public static String none = "none";
        public static String all = "all";
        public static String partial = "partial";
    }


    public static class OptionsRandom {
        public String type;
        public String[] randomIds;

        public static OptionsRandom parseJSON(JSONObject optionsRandomJSON) {
            if (optionsRandomJSON == null) {
                return null;
            }

            try {
                OptionsRandom optionsRandom = new OptionsRandom();

                optionsRandom.type = optionsRandomJSON.optString("type");

                // randomIds stays null when the array is absent or empty, and each id is trimmed.
                JSONArray randomIdsJSONArray = optionsRandomJSON.optJSONArray("randomIds");
                if (randomIdsJSONArray != null && randomIdsJSONArray.length() > 0) {
                    optionsRandom.randomIds = new String[randomIdsJSONArray.length()];
                    for (int i = 0; i < randomIdsJSONArray.length(); i++) {
                        optionsRandom.randomIds[i] = randomIdsJSONArray.getString(i).trim();
                    }
                }

                return optionsRandom;
            } catch (Exception exception) {
                ErrorUtils.printExceptionInfo(exception);
                return null;
            }
        }
    }


    /**
     * Constants for direction; OptionsLayout.parseJSON does not check the value against them.
     */
    public static class OptionsLayoutDirection {
        public static String horizontal = "horizontal";
        public static String vertical = "vertical";
    }


    public static class OptionsLayout {
        public String direction;    // 选项方向：水平或垂直
        public int horizontalNum;    // 题目列数

        public static OptionsLayout parseJSON(JSONObject optionsLayoutJSON) {
            if (optionsLayoutJSON == null) {
                return null;
            }

            try {
                OptionsLayout optionsLayout = new OptionsLayout();

                optionsLayout.direction = optionsLayoutJSON.optString("direction");

                // optInt gives 0 when horizontalNum is missing or not numeric.
                optionsLayout.horizontalNum = optionsLayoutJSON.optInt("horizontalNum");

                return optionsLayout;
            } catch (Exception exception) {
                ErrorUtils.printExceptionInfo(exception);
                return null;
            }
        }
    }


    public static class OptionQuote {
        public boolean isEnabled;
        public String[] quoteTopicIds;

        public static OptionQuote parseJSON(JSONObject optionsQuoteJSON) {
            if (optionsQuoteJSON == null) {
                return null;
            }

            try {
                OptionQuote optionQuote = new OptionQuote();

                // The explicit default false matches the default of optBoolean for a missing key.
                optionQuote.isEnabled = optionsQuoteJSON.optBoolean("isEnabled", false);

                // quoteTopicIds stays null when the array is absent or empty; each id is trimmed.
                JSONArray quoteTopicIdsJSON = optionsQuoteJSON.optJSONArray("quoteTopicIds");
                if (quoteTopicIdsJSON != null && quoteTopicIdsJSON.length() > 0) {
                    optionQuote.quoteTopicIds = new String[quoteTopicIdsJSON.length()];
                    for (int i = 0; i < quoteTopicIdsJSON.length(); i++) {
                        optionQuote.quoteTopicIds[i] = quoteTopicIdsJSON.getString(i).trim();
                    }
                }

                return optionQuote;
            } catch (Exception exception) {
                ErrorUtils.printExceptionInfo(exception);
                return null;
            }
        }
    }


    /**
     * A named set of option ids with its own random flag; parseJSON reads only name, optionIds and
     * isRandom and leaves options unset.
     */
    public static class OptionGroup {
        public String name;
        public String[] optionIds;
        public boolean isRandom;
        public List<Options> options;   // 仅做本地缓存使用

        public static OptionGroup parseJSON(JSONObject optionGroupJSON) {
            if (optionGroupJSON == null) {
                return null;
            }

            try {
                OptionGroup optionGroup = new OptionGroup();

                optionGroup.name = optionGroupJSON.optString("name");

                // optionIds stays null for a missing or empty array, and each id is trimmed.
                JSONArray optionIdsJSONArray = optionGroupJSON.optJSONArray("optionIds");
                if (optionIdsJSONArray != null && optionIdsJSONArray.length() > 0) {
                    optionGroup.optionIds = new String[optionIdsJSONArray.length()];
                    for (int i = 0; i < optionIdsJSONArray.length(); i++) {
                        optionGroup.optionIds[i] = optionIdsJSONArray.getString(i).trim();
                    }
                }

                optionGroup.isRandom = optionGroupJSON.optBoolean("isRandom");

                return optionGroup;
            } catch (Exception exception) {
                ErrorUtils.printExceptionInfo(exception);
                return null;
            }
        }
    }


    /**
     * Flags for the option groups as a whole; each one is false when its key is missing.
     */
    public static class OptionGroupsSetting {
        public boolean isRandom;
        public boolean groupMutex;
        public boolean withinGroupMutex;
        public boolean showGroupName;

        public static OptionGroupsSetting parseJSON(JSONObject optionGroupsSettingJSON) {
            if (optionGroupsSettingJSON == null) {
                return null;
            }

            try {
                OptionGroupsSetting optionGroupsSetting = new OptionGroupsSetting();
                optionGroupsSetting.isRandom = optionGroupsSettingJSON.optBoolean("isRandom");
                optionGroupsSetting.groupMutex = optionGroupsSettingJSON.optBoolean("groupMutex");
                optionGroupsSetting.withinGroupMutex = optionGroupsSettingJSON.optBoolean("withinGroupMutex");
                optionGroupsSetting.showGroupName = optionGroupsSettingJSON.optBoolean("showGroupName");

                return optionGroupsSetting;
            } catch (Exception exception) {
                ErrorUtils.printExceptionInfo(exception);
                return null;
            }
        }
    }

}
