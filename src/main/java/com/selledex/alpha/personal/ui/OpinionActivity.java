/*
 * Feedback screen: the user enters opinion text and a contact, and submit sends both to
 * submitSuggestion. Success shows a toast and closes the screen. An error shows a toast and keeps
 * the typed text so the user can send again. SomeEditTextListener is given the submit view, both
 * fields, and two background and text-color pairs.
 */
package com.selledex.alpha.personal.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.utils.FastClick;
import com.selledex.alpha.utils.SomeEditTextListener;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.utils.ToastUtils;

public class OpinionActivity extends BaseActivity {

    @Bind(R.id.titlebarNormal_tv_title)
    TextView tvTitle;
    @Bind(R.id.opinion_tv_submit)
    TextView tvSubmit;
    @Bind(R.id.opinion_et_content)
    EditText etContent;
    @Bind(R.id.opinion_et_contact)
    EditText etContact;

    @Override
    public int loadLayoutId() {
        return R.layout.activity_opinion;
    }

    @Override
    public void initialize() {
        tvTitle.setText(getString(R.string.opinion_title));
        SomeEditTextListener listener = new SomeEditTextListener();
        // The submit view is passed first, followed by the fields.
        listener.bindViews(tvSubmit, etContent, etContact);
        listener.setBackgroundRes(R.drawable.bg_report_btn_normal, R.drawable.bg_report_btn_disabled);
        listener.setTextColors(getResources().getColor(R.color.c_323232), getResources().getColor(R.color.c_c4c4c4));
    }

    @OnClick({R.id.titlebarNormal_iv_leftBtn, R.id.opinion_tv_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebarNormal_iv_leftBtn:
                // The back arrow closes the screen without saving the typed text.
                finish();
                break;
            case R.id.opinion_tv_submit:
                // When FastClick.isFastClick() returns true, the tap is ignored, so rapid taps do
                // not send duplicate submissions.
                if (!FastClick.isFastClick()) {
                    submitOpinion();
                }

        }
    }

    private void submitOpinion() {
        // Contact is passed first and content second, matching the order of submitSuggestion's
        // parameters. Both are trimmed.
        ApiService.getApi()
                .submitSuggestion(etContact.getText().toString()
                                .trim(),
                        etContent.getText().toString()
                                .trim())
                .enqueue(new BusinessCallback<String>(0) {
                    @Override
                    public void onSuccess(int requestId, String info, GMResponse<String> response) {
                        ToastUtils.show(R.string.opinion_success);
                        finish();
                    }

                    @Override
                    public void onError(int requestId, int errCode, String errMsg) {
                        ToastUtils.show(R.string.opinion_failed);
                    }
                });
    }
}
