/*
 * Lets the user view and edit the text description of one pictorial, identified by an id taken
 * from the launching intent. initialize closes the screen if that id is empty. Otherwise it sets
 * up the title bar and the text box and calls loadDetail, which fetches the pictorial, fills the
 * box and switches the loading view to success or failure. Tapping the right-hand title text calls
 * submitSummary, which sends the box's current text and, on success, returns RESULT_OK and closes.
 * The loading view's retry calls loadDetail again, and pictorialId is the one piece of state every
 * request uses.
 */
package com.selledex.alpha.group.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.view.LoadingStatusViewAlpha;
import com.selledex.alpha.group.bean.GroupDetailBean;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.utils.ToastUtils;

public class GroupSummaryActivity extends BaseActivity implements LoadingStatusViewAlpha.LoadingCallback {

    @Bind(R.id.titlebarNormal_iv_leftBtn)
    ImageView titlebarNormalIvLeftBtn;
    @Bind(R.id.titlebarNormal_tv_title)
    public TextView                  tvTitle;
    @Bind(R.id.titlebarNormal_tv_rightText)
    TextView                  titlebarNormalTvRightText;
    @Bind(R.id.et_content)
    EditText                  etContent;
    @Bind(R.id.tv_word_num)
    TextView                  tvWordNum;
    @Bind(R.id.loading_status_view)
    public LoadingStatusViewAlpha loadingStatusView;
    private String pictorialId;

    @Override
    public void intentWithNormal(Intent intent) {
        super.intentWithNormal(intent);
        // getStringExtra gives null when the extra is absent, and initialize treats null and an
        // empty id alike.
        pictorialId = intent.getStringExtra("pictorial_id");
    }

    @Override
    public int loadLayoutId() {
        return R.layout.activity_group_summary;
    }

    @Override
    public void initialize() {
        // Without an id neither request can name a pictorial, so the screen closes before any view
        // setup or network call.
        if (TextUtils.isEmpty(pictorialId)) {
            finish();
            return;
        }
        tvTitle.setText(R.string.group_summary);
        titlebarNormalTvRightText.setText(R.string.done);
        titlebarNormalTvRightText.setTextColor(getResources().getColor(R.color.c_323232));
        // The length filter also applies to setText, so a stored description over 10000 characters
        // is shown cut off and would be submitted cut off.
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10000)});
        // Registers this activity so that a retry on the loading view reaches clickReLoading.
        loadingStatusView.setCallback(this);

        etContent.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                int wordNum = etContent.getText().toString().length();
            }

            @Override public void afterTextChanged(Editable s) {

            }
        });

        etContent.requestFocus();

        loadDetail();
    }

    private void loadDetail() {
        ApiService.getApi().getPictorialInfo(pictorialId).enqueue(new BusinessCallback<GroupDetailBean>(0) {
            @Override
            public void onSuccess(int code, GroupDetailBean bean, GMResponse<GroupDetailBean> response) {
                // A missing body is treated as a failed load, and the text box stays empty.
                if (bean == null) {
                    loadingStatusView.loadFailed();
                    return;
                }

                etContent.setText(bean.pictorial.desc);
                loadingStatusView.loadSuccess();
            }

            @Override
            public void onError(int code, int subCode, String message) {
                loadingStatusView.loadFailed();
            }
        });
    }

    private void submitSummary() {
        // The text is sent exactly as typed, with no local check, so an empty box submits an empty
        // description.
        ApiService.getApi().updatePictorial(pictorialId, etContent.getText().toString()).enqueue(new BusinessCallback<String>(0) {
            @Override
            public void onSuccess(int code, String data, GMResponse<String> response) {
                // The server's message is shown only when it is non-empty, and the result code is
                // set before finish so the launching activity receives RESULT_OK.
                if (!TextUtils.isEmpty(response.message)) {
                    ToastUtils.show(response.message);
                }
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onError(int code, int subCode, String message) {
                // On failure the screen stays open with the text intact, so tapping done again
                // resends it; if no server message is given, a generic failure text is shown.
                if (TextUtils.isEmpty(message)) {
                    ToastUtils.show(R.string.update_failed);
                } else {
                    ToastUtils.show(message);
                }
            }
        });
    }

    @OnClick({R.id.titlebarNormal_iv_leftBtn, R.id.titlebarNormal_tv_rightText})
    public void onViewClicked(View view) {
        // Only the two ids listed in the annotation are routed here, and any other id falls
        // through without action.
        switch (view.getId()) {
            case R.id.titlebarNormal_iv_leftBtn:
                finish();
                break;
            case R.id.titlebarNormal_tv_rightText:
                submitSummary();
                break;
        }
    }

    @Override
    public void clickReLoading() {
        // A retry repeats the same fetch, and on success it replaces whatever is currently in the
        // text box.
        loadDetail();
    }
}
