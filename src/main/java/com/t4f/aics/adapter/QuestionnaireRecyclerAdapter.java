/*
 * Runs a paged questionnaire inside a RecyclerView. setData splits the flat question list into
 * pages, ending each page at a paginator or end item. loadNextPage then puts one page at a time
 * into questions, passing over pages that hold only a paginator or only hidden items. Binding
 * draws each question by type and writes every answer straight into the bean's currentValue, then
 * rebinds the items from that position on, so show-hide relations and quoted options further down
 * follow the new answer. Relations and quotes read the beans of every page loaded so far through
 * questionMap and currentIndex. A paginator's button, or its maximum-time countdown, clears
 * fill-blank focus, saves the page into one JSON object shared by all pages, and then moves on or
 * passes that JSON to the listener with the seconds taken.
 */
package com.t4f.aics.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.t4f.aics.bean.MediaInfo;
import com.t4f.aics.bean.questionnaire.CheckboxQuestionBean;
import com.t4f.aics.bean.questionnaire.FillBlankQuestionBean;
import com.t4f.aics.bean.questionnaire.MatrixScaleQuestionBean;
import com.t4f.aics.bean.questionnaire.PaginationQuestionBean;
import com.t4f.aics.bean.questionnaire.QuestionnaireBean;
import com.t4f.aics.bean.questionnaire.QuestionnaireCommonBean;
import com.t4f.aics.bean.questionnaire.RadioQuestionBean;
import com.t4f.aics.bean.questionnaire.TitleQuestionBean;
import com.t4f.aics.thirdtool.datapicker.DatePicker;
import com.t4f.aics.thirdtool.datapicker.DatimePicker;
import com.t4f.aics.thirdtool.datapicker.entity.DateEntity;
import com.t4f.aics.thirdtool.datapicker.entity.DatimeEntity;
import com.t4f.aics.thirdtool.datapicker.impl.UnitDateFormatter;
import com.t4f.aics.thirdtool.datapicker.impl.UnitTimeFormatter;
import com.t4f.aics.thirdtool.datapicker.widget.DateWheelLayout;
import com.t4f.aics.thirdtool.datapicker.widget.DatimeWheelLayout;
import com.t4f.aics.thirdtool.nps.NewNpsRatingBar;
import com.t4f.aics.thirdtool.ratingbar.BaseRatingBar;
import com.t4f.aics.ui.activity.ImageAndVideoPreviewActivity;
import com.t4f.aics.utils.ErrorUtils;
import com.t4f.aics.utils.ResourceUtil;
import com.t4f.aics.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 问卷列表的adapter
 */
public class QuestionnaireRecyclerAdapter extends RecyclerView.Adapter<QuestionnaireRecyclerAdapterViewHolder> {
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder. A questionType matching none of the eight falls through to
     * super.getItemViewType, which returns 0, so such an item is inflated and bound like TITLE.
     */
    public static final int TITLE = 0;
    public static final int RADIO = 1;
    public static final int CHECKBOX = 2;
    public static final int FILL_BLANK = 3;
    public static final int MATRIX_SCALE = 4;
    public static final int DESCRIPTION = 5;
    public static final int PAGINATOR = 6;
    public static final int END = 7;
    /**
     * Used to inflate every layout, to resolve layouts, ids, strings and drawables by name through
     * ResourceUtil, to start the image preview screen and, only when it is an Activity, to host
     * the date pickers.
     */
    private final Context context;
    /**
     * Label owned by the host screen, outside the list, that shows the page's remaining answer
     * time; only the max-time countdown, next() and the paginator binding change it.
     */
    private final TextView txtMaxFillSecond;

    /**
     * The list the RecyclerView shows: the constructor's full list until setData runs, then the
     * list object stored in questionMap for currentIndex, so edits made to it in loadNextPage also
     * change the stored page.
     */
    private List<QuestionnaireCommonBean> questions;
    /**
     * Receiver for scroll, page-change and submit events; it may be null, and every call site
     * checks for that before calling it.
     */
    private IQuestionnaireRecyclerButtonClickListener listener;
    // 第一次启动问卷的时间戳
    private long startTimestamp;
    // 是否显示问题编号
    private boolean displayQuestionNumber;
    // 是否显示问题标签
    private boolean displayQuestionTag;

    // 分页最小填写时间 倒计时
    private int minCountDownTime;
    /**
     * At most one minimum-time timer exists at a time: paginatorOnBindViewHolder creates one only
     * while this field is null, and next(), releaseCountDownTimer and resetButtonNormalState
     * cancel it and set it back to null.
     */
    private CountDownTimer minCountDownTimer;
    // 分页最大填写时间 倒计时
    private int maxCountDownTime;
    /**
     * Same single-instance rule for the maximum-time timer; its own onFinish also cancels and
     * nulls it before the forced save, so the next page's paginator can start a fresh one.
     */
    private CountDownTimer maxCountDownTimer;

    // 分页题总数据 key是分页的编号 分页编号从0开始 value是分页的问题集合
    private Map<Integer, List<QuestionnaireCommonBean>> questionMap;
    // 当前分页的编号
    private int currentIndex;

    // 最终的数据
    private JSONObject finalSubmitJsonData;

    // 当前获取焦点的EditText的position
    private int mFocusPosition = -1;
    // 存储所有的EditText 用以隐藏键盘
    private final List<EditText> editTextList = new ArrayList<>();

    /**
     * 构造函数
     */
    public QuestionnaireRecyclerAdapter(final Context context, final QuestionnaireBean questionnaireBean, final TextView txtMaxFillSecond) {
        super();
        this.context = context;
        // A null bean or a null question list leaves an empty list, so getItemCount returns 0
        // until setData loads the first page.
        if (questionnaireBean != null && questionnaireBean.questions != null) {
            questions = questionnaireBean.questions;
        } else {
            questions = new ArrayList<>();
        }
        // The map starts empty here; setData fills it with one entry per page, keyed from 0
        // upward, and loadNextPage reads it by currentIndex.
        if (questionMap == null) {
            // 第一次必须要执行的一个地方
            questionMap = new HashMap<>();
        }
        this.txtMaxFillSecond = txtMaxFillSecond;
    }

    @Override
    public int getItemViewType(final int position) {
        // Every question needs a non-null questionType, because equals is called on it directly;
        // the type strings are compared one constant at a time in this order.
        if (questions.get(position).questionType.equals(QuestionnaireCommonBean.QuestionType.title)) {
            return TITLE;
        } else if (questions.get(position).questionType.equals(QuestionnaireCommonBean.QuestionType.radio)) {
            return RADIO;
        } else if (questions.get(position).questionType.equals(QuestionnaireCommonBean.QuestionType.checkbox)) {
            return CHECKBOX;
        } else if (questions.get(position).questionType.equals(QuestionnaireCommonBean.QuestionType.fillBlank)) {
            return FILL_BLANK;
        } else if (questions.get(position).questionType.equals(QuestionnaireCommonBean.QuestionType.matrixScale)) {
            return MATRIX_SCALE;
        } else if (questions.get(position).questionType.equals(QuestionnaireCommonBean.QuestionType.description)) {
            return DESCRIPTION;
        } else if (questions.get(position).questionType.equals(QuestionnaireCommonBean.QuestionType.paginator)) {
            return PAGINATOR;
        } else if (questions.get(position).questionType.equals(QuestionnaireCommonBean.QuestionType.end)) {
            return END;
        }
        // Unknown types get the adapter default of 0, the same value as TITLE, so they use the
        // title layout and the title binding.
        return super.getItemViewType(position);
    }

    @Override
    public QuestionnaireRecyclerAdapterViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View v;
        if (viewType == TITLE) {
            v = View.inflate(context, ResourceUtil.getLayout(context, "t4f_aics_questionnaire_item_title"), null);
        } else if (viewType == RADIO) {
            v = View.inflate(context, ResourceUtil.getLayout(context, "t4f_aics_questionnaire_item_radio"), null);
        } else if (viewType == CHECKBOX) {
            // Checkbox questions reuse the radio item layout; only the option rows added during
            // binding differ between the two.
            v = View.inflate(context, ResourceUtil.getLayout(context, "t4f_aics_questionnaire_item_radio"), null);
        } else if (viewType == FILL_BLANK) {
            v = View.inflate(context, ResourceUtil.getLayout(context, "t4f_aics_questionnaire_item_fill_blank"), null);
        } else if (viewType == MATRIX_SCALE) {
            v = View.inflate(context, ResourceUtil.getLayout(context, "t4f_aics_questionnaire_item_matrix_scale"), null);
        } else if (viewType == DESCRIPTION) {
            v = View.inflate(context, ResourceUtil.getLayout(context, "t4f_aics_questionnaire_item_description"), null);
        } else if (viewType == PAGINATOR) {
            v = View.inflate(context, ResourceUtil.getLayout(context, "t4f_aics_questionnaire_item_paginator"), null);
        } else {
            v = View.inflate(context, ResourceUtil.getLayout(context, "t4f_aics_questionnaire_item_end"), null);
        }
        // View.inflate with a null parent gives the root view no layout params, so full width and
        // wrapped height are set here before the holder wraps the view.
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new QuestionnaireRecyclerAdapterViewHolder(v, viewType, context);
    }

    @Override
    public void onBindViewHolder(final QuestionnaireRecyclerAdapterViewHolder holder, final int position) {
        // The type is recomputed from the bean at this position rather than read from the holder,
        // so it always matches the current questions list.
        final int viewType = getItemViewType(position);
        final QuestionnaireCommonBean bean = questions.get(position);
        // A null entry returns at once and leaves the recycled view showing whatever it was last
        // bound to.
        if (bean == null) {
            return;
        }
        // An item is drawn only when neither its own isHidden flag nor its relations hide it.
        // Hidden items keep their slot in the list and only collapse their shared views to GONE,
        // so the positions used by the change listeners stay in step with questions.
        if (!bean.isHidden && !isRelationHidden(bean)) {
            // 显示
            setCommonViewVisibility(holder, View.VISIBLE);
            // Example: topicNumber 4 gives the prefix "4. "; description items get no prefix, and
            // commonDealWith shows their originalTitle instead of displayedTitle anyway.
            String topicNumberWrapper = bean.topicNumber + ". ";
            // 通用处理几个问题
            if (bean.questionType.equals(QuestionnaireCommonBean.QuestionType.description)) {
                topicNumberWrapper = "";
            }
            // The suffix is an HTML font fragment in grey; for types without a tag
            // getStringByQuestionType returns an empty string, so the fragment then carries no
            // visible text.
            final String questionTypeSuffix = "<font color='#8a8a8a'>" + getStringByQuestionType(bean.questionType) + "</font>";
            // The four flag combinations give prefix plus title plus tag, title plus tag, prefix
            // plus title, or the bare title. Example: number 4, title Age, a radio question, both
            // flags on gives "4. Age" followed by the grey bracketed radio name. The result is
            // stored on the bean, where commonDealWith reads it.
            if (displayQuestionNumber && displayQuestionTag) {
                bean.displayedTitle = topicNumberWrapper + bean.title + questionTypeSuffix;
            } else if (displayQuestionTag) {
                bean.displayedTitle = bean.title + questionTypeSuffix;
            } else if (displayQuestionNumber) {
                bean.displayedTitle = topicNumberWrapper + bean.title;
            } else {
                bean.displayedTitle = bean.title;
            }

            // Shared parts are filled first; the type binders may then overwrite them, as
            // titleOnBindViewHolder does with the plain title text.
            commonDealWith(holder, bean);
            if (viewType == TITLE) {
                // 标题
                titleOnBindViewHolder(holder, bean);
            } else if (viewType == RADIO) {
                // 单选
                radioOnBindViewHolder(holder, bean, position);
            } else if (viewType == CHECKBOX) {
                // 多选
                checkboxOnBindViewHolder(holder, bean, position);
            } else if (viewType == FILL_BLANK) {
                // 填空
                fillBlankOnBindViewHolder(holder, bean, position);
            } else if (viewType == MATRIX_SCALE) {
                // 矩阵量表
                matrixScaleOnBindViewHolder(holder, bean, position);
            } else if (viewType == DESCRIPTION) {
                // 描述
                descriptionOnBindViewHolder(holder, bean);
            } else if (viewType == PAGINATOR) {
                // 分页
                paginatorOnBindViewHolder(holder, bean);
            } else if (viewType == END) {
                // 结束
                endOnBindViewHolder(holder, bean);
            }
            // canSubmit and cannotSubmitReason are shown as the bean holds them; the isCanSubmit
            // calls in the change listeners and in canLoadNextPageOrSubmit run before the rebind
            // that reaches this line.
            if (holder.txtErrorMsg != null) {
                holder.txtErrorMsg.setVisibility(bean.canSubmit ? View.GONE : View.VISIBLE);
                holder.txtErrorMsg.setText(bean.canSubmit ? "" : bean.cannotSubmitReason);
            }
        } else {
            // Only the shared views are collapsed; type-specific views such as the paginator
            // button or the error text keep the state of their last visible bind.
            setCommonViewVisibility(holder, View.GONE);
        }
    }

    /**
     * 是否必填
     * <p>
     * 标题显示
     * 描述显示
     * 问题标签显示
     * 问题编号显示
     *
     * @param holder
     * @param bean
     */
    private void commonDealWith(final QuestionnaireRecyclerAdapterViewHolder holder, final QuestionnaireCommonBean bean) {
        if (holder == null || bean == null) {
            return;
        }
        // Title, paginator and end items lay out their own text, so only answerable questions and
        // description items get the required mark, the clickable title and the description line
        // from here.
        if (bean.questionType.equals(QuestionnaireCommonBean.QuestionType.title) ||
                bean.questionType.equals(QuestionnaireCommonBean.QuestionType.paginator) ||
                bean.questionType.equals(QuestionnaireCommonBean.QuestionType.end)) {
            return;
        }
        if (holder.isRequiredSymbol != null) {
            // INVISIBLE rather than GONE keeps the mark's space, so the titles of required and
            // optional questions start at the same position.
            holder.isRequiredSymbol.setVisibility(bean.isRequired ? View.VISIBLE : View.INVISIBLE);
        }
        if (holder.title != null) {
            // LinkMovementMethod lets links in the text built by Utils.getClickableHtml react to
            // taps instead of being plain styled text.
            holder.title.setMovementMethod(LinkMovementMethod.getInstance());
            // Description items show originalTitle and so bypass the number and tag built in
            // onBindViewHolder; every other type shows displayedTitle.
            holder.title.setText(Utils.getClickableHtml(bean.questionType.equals(QuestionnaireCommonBean.QuestionType.description)
                    ? bean.originalTitle : bean.displayedTitle, context));
        }
        if (holder.description != null) {
            holder.description.setMovementMethod(LinkMovementMethod.getInstance());
            // An empty description hides the line entirely; otherwise description items again use
            // their original text while other types use description.
            holder.description.setVisibility(TextUtils.isEmpty(bean.description) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(bean.description)) {
                holder.description.setText(Utils.getClickableHtml(bean.questionType.equals(QuestionnaireCommonBean.QuestionType.description)
                        ? bean.originalDescription : bean.description, context));
            }
        }
    }

    /**
     * Returns the localized type name in corner brackets for the four answerable types; every
     * other type, including title, description, paginator and end, gets an empty string and so no
     * tag.
     */
    private String getStringByQuestionType(String questionType) {
        if (questionType.equals(QuestionnaireCommonBean.QuestionType.radio)) {
            return "【" + ResourceUtil.getString(context, "t4f_aics_questionnaire_type_radio") + "】";
        } else if (questionType.equals(QuestionnaireCommonBean.QuestionType.checkbox)) {
            return "【" + ResourceUtil.getString(context, "t4f_aics_questionnaire_type_checkbox") + "】";
        } else if (questionType.equals(QuestionnaireCommonBean.QuestionType.fillBlank)) {
            return "【" + ResourceUtil.getString(context, "t4f_aics_questionnaire_type_fill_blank") + "】";
        } else if (questionType.equals(QuestionnaireCommonBean.QuestionType.matrixScale)) {
            return "【" + ResourceUtil.getString(context, "t4f_aics_questionnaire_type_matrix_scale") + "】";
        } else {
            return "";
        }
    }

    /**
     * 通用元素的 显示隐藏设定
     *
     * @param holder
     * @param visibility
     */
    private void setCommonViewVisibility(final QuestionnaireRecyclerAdapterViewHolder holder, final int visibility) {
        // Each widget is checked for null because not every item layout contains all of them, e.g.
        // only fill-blank items have editText and etTextView.
        if (holder.title != null) {
            holder.title.setVisibility(visibility);
        }
        if (holder.description != null) {
            holder.description.setVisibility(visibility);
        }
        if (holder.dividerView != null) {
            holder.dividerView.setVisibility(visibility);
        }
        if (holder.titleLayout != null) {
            holder.titleLayout.setVisibility(visibility);
        }
        if (holder.optionsRootLayout != null) {
            holder.optionsRootLayout.setVisibility(visibility);
        }
        if (holder.editText != null) {
            holder.editText.setVisibility(visibility);
        }
        if (holder.etTextView != null) {
            holder.etTextView.setVisibility(visibility);
        }
    }

    /**
     * 标题UI
     *
     * @param holder
     * @param bean
     */
    private void titleOnBindViewHolder(final QuestionnaireRecyclerAdapterViewHolder holder, final QuestionnaireCommonBean bean) {
        // The cast holds because getItemViewType mapped this position to TITLE; the text is set
        // raw, without the clickable HTML handling or numbering used for questions.
        final TitleQuestionBean titleQuestionBean = (TitleQuestionBean) bean;
        holder.title.setText(titleQuestionBean.title);
        // Unlike commonDealWith, the description text is set even when empty, with the view hidden
        // in that case.
        holder.description.setVisibility(TextUtils.isEmpty(titleQuestionBean.description)?View.GONE:View.VISIBLE);
        holder.description.setText(titleQuestionBean.description);
    }

    /**
     * 获取当前页之前所有的题
     *
     * @return 所有的题
     */
    private List<QuestionnaireCommonBean> getAllQuestionsFromCurrentPage() {
        // Concatenates pages 0 through currentIndex in page order, so relations and quotes can
        // only reach questions on the current page or earlier ones. Example: on page 2 the result
        // is page 0, then page 1, then page 2; keys missing from the map are skipped. The beans
        // are the stored objects themselves, so answers given on earlier pages are visible here.
        final List<QuestionnaireCommonBean> newAllQuestion = new ArrayList<>();
        for (int i = 0; i <= currentIndex; i++) {
            final List<QuestionnaireCommonBean> questionsTemp = questionMap.get(i);
            if (questionsTemp != null) {
                newAllQuestion.addAll(questionsTemp);
            }
        }
        return newAllQuestion;
    }

    /**
     * 单个逻辑条件的 隐藏
     *
     * @param relation
     * @return 是否隐藏
     */
    private boolean isSingleRelationHidden(final QuestionnaireCommonBean.QuestionRelations relation) {
        // 当前问题是否隐藏
        if (!TextUtils.isEmpty(relation.relationId) || !TextUtils.isEmpty(relation.relationRowId)) {
            // A row id without a question id is not resolved here, so such a relation never hides
            // the question.
            if (TextUtils.isEmpty(relation.relationId) && !TextUtils.isEmpty(relation.relationRowId)) {
                return false;
            } else if (!TextUtils.isEmpty(relation.relationId) && TextUtils.isEmpty(relation.relationRowId)) {
                // Plain question condition: the target is the first answerable question on the
                // loaded pages whose id equals relationId; title, description, paginator and end
                // items are skipped, so their ids never match.
                final List<QuestionnaireCommonBean> allQuestionsFromCurrentPage = getAllQuestionsFromCurrentPage();
                QuestionnaireCommonBean selectedBean = null;
                for (final QuestionnaireCommonBean currentBean : allQuestionsFromCurrentPage) {
                    if (isNotNeedDealWithQuestionType(currentBean.questionType)) {
                        continue;
                    }
                    if (currentBean.id.equals(relation.relationId)) {
                        selectedBean = currentBean;
                        break;
                    }
                }
                // If no target is found the method reaches the final return false, so a condition
                // on a question that is not yet loaded leaves the dependent question visible.
                if (selectedBean != null) {
                    boolean tempFlag = false;
                    // The result of this method means "hidden". For all and some, the match flag
                    // is inverted at the end. all hides unless every listed value is in the answer
                    // list. some hides unless at least one listed value matches. For some, none and
                    // incomplete a String answer is compared directly, which covers single choice
                    // questions. none and incomplete return their flag as it is, and return true,
                    // hidden, while there is no answer yet (null, "" or an empty list).
                    if (relation.relationType.equals(QuestionnaireCommonBean.RelationType.all)) {
                        // 全都选
                        tempFlag = true;
                        // Example with values [a, b]: an answer [a, b, c] keeps the flag true and,
                        // after the inversion below, the question shows; an answer [a] turns it
                        // false and the question is hidden.
                        for (final String relationValue : relation.relationValues) {
                            if (selectedBean.currentValue instanceof List<?>) {
                                final List<String> tempValues = (List<String>) selectedBean.currentValue;
                                tempFlag = tempFlag && tempValues.contains(relationValue);
                            }
                        }
                    } else if (relation.relationType.equals(QuestionnaireCommonBean.RelationType.none)) {
                        // 一个都没选择
                        tempFlag = true;
                        // Example with values [a, b]: an answer [a, b] keeps the flag true and
                        // hides the question; an answer [a] turns it false and shows it; an empty
                        // list is caught by isNotAnswered and hidden.
                        for (final String relationValue : relation.relationValues) {
                            if (selectedBean.currentValue instanceof List<?>) {
                                final List<String> tempValues = (List<String>) selectedBean.currentValue;
                                tempFlag = tempFlag && tempValues.contains(relationValue);
                            } else if (selectedBean.currentValue instanceof String) {
                                tempFlag = tempFlag && relationValue.equals(selectedBean.currentValue);
                            }
                        }
                        if (isNotAnswered(selectedBean.currentValue)) {
                            return true;
                        }
                        return tempFlag;
                    } else if (relation.relationType.equals(QuestionnaireCommonBean.RelationType.some)) {
                        // 选任意选项
                        tempFlag = false;
                        // Example with values [a, b]: a single-choice answer "b" sets the flag and
                        // the inverted result shows the question; an answer "c" leaves it false
                        // and hides it.
                        for (final String relationValue : relation.relationValues) {
                            if (selectedBean.currentValue instanceof List<?>) {
                                final List<String> tempValues = (List<String>) selectedBean.currentValue;
                                tempFlag = tempFlag || tempValues.contains(relationValue);
                            } else if (selectedBean.currentValue instanceof String) {
                                tempFlag = tempFlag || relationValue.equals(selectedBean.currentValue);
                            }
                        }
                    } else if (relation.relationType.equals(QuestionnaireCommonBean.RelationType.incomplete)) {
                        // 没有选全
                        tempFlag = false;
                        // Example with values [a, b]: an answer [c] keeps the flag false, so the
                        // question shows; an answer [a] sets it, so the question is hidden.
                        for (final String relationValue : relation.relationValues) {
                            if (selectedBean.currentValue instanceof List<?>) {
                                final List<String> tempValues = (List<String>) selectedBean.currentValue;
                                tempFlag = tempFlag || tempValues.contains(relationValue);
                            } else if (selectedBean.currentValue instanceof String) {
                                tempFlag = tempFlag || relationValue.equals(selectedBean.currentValue);
                            }
                        }
                        if (isNotAnswered(selectedBean.currentValue)) {
                            return true;
                        }
                        return tempFlag;
                    } else {
                        // A relationType outside the four known ones never hides the question.
                        return false;
                    }
                    // Only the all and some branches reach this line.
                    return !tempFlag;
                }

            } else if (!TextUtils.isEmpty(relation.relationId) && !TextUtils.isEmpty(relation.relationRowId)) {
                // Matrix row condition: the target is the first matrix-scale question on the
                // loaded pages that owns a row with relationRowId; relationId itself is not
                // compared with any question id in this branch.
                final List<QuestionnaireCommonBean> allQuestionsFromCurrentPage = getAllQuestionsFromCurrentPage();
                MatrixScaleQuestionBean selectedBean = null;
                for (final QuestionnaireCommonBean currentBean : allQuestionsFromCurrentPage) {
                    if (isNotNeedDealWithQuestionType(currentBean.questionType)) {
                        continue;
                    }
                    if (currentBean.questionType.equals(QuestionnaireCommonBean.QuestionType.matrixScale) && currentBean instanceof MatrixScaleQuestionBean) {
                        final MatrixScaleQuestionBean scaleQuestionBean = (MatrixScaleQuestionBean) currentBean;
                        for (final MatrixScaleQuestionBean.Rows row : scaleQuestionBean.rows) {
                            if (row.id.equals(relation.relationRowId)) {
                                selectedBean = scaleQuestionBean;
                                break;
                            }
                        }
                        if (selectedBean != null) {
                            break;
                        }
                    }
                }
                if (selectedBean != null) {
                    MatrixScaleQuestionBean.Rows selectedRow = null;
                    for (final MatrixScaleQuestionBean.Rows row : selectedBean.rows) {
                        if (row.id.equals(relation.relationRowId)) {
                            selectedRow = row;
                            break;
                        }
                    }
                    // Hidden unless the row's chosen column id is one of relationValues. Example:
                    // values [c1, c2] with the row answered c3 hides; an unanswered row holds
                    // null, which the list does not contain, so it hides as well.
                    boolean hidden = false;
                    if (selectedRow != null) {
                        hidden = !Arrays.asList(relation.relationValues).contains(selectedRow.currentValue);
                    }
                    return hidden;
                }
            }
        }
        // Reached when both ids are empty or the referenced question or row is not on the loaded
        // pages; the question stays visible.
        return false;
    }

    /**
     * 问题的关联逻辑
     *
     * @param bean
     * @return 是否隐藏
     */
    private boolean isRelationHidden(final QuestionnaireCommonBean bean) {
        boolean isRelationHidden = false;
        // No relations at all means the question is never hidden by this check.
        if (bean.questionRelations != null && bean.questionRelations.size() > 0) {
            if (bean.questionRelations.size() == 1) {
                // With exactly one relation its result is used directly and questionRelationsType
                // is not read.
                final QuestionnaireCommonBean.QuestionRelations relation = bean.questionRelations.get(0);
                // 单个逻辑
                isRelationHidden = isSingleRelationHidden(relation);
            } else {
                // 多个逻辑
                isRelationHidden = bean.questionRelationsType.equals(QuestionnaireCommonBean.QuestionRelationsType.or);
                // For or, the result starts true and is ANDed, so the question is hidden only when
                // every relation hides it; for and, it starts false and is ORed, so any one hiding
                // relation hides it. Example with two relations, the first showing and the second
                // hiding: or gives true && false = shown, and gives false || true = hidden. Any
                // other type stays false, so the question shows.
                for (final QuestionnaireCommonBean.QuestionRelations relation : bean.questionRelations) {
                    if (bean.questionRelationsType.equals(QuestionnaireCommonBean.QuestionRelationsType.or)) {
                        // 存在一个就生效
                        isRelationHidden = isRelationHidden && isSingleRelationHidden(relation);
                    } else if (bean.questionRelationsType.equals(QuestionnaireCommonBean.QuestionRelationsType.and)) {
                        // 全部都生效 才生效
                        isRelationHidden = isRelationHidden || isSingleRelationHidden(relation);
                    }
                }
            }
        }
        return isRelationHidden;
    }

    /**
     * 单选/多选选项的 隐藏
     *
     * @param bean
     * @return 是否隐藏
     */
    private boolean isOptionRelationHidden(final RadioQuestionBean.Options bean) {
        boolean isRelationHidden = false;
        // Same combination rules as isRelationHidden, applied to the relations of one option; a
        // hidden option is left out when its question's option rows are built.
        if (bean.optionRelations != null && bean.optionRelations.size() > 0) {
            if (bean.optionRelations.size() == 1) {
                final RadioQuestionBean.Options.OptionRelation relation = bean.optionRelations.get(0);
                // 单个逻辑
                isRelationHidden = isOptionSingleRelationHidden(relation);
            } else {
                // 多个逻辑
                isRelationHidden = bean.optionRelationsType.equals(QuestionnaireCommonBean.QuestionRelationsType.or);
                // Example with or and three relations of which only the last would show the
                // option: true && true && true && false ends false, so the option is visible.
                for (final RadioQuestionBean.Options.OptionRelation relation : bean.optionRelations) {
                    if (bean.optionRelationsType.equals(QuestionnaireCommonBean.QuestionRelationsType.or)) {
                        // 存在一个就生效
                        isRelationHidden = isRelationHidden && isOptionSingleRelationHidden(relation);
                    } else if (bean.optionRelationsType.equals(QuestionnaireCommonBean.QuestionRelationsType.and)) {
                        // 全部都生效 才生效
                        isRelationHidden = isRelationHidden || isOptionSingleRelationHidden(relation);
                    }
                }
            }
        }
        return isRelationHidden;
    }

    /**
     * 单个逻辑条件的 隐藏
     *
     * @param relation
     * @return 是否隐藏
     */
    private boolean isOptionSingleRelationHidden(final RadioQuestionBean.Options.OptionRelation relation) {
        // 当前问题是否隐藏
        if (!TextUtils.isEmpty(relation.relationTopicId)
                || !TextUtils.isEmpty(relation.relationRowId)) {
            // Unlike the question-level check, a topic id takes precedence here: the row branch
            // runs only when relationTopicId is empty. Multi-value answers are read as List, as in
            // isSingleRelationHidden.
            if (!TextUtils.isEmpty(relation.relationTopicId)) {
                // The topic branch mirrors isSingleRelationHidden: the target is the first
                // answerable question on the loaded pages whose id equals relationTopicId.
                final List<QuestionnaireCommonBean> allQuestionsFromCurrentPage = getAllQuestionsFromCurrentPage();
                QuestionnaireCommonBean selectedBean = null;
                for (final QuestionnaireCommonBean currentBean : allQuestionsFromCurrentPage) {
                    if (isNotNeedDealWithQuestionType(currentBean.questionType)) {
                        continue;
                    }
                    if (currentBean.id.equals(relation.relationTopicId)) {
                        selectedBean = currentBean;
                        break;
                    }
                }
                // A target that cannot be found falls through to the final return false and leaves
                // the option visible.
                if (selectedBean != null) {
                    boolean tempFlag = false;
                    // Example with relationType some and values [x]: a target answered [x, y]
                    // matches and the inversion at the end shows the option; answered [y] it does
                    // not match and the option is hidden.
                    if (relation.relationType.equals(QuestionnaireCommonBean.RelationType.all)) {
                        // 全都选
                        tempFlag = true;
                        for (final String relationValue : relation.relationValues) {
                            if (selectedBean.currentValue instanceof List<?>) {
                                final List<String> tempValues = (List<String>) selectedBean.currentValue;
                                tempFlag = tempFlag && tempValues.contains(relationValue);
                            }
                        }
                    } else if (relation.relationType.equals(QuestionnaireCommonBean.RelationType.none)) {
                        // 一个都没选择
                        tempFlag = true;
                        for (final String relationValue : relation.relationValues) {
                            if (selectedBean.currentValue instanceof List<?>) {
                                final List<String> tempValues = (List<String>) selectedBean.currentValue;
                                tempFlag = tempFlag && tempValues.contains(relationValue);
                            } else if (selectedBean.currentValue instanceof String) {
                                tempFlag = tempFlag && relationValue.equals(selectedBean.currentValue);
                            }
                        }
                        if (isNotAnswered(selectedBean.currentValue)) {
                            return true;
                        }
                        return tempFlag;
                    } else if (relation.relationType.equals(QuestionnaireCommonBean.RelationType.some)) {
                        // 选任意选项
                        tempFlag = false;
                        for (final String relationValue : relation.relationValues) {
                            if (selectedBean.currentValue instanceof List<?>) {
                                final List<String> tempValues = (List<String>) selectedBean.currentValue;
                                tempFlag = tempFlag || tempValues.contains(relationValue);
                            } else if (selectedBean.currentValue instanceof String) {
                                tempFlag = tempFlag || relationValue.equals(selectedBean.currentValue);
                            }
                        }
                    } else if (relation.relationType.equals(QuestionnaireCommonBean.RelationType.incomplete)) {
                        // 没有选全
                        tempFlag = false;
                        for (final String relationValue : relation.relationValues) {
                            if (selectedBean.currentValue instanceof List<?>) {
                                final List<String> tempValues = (List<String>) selectedBean.currentValue;
                                tempFlag = tempFlag || tempValues.contains(relationValue);
                            } else if (selectedBean.currentValue instanceof String) {
                                tempFlag = tempFlag || relationValue.equals(selectedBean.currentValue);
                            }
                        }
                        if (isNotAnswered(selectedBean.currentValue)) {
                            return true;
                        }
                        return tempFlag;
                    } else {
                        // Unknown relation types leave the option visible.
                        return false;
                    }
                    return !tempFlag;
                }
            } else if (!TextUtils.isEmpty(relation.relationRowId)) {
                // Row branch, reached only with an empty topic id: the option shows only when the
                // referenced matrix row's chosen column id is in relationValues.
                final List<QuestionnaireCommonBean> allQuestionsFromCurrentPage = getAllQuestionsFromCurrentPage();
                MatrixScaleQuestionBean selectedBean = null;
                for (final QuestionnaireCommonBean currentBean : allQuestionsFromCurrentPage) {
                    if (isNotNeedDealWithQuestionType(currentBean.questionType)) {
                        continue;
                    }
                    if (currentBean.questionType.equals(QuestionnaireCommonBean.QuestionType.matrixScale) && currentBean instanceof MatrixScaleQuestionBean) {
                        final MatrixScaleQuestionBean scaleQuestionBean = (MatrixScaleQuestionBean) currentBean;
                        for (final MatrixScaleQuestionBean.Rows row : scaleQuestionBean.rows) {
                            if (row.id.equals(relation.relationRowId)) {
                                selectedBean = scaleQuestionBean;
                                break;
                            }
                        }
                        if (selectedBean != null) {
                            break;
                        }
                    }
                }
                if (selectedBean != null) {
                    MatrixScaleQuestionBean.Rows selectedRow = null;
                    for (final MatrixScaleQuestionBean.Rows row : selectedBean.rows) {
                        if (row.id.equals(relation.relationRowId)) {
                            selectedRow = row;
                            break;
                        }
                    }
                    boolean hidden = false;
                    if (selectedRow != null) {
                        // An unanswered row holds null, which the list does not contain, so the
                        // option is hidden until that row is answered.
                        hidden = !Arrays.asList(relation.relationValues).contains(selectedRow.currentValue);
                    }
                    return hidden;
                }
            }
        }
        // Reached when both ids are empty or the referenced question or row is not on the loaded
        // pages.
        return false;
    }

    /**
     * 添加单选Option的View
     *
     * @param holder         显示的 holder
     * @param bean           当前问题的 bean
     * @param position       当前问题在list里的 position
     * @param originalOption 进来之前进行的随机处理后的 option
     */
    private void addRadioOptionLayout(final QuestionnaireRecyclerAdapterViewHolder holder, final RadioQuestionBean bean, final int position, final List<RadioQuestionBean.Options> originalOption) {
        // Options are drawn in the order given, which randomSort may already have shuffled when
        // the page loaded; options flagged hidden or hidden by their relations are skipped before
        // any view is inflated.
        for (int i = 0; i < originalOption.size(); i++) {
            final RadioQuestionBean.Options option = originalOption.get(i);
            if (option.isHidden || isOptionRelationHidden(option)) {
                continue;
            }
            // A fresh row view is inflated on every bind, so no checked state or listener carries
            // over from an earlier bind of the same holder.
            final View toAddView = View.inflate(context, ResourceUtil.getLayout(context, "t4f_aics_questionnaire_radio_button_layout"), null);
            // radioTypeInitView returns false only for a null view or option, and the row is then
            // not added.
            if (radioTypeInitView(toAddView, option, bean, position)) {
                holder.optionsRootLayout.addView(toAddView);
            }
        }
    }

    /**
     * Builds the grey full-width header drawn above a group's options or rows: 12sp grey text with
     * 10dp side and 5dp top and bottom padding.
     */
    private TextView buildGroupNameView(final String name) {
        final TextView textView = new TextView(context);
        textView.setText(name);
        textView.setBackgroundColor(Color.parseColor("#bfbfbf"));
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setPadding(Utils.dp2px(10), Utils.dp2px(5), Utils.dp2px(10), Utils.dp2px(5));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(Color.parseColor("#808080"));
        return textView;
    }

    /**
     * 单选UI
     *
     * @param holder   显示的 holder
     * @param bean     当前问题的 bean
     * @param position 当前问题在list里的 position
     */
    private void radioOnBindViewHolder(final QuestionnaireRecyclerAdapterViewHolder holder, final QuestionnaireCommonBean bean, final int position) {
        final RadioQuestionBean radioQuestionBean = (RadioQuestionBean) bean;
        // With quoting on, options is rebuilt on every bind from the ticked options of the quoted
        // checkbox questions, so it follows their latest answers, and txtQuoteTip is shown.
        if (radioQuestionBean.optionQuote != null && radioQuestionBean.optionQuote.isEnabled) {
            // 引用逻辑 把去初始化为标准的option
            radioQuestionBean.options = getRadioQuoteOptions(radioQuestionBean.optionQuote);
            holder.txtQuoteTip.setVisibility(View.VISIBLE);
        } else {
            holder.txtQuoteTip.setVisibility(View.GONE);
        }
        // Groups take precedence when present: their own option lists, filled by
        // radioOptionGroupsLogic when the page loaded, are drawn, and options is not read in this
        // branch.
        if (radioQuestionBean.optionGroups != null && radioQuestionBean.optionGroups.size() > 0) {
            // The holder may have shown another question before, so the old option rows are
            // removed before new ones are added; the same is done when there is nothing to draw.
            holder.optionsRootLayout.removeAllViews();
            for (final RadioQuestionBean.OptionGroup optionGroup : radioQuestionBean.optionGroups) {
                // A header is added only when showGroupName is set and the group has a name; the
                // one-option groups that radioOptionGroupsLogic makes for ungrouped options get no
                // name there, so they appear without a header.
                if (radioQuestionBean.optionGroupsSetting.showGroupName && !TextUtils.isEmpty(optionGroup.name)) {
                    final TextView txtGroup = buildGroupNameView(optionGroup.name);
                    holder.optionsRootLayout.addView(txtGroup);
                }
                addRadioOptionLayout(holder, radioQuestionBean, position, optionGroup.options);
            }
        } else if (radioQuestionBean.options != null && radioQuestionBean.options.size() > 0) {
            holder.optionsRootLayout.removeAllViews();
            addRadioOptionLayout(holder, radioQuestionBean, position, radioQuestionBean.options);
        } else {
            holder.optionsRootLayout.removeAllViews();
        }
    }

    /**
     * 重新计算矩阵量表题的引用
     *
     * @param rowQuote         行引用逻辑
     * @param currentValueMap  之前选择的数据
     * @return 替换的rows
     */
    private List<MatrixScaleQuestionBean.Rows> getQuoteRows(final MatrixScaleQuestionBean.RowQuote rowQuote, final Map<String, String> currentValueMap) {
        final List<MatrixScaleQuestionBean.Rows> rows = new ArrayList<>();
        // 存储当前页及之前被引用的题
        final List<QuestionnaireCommonBean> allQuestion = new ArrayList<>();
        // Only quoted ids found on pages 0 to currentIndex are gathered, in page order rather than
        // the order of quoteTopicIds; nothing is gathered when quoting is off or the id array is
        // null or empty, and the result is then an empty list.
        if (rowQuote.isEnabled && rowQuote.quoteTopicIds != null && rowQuote.quoteTopicIds.length > 0) {
            final List<QuestionnaireCommonBean> allQuestionsFromCurrentPage = getAllQuestionsFromCurrentPage();
            for (final QuestionnaireCommonBean temp : allQuestionsFromCurrentPage) {
                if (Arrays.asList(rowQuote.quoteTopicIds).contains(temp.id)) {
                    allQuestion.add(temp);
                }
            }
        }
        for (final QuestionnaireCommonBean bean : allQuestion) {
            // 只存在多选题的引用逻辑
            if (bean instanceof CheckboxQuestionBean) {
                final CheckboxQuestionBean checkboxBean = (CheckboxQuestionBean) bean;
                for (final CheckboxQuestionBean.CheckBoxOptions option : checkboxBean.options) {
                    // An answer that is not a List, such as null before the first tick, skips each
                    // option without adding or clearing anything.
                    if (checkboxBean.currentValue instanceof List) {
                        final List<String> temp = (List<String>) checkboxBean.currentValue;
                        if (temp.size() > 0) {
                            // Each ticked option becomes a new row carrying the option's id and
                            // label, and its earlier answer is restored from currentValueMap by
                            // that id. Example: options a, b, c answered [a, c] give rows a and c,
                            // and a keeps the column it had before.
                            if (temp.contains(option.id)) {
                                final MatrixScaleQuestionBean.Rows row = new MatrixScaleQuestionBean.Rows();
                                row.id = option.id;
                                row.title = option.label;
                                row.currentValue = currentValueMap.get(row.id);
                                rows.add(row);
                            }
                        } else {
                            // 被引用的多选题没有选择 则清空结果
                            rows.clear();
                            break;
                        }
                    }
                }
            }
        }

        return rows;
    }

    /**
     * 单选引用逻辑
     *
     * @param optionQuote 引用逻辑
     * @return 替换的options
     */
    private List<RadioQuestionBean.Options> getRadioQuoteOptions(final RadioQuestionBean.OptionQuote optionQuote) {
        // Same gathering rules as getQuoteRows, but the quoted checkbox's option objects
        // themselves are returned in that question's option order; adding them to this list
        // compiles because CheckBoxOptions is a subtype of RadioQuestionBean.Options.
        final List<RadioQuestionBean.Options> options = new ArrayList<>();
        // 存储当前页及之前被引用的题
        final List<QuestionnaireCommonBean> allQuestion = new ArrayList<>();
        if (optionQuote.isEnabled && optionQuote.quoteTopicIds != null && optionQuote.quoteTopicIds.length > 0) {
            final List<QuestionnaireCommonBean> allQuestionsFromCurrentPage = getAllQuestionsFromCurrentPage();
            for (final QuestionnaireCommonBean temp : allQuestionsFromCurrentPage) {
                if (Arrays.asList(optionQuote.quoteTopicIds).contains(temp.id)) {
                    allQuestion.add(temp);
                }
            }
        }
        for (final QuestionnaireCommonBean bean : allQuestion) {
            // 只存在多选题的引用逻辑
            if (bean instanceof CheckboxQuestionBean) {
                final CheckboxQuestionBean checkboxBean = (CheckboxQuestionBean) bean;
                for (final CheckboxQuestionBean.CheckBoxOptions option : checkboxBean.options) {
                    if (checkboxBean.currentValue instanceof List) {
                        final List<String> temp = (List<String>) checkboxBean.currentValue;
                        // Example: a quoted question with options a, b, c answered [b] yields the
                        // single option b; an answer [] clears the result, as in getQuoteRows.
                        if (temp.size() > 0) {
                            if (temp.contains(option.id)) {
                                options.add(option);
                            }
                        } else {
                            // 被引用的多选题没有选择 则清空结果
                            options.clear();
                            break;
                        }
                    }
                }
            }
        }

        return options;
    }

    /**
     * 多选UI
     *
     * @param holder   显示的 holder
     * @param bean     当前问题的 bean
     * @param position 当前问题在list里的 position
     */
    private void checkboxOnBindViewHolder(final QuestionnaireRecyclerAdapterViewHolder holder, final QuestionnaireCommonBean bean, final int position) {
        final CheckboxQuestionBean checkboxQuestionBean = (CheckboxQuestionBean) bean;
        // Quoting works as for radio questions, and getCheckboxQuoteOptions takes the same
        // RadioQuestionBean.OptionQuote type; options is replaced by the quoted options on every
        // bind.
        if (checkboxQuestionBean.optionQuote != null && checkboxQuestionBean.optionQuote.isEnabled) {
            // 引用逻辑 把去初始化为标准的option
            checkboxQuestionBean.options = getCheckboxQuoteOptions(checkboxQuestionBean.optionQuote);
            holder.txtQuoteTip.setVisibility(View.VISIBLE);
        } else {
            holder.txtQuoteTip.setVisibility(View.GONE);
        }

        // As with radio questions, groups win over the flat list, and old rows are removed first
        // because the holder may have been bound to another question.
        if (checkboxQuestionBean.optionGroups != null && checkboxQuestionBean.optionGroups.size() > 0) {
            holder.optionsRootLayout.removeAllViews();
            for (final CheckboxQuestionBean.CheckboxOptionGroup optionGroup : checkboxQuestionBean.optionGroups) {
                if (checkboxQuestionBean.optionGroupsSetting.showGroupName && !TextUtils.isEmpty(optionGroup.name)) {
                    final TextView txtGroup = buildGroupNameView(optionGroup.name);
                    holder.optionsRootLayout.addView(txtGroup);
                }
                addCheckboxOptionLayout(holder, checkboxQuestionBean, position, optionGroup.options);
            }
        } else if (checkboxQuestionBean.options != null && checkboxQuestionBean.options.size() > 0) {
            holder.optionsRootLayout.removeAllViews();
            addCheckboxOptionLayout(holder, checkboxQuestionBean, position, checkboxQuestionBean.options);
        } else {
            holder.optionsRootLayout.removeAllViews();
        }
    }

    /**
     * 添加多选Option的View
     *
     * @param holder         显示的 holder
     * @param bean           当前问题的 bean
     * @param position       当前问题在list里的 position
     * @param originalOption 进来之前进行的随机处理后的 option
     */
    private void addCheckboxOptionLayout(final QuestionnaireRecyclerAdapterViewHolder holder, final CheckboxQuestionBean bean, final int position, List<CheckboxQuestionBean.CheckBoxOptions> originalOption) {
        // Same loop as addRadioOptionLayout; isOptionRelationHidden accepts CheckBoxOptions
        // because it extends the radio option type, so both question types share one option
        // relation check.
        for (int i = 0; i < originalOption.size(); i++) {
            final CheckboxQuestionBean.CheckBoxOptions option = originalOption.get(i);
            if (option.isHidden || isOptionRelationHidden(option)) {
                continue;
            }
            final View toAddView = View.inflate(context, ResourceUtil.getLayout(context, "t4f_aics_questionnaire_checkbox_layout"), null);
            if (checkboxTypeInitView(toAddView, option, bean, position)) {
                holder.optionsRootLayout.addView(toAddView);
            }
        }
    }

    /**
     * 多选引用逻辑
     *
     * @param optionQuote
     * @return 替换的options
     */
    private List<CheckboxQuestionBean.CheckBoxOptions> getCheckboxQuoteOptions(final RadioQuestionBean.OptionQuote optionQuote) {
        // Identical to getRadioQuoteOptions apart from the element type; the quoted question's own
        // option objects are reused, so their optionForm and other fields are shared by both
        // questions.
        final List<CheckboxQuestionBean.CheckBoxOptions> options = new ArrayList<>();
        // 存储当前页及之前被引用的题
        final List<QuestionnaireCommonBean> allQuestion = new ArrayList<>();
        if (optionQuote.isEnabled && optionQuote.quoteTopicIds != null && optionQuote.quoteTopicIds.length > 0) {
            final List<QuestionnaireCommonBean> allQuestionsFromCurrentPage = getAllQuestionsFromCurrentPage();
            for (final QuestionnaireCommonBean temp : allQuestionsFromCurrentPage) {
                if (Arrays.asList(optionQuote.quoteTopicIds).contains(temp.id)) {
                    allQuestion.add(temp);
                }
            }
        }
        for (final QuestionnaireCommonBean bean : allQuestion) {
            // 只存在多选题的引用逻辑
            if (bean instanceof CheckboxQuestionBean) {
                final CheckboxQuestionBean checkboxBean = (CheckboxQuestionBean) bean;
                for (final CheckboxQuestionBean.CheckBoxOptions option : checkboxBean.options) {
                    if (checkboxBean.currentValue instanceof List) {
                        final List<String> temp = (List<String>) checkboxBean.currentValue;
                        if (temp.size() > 0) {
                            if (temp.contains(option.id)) {
                                options.add(option);
                            }
                        } else {
                            // 被引用的多选题没有选择 则清空结果
                            options.clear();
                            break;
                        }
                    }
                }
            }
        }

        return options;
    }

    /**
     * 填空UI
     *
     * @param holder   显示的 holder
     * @param bean     当前问题的 bean
     * @param position 当前问题在list里的 position
     */
    private void fillBlankOnBindViewHolder(final QuestionnaireRecyclerAdapterViewHolder holder, final QuestionnaireCommonBean bean, final int position) {
        // Registered so clearEditTextFocus can reach this field; every bind appends again, so one
        // view can be listed several times until loadNextPage clears the list.
        editTextList.add(holder.editText);
        final FillBlankQuestionBean fillBlankQuestionBean = (FillBlankQuestionBean) bean;
        // A stored answer is shown in both widgets, with the cursor placed after its last
        // character; without an answer the picker label shows the please-select prompt.
        if (fillBlankQuestionBean.currentValue != null) {
            holder.editText.setText(String.valueOf(fillBlankQuestionBean.currentValue));
            holder.editText.setSelection(String.valueOf(fillBlankQuestionBean.currentValue).length());
            holder.etTextView.setText(String.valueOf(fillBlankQuestionBean.currentValue));
        } else {
            holder.editText.setText("");
            holder.etTextView.setText(ResourceUtil.getString(context, "t4f_aics_questionnaire_please_select"));
        }
        // textarea allows several lines; every other input type is single-line.
        if (fillBlankQuestionBean.inputType.equals("textarea")) {
            holder.editText.setSingleLine(false);
        } else {
            holder.editText.setSingleLine(true);
        }
        // The tag records which list position this recycled view now serves, so the focus listener
        // can tell whether the field losing focus is the one last recorded as focused.
        holder.editText.setTag(position);
        // Text is copied into the bean only when the field recorded in mFocusPosition loses focus;
        // typing alone does not change currentValue, which is why both buttons clear focus before
        // validating and saving. Every other focus change, gaining focus or losing it in an
        // unrecorded field, records this position.
        holder.editText.setOnFocusChangeListener((v, hasFocus) -> {
            final int tagPosition = (int) v.getTag();
            if (!hasFocus && mFocusPosition == tagPosition) {
                fillBlankQuestionBean.currentValue = holder.editText.getText().toString();
            } else {
                mFocusPosition = tagPosition;
            }
        });
        // Icons and padding left from an earlier bind of this recycled view are removed first; the
        // switch below adds them back only for the phone and email types.
        holder.editText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        holder.editText.setCompoundDrawablePadding(0);
        // Date-like answers are never typed: the EditText is hidden and the TextView serves as a
        // button that opens a picker.
        if (fillBlankQuestionBean.inputType.equals("yearMonth") || fillBlankQuestionBean.inputType.equals("date")) {
            holder.editText.setVisibility(View.GONE);
            holder.etTextView.setVisibility(View.VISIBLE);
        } else {
            holder.editText.setVisibility(View.VISIBLE);
            holder.etTextView.setVisibility(View.GONE);
        }
        // Reset to plain text before the switch so a recycled view does not keep a phone or number
        // keyboard; input types not listed in the switch keep this.
        holder.editText.setInputType(InputType.TYPE_CLASS_TEXT);
        final ViewGroup.LayoutParams layoutParams = holder.editText.getLayoutParams();
        // Default height of 36dp in pixels, e.g. 108 px at a display density of 3; textarea raises
        // it to 108dp below.
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, context.getResources().getDisplayMetrics());
        switch (fillBlankQuestionBean.inputType) {
            case "phoneOrLandline":
            case "landline":
            case "phone":
                holder.editText.setInputType(InputType.TYPE_CLASS_PHONE);
                holder.editText.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getMipmap(context, "t4f_aics_icon_phone"), null, null, null);
                holder.editText.setCompoundDrawablePadding(10);
                break;
            case "date":
            case "yearMonth":
                // yearMonth opens the date-only picker, while date opens the picker that also has
                // time wheels.
                holder.etTextView.setOnClickListener(v -> {
                    if (fillBlankQuestionBean.inputType.equals("yearMonth")) {
                        showDatePickerDialog(fillBlankQuestionBean, holder.etTextView, position);
                    } else if (fillBlankQuestionBean.inputType.equals("date")) {
                        showDatimePickerDialog(fillBlankQuestionBean, holder.etTextView, position);
                    }
                });
                holder.etTextView.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getMipmap(context, "t4f_aics_icon_year_month_date"), null, null, null);
                holder.etTextView.setCompoundDrawablePadding(20);
                break;
            case "email":
                holder.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                holder.editText.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getMipmap(context, "t4f_aics_icon_email"), null, null, null);
                holder.editText.setCompoundDrawablePadding(10);
                break;
            case "integer":
                // Signed whole numbers; decimal additionally allows a decimal point.
                holder.editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                break;
            case "decimal":
                holder.editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case "textarea":
                holder.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 108, context.getResources().getDisplayMetrics());
                break;
        }
        // The params object was edited in place; setting it again applies the new height to the
        // view.
        holder.editText.setLayoutParams(layoutParams);
    }

    /**
     * 矩阵量表 其他类型的设置
     *
     * @return 处理是否成功
     */
    private boolean matrixScaleOtherTypeInitView(final View toAddView, final MatrixScaleQuestionBean.Rows row, final int position, final MatrixScaleQuestionBean bean) {
        if (toAddView == null || row == null) {
            return false;
        }
        final String scoreDisplayType = bean.scoreDisplayType;
        final boolean isHalfScore = bean.isHalfScore;
        final List<MatrixScaleQuestionBean.Columns> columns = bean.columns;

        final TextView titleTextView = toAddView.findViewById(ResourceUtil.getId(context, "t4f_aics_questionnaire_item_matrix_scale_other_title"));
        titleTextView.setMovementMethod(LinkMovementMethod.getInstance());
        titleTextView.setText(Utils.getClickableHtml(row.title, context));
        titleTextView.setVisibility(TextUtils.isEmpty(row.title) ? View.GONE : View.VISIBLE);
        final BaseRatingBar ratingBar = toAddView.findViewById(ResourceUtil.getId(context, "t4f_aics_questionnaire_item_matrix_scale_other_rating_bar"));
        // Only star, thumb and heart rows reach this method, because nps rows use the NPS widget
        // and every other style uses the radio grid; each style sets its own empty and filled
        // icon.
        if (scoreDisplayType.equals("star")) {
            // 显示星星
            ratingBar.setEmptyDrawable(ResourceUtil.getMipmap(context, "t4f_aics_icon_star_uncheck"));
            ratingBar.setFilledDrawable(ResourceUtil.getMipmap(context, "t4f_aics_icon_star_checked"));
        } else if (scoreDisplayType.equals("thumb")) {
            // 显示大拇指
            ratingBar.setEmptyDrawable(ResourceUtil.getMipmap(context, "t4f_aics_icon_thumb_uncheck"));
            ratingBar.setFilledDrawable(ResourceUtil.getMipmap(context, "t4f_aics_icon_thumb_checked"));
        } else if (scoreDisplayType.equals("heart")) {
            // 显示爱心
            ratingBar.setEmptyDrawable(ResourceUtil.getMipmap(context, "t4f_aics_icon_heart_uncheck"));
            ratingBar.setFilledDrawable(ResourceUtil.getMipmap(context, "t4f_aics_icon_heart_checked"));
        }
        // One icon per column with whole steps, so a rating of n stands for the n-th column.
        ratingBar.setNumStars(columns.size());
        ratingBar.setStepSize(1);
        // Restores the stored answer: the matching column at index i gives rating i + 1, e.g. the
        // third column gives 3; a value matching no column leaves the bar empty.
        if (row.currentValue != null) {
            for (int i = 0; i < columns.size(); i++) {
                if (row.currentValue.equals(columns.get(i).id)) {
                    ratingBar.setRating(i + 1);
                    break;
                }
            }
        }
        ratingBar.setOnRatingChangeListener((changedRatingBar, rating, fromUser) -> {
            // A rating below 1 is raised to 1 so the column index stays in range; e.g. rating 3 of
            // 5 stores the id of columns[2].
            rating = rating < 1 ? 1 : rating;
            row.currentValue = columns.get((int) rating - 1).id;
            // The bean re-checks whether it can be submitted, then items from this position on are
            // rebound: the count size - position - 1 covers positions position to size - 2, e.g. 3
            // to 8 when size is 10. This redraws the error text and any later question whose
            // relations or quotes read the answer.
            bean.isCanSubmit(context);
            notifyItemRangeChanged(position, (questions.size() - position - 1));
        });

        return true;
    }

    /**
     * 矩阵量表 NPS类型的设置
     *
     * @return 处理是否成功
     */
    private boolean matrixScaleNpsTypeInitView(final View toAddView, final MatrixScaleQuestionBean.Rows row, final int position, final MatrixScaleQuestionBean bean) {
        if (toAddView == null || row == null) {
            return false;
        }
        final List<MatrixScaleQuestionBean.Columns> columns = bean.columns;

        final TextView titleTextView = toAddView.findViewById(ResourceUtil.getId(context, "t4f_aics_questionnaire_item_matrix_scale_nps_title"));
        titleTextView.setMovementMethod(LinkMovementMethod.getInstance());
        titleTextView.setText(Utils.getClickableHtml(row.title, context));
        titleTextView.setVisibility(TextUtils.isEmpty(row.title) ? View.GONE : View.VISIBLE);

        final NewNpsRatingBar npsRatingBar = toAddView.findViewById(ResourceUtil.getId(context, "t4f_aics_questionnaire_item_matrix_scale_nps_rating_bar"));
        // Progress runs from 0 to columns - 1, one step per column; e.g. 11 columns give 0 to 10.
        npsRatingBar.setMax(columns.size() - 1);

        // The stored column's index becomes the progress; an unmatched value leaves the bar as it
        // is.
        if (row.currentValue != null) {
            for (int i = 0; i < columns.size(); i++) {
                if (row.currentValue.equals(columns.get(i).id)) {
                    npsRatingBar.setProgress(i);
                    break;
                }
            }
        }
        npsRatingBar.setOnSeekBarChangeListener((seekBar, progress) -> {
            // A progress of 0 or more stores that column's id; a negative progress stores an empty
            // string instead.
            if (progress >= 0) {
                row.currentValue = columns.get(progress).id;
            } else {
                row.currentValue = "";
            }
            bean.isCanSubmit(context);
            notifyItemRangeChanged(position, (questions.size() - position - 1));
        });

        return true;
    }

    /**
     * 添加矩阵量表（除单选类型之外）的 Layout
     *
     * @param holder          当前显示的 RecyclerView holder
     * @param bean            问题bean
     * @param questionPosition 当前问题在列表中的 index
     * @param rows            展示的 row
     */
    private void addMatrixScaleOtherLayout(final QuestionnaireRecyclerAdapterViewHolder holder, final MatrixScaleQuestionBean bean, final int questionPosition, final List<MatrixScaleQuestionBean.Rows> rows) {
        // One inflated widget per row: nps rows get the NPS bar, star, thumb and heart rows the
        // icon bar. A row view is added only when its init method returns true, which fails only
        // for a null view or row.
        for (int i = 0; i < rows.size(); i++) {
            final MatrixScaleQuestionBean.Rows row = rows.get(i);
            // 其他类型（星星，爱心，大拇指等）
            if (bean.scoreDisplayType.equals("nps")) {
                // NPS
                final View toAddView = View.inflate(context, ResourceUtil.getLayout(context, "t4f_aics_questionnaire_item_matrix_scale_nps"), null);
                if (matrixScaleNpsTypeInitView(toAddView, row, questionPosition, bean)) {
                    holder.optionsRootLayout.addView(toAddView);
                }
            } else {
                // 其他
                final View toAddView = View.inflate(context, ResourceUtil.getLayout(context, "t4f_aics_questionnaire_item_matrix_scale_other"), null);
                if (matrixScaleOtherTypeInitView(toAddView, row, questionPosition, bean)) {
                    holder.optionsRootLayout.addView(toAddView);
                }
            }
        }
    }

    /**
     * 添加矩阵量表（单选类型）的 Layout
     *
     * @param rows             展示的 row
     * @param columnCount      展示的 column 的 count
     * @param columns          展示的 column
     * @param bean             问题bean
     * @param questionPosition 当前问题在列表中的 index
     * @param contentLayout    父布局（用以添加当前页面）
     */
    private void addMatrixScaleRadioLayout(final List<MatrixScaleQuestionBean.Rows> rows, final int columnCount, final List<MatrixScaleQuestionBean.Columns> columns, final MatrixScaleQuestionBean bean, final int questionPosition, final LinearLayout contentLayout) {
        // Builds one block per row: columnCount text cells in the description layout and, in the
        // RadioGroup, one equally weighted button per column, so each column gets one cell and one
        // button.
        for (int j = 0; j < rows.size(); j++) {
            final MatrixScaleQuestionBean.Rows row = rows.get(j);
            final View toAddView = View.inflate(context, ResourceUtil.getLayout(context, "t4f_aics_questionnaire_item_matrix_scale_radio"), null);
            final LinearLayout buttonDescLayout = toAddView.findViewById(ResourceUtil.getId(context, "t4f_aics_questionnaire_item_matrix_scale_radio_desc_layout"));
            final RadioGroup radioGroup = toAddView.findViewById(ResourceUtil.getId(context, "t4f_aics_questionnaire_item_matrix_scale_radio_group"));
            for (int i = 0; i < columnCount; i++) {
                // 前置描述
                final TextView leftPreDesc = new TextView(context);
                leftPreDesc.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                leftPreDesc.setGravity(Gravity.CENTER_VERTICAL);
                leftPreDesc.setMovementMethod(LinkMovementMethod.getInstance());
                // Only the first cell carries the row title; the others stay empty.
                if (i == 0) {
                    leftPreDesc.setText(Utils.getClickableHtml(row.title, context));
                }
                leftPreDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                leftPreDesc.setPadding(Utils.dp(context, 10), Utils.dp(context, 10), Utils.dp(context, 10), Utils.dp(context, 5));
                leftPreDesc.setTextColor(context.getResources().getColor(ResourceUtil.getColor(context, "normalBlack")));
                buttonDescLayout.addView(leftPreDesc);

                // 按钮
                final RadioButton radioButton = new RadioButton(context);
                // The tag holds the column id, which the group listener reads back as the row's
                // answer.
                radioButton.setTag(columns.get(i).id);

                // The stored choice is checked before the group listener is attached, so restoring
                // it neither writes back nor triggers a rebind.
                if (columns.get(i).id.equals(row.currentValue)) {
                    radioButton.setChecked(true);
                }
                final LinearLayout.LayoutParams radioButtonParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                radioButtonParam.gravity = Gravity.CENTER;
                radioButton.setLayoutParams(radioButtonParam);
                radioButton.setPadding(0, Utils.dp(context, 5), 0, Utils.dp(context, 10));
                // Zero text size and a transparent button drawable leave the selector drawable
                // above each button as its only visible mark.
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 0);
                radioButton.setCompoundDrawablesWithIntrinsicBounds(null, ResourceUtil.getDrawable(context, "t4f_aics_questionnaire_radio_selector"), null, null);
                radioButton.setButtonDrawable(android.R.color.transparent);
                radioGroup.addView(radioButton);
            }
            // checkedId is the id the RadioGroup reports; the button is found by it and its tag
            // becomes the row answer, then the bean is re-checked and later items are rebound as
            // for the other matrix widgets.
            radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                row.currentValue = (String) group.findViewById(checkedId).getTag();
                bean.isCanSubmit(context);
                notifyItemRangeChanged(questionPosition, (questions.size() - questionPosition - 1));
            });
            contentLayout.addView(toAddView);
        }
    }

    /**
     * 矩阵量表 单选类型的设置
     *
     * @return 处理是否成功
     */
    private boolean matrixScaleRadioTypeInitView(final View toAddView, final int position, final MatrixScaleQuestionBean bean) {
        if (toAddView == null) {
            return false;
        }
        final List<MatrixScaleQuestionBean.Rows> rows = bean.rows;
        final List<MatrixScaleQuestionBean.Columns> columns = bean.columns;
        // Null rows or columns abort, and the caller then adds no grid.
        if (rows == null || columns == null) {
            return false;
        }
        final int columnCount = columns.size();
        final LinearLayout titleLayout = toAddView.findViewById(ResourceUtil.getId(context, "t4f_aics_questionnaire_item_matrix_scale_radio_title_layout"));
        // Header line of column titles, each weighted 1 so it lines up with the weighted buttons
        // below.
        for (final MatrixScaleQuestionBean.Columns column : columns) {
            final TextView title = new TextView(context);
            title.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            title.setGravity(Gravity.CENTER);
            title.setText(column.title);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setPadding(Utils.dp(context, 15), Utils.dp(context, 15), Utils.dp(context, 15), Utils.dp(context, 15));
            title.setTextColor(context.getResources().getColor(ResourceUtil.getColor(context, "normalBlack")));
            titleLayout.addView(title);
        }

        final LinearLayout contentLayout = toAddView.findViewById(ResourceUtil.getId(context, "t4f_aics_questionnaire_item_matrix_scale_radio_content_layout"));
        // With groups, each group's rows are drawn under its name when it has one; no
        // showGroupName setting is read here. Rows belonging to no group were moved into unnamed
        // one-row groups by matrixScaleOptionGroupsLogic.
        if (bean.optionGroups != null && bean.optionGroups.size() > 0) {
            // 有分组
            for (final MatrixScaleQuestionBean.MatrixScaleOptionGroup optionGroup : bean.optionGroups) {
                if (!TextUtils.isEmpty(optionGroup.name)) {
                    final TextView txtGroup = buildGroupNameView(optionGroup.name);
                    contentLayout.addView(txtGroup);
                }
                addMatrixScaleRadioLayout(optionGroup.rows, columnCount, columns, bean, position, contentLayout);
            }
        } else {
            // 无分组
            addMatrixScaleRadioLayout(rows, columnCount, columns, bean, position, contentLayout);
        }

        return true;
    }

    /**
     * 矩阵量表UI
     *
     * @param holder   显示的 holder
     * @param bean     当前问题的 bean
     * @param position 当前问题在list里的 position
     */
    private void matrixScaleOnBindViewHolder(final QuestionnaireRecyclerAdapterViewHolder holder, final QuestionnaireCommonBean bean, final int position) {
        final MatrixScaleQuestionBean matrixScaleQuestionBean = (MatrixScaleQuestionBean) bean;
        // Before quoted rows replace rows, each row's answer is saved by id, so a row that stays
        // quoted keeps its column. Example: rows a=c2 and b=c1 with the quoted answer now [b, d]
        // give new rows b=c1 and d=null.
        if (matrixScaleQuestionBean.rowQuote != null && matrixScaleQuestionBean.rowQuote.isEnabled) {
            // 引用逻辑 把去初始化为标准的rows
            final Map<String, String> currentValue = new HashMap<>();
            for (final MatrixScaleQuestionBean.Rows row : matrixScaleQuestionBean.rows) {
                currentValue.put(row.id, row.currentValue);
            }
            matrixScaleQuestionBean.rows = getQuoteRows(matrixScaleQuestionBean.rowQuote, currentValue);
            holder.txtQuoteTip.setVisibility(View.VISIBLE);
        } else {
            holder.txtQuoteTip.setVisibility(View.GONE);
        }

        // Icon and NPS styles draw one widget per row; every other scoreDisplayType falls to the
        // single radio grid.
        if (matrixScaleQuestionBean.scoreDisplayType.equals("star") ||
                matrixScaleQuestionBean.scoreDisplayType.equals("heart") ||
                matrixScaleQuestionBean.scoreDisplayType.equals("thumb") ||
                matrixScaleQuestionBean.scoreDisplayType.equals("nps")) {
            // 其他类型（星星，爱心，大拇指等）
            holder.optionsRootLayout.removeAllViews();
            // Nothing is drawn for missing or empty rows or columns; the old views were already
            // removed, so a reused holder shows no stale rows.
            if (matrixScaleQuestionBean.rows == null || matrixScaleQuestionBean.rows.size() <= 0 ||
                    matrixScaleQuestionBean.columns == null || matrixScaleQuestionBean.columns.size() <= 0) {
                // 若数据错误，则不展示rows
                return;
            }
            // Groups are drawn in their stored order, with a header for each named group.
            if (matrixScaleQuestionBean.optionGroups != null && matrixScaleQuestionBean.optionGroups.size() > 0) {
                // 有分组
                for (final MatrixScaleQuestionBean.MatrixScaleOptionGroup optionGroup : matrixScaleQuestionBean.optionGroups) {
                    if (!TextUtils.isEmpty(optionGroup.name)) {
                        final TextView txtGroup = buildGroupNameView(optionGroup.name);
                        holder.optionsRootLayout.addView(txtGroup);
                    }
                    addMatrixScaleOtherLayout(holder, matrixScaleQuestionBean, position, optionGroup.rows);
                }
            } else {
                // 无分组
                addMatrixScaleOtherLayout(holder, matrixScaleQuestionBean, position, matrixScaleQuestionBean.rows);
            }
        } else {
            // 单选按钮
            holder.optionsRootLayout.removeAllViews();
            if (matrixScaleQuestionBean.rows == null || matrixScaleQuestionBean.rows.size() <= 0 ||
                    matrixScaleQuestionBean.columns == null || matrixScaleQuestionBean.columns.size() <= 0) {
                // 若数据错误，则不展示rows
                return;
            }
            // The whole grid is one inflated container added as a single child of the options
            // layout.
            final View radioContainerView = View.inflate(context, ResourceUtil.getLayout(context, "t4f_aics_questionnaire_item_matrix_scale_radio_outer"), null);
            if (matrixScaleRadioTypeInitView(radioContainerView, position, matrixScaleQuestionBean)) {
                holder.optionsRootLayout.addView(radioContainerView);
            }
        }
    }

    /**
     * 停止所有倒计时
     */
    public void releaseCountDownTimer() {
        // Cancels both countdowns and drops them, so no further tick or finish runs and the next
        // paginator bind creates new timers.
        if (minCountDownTimer != null) {
            minCountDownTimer.cancel();
            minCountDownTimer = null;
        }
        if (maxCountDownTimer != null) {
            maxCountDownTimer.cancel();
            maxCountDownTimer = null;
        }
    }

    private void resetButtonNormalState(final QuestionnaireRecyclerAdapterViewHolder holder, final boolean isEnd) {
        // Puts the paginator button in its active state: enabled, normal background, and the
        // submit text on the last page or the next-page text otherwise.
        holder.button.setEnabled(true);
        holder.button.setBackground(ResourceUtil.getDrawable(context, "tgs_aics_diagnose_selector_button"));
        holder.button.setText(ResourceUtil.getString(
                context,
                isEnd ? "t4f_aics_sumbit" : "t4f_aics_next_page"
        ));
        // Also called from the min timer's own onFinish, where cancelling does nothing further;
        // nulling the field lets a later page create its own timer.
        if (minCountDownTimer != null) {
            minCountDownTimer.cancel();
            minCountDownTimer = null;
        }
    }

    /**
     * 分页题UI
     *
     * @param holder 显示的 holder
     * @param bean   当前问题的 bean
     */
    private void paginatorOnBindViewHolder(final QuestionnaireRecyclerAdapterViewHolder holder, final QuestionnaireCommonBean bean) {
        final PaginationQuestionBean paginationQuestionBean = (PaginationQuestionBean) bean;
        // The setup below runs once per paginator bean; later binds, such as those from
        // notifyDataSetChanged or an answer change, return here, so timers are not restarted and
        // the click listener is not set again.
        if (paginationQuestionBean.isRenderedUI) {
            return;
        }
        paginationQuestionBean.isRenderedUI = true;
        // With a minimum time the button starts disabled and counts down. Example: 30 seconds
        // gives a 30000 ms timer ticking every 1000 ms, and onFinish re-enables the button.
        if (paginationQuestionBean.minFillTSecond > 0) {
            // 默认为最少填写时间的逻辑
            minCountDownTime = paginationQuestionBean.minFillTSecond;
            // The disabled background is set together with setEnabled(false) so the button looks
            // inactive until resetButtonNormalState runs.
            holder.button.setEnabled(false);
            holder.button.setBackground(ResourceUtil.getDrawable(context, "tgs_aics_diagnose_button_disable"));
            // A timer from an earlier page is replaced only after next() has cancelled and nulled
            // it.
            if (minCountDownTimer == null) {
                minCountDownTimer = new CountDownTimer(minCountDownTime * 1000L, 1000L) {
                    @Override
                    public void onTick(final long millisUntilFinished) {
                        // Shows the remaining seconds rounded up: 2500 ms left gives 2500 / 1000 +
                        // 1 = 3.
                        holder.button.setText(String.format(ResourceUtil.getString(context, "t4f_aics_questionnaire_some_seconds_go_on")
                                , millisUntilFinished / 1000 + 1));
                    }

                    @Override
                    public void onFinish() {
                        resetButtonNormalState(holder, paginationQuestionBean.isEnd);
                    }
                };
                minCountDownTimer.start();
            }
        } else {
            // 最少填写时间为0，则按钮显示正常状态
            resetButtonNormalState(holder, paginationQuestionBean.isEnd);
        }
        // With a maximum time the shared label outside the list counts down the same way, and when
        // it runs out the page is saved and left.
        if (paginationQuestionBean.maxFillTSecond > 0) {
            // 有最大填写时间，则要显示
            txtMaxFillSecond.setVisibility(View.VISIBLE);
            maxCountDownTime = paginationQuestionBean.maxFillTSecond;
            if (maxCountDownTimer == null) {
                maxCountDownTimer = new CountDownTimer(maxCountDownTime * 1000L, 1000L) {
                    @Override
                    public void onTick(final long millisUntilFinished) {
                        // Same rounding as the minimum timer: 2500 ms left shows 3 seconds.
                        txtMaxFillSecond.setText(String.format(ResourceUtil.getString(context, "t4f_aics_questionnaire_current_page_remaining_answer_time")
                                , millisUntilFinished / 1000 + 1));
                    }

                    @Override
                    public void onFinish() {
                        // The timer is already finishing; nulling the field lets the next page's
                        // paginator start its own timer.
                        if (maxCountDownTimer != null) {
                            maxCountDownTimer.cancel();
                            maxCountDownTimer = null;
                        }
                        txtMaxFillSecond.setVisibility(View.GONE);
                        // Clearing focus copies the text of the focused fill-blank into its bean,
                        // as the paginator's button does.
                        clearEditTextFocus();
                        // 强制跳出
                        saveCurrentPageData();
                        // The save result is not checked here and canLoadNextPageOrSubmit is not
                        // called, so the page is left even when required answers are missing; on
                        // the last page the answers are submitted.
                        submitDataOrNextPage(paginationQuestionBean);
                    }
                };
                maxCountDownTimer.start();
            }
        } else {
            // Without a maximum time the shared label is hidden, so a countdown from an earlier
            // page does not stay on screen.
            txtMaxFillSecond.setVisibility(View.GONE);
        }

        // Order matters: focus is cleared so typed text reaches the beans, then every visible item
        // on the page is validated, then the page is saved; the page is left or submitted only if
        // both steps succeed.
        holder.button.setOnClickListener(v -> {
            try {
                clearEditTextFocus();
                if (canLoadNextPageOrSubmit()) {
                    if (saveCurrentPageData()) {
                        submitDataOrNextPage(paginationQuestionBean);
                    }
                }
            } catch (final Exception e) {
                // Any exception is logged and the click does nothing further.
                ErrorUtils.printExceptionInfo(e);
            }
        });
    }

    /**
     * 提交结果或下一页
     *
     * @param bean
     */
    private void submitDataOrNextPage(final PaginationQuestionBean bean) {

        try {
            // On the last page the elapsed time is added and the whole JSON, holding every page
            // saved so far, is passed as a string; a null JSON object falls to the else branch and
            // moves to the next page instead.
            if (bean.isEnd && finalSubmitJsonData != null) {
                // 结束页
                final long endTimestamp = System.currentTimeMillis();
                // Whole seconds since setData, e.g. 95400 ms gives 95.
                final long timeTaken = (endTimestamp - startTimestamp) / 1000;
                // put replaces any earlier time_taken value on the same object, so a repeated
                // submit sends the newer figure.
                finalSubmitJsonData.put("time_taken", timeTaken);
                if (listener != null) {
                    listener.onSubmitClick(finalSubmitJsonData.toString());
                }

            } else {
                // 非结束页 跳转到下一页
                next();
            }
        } catch (final Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    private void next() {
        // Both countdowns of the page being left are stopped, so neither can fire after the new
        // page appears.
        if (minCountDownTimer != null) {
            minCountDownTimer.cancel();
            minCountDownTimer = null;
        }
        if (maxCountDownTimer != null) {
            maxCountDownTimer.cancel();
            maxCountDownTimer = null;
        }
        // currentIndex++ 放到这作为一个标识
        currentIndex++;
        // loadNextPage may call next() again for pages it passes over, each call advancing
        // currentIndex by one; past the last page it returns with questions unchanged.
        loadNextPage();
        // Items of the new page are bound on a later layout pass, so a paginator on that page can
        // show the label again after this.
        txtMaxFillSecond.setVisibility(View.GONE);
    }

    private boolean canLoadNextPageOrSubmit() {
        boolean canSubmit = true;
        boolean isFirstErrorScroll = false;
        // Checks every visible item on the current page without stopping at the first failure, so
        // each failing question gets its error state; hidden items are skipped and never block.
        for (int i = 0; i < questions.size(); i++) {
            final QuestionnaireCommonBean currentBean = questions.get(i);
            if (currentBean.isHidden || isRelationHidden(currentBean)) {
                continue;
            }
            // A full refresh is requested for each failing item, so onBindViewHolder redraws every
            // item's error text from its bean.
            if (!currentBean.isCanSubmit(context)) {
                notifyDataSetChanged();
                // Only the first failing position, an index into the current page's list, is
                // passed to the listener for scrolling.
                if (!isFirstErrorScroll) {
                    isFirstErrorScroll = true;
                    if (listener != null) {
                        listener.onSmoothToPosition(i);
                    }
                }
                canSubmit = false;
            }
        }
        return canSubmit;

    }

    /**
     * 结束页
     *
     * @param holder
     * @param bean
     */
    private void endOnBindViewHolder(final QuestionnaireRecyclerAdapterViewHolder holder, final QuestionnaireCommonBean bean) {
        // The end item's button saves and submits directly, without running
        // canLoadNextPageOrSubmit and without any countdown. Clearing focus first copies the text
        // of the focused fill-blank into its bean, as the paginator does.
        holder.button.setOnClickListener(v -> {
            try {
                clearEditTextFocus();
                // A failed save stops here without submitting.
                if (saveCurrentPageData()) {
                    // saveCurrentPageData creates the object before its loop, so after a
                    // successful save this check always passes.
                    if (finalSubmitJsonData != null) {
                        final long endTimestamp = System.currentTimeMillis();
                        // Same whole-second computation as in submitDataOrNextPage.
                        final long timeTaken = (endTimestamp - startTimestamp) / 1000;
                        finalSubmitJsonData.put("time_taken", timeTaken);
                        if (listener != null) {
                            listener.onSubmitClick(finalSubmitJsonData.toString());
                        }
                    }
                }
            } catch (final Exception e) {
                ErrorUtils.printExceptionInfo(e);
            }
        });

    }

    /**
     * 描述题UI
     *
     * @param holder
     * @param bean
     */
    private void descriptionOnBindViewHolder(final QuestionnaireRecyclerAdapterViewHolder holder, final QuestionnaireCommonBean bean) {
    }

    /**
     * 清除所有填空框的焦点，使有焦点的填空框把内容写入其 bean
     */
    private void clearEditTextFocus() {
        // Only a field whose tag equals mFocusPosition writes its text back, through the listener
        // set in fillBlankOnBindViewHolder.
        for (final EditText et : editTextList) {
            et.clearFocus();
        }
    }

    /**
     * 关联题目是否还未作答：null、"" 或空列表
     */
    private boolean isNotAnswered(final Object currentValue) {
        // A List counts as unanswered when empty; anything else is treated as a String, so null
        // and "" are unanswered, while ["a"] or "a" count as answered.
        return currentValue instanceof List<?> ? ((List<?>) currentValue).isEmpty() : TextUtils.isEmpty((String) currentValue);
    }

    /**
     * 判断是否需要处理该题型
     *
     * @param questionType
     * @return 是否不需要处理
     */
    private boolean isNotNeedDealWithQuestionType(final String questionType) {
        // The four structural types carry no answer: they are skipped as relation targets and left
        // out of the saved JSON.
        return questionType.equals(QuestionnaireCommonBean.QuestionType.title)
                || questionType.equals(QuestionnaireCommonBean.QuestionType.description)
                || questionType.equals(QuestionnaireCommonBean.QuestionType.paginator)
                || questionType.equals(QuestionnaireCommonBean.QuestionType.end);
    }

    /**
     * 保存数据
     *
     * @return 保存结果
     */
    private boolean saveCurrentPageData() {
        // Writes the answers of the current page into one JSON object kept across pages; keys from
        // earlier pages stay from their own saves, and saving the same page again overwrites its
        // keys.
        boolean successful = true;
        try {
            if (finalSubmitJsonData == null) {
                finalSubmitJsonData = new JSONObject();
            }
            // Hidden questions are not skipped, so they are saved with their current or default
            // values.
            for (final QuestionnaireCommonBean question : questions) {
                if (isNotNeedDealWithQuestionType(question.questionType)) {
                    continue;
                }
                if (question instanceof RadioQuestionBean) {
                    // 单选
                    if (question.currentValue == null) {
                        // An unanswered radio or checkbox question is written as the number -3,
                        // like an unanswered matrix row below; an unanswered fill-blank is written
                        // as an empty string instead.
                        finalSubmitJsonData.put(question.id, -3);
                        continue;
                    }
                    final RadioQuestionBean currentQuestionBean = (RadioQuestionBean) question;
                    String otherValue = "";
                    // Looks for the chosen option's form text. Example: the chosen option opt2
                    // with form text blue is saved as "opt2,blue"; without form text the bare
                    // option id is saved.
                    for (final RadioQuestionBean.Options option : currentQuestionBean.options) {
                        // 选中的选项
                        if (option.id.equals(currentQuestionBean.currentValue)) {
                            // 是否有选项填空表单 有填空值 并且 有其他选项内容
                            if (option.optionForm != null && option.optionForm.currentValue != null) {
                                otherValue = option.optionForm.currentValue;
                                break;
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(otherValue)) {
                        // 有其他
                        finalSubmitJsonData.put(currentQuestionBean.id, currentQuestionBean.currentValue + "," + otherValue);
                    } else {
                        finalSubmitJsonData.put(currentQuestionBean.id, currentQuestionBean.currentValue);
                    }

                } else if (question instanceof CheckboxQuestionBean) {
                    // 多选
                    if (question.currentValue == null) {
                        finalSubmitJsonData.put(question.id, -3);
                        continue;
                    }
                    final CheckboxQuestionBean currentQuestionBean = (CheckboxQuestionBean) question;
                    // Checkbox answers become a nested object keyed by each ticked option id and
                    // valued by its form text or "". Example: ticked a and c, with c's form
                    // holding note, gives {"a":"","c":"note"}; ids in the answer that match no
                    // current option are dropped.
                    final JSONObject jsonObject = new JSONObject();
                    final List<String> checkBoxCurrentValue = new ArrayList<>();
                    // Entries of the answer list that are not Strings are ignored.
                    if (currentQuestionBean.currentValue instanceof List<?>) {
                        final List<?> checkBoxTempValue = (List<?>) currentQuestionBean.currentValue;
                        for (final Object obj : checkBoxTempValue) {
                            if (obj instanceof String) {
                                checkBoxCurrentValue.add((String) obj);
                            }
                        }
                    }
                    for (final CheckboxQuestionBean.CheckBoxOptions option : currentQuestionBean.options) {
                        // 选中的选项
                        if (checkBoxCurrentValue.contains(option.id)) {
                            // 是否有选项填空表单 有填空值
                            jsonObject.put(
                                    option.id,
                                    (option.optionForm != null && option.optionForm.currentValue != null) ? option.optionForm.currentValue : "");
                        }
                    }
                    finalSubmitJsonData.put(currentQuestionBean.id, jsonObject);
                } else if (question instanceof FillBlankQuestionBean) {
                    // 单行填空 或 多行填空
                    if (question.currentValue == null) {
                        finalSubmitJsonData.put(question.id, "");
                        continue;
                    }
                    final FillBlankQuestionBean currentQuestionBean = (FillBlankQuestionBean) question;
                    // The typed text or picked date string is saved as the bean holds it; typed
                    // text only gets there when its field loses focus.
                    finalSubmitJsonData.put(currentQuestionBean.id, currentQuestionBean.currentValue);
                } else if (question instanceof MatrixScaleQuestionBean) {
                    // 矩阵量表
                    final MatrixScaleQuestionBean currentQuestionBean = (MatrixScaleQuestionBean) question;
                    for (final MatrixScaleQuestionBean.Rows row : currentQuestionBean.rows) {
                        // (问题ID)_(子ID) : (选择的columnID)
                        final String subId = currentQuestionBean.id + "_" + row.id;
                        finalSubmitJsonData.put(subId, row.currentValue == null ? Integer.valueOf(-3) : row.currentValue);
                    }
                }
            }
        } catch (final Exception e) {
            // On any exception the method reports failure; keys written before it stay in the
            // object.
            ErrorUtils.printExceptionInfo(e);
            successful = false;
        }
        return successful;
    }

    private void showDatimePickerDialog(final FillBlankQuestionBean bean, final TextView textView, final int position) {
        // Without an Activity context no picker opens and the answer stays as it was.
        if (context instanceof Activity) {
            // The fixed defaults in the code apply unless minDate or maxDate is a positive epoch
            // time in milliseconds, which is then split into local calendar fields.
            int startY = 1900, startM = 1, startD = 1, startHour = 0, startMinute = 0, startSecond = 0;
            int endY = 2099, endM = 12, endD = 31, endHour = 23, endMinute = 59, endSecond = 59;

            final Calendar calendar = Calendar.getInstance();
            if (bean.minDate > 0) {
                calendar.setTimeInMillis(bean.minDate);
                startY = calendar.get(Calendar.YEAR);
                // Calendar months count from 0, so 1 is added; e.g. a Calendar.MONTH of 2 becomes
                // 3.
                startM = calendar.get(Calendar.MONTH) + 1;
                startD = calendar.get(Calendar.DATE);
                startHour = calendar.get(Calendar.HOUR_OF_DAY);
                startMinute = calendar.get(Calendar.MINUTE);
                startSecond = calendar.get(Calendar.SECOND);
            }
            if (bean.maxDate > 0) {
                calendar.setTimeInMillis(bean.maxDate);
                endY = calendar.get(Calendar.YEAR);
                endM = calendar.get(Calendar.MONTH) + 1;
                endD = calendar.get(Calendar.DATE);
                endHour = calendar.get(Calendar.HOUR_OF_DAY);
                endMinute = calendar.get(Calendar.MINUTE);
                endSecond = calendar.get(Calendar.SECOND);
            }


            final DatimePicker datimePicker = new DatimePicker((Activity) context);
            final DatimeWheelLayout wheelLayout = datimePicker.getWheelLayout();

            // The picked value is stored zero-padded as year-month-day hour:minute:second, with
            // four digits for the year and two for each other field. The textView argument is not
            // written; the label changes when the rebind below runs fillBlankOnBindViewHolder
            // again.
            datimePicker.setOnDatimePickedListener((year, month, day, hour, minute, second) -> {
                // year: 年, month: 月, day: 日, hour: 时, minute: 分, second: 秒
                bean.currentValue = String.format("%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);
                bean.isCanSubmit(context);
                notifyItemRangeChanged(position, (questions.size() - position - 1));
            });
            datimePicker.getWheelLayout().setResetWhenLinkage(false, false);

            // 日期模式 0：年月日
            wheelLayout.setDateMode(0);
            wheelLayout.setTimeMode(1);
            wheelLayout.setDateFormatter(new UnitDateFormatter(context));
            wheelLayout.setTimeFormatter(new UnitTimeFormatter(context));
            // The wheels open at the current time within the computed bounds.
            wheelLayout.setRange(
                    DatimeEntity.target(startY, startM, startD, startHour, startMinute, startSecond),
                    DatimeEntity.target(endY, endM, endD, endHour, endMinute, endSecond),
                    DatimeEntity.now()
            );

            wheelLayout.setCurtainEnabled(true);
            wheelLayout.setCurtainColor(0xFF317DFC);

            wheelLayout.setIndicatorEnabled(true);
            wheelLayout.setIndicatorColor(0xFF317DFC);
            wheelLayout.setIndicatorSize(context.getResources().getDisplayMetrics().density * 2f);

            wheelLayout.setTextColor(0xFF505C66);
            wheelLayout.setTextSize(context.getResources().getDisplayMetrics().scaledDensity * 14);
            wheelLayout.setSelectedTextColor(0xFFFFFFFF);
            datimePicker.show();
        }
    }

    private void showDatePickerDialog(final FillBlankQuestionBean bean, final TextView textView, final int position) {
        // Same guard as the date-time picker, plus an explicit null check.
        if (context == null || !(context instanceof Activity)) {
            return;
        }
        int startY = 1900, startM = 1, startD = 1;
        int endY = 2099, endM = 12, endD = 31;

        final Calendar calendar = Calendar.getInstance();
        // Same conversion of minDate and maxDate as in showDatimePickerDialog, through Date and
        // only down to the day.
        if (bean.minDate > 0) {
            final Date minDate = new Date(bean.minDate);
            calendar.setTime(minDate);
            startY = calendar.get(Calendar.YEAR);
            startM = calendar.get(Calendar.MONTH) + 1;
            startD = calendar.get(Calendar.DATE);
        }
        if (bean.maxDate > 0) {
            final Date maxDate = new Date(bean.maxDate);
            calendar.setTime(maxDate);
            endY = calendar.get(Calendar.YEAR);
            endM = calendar.get(Calendar.MONTH) + 1;
            endD = calendar.get(Calendar.DATE);
        }

        final DatePicker datePicker = new DatePicker((Activity) context);
        final DateWheelLayout wheelLayout = datePicker.getWheelLayout();

        // 日期模式 1：年月 0：年月日
        if (bean.inputType.equals("yearMonth")) {
            wheelLayout.setDateMode(1);
        } else {
            wheelLayout.setDateMode(0);
        }
        wheelLayout.setDateFormatter(new UnitDateFormatter(context));
        // The wheels open on today's date within the computed bounds.
        wheelLayout.setRange(
                DateEntity.target(startY, startM, startD),
                DateEntity.target(endY, endM, endD),
                DateEntity.today()
        );

        wheelLayout.setCurtainEnabled(true);
        wheelLayout.setCurtainColor(0xFF317DFC);

        wheelLayout.setIndicatorEnabled(true);
        wheelLayout.setIndicatorColor(0xFF317DFC);
        wheelLayout.setIndicatorSize(context.getResources().getDisplayMetrics().density * 2f);

        wheelLayout.setTextColor(0xFF505C66);
        wheelLayout.setTextSize(context.getResources().getDisplayMetrics().scaledDensity * 14);
        wheelLayout.setSelectedTextColor(0xFFFFFFFF);

        // yearMonth stores only the year and two-digit month; other types also store the two-digit
        // day. As with the other picker, the label updates through the rebind.
        datePicker.setOnDatePickedListener((year, month, day) -> {
            if (bean.inputType.equals("yearMonth")) {
                bean.currentValue = String.format("%04d-%02d", year, month);
            } else {
                bean.currentValue = String.format("%04d-%02d-%02d", year, month, day);
            }
            bean.isCanSubmit(context);
            notifyItemRangeChanged(position, (questions.size() - position - 1));
        });
        datePicker.getWheelLayout().setResetWhenLinkage(false);
        datePicker.show();
    }

    /**
     * 从源数据集合中找出需要随机的数据的index
     *
     * @param originalList 源数据
     * @param randomIds    随机数据
     * @return 需要随机的项的index（按原顺序从小到大排列）
     */
    private List<Integer> findShuffleIndexFromList(final List<String> originalList, final String[] randomIds) {
        final List<Integer> finalList = new ArrayList<>();
        // Example: ids [a, b, c, d] with randomIds [d, b] give [1, 3]; the order of randomIds does
        // not matter and ids missing from the list are ignored.
        for (int i = 0; i < originalList.size(); i++) {
            if (Arrays.asList(randomIds).contains(originalList.get(i))) {
                finalList.add(i);
            }
        }
        return finalList;
    }

    private ArrayList<MediaInfo> buildMediaInfo(final String uniqueId, final String url, final boolean isVideo) {
        // Wraps one media item in the list the preview screen receives; the same unique id is also
        // passed as the current id so the preview opens on that item.
        final ArrayList<MediaInfo> mediaInfoList = new ArrayList<>();
        final MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.setUniqueId(uniqueId);
        mediaInfo.setUrl(url);
        mediaInfo.setVideo(isVideo);
        mediaInfoList.add(mediaInfo);
        return mediaInfoList;
    }

    /**
     * 多选的展示设定
     *
     * @param toAddView
     * @param currentOption
     * @param bean
     * @param position
     * @return 是否成功
     */
    private boolean checkboxTypeInitView(final View toAddView, final CheckboxQuestionBean.CheckBoxOptions currentOption, final CheckboxQuestionBean bean, final int position) {
        if (toAddView == null || currentOption == null) {
            return false;
        }
        final FrameLayout imageLayout = toAddView.findViewById(ResourceUtil.getId(context, "t4f_aics_options_checkbox_image_layout"));
        ImageView checkboxImage = null;
        // Only the first image URL is used, and only when it is non-empty; the enlarge icon opens
        // the preview screen on it.
        if (currentOption.optionImages != null && currentOption.optionImages.size() > 0 && !TextUtils.isEmpty(currentOption.optionImages.get(0))) {
            final String imageUrl = currentOption.optionImages.get(0);
            // 有图片才展示
            imageLayout.setVisibility(View.VISIBLE);

            checkboxImage = toAddView.findViewById(ResourceUtil.getId(context, "t4f_aics_options_checkbox_image"));
            // Glide loads the image asynchronously into this freshly inflated row.
            Glide.with(context).load(imageUrl).into(checkboxImage);

            final ImageView checkboxImageEnlarge = toAddView.findViewById(ResourceUtil.getId(context, "t4f_aics_options_checkbox_image_enlarge"));
            checkboxImageEnlarge.setOnClickListener(v -> {
                final Intent intent = new Intent(context, ImageAndVideoPreviewActivity.class);
                intent.putParcelableArrayListExtra("aics_media_info_list", buildMediaInfo("2000", imageUrl, false));
                intent.putExtra("aics_current_media_unique_id", "2000");
                context.startActivity(intent);
            });
        } else {
            imageLayout.setVisibility(View.GONE);
        }
        // A fresh copy of the answer's String entries; the change listener below edits this copy
        // and then stores it as the bean's answer.
        final List<String> checkBoxCurrentValue = new ArrayList<>();
        if (bean.currentValue instanceof List<?>) {
            final List<?> tempValue = (List<?>) bean.currentValue;
            for (final Object obj : tempValue) {
                if (obj instanceof String) {
                    checkBoxCurrentValue.add((String) obj);
                }
            }
        }

        final CheckBox checkbox = toAddView.findViewById(ResourceUtil.getId(context, "t4f_aics_options_checkbox"));
        checkbox.setTag(currentOption.id);
        // Restored before the listener is attached, so this does not count as a user change.
        if (checkBoxCurrentValue.contains(currentOption.id)) {
            checkbox.setChecked(true);
        }
        if (checkboxImage != null) {
            // Tapping the image, title or description toggles the box, which then runs the same
            // change listener as a direct tap.
            checkboxImage.setOnClickListener(v -> checkbox.setChecked(!checkbox.isChecked()));
        }
        final TextView title = toAddView.findViewById(ResourceUtil.getId(context, "t4f_aics_options_title"));
        title.setMovementMethod(LinkMovementMethod.getInstance());
        title.setText(Utils.getClickableHtml(currentOption.label, context));
        title.setOnClickListener(v -> checkbox.setChecked(!checkbox.isChecked()));

        final TextView description = toAddView.findViewById(ResourceUtil.getId(context, "t4f_aics_options_checkbox_description"));
        description.setVisibility(TextUtils.isEmpty(currentOption.optionDescription) ? View.GONE : View.VISIBLE);
        description.setMovementMethod(LinkMovementMethod.getInstance());
        if (!TextUtils.isEmpty(currentOption.optionDescription)) {
            description.setText(Utils.getClickableHtml(currentOption.optionDescription, context));
            description.setOnClickListener(v -> checkbox.setChecked(!checkbox.isChecked()));
        }

        // 内部表单逻辑
        final LinearLayout optionFormLayout = toAddView.findViewById(ResourceUtil.getId(context, "t4f_aics_inner_question_layout"));
        final RadioQuestionBean.Options.OptionForm optionForm = currentOption.optionForm;
        // The option's form is shown only when the box is checked at bind time; ticking it
        // triggers a rebind, which then shows the form.
        if (optionForm != null && checkbox.isChecked()) {
            optionFormLayout.setVisibility(View.VISIBLE);

            final TextView isMustText = toAddView.findViewById(ResourceUtil.getId(context, "t4f_aics_is_must"));
            isMustText.setVisibility(optionForm.isRequired ? View.VISIBLE : View.INVISIBLE);

            final EditText editText = toAddView.findViewById(ResourceUtil.getId(context, "t4f_aics_inner_question_edittext"));
            editText.setText(optionForm.currentValue);
            // Every edit is copied into the form's currentValue at once, unlike the fill-blank
            // fields, which save only on focus loss.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

                }

                @Override
                public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

                }

                @Override
                public void afterTextChanged(final Editable s) {
                    optionForm.currentValue = editText.getText().toString();
                }
            });
            final Spinner spinner = toAddView.findViewById(ResourceUtil.getId(context, "t4f_aics_inner_question_spinner"));
            // select shows a drop-down filled with the form options' labels, hidden when there are
            // none; input shows the text field with the form's placeholder or a default hint.
            if (optionForm.type.equals(RadioQuestionBean.OptionFormType.select)) {
                editText.setVisibility(View.GONE);
                spinner.setVisibility(View.VISIBLE);

                // 下拉框
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                    }

                    @Override
                    public void onNothingSelected(final AdapterView<?> parent) {
                    }
                });
                if (optionForm.option != null && optionForm.option.size() > 0) {
                    final String[] labels = new String[optionForm.option.size()];
                    for (int i = 0; i < optionForm.option.size(); i++) {
                        labels[i] = optionForm.option.get(i).label;
                    }
                    final ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, labels);
                    spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(spinnerAdapter);
                } else {
                    spinner.setVisibility(View.GONE);
                }
            } else if (optionForm.type.equals(RadioQuestionBean.OptionFormType.input)) {
                editText.setVisibility(View.VISIBLE);
                spinner.setVisibility(View.GONE);
                editText.setHint(TextUtils.isEmpty(optionForm.placeholder) ?
                        ResourceUtil.getString(context, "t4f_aics_redemption_placeholder")
                        : optionForm.placeholder);
            }
        } else {
            optionFormLayout.setVisibility(View.GONE);
        }
        // The toggle is decided by whether the id is already in the answer list, not by isChecked.
        // With groups, an id already in the list is simply removed.
        checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            final String currentValueId = (String) buttonView.getTag();
            if (bean.optionGroups != null && bean.optionGroups.size() > 0) {
                if (checkBoxCurrentValue.contains(currentValueId)) {
                    checkBoxCurrentValue.remove(currentValueId);
                } else {
                    // groupMutex keeps the selection inside one group: selected ids that belong to
                    // another group are dropped. Example: groups G1 {a, b} and G2 {c}, answer [a,
                    // b], ticking c gives [c].
                    if (bean.optionGroupsSetting.groupMutex) {
                        // 在分组中互斥
                        CheckboxQuestionBean.CheckboxOptionGroup currentOptionGroup = null;
                        for (final CheckboxQuestionBean.CheckboxOptionGroup group : bean.optionGroups) {
                            // Only named groups with optionIds are searched, so the unnamed
                            // one-option groups made for ungrouped options never match and nothing
                            // is removed for them.
                            if (group.optionIds != null && Arrays.asList(group.optionIds).contains(currentValueId) && !TextUtils.isEmpty(group.name)) {
                                currentOptionGroup = group;
                                break;
                            }
                        }
                        final List<String> needRemoveIds = new ArrayList<>();
                        for (final String temp : checkBoxCurrentValue) {
                            if (currentOptionGroup != null && !Arrays.asList(currentOptionGroup.optionIds).contains(temp) && bean.isOptionBelongGroup(temp)) {
                                // 如果上一次选择的ID 不是拥有相同的parent ID 则要删除
                                needRemoveIds.add(temp);
                            }
                        }
                        checkBoxCurrentValue.removeAll(needRemoveIds);
                    }
                    // withinGroupMutex allows at most one id per group: ids of the same group are
                    // dropped first. Example: G1 {a, b}, answer [a, c], ticking b gives [c, b].
                    if (bean.optionGroupsSetting.withinGroupMutex) {
                        // 在分组内互斥
                        CheckboxQuestionBean.CheckboxOptionGroup currentOptionGroup = null;
                        for (final CheckboxQuestionBean.CheckboxOptionGroup group : bean.optionGroups) {
                            if (group.optionIds != null && Arrays.asList(group.optionIds).contains(currentValueId) && !TextUtils.isEmpty(group.name)) {
                                currentOptionGroup = group;
                                break;
                            }
                        }
                        final List<String> removeIds = new ArrayList<>();
                        for (final String temp : checkBoxCurrentValue) {
                            if (currentOptionGroup != null && Arrays.asList(currentOptionGroup.optionIds).contains(temp)) {
                                // 如果上一次选择的ID 拥有相同的parent ID 则要删除
                                removeIds.add(temp);
                            }
                        }
                        checkBoxCurrentValue.removeAll(removeIds);
                    }
                    checkBoxCurrentValue.add(currentValueId);
                }
            } else {
                // Without groups, a mutually exclusive option replaces the whole answer, or
                // empties it when already selected. Example: answer [a, b], ticking the exclusive
                // option x gives [x].
                if (currentOption.isOptionMutex) {
                    // 选中 即单选
                    if (checkBoxCurrentValue.contains(currentValueId)) {
                        checkBoxCurrentValue.clear();
                    } else {
                        checkBoxCurrentValue.clear();
                        checkBoxCurrentValue.add(currentValueId);
                    }
                } else {
                    if (checkBoxCurrentValue.contains(currentValueId)) {
                        checkBoxCurrentValue.remove(currentValueId);
                    } else {
                        // A normal option removes every exclusive option from the answer before it
                        // is added. Example: answer [x], ticking a gives [a].
                        final List<String> mutexCurrentValueId = new ArrayList<>();
                        for (final CheckboxQuestionBean.CheckBoxOptions option : bean.options) {
                            if (option.isOptionMutex) {
                                mutexCurrentValueId.add(option.id);
                            }
                        }
                        for (final String temp : mutexCurrentValueId) {
                            if (checkBoxCurrentValue.contains(temp)) {
                                checkBoxCurrentValue.remove(temp);
                            }
                        }
                        checkBoxCurrentValue.add(currentValueId);
                    }
                }
            }
            // The bean now holds this list; the rebind of this item and those after it redraws the
            // boxes, the option forms and dependent questions.
            bean.currentValue = checkBoxCurrentValue;
            bean.isCanSubmit(context);
            notifyItemRangeChanged(position, (questions.size() - position - 1));
        });

        return true;
    }

    /**
     * 单选的展示设定
     *
     * @param toAddView
     * @param currentOption
     * @param bean
     * @param position
     * @return 是否成功
     */
    private boolean radioTypeInitView(final View toAddView, final RadioQuestionBean.Options currentOption, final RadioQuestionBean bean, final int position) {
        if (toAddView == null || currentOption == null) {
            return false;
        }
        final FrameLayout imageLayout = toAddView.findViewById(ResourceUtil.getId(context, "t4f_aics_options_radio_group_image_layout"));
        ImageView radioImage = null;
        // Same image handling as the checkbox row, with its own preview id.
        if (currentOption.optionImages != null && currentOption.optionImages.size() > 0 && !TextUtils.isEmpty(currentOption.optionImages.get(0))) {
            // 有图片才展示
            final String imageUrl = currentOption.optionImages.get(0);
            imageLayout.setVisibility(View.VISIBLE);
            radioImage = toAddView.findViewById(ResourceUtil.getId(context, "t4f_aics_options_radio_group_image"));
            Glide.with(context).load(imageUrl).into(radioImage);

            final ImageView rightIconForImage = toAddView.findViewById(ResourceUtil.getId(context, "t4f_aics_options_radio_group_image_enlarge"));
            rightIconForImage.setOnClickListener(v -> {
                final Intent intent = new Intent(context, ImageAndVideoPreviewActivity.class);
                intent.putParcelableArrayListExtra("aics_media_info_list", buildMediaInfo("1000", imageUrl, false));
                intent.putExtra("aics_current_media_unique_id", "1000");
                context.startActivity(intent);
            });
        } else {
            imageLayout.setVisibility(View.GONE);
        }
        final RadioButton radioButton = toAddView.findViewById(ResourceUtil.getId(context, "t4f_aics_options_radio_button"));
        radioButton.setTag(currentOption.id);
        // Checked only when this option's id equals the answer; the listener is attached
        // afterwards so restoring is silent.
        if (currentOption.id.equals(bean.currentValue)) {
            radioButton.setChecked(true);
        }
        if (radioImage != null) {
            // Image, title and description taps only ever check the button, never uncheck it.
            radioImage.setOnClickListener(v -> radioButton.setChecked(true));
        }
        final TextView title = toAddView.findViewById(ResourceUtil.getId(context, "t4f_aics_options_title"));
        title.setMovementMethod(LinkMovementMethod.getInstance());
        title.setText(Utils.getClickableHtml(currentOption.label, context));
        title.setOnClickListener(v -> radioButton.setChecked(true));

        final TextView description = toAddView.findViewById(ResourceUtil.getId(context, "t4f_aics_options_radio_button_description"));
        description.setVisibility(TextUtils.isEmpty(currentOption.optionDescription) ? View.GONE : View.VISIBLE);
        description.setMovementMethod(LinkMovementMethod.getInstance());
        if (!TextUtils.isEmpty(currentOption.optionDescription)) {
            description.setText(Utils.getClickableHtml(currentOption.optionDescription, context));
            description.setOnClickListener(v -> radioButton.setChecked(true));
        }

        // 内部表单逻辑
        final LinearLayout optionFormLayout = toAddView.findViewById(ResourceUtil.getId(context, "t4f_aics_inner_question_layout"));
        final RadioQuestionBean.Options.OptionForm optionForm = currentOption.optionForm;
        // As with checkboxes, only the option selected at bind time shows its form.
        if (optionForm != null && radioButton.isChecked()) {
            optionFormLayout.setVisibility(View.VISIBLE);

            final TextView isMustText = toAddView.findViewById(ResourceUtil.getId(context, "t4f_aics_is_must"));
            isMustText.setVisibility(optionForm.isRequired ? View.VISIBLE : View.INVISIBLE);

            final EditText editText = toAddView.findViewById(ResourceUtil.getId(context, "t4f_aics_inner_question_edittext"));
            editText.setText(optionForm.currentValue);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

                }

                @Override
                public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

                }

                @Override
                public void afterTextChanged(final Editable s) {
                    optionForm.currentValue = editText.getText().toString();
                }
            });
            final Spinner spinner = toAddView.findViewById(ResourceUtil.getId(context, "t4f_aics_inner_question_spinner"));
            // Same drop-down and text-field handling as in the checkbox row.
            if (optionForm.type.equals(RadioQuestionBean.OptionFormType.select)) {
                editText.setVisibility(View.GONE);
                spinner.setVisibility(View.VISIBLE);

                // 下拉框
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                    }

                    @Override
                    public void onNothingSelected(final AdapterView<?> parent) {
                    }
                });
                if (optionForm.option != null && optionForm.option.size() > 0) {
                    final String[] labels = new String[optionForm.option.size()];
                    for (int i = 0; i < optionForm.option.size(); i++) {
                        labels[i] = optionForm.option.get(i).label;
                    }
                    final ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, labels);
                    spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(spinnerAdapter);
                } else {
                    spinner.setVisibility(View.GONE);
                }
            } else if (optionForm.type.equals(RadioQuestionBean.OptionFormType.input)) {
                editText.setVisibility(View.VISIBLE);
                spinner.setVisibility(View.GONE);
                editText.setHint(TextUtils.isEmpty(optionForm.placeholder) ?
                        ResourceUtil.getString(context, "t4f_aics_redemption_placeholder")
                        : optionForm.placeholder);
            }
        } else {
            optionFormLayout.setVisibility(View.GONE);
        }
        radioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The tag, this option's id, becomes the answer. Every bind inflates new option rows,
            // so after the rebind only the option matching the answer is checked.
            bean.currentValue = buttonView.getTag();
            bean.isCanSubmit(context);
            notifyItemRangeChanged(position, (questions.size() - position - 1));
        });

        return true;
    }

    @Override
    public int getItemCount() {
        // Counts the current page only, including its paginator or end item.
        return questions.size();
    }

    /**
     * 用于给外界设定问题的数据
     *
     * @param allQuestions          数据源
     * @param displayQuestionNumber 是否展示问题编号
     * @param displayQuestionTag    是否展示问题类型标签
     */
    public void setData(final List<QuestionnaireCommonBean> allQuestions, final boolean displayQuestionNumber, final boolean displayQuestionTag) {
        // Both flags are read only in onBindViewHolder, when titles are built.
        this.displayQuestionNumber = displayQuestionNumber;
        this.displayQuestionTag = displayQuestionTag;
        if (allQuestions != null) {
            // Splits the flat list into pages, where each paginator or end item closes a page and
            // belongs to it. Example: [Q1, Q2, P, Q3, E] gives page 0 = [Q1, Q2, P] and page 1 =
            // [Q3, E].
            int questionIndex = 0;
            List<QuestionnaireCommonBean> tempData = new ArrayList<>();
            for (final QuestionnaireCommonBean temp : allQuestions) {
                if (temp.questionType.equals(QuestionnaireCommonBean.QuestionType.paginator) || temp.questionType.equals(QuestionnaireCommonBean.QuestionType.end)) {
                    tempData.add(temp);
                    // A copy is stored because tempData is cleared and reused for the next page.
                    questionMap.put(questionIndex, new ArrayList<>(tempData));
                    tempData.clear();
                    questionIndex++;
                } else {
                    tempData.add(temp);
                }
            }

            // 剩余不以分页题或结束页结尾的题 作为最后一页
            if (!tempData.isEmpty()) {
                // Questions after the last paginator or end item form one more page, e.g. [Q1, P,
                // Q2] gives page 1 = [Q2], which has no button item.
                questionMap.put(questionIndex, new ArrayList<>(tempData));
            }
        }
        // Shows page currentIndex, 0 on first use, and notifies a listener that is already set.
        loadNextPage();

        // The clock starts after the first page is loaded; time_taken is measured from here.
        startTimestamp = System.currentTimeMillis();
    }

    /**
     * 加载下一页
     */
    private void loadNextPage() {
        // The previous page's fields are dropped; the new page's fill-blank views register again
        // as they are bound.
        editTextList.clear();
        // A missing page, e.g. one past the last, leaves questions as it was.
        if (questionMap == null || questionMap.get(currentIndex) == null) {
            return;
        } else {
            // 取出本页数据
            questions = questionMap.get(currentIndex);
            if (questions == null) {
                // 防止为空则自动下一页
                next();
                return;
            }
        }
        // 判断当前页是否存在除分页题之外的题
        final List<QuestionnaireCommonBean> hasNotPaginationQuestion = new ArrayList<>();
        // A page made only of paginator items has nothing to answer and is passed over by next(),
        // which calls this method again for the following index; an end item counts as content
        // here.
        for (final QuestionnaireCommonBean bean : questions) {
            if (bean.questionType.equals(QuestionnaireCommonBean.QuestionType.paginator)) {
                continue;
            }
            hasNotPaginationQuestion.add(bean);
        }
        if (hasNotPaginationQuestion.size() <= 0) {
            // 当前页没有存在除分页题之外的题
            // 自动跳转到下一页
            next();
            return;
        }

        // 判断当前页是否全部隐藏的问题
        boolean pageIsHidden = true;
        // Relations are evaluated with currentIndex already on this page; if every item other than
        // paginators is hidden, the page is passed over.
        for (final QuestionnaireCommonBean bean : hasNotPaginationQuestion) {
            pageIsHidden = pageIsHidden && (bean.isHidden || isRelationHidden(bean));
        }
        if (pageIsHidden) {
            // 全是隐藏
            // 自动跳转到下一页
            next();
            return;
        }

        // 判断当前页后一页是否只存在单独生成的结果页
        final List<QuestionnaireCommonBean> tempQuestions = questionMap.get(currentIndex + 1);
        // When the next page holds only the end item, this page's paginator is moved to the end of
        // its list and marked isEnd, so its button reads submit and submits directly. Example:
        // pages [Q1, P] and [E] make P the submitting item.
        if (tempQuestions != null && tempQuestions.size() == 1 && tempQuestions.get(0).questionType.equals(QuestionnaireCommonBean.QuestionType.end)) {
            // 将最后为单独生成的结果页 修改为末页的分页题
            for (final QuestionnaireCommonBean bean : questions) {
                if (bean.questionType.equals(QuestionnaireCommonBean.QuestionType.paginator)) {
                    // The list is changed inside the for-each, and break follows at once, so the
                    // iterator never advances after the change.
                    questions.remove(bean);
                    final PaginationQuestionBean paginationQuestionBean = (PaginationQuestionBean) bean;
                    paginationQuestionBean.isEnd = true;
                    questions.add(paginationQuestionBean);
                    break;
                }
            }
        }

        // Option and row order is arranged for this page's questions after the skip checks, just
        // before the page is shown.
        randomSort();
        if (listener != null) {
            // Called for every page shown, including the first page loaded by setData.
            listener.onNextPageClick();
        }

        notifyDataSetChanged();
    }

    /**
     * 单选选项随机处理
     *
     * @param radioQuestionBean
     */
    private void radioOptionsRandomLogic(final RadioQuestionBean radioQuestionBean) {
        // all shuffles the whole option list in place.
        if (radioQuestionBean.optionsRandom != null && radioQuestionBean.optionsRandom.type.equals(RadioQuestionBean.OptionsRandomType.all)) {
            // 全部选项 随机
            Collections.shuffle(radioQuestionBean.options);
        } else if (radioQuestionBean.optionsRandom != null &&
                radioQuestionBean.optionsRandom.type.equals(RadioQuestionBean.OptionsRandomType.partial) &&
                radioQuestionBean.optionsRandom.randomIds != null &&
                radioQuestionBean.optionsRandom.randomIds.length > 0) {
            // 部分选项 随机
            final List<String> orders = new ArrayList<>();
            // partial shuffles only the listed options among their own slots while the rest stay
            // put. Example: [a, b, c, d] with randomIds [b, d] can become [a, d, c, b].
            for (final RadioQuestionBean.Options option : radioQuestionBean.options) {
                if (option == null) {
                    continue;
                }
                orders.add(option.id);
            }
            final List<Integer> shuffleIndexList = findShuffleIndexFromList(orders, radioQuestionBean.optionsRandom.randomIds);
            final List<RadioQuestionBean.Options> tempList = new ArrayList<>();
            for (final int i : shuffleIndexList) {
                tempList.add(radioQuestionBean.options.get(i));
            }
            Collections.shuffle(tempList);
            for (int i = 0; i < shuffleIndexList.size(); i++) {
                // The shuffled items are written back into the recorded indices in ascending
                // order.
                radioQuestionBean.options.set(shuffleIndexList.get(i), tempList.get(i));
            }
        }
    }

    /**
     * 多选选项随机处理
     *
     * @param checkboxQuestionBean
     */
    private void checkboxOptionsRandomLogic(final CheckboxQuestionBean checkboxQuestionBean) {
        // Same all and partial handling as radioOptionsRandomLogic, applied to checkbox options
        // and compared against the radio type's OptionsRandomType constants.
        if (checkboxQuestionBean.optionsRandom != null && checkboxQuestionBean.optionsRandom.type.equals(RadioQuestionBean.OptionsRandomType.all)) {
            // 全部选项 随机
            Collections.shuffle(checkboxQuestionBean.options);
        } else if (checkboxQuestionBean.optionsRandom != null &&
                checkboxQuestionBean.optionsRandom.type.equals(RadioQuestionBean.OptionsRandomType.partial) &&
                checkboxQuestionBean.optionsRandom.randomIds != null &&
                checkboxQuestionBean.optionsRandom.randomIds.length > 0) {
            // 部分选项 随机
            final List<String> orders = new ArrayList<>();
            for (final CheckboxQuestionBean.CheckBoxOptions option : checkboxQuestionBean.options) {
                if (option == null) {
                    continue;
                }
                orders.add(option.id);
            }
            final List<Integer> shuffleIndexList = findShuffleIndexFromList(orders, checkboxQuestionBean.optionsRandom.randomIds);
            final List<CheckboxQuestionBean.CheckBoxOptions> tempList = new ArrayList<>();
            for (final int i : shuffleIndexList) {
                tempList.add(checkboxQuestionBean.options.get(i));
            }
            Collections.shuffle(tempList);
            for (int i = 0; i < shuffleIndexList.size(); i++) {
                checkboxQuestionBean.options.set(shuffleIndexList.get(i), tempList.get(i));
            }
        }
    }

    /**
     * 矩阵量表 rows 随机处理
     *
     * @param matrixScaleQuestionBean
     */
    private void matrixScaleRowsRandomLogic(final MatrixScaleQuestionBean matrixScaleQuestionBean) {
        // Rows are shuffled the same way: all shuffles every row, partial only the rows listed in
        // randomIds among their own positions; without rowRandom the order stays as loaded.
        if (matrixScaleQuestionBean.rowRandom != null) {
            if (matrixScaleQuestionBean.rowRandom.type.equals(RadioQuestionBean.OptionsRandomType.all)) {
                // 全部选项 随机
                Collections.shuffle(matrixScaleQuestionBean.rows);
            } else if (matrixScaleQuestionBean.rowRandom.type.equals(RadioQuestionBean.OptionsRandomType.partial) &&
                    matrixScaleQuestionBean.rowRandom.randomIds != null &&
                    matrixScaleQuestionBean.rowRandom.randomIds.length > 0) {
                // 部分选项 随机
                final List<String> orders = new ArrayList<>();
                for (final MatrixScaleQuestionBean.Rows row : matrixScaleQuestionBean.rows) {
                    if (row == null) {
                        continue;
                    }
                    orders.add(row.id);
                }

                final List<Integer> shuffleIndexList = findShuffleIndexFromList(orders, matrixScaleQuestionBean.rowRandom.randomIds);
                final List<MatrixScaleQuestionBean.Rows> tempList = new ArrayList<>();
                for (final int i : shuffleIndexList) {
                    tempList.add(matrixScaleQuestionBean.rows.get(i));
                }
                Collections.shuffle(tempList);
                for (int i = 0; i < shuffleIndexList.size(); i++) {
                    matrixScaleQuestionBean.rows.set(shuffleIndexList.get(i), tempList.get(i));
                }
            }
        }
    }

    /**
     * 单选有分组 options逻辑处理
     */
    private void radioOptionGroupsLogic(final RadioQuestionBean radioQuestionBean) {
        // Starts with every option counted as ungrouped and removes each one a group claims, so
        // only unclaimed options remain at the end.
        final List<RadioQuestionBean.Options> haveNotGroupOptions = new ArrayList<>(radioQuestionBean.options);
        for (final RadioQuestionBean.OptionGroup optionGroup : radioQuestionBean.optionGroups) {
            if (optionGroup.options == null) {
                optionGroup.options = new ArrayList<>();
            }
            // Options join each group in the question's option order, not the order of optionIds.
            for (final RadioQuestionBean.Options option : radioQuestionBean.options) {
                // 选项归属分组
                if (Arrays.asList(optionGroup.optionIds).contains(option.id)) {
                    optionGroup.options.add(option);
                    haveNotGroupOptions.remove(option);
                }
            }
        // 每个分组随机
            if (optionGroup.isRandom) {
                Collections.shuffle(optionGroup.options);
            }
        }
        // 分组随机
        if (radioQuestionBean.optionGroupsSetting.isRandom) {
            // Group order is shuffled before the leftover groups are appended, so ungrouped
            // options always come last, in their original order.
            Collections.shuffle(radioQuestionBean.optionGroups);
        }

        // 把没有分组都处理掉
        if (haveNotGroupOptions.size() > 0) {
            // Each leftover option gets its own one-option group with no name or optionIds set
            // here, so the binders draw it without a header. Example: options a, b, c with one
            // group {a} give groups [{a}, {b}, {c}].
            for (final RadioQuestionBean.Options option : haveNotGroupOptions) {
                final RadioQuestionBean.OptionGroup optionGroup = new RadioQuestionBean.OptionGroup();
                final List<RadioQuestionBean.Options> temp = new ArrayList<>();
                temp.add(option);
                optionGroup.options = temp;
                radioQuestionBean.optionGroups.add(optionGroup);
            }
        }
    }

    /**
     * 多选有分组 options逻辑处理
     */
    private void checkboxOptionGroupsLogic(final CheckboxQuestionBean checkboxQuestionBean) {
        // Same distribution, shuffling and leftover handling as radioOptionGroupsLogic; the
        // leftover groups also get no optionIds, so the mutex lookup in checkboxTypeInitView never
        // matches them.
        final List<CheckboxQuestionBean.CheckBoxOptions> haveNotGroupOptions = new ArrayList<>(checkboxQuestionBean.options);
        for (final CheckboxQuestionBean.CheckboxOptionGroup optionGroup : checkboxQuestionBean.optionGroups) {
            if (optionGroup.options == null) {
                optionGroup.options = new ArrayList<>();
            }
            for (final CheckboxQuestionBean.CheckBoxOptions option : checkboxQuestionBean.options) {
                // 选项归属分组
                if (Arrays.asList(optionGroup.optionIds).contains(option.id)) {
                    optionGroup.options.add(option);
                    haveNotGroupOptions.remove(option);
                }
            }
        // 每个分组随机
            if (optionGroup.isRandom) {
                Collections.shuffle(optionGroup.options);
            }
        }
        // 分组随机
        if (checkboxQuestionBean.optionGroupsSetting.isRandom) {
            Collections.shuffle(checkboxQuestionBean.optionGroups);
        }

        // 把没有分组都处理掉
        if (haveNotGroupOptions.size() > 0) {
            for (final CheckboxQuestionBean.CheckBoxOptions option : haveNotGroupOptions) {
                final CheckboxQuestionBean.CheckboxOptionGroup optionGroup = new CheckboxQuestionBean.CheckboxOptionGroup();
                final List<CheckboxQuestionBean.CheckBoxOptions> temp = new ArrayList<>();
                temp.add(option);
                optionGroup.options = temp;
                checkboxQuestionBean.optionGroups.add(optionGroup);
            }
        }
    }

    /**
     * 矩阵量表 有分组 rows 逻辑处理
     */
    private void matrixScaleOptionGroupsLogic(final MatrixScaleQuestionBean matrixScaleQuestionBean) {
        // Distributes rows into groups like the option versions, but neither the rows within a
        // group nor the groups themselves are shuffled; leftover rows get one-row groups appended
        // at the end.
        final List<MatrixScaleQuestionBean.Rows> haveNotGroupRows = new ArrayList<>(matrixScaleQuestionBean.rows);
        for (final MatrixScaleQuestionBean.MatrixScaleOptionGroup optionGroup : matrixScaleQuestionBean.optionGroups) {
            if (optionGroup.rows == null) {
                optionGroup.rows = new ArrayList<>();
            }
            for (final MatrixScaleQuestionBean.Rows row : matrixScaleQuestionBean.rows) {
                // 选项归属分组
                if (Arrays.asList(optionGroup.rowIds).contains(row.id)) {
                    optionGroup.rows.add(row);
                    haveNotGroupRows.remove(row);
                }
            }
        }
        // 把没有分组都处理掉
        if (haveNotGroupRows.size() > 0) {
            for (final MatrixScaleQuestionBean.Rows row : haveNotGroupRows) {
                final MatrixScaleQuestionBean.MatrixScaleOptionGroup optionGroup = new MatrixScaleQuestionBean.MatrixScaleOptionGroup();
                final List<MatrixScaleQuestionBean.Rows> temp = new ArrayList<>();
                temp.add(row);
                optionGroup.rows = temp;
                matrixScaleQuestionBean.optionGroups.add(optionGroup);
            }
        }
    }

    /**
     * 随机处理
     */
    private void randomSort() {
        // Runs on the current page list each time a page loads. For each choice or matrix
        // question, groups take precedence: when groups exist only the group logic runs, and
        // optionsRandom or rowRandom is not applied.
        for (final QuestionnaireCommonBean question : questions) {
            if (question.questionType.equals(QuestionnaireCommonBean.QuestionType.radio)
                    || question.questionType.equals(QuestionnaireCommonBean.QuestionType.checkbox)
                    || question.questionType.equals(QuestionnaireCommonBean.QuestionType.matrixScale)) {
                if (question instanceof RadioQuestionBean) {
                    final RadioQuestionBean radioQuestionBean = (RadioQuestionBean) question;
                    if (radioQuestionBean.optionGroups != null && radioQuestionBean.optionGroups.size() > 0) {
                        // 优先执行 有分组的选项处理
                        radioOptionGroupsLogic(radioQuestionBean);
                    } else {
                        radioOptionsRandomLogic(radioQuestionBean);
                    }
                } else if (question instanceof CheckboxQuestionBean) {
                    final CheckboxQuestionBean checkboxQuestionBean = (CheckboxQuestionBean) question;
                    if (checkboxQuestionBean.optionGroups != null && checkboxQuestionBean.optionGroups.size() > 0) {
                        // 优先执行 有分组的选项处理
                        // 把没有分组都填充掉
                        checkboxOptionGroupsLogic(checkboxQuestionBean);
                    } else {
                        checkboxOptionsRandomLogic(checkboxQuestionBean);
                    }
                } else if (question instanceof MatrixScaleQuestionBean) {
                    final MatrixScaleQuestionBean matrixScaleQuestionBean = (MatrixScaleQuestionBean) question;
                    if (matrixScaleQuestionBean.optionGroups != null && matrixScaleQuestionBean.optionGroups.size() > 0) {
                        // 优先执行 有分组的选项处理
                        matrixScaleOptionGroupsLogic(matrixScaleQuestionBean);
                    } else {
                        matrixScaleRowsRandomLogic(matrixScaleQuestionBean);
                    }
                }
            }
        }
    }

    /**
     * 问卷 外界点击事件的监听
     */
    public interface IQuestionnaireRecyclerButtonClickListener {
        /**
         * 到达指定位置
         *
         * @param position
         */
        void onSmoothToPosition(int position);

        /**
         * 下一页
         */
        void onNextPageClick();

        /**
         * 提交答案
         *
         * @param answer
         */
        void onSubmitClick(String answer);
    }

    /**
     * Set it before setData so the first onNextPageClick, sent while setData loads page 0, is
     * received; since every call site checks for null, the listener can also be cleared.
     */
    public void setButtonClickListener(final IQuestionnaireRecyclerButtonClickListener listener) {
        this.listener = listener;
    }
}
