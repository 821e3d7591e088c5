/*
 * Holds the views of one questionnaire list row, resolving each view id from its resource name at
 * runtime through ResourceUtil.getId. The constructor binds a different set of fields for each
 * view type, so the layout inflated for that type must contain views with these exact names.
 * Fields that a type does not bind stay null, so code must know a row's view type before it
 * touches a field.
 */
package com.t4f.aics.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.t4f.aics.utils.ResourceUtil;

public class QuestionnaireRecyclerAdapterViewHolder extends RecyclerView.ViewHolder{
    /**
     * Bound for TITLE and for every question type, but TITLE looks them up under different ids
     * than the question types do.
     */
    public TextView title;
    public TextView description;
    /**
     * Bound only for RADIO through DESCRIPTION, never for TITLE, PAGINATOR or END.
     */
    public TextView isRequiredSymbol;
    public LinearLayout titleLayout;
    /**
     * Bound for RADIO, CHECKBOX, FILL_BLANK and MATRIX_SCALE; DESCRIPTION leaves it null.
     */
    public TextView txtQuoteTip;
    /**
     * Bound for RADIO and CHECKBOX, and for MATRIX_SCALE under a different id; FILL_BLANK and
     * DESCRIPTION leave it null.
     */
    public LinearLayout optionsRootLayout;
    public TextView txtErrorMsg;
    /**
     * editText and etTextView are bound only for FILL_BLANK; every other type leaves them null.
     */
    public EditText editText;
    public TextView etTextView;
    public Button button;
    /**
     * Bound for TITLE and for every question type; PAGINATOR and END leave it null.
     */
    public View dividerView;

    /**
     * whichViewType must be one of the adapter's view types, TITLE to END. Any other value binds
     * nothing and leaves every field null.
     */
    public QuestionnaireRecyclerAdapterViewHolder(View itemView, int whichViewType, Context context) {
        super(itemView);
        //根据 view type 装载 view holder
        if(whichViewType == QuestionnaireRecyclerAdapter.TITLE){// 标题、描述
            // If the inflated layout has no view with this id, findViewById returns null and the
            // field stays null.
            title = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_questionnaire_item_title_title"));
            description = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_questionnaire_item_title_desc"));
            // TITLE's divider uses the "_txt" id, not the divider id that the question types
            // share.
            dividerView = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_options_divider_line_txt"));
        }else if(whichViewType == QuestionnaireRecyclerAdapter.RADIO){
            // Question types RADIO to DESCRIPTION share the same title-area ids, so those layouts
            // must keep these names.
            titleLayout = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_title_layout"));
            isRequiredSymbol = itemView.findViewById(ResourceUtil.getId(context, "form_must"));
            title = itemView.findViewById(ResourceUtil.getId(context, "form_title"));
            description = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_title_description"));
            txtQuoteTip = itemView.findViewById(ResourceUtil.getId(context, "form_extra_desc"));
            optionsRootLayout = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_options_root_layout"));
            txtErrorMsg = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_questionnaire_error_msg_txt"));
            dividerView = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_options_divider_line"));
        }else if(whichViewType == QuestionnaireRecyclerAdapter.CHECKBOX){
            // CHECKBOX binds the same eight views as RADIO, with identical ids.
            titleLayout = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_title_layout"));
            isRequiredSymbol = itemView.findViewById(ResourceUtil.getId(context, "form_must"));
            title = itemView.findViewById(ResourceUtil.getId(context, "form_title"));
            description = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_title_description"));
            txtQuoteTip = itemView.findViewById(ResourceUtil.getId(context, "form_extra_desc"));
            optionsRootLayout = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_options_root_layout"));
            txtErrorMsg = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_questionnaire_error_msg_txt"));
            dividerView = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_options_divider_line"));
        }else if(whichViewType == QuestionnaireRecyclerAdapter.FILL_BLANK){
            titleLayout = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_title_layout"));
            isRequiredSymbol = itemView.findViewById(ResourceUtil.getId(context, "form_must"));
            title = itemView.findViewById(ResourceUtil.getId(context, "form_title"));
            description = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_title_description"));
            txtQuoteTip = itemView.findViewById(ResourceUtil.getId(context, "form_extra_desc"));
            // FILL_BLANK binds an input field and its text view in place of the options container.
            editText = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_input_et"));
            etTextView = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_input_tv"));
            txtErrorMsg = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_questionnaire_error_msg_txt"));
            dividerView = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_options_divider_line"));
        }else if(whichViewType == QuestionnaireRecyclerAdapter.MATRIX_SCALE){
            titleLayout = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_title_layout"));
            isRequiredSymbol = itemView.findViewById(ResourceUtil.getId(context, "form_must"));
            title = itemView.findViewById(ResourceUtil.getId(context, "form_title"));
            description = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_title_description"));
            txtQuoteTip = itemView.findViewById(ResourceUtil.getId(context, "form_extra_desc"));
            // The scale type puts its matrix container into optionsRootLayout, so code using that
            // field sees a different layout for MATRIX_SCALE.
            optionsRootLayout = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_matrix_scale_root_layout"));
            txtErrorMsg = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_questionnaire_error_msg_txt"));
            dividerView = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_options_divider_line"));
        }else if(whichViewType == QuestionnaireRecyclerAdapter.DESCRIPTION){
            // DESCRIPTION binds only the title area and divider: no quote tip, options container
            // or error message.
            titleLayout = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_title_layout"));
            isRequiredSymbol = itemView.findViewById(ResourceUtil.getId(context, "form_must"));
            title = itemView.findViewById(ResourceUtil.getId(context, "form_title"));
            description = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_title_description"));
            dividerView = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_options_divider_line"));
        }else if(whichViewType == QuestionnaireRecyclerAdapter.PAGINATOR){//下一页
            // PAGINATOR and END bind only the button and leave every other field null.
            button = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_questionnaire_item_paginator_btn"));
        }else if(whichViewType == QuestionnaireRecyclerAdapter.END){//底部
            // END looks up a different button id than PAGINATOR.
            button = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_questionnaire_item_end_btn"));
        }
    }
}
