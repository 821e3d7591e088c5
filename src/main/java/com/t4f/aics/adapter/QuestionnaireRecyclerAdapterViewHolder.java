package com.t4f.aics.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.t4f.aics.utils.ResourceUtil;

/**
 * Each instance serves one view type. Fields that type does not look up stay null, so binding code
 * must only touch the fields its type sets.
 */
public class QuestionnaireRecyclerAdapterViewHolder extends RecyclerView.ViewHolder{
    public TextView title;
    public TextView description;
    public TextView isRequiredSymbol;
    public LinearLayout titleLayout;
    public TextView txtQuoteTip;
    public LinearLayout optionsRootLayout;
    public TextView txtErrorMsg;
    public EditText editText;
    public TextView etTextView;
    public Button button;
    public View dividerView;

    /**
     * whichViewType must be 0 to 7. Any other value binds nothing and leaves every field null.
     */
    public QuestionnaireRecyclerAdapterViewHolder(View itemView, int whichViewType, Context context) {
        super(itemView);
        //根据 view type 装载 view holder
        if(whichViewType == 0){//QUESTIONNAIRE_TITLE_VIEW_TYPE 标题、描述
            // Views are found by resource name through ResourceUtil.getId, not by generated R ids.
            // A renamed layout id is only noticed when the lookup runs.
            title = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_questionnaire_item_title_title"));
            description = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_questionnaire_item_title_desc"));
            // The title row's divider uses a different id name from the question rows' divider.
            dividerView = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_options_divider_line_txt"));
        }else if(whichViewType == 1){ //QUESTIONNAIRE_RADIO_QUESTION_VIEW_TYPE
            // Question types 1 to 5 share the same title-area ids, so those layouts must keep
            // these names.
            titleLayout = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_title_layout"));
            isRequiredSymbol = itemView.findViewById(ResourceUtil.getId(context, "form_must"));
            title = itemView.findViewById(ResourceUtil.getId(context, "form_title"));
            description = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_title_description"));
            txtQuoteTip = itemView.findViewById(ResourceUtil.getId(context, "form_extra_desc"));
            optionsRootLayout = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_options_root_layout"));
            txtErrorMsg = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_questionnaire_error_msg_txt"));
            dividerView = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_options_divider_line"));
        }else if(whichViewType == 2){ //QUESTIONNAIRE_CHECKBOX_QUESTION_VIEW_TYPE
            // The same lookups as the radio type. Both types are expected to share one option
            // layout structure.
            titleLayout = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_title_layout"));
            isRequiredSymbol = itemView.findViewById(ResourceUtil.getId(context, "form_must"));
            title = itemView.findViewById(ResourceUtil.getId(context, "form_title"));
            description = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_title_description"));
            txtQuoteTip = itemView.findViewById(ResourceUtil.getId(context, "form_extra_desc"));
            optionsRootLayout = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_options_root_layout"));
            txtErrorMsg = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_questionnaire_error_msg_txt"));
            dividerView = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_options_divider_line"));
        }else if(whichViewType == 3){ //QUESTIONNAIRE_FILL_BLANK_QUESTION_VIEW_TYPE
            titleLayout = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_title_layout"));
            isRequiredSymbol = itemView.findViewById(ResourceUtil.getId(context, "form_must"));
            title = itemView.findViewById(ResourceUtil.getId(context, "form_title"));
            description = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_title_description"));
            txtQuoteTip = itemView.findViewById(ResourceUtil.getId(context, "form_extra_desc"));
            editText = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_input_et"));
            etTextView = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_input_tv"));
            txtErrorMsg = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_questionnaire_error_msg_txt"));
            dividerView = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_options_divider_line"));
        }else if(whichViewType == 4){ //QUESTIONNAIRE_SCALE_QUESTION_VIEW_TYPE
            titleLayout = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_title_layout"));
            isRequiredSymbol = itemView.findViewById(ResourceUtil.getId(context, "form_must"));
            title = itemView.findViewById(ResourceUtil.getId(context, "form_title"));
            description = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_title_description"));
            txtQuoteTip = itemView.findViewById(ResourceUtil.getId(context, "form_extra_desc"));
            // The scale type puts its matrix container into optionsRootLayout, so code using that
            // field sees a different layout for type 4.
            optionsRootLayout = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_matrix_scale_root_layout"));
            txtErrorMsg = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_questionnaire_error_msg_txt"));
            dividerView = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_options_divider_line"));
        }else if(whichViewType == 5){ //QUESTIONNAIRE_DESCRIPTION_QUESTION_VIEW_TYPE
            // The description type has no options, input, quote tip or error text. Those fields
            // stay null.
            titleLayout = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_title_layout"));
            isRequiredSymbol = itemView.findViewById(ResourceUtil.getId(context, "form_must"));
            title = itemView.findViewById(ResourceUtil.getId(context, "form_title"));
            description = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_title_description"));
            dividerView = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_options_divider_line"));
        }else if(whichViewType == 6){//下一页
            // Types 6 and 7 bind only the button and leave every other field null.
            button = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_questionnaire_item_paginator_btn"));
        }else if(whichViewType == 7){//底部
            button = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_questionnaire_item_end_btn"));
        }
    }
}
