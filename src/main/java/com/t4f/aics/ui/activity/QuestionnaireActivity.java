/*
 * Fetches a questionnaire on a background thread, parses it into a QuestionnaireBean, then passes
 * it on the UI thread to QuestionnaireRecyclerAdapter. The adapter reports scroll requests, page
 * changes and the final answer back through a listener. Submitting posts the answer on another
 * thread, shows a toast, and closes the screen only when the submit succeeds.
 */
package com.t4f.aics.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.t4f.aics.adapter.QuestionnaireRecyclerAdapter;
import com.t4f.aics.bean.questionnaire.QuestionnaireBean;
import com.t4f.aics.http.HttpRequest;
import com.t4f.aics.utils.ErrorUtils;
import com.t4f.aics.utils.ResourceUtil;

import org.json.JSONObject;

/**
 * 问卷界面：游戏设置好 ConstantUtil.InitParams 后用 Intent 打开
 */
public class QuestionnaireActivity extends Activity {

    private RecyclerView mRecyclerView;
    private TextView mTipTxt;
    private TextView mMaxFillSecondTxt;
    private QuestionnaireRecyclerAdapter mAdapter;
    /**
     * These ids are read once from the Intent extras in onCreate and passed unchanged to both the
     * fetch and the submit; the background threads read them from these fields.
     */
    private String mQuestionnaireId;
    private String mDistributeId;
    private String mServerId;
    private String mRoleId;
    private String mPlatformId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayout(this, "t4f_aics_activity_questionnaire"));
        mRecyclerView = findViewById(ResourceUtil.getId(this, "t4f_aics_questionnaire_recycler_view"));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mMaxFillSecondTxt = findViewById(ResourceUtil.getId(this, "t4f_aics_questionnaire_max_fill_second_txt"));
        mTipTxt = findViewById(ResourceUtil.getId(this, "t4f_aics_questionnaire_tip_txt"));
        mQuestionnaireId = getIntent().getStringExtra("questionnaire_id");
        mDistributeId = getIntent().getStringExtra("distribute_id");
        mServerId = getIntent().getStringExtra("server_id");
        mRoleId = getIntent().getStringExtra("role_id");
        mPlatformId = getIntent().getStringExtra("platform_id");
        // Android does not allow network calls on the main thread, so the fetch runs on a plain
        // thread and returns to the UI with runOnUiThread.
        new Thread(() -> {
            QuestionnaireBean bean = null;
            try {
                // Any exception from the call or from parsing leaves bean null, which
                // showQuestionnaire turns into the load-error tip.
                final JSONObject json = new JSONObject(new HttpRequest()
                        .getQuestionnaireData(this, mQuestionnaireId, mDistributeId).getBody());
                // Missing keys fall back to the opt defaults: empty strings, false flags and a
                // null questions array. A reply without canAnswer is therefore treated as closed,
                // with an empty reason.
                bean = QuestionnaireBean.parseJSON(json.optJSONArray("questions"), json.optString("title"),
                        json.optString("description"), json.optString("questionnaireVersion"),
                        json.optBoolean("canAnswer"), json.optString("cannotAnswerReason"),
                        json.optBoolean("displayQuestionTitle"), json.optBoolean("displayQuestionNumber"),
                        json.optBoolean("displayQuestionTag"));
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
            }
            // A final copy is needed because bean is reassigned, and a lambda can capture only
            // effectively final locals.
            final QuestionnaireBean questionnaireBean = bean;
            runOnUiThread(() -> showQuestionnaire(questionnaireBean));
        }).start();
    }

    private void showQuestionnaire(final QuestionnaireBean bean) {
        // A null bean shows the load-error string, and canAnswer false shows the server's reason.
        // In both cases the list never gets an adapter.
        if (bean == null || !bean.canAnswer) {
            mTipTxt.setVisibility(View.VISIBLE);
            mTipTxt.setText(bean == null ? ResourceUtil.getString(this, "t4f_aics_questionnaire_load_error") : bean.cannotAnswerReason);
            return;
        }
        // The countdown text view sits outside the RecyclerView, so it is handed to the adapter
        // directly.
        mAdapter = new QuestionnaireRecyclerAdapter(this, bean, mMaxFillSecondTxt);
        mAdapter.setButtonClickListener(new QuestionnaireRecyclerAdapter.IQuestionnaireRecyclerButtonClickListener() {
            @Override
            public void onSmoothToPosition(int position) {
                mRecyclerView.smoothScrollToPosition(position);
            }

            @Override
            public void onNextPageClick() {
                mRecyclerView.scrollToPosition(0);
            }

            @Override
            public void onSubmitClick(String answer) {
                submit(bean, answer);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setData(bean.questions, bean.displayQuestionNumber, bean.displayQuestionTag);
    }

    /**
     * Success means the call returned without throwing. The questionnaire version comes from the
     * parsed bean.
     */
    private void submit(final QuestionnaireBean bean, final String answer) {
        new Thread(() -> {
            boolean success = false;
            try {
                new HttpRequest().submitQuestionnaireData(this, mDistributeId, mQuestionnaireId,
                        bean.questionnaireVersion, mServerId, mRoleId, mPlatformId, answer);
                success = true;
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
            }
            final boolean submitted = success;
            runOnUiThread(() -> {
                Toast.makeText(this, ResourceUtil.getString(this, submitted
                        ? "t4f_aics_questionnaire_submit_success" : "t4f_aics_questionnaire_submit_failed"), Toast.LENGTH_SHORT).show();
                // On failure the screen stays open, so the user can press submit again.
                if (submitted) {
                    finish();
                }
            });
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mAdapter is still null if the questionnaire failed to load or could not be answered.
        // Otherwise its countdown timer is released with the activity.
        if (mAdapter != null) {
            mAdapter.releaseCountDownTimer();
        }
    }
}
