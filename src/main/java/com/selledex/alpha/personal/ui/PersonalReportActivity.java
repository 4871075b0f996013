/*
 * Runs a report form for a topic: the user picks one of six reasons, types content and contact
 * details, then submits. intentWithNormal reads the topic id and an optional preselected type from
 * the launching intent. initialize wires the listeners and may check a button. Checking a button
 * records its number, its text as the reason and a matching content hint, then re-evaluates the
 * submit button. Every text change re-evaluates it too, so submit is enabled only when both inputs
 * are non-empty and a reason is set. submitReport sends the contact and "reason:content", or, with
 * no topic id, shows success and closes without a request.
 */
package com.selledex.alpha.personal.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.selledex.alpha.MainActivity;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.uikit.view.FlowRadioGroup;
import com.selledex.utils.ToastUtils;

public class PersonalReportActivity extends BaseActivity implements TextWatcher, FlowRadioGroup.OnCheckedChangeListener {

    @Bind(R.id.report_tv_submit)
    TextView tvSubmit;
    @Bind(R.id.report_rg_root)
    FlowRadioGroup rgRoot;
    @Bind(R.id.report_rb_item1)
    RadioButton rbItem1;
    @Bind(R.id.report_rb_item2)
    RadioButton rbItem2;
    @Bind(R.id.report_rb_item3)
    RadioButton rbItem3;
    @Bind(R.id.report_rb_item4)
    RadioButton rbItem4;
    @Bind(R.id.report_rb_item5)
    RadioButton rbItem5;
    @Bind(R.id.report_rb_item6)
    RadioButton rbItem6;
    @Bind(R.id.report_et_content)
    EditText etContent;
    @Bind(R.id.report_et_contact)
    EditText etContact;
    @Bind(R.id.titlebarNormal_tv_title)
    TextView tvTitle;

    /**
     * Assigned in initialize, so afterTextChanged must not run before initialize.
     */
    private EditText[] inputViews;
    private int reportType;
    /**
     * Holds -1 when the launching intent has no report_page_default extra.
     */
    private int defaultReportType;
    /**
     * Stays null until a button is checked, and a null reason keeps submit disabled.
     */
    private String reportReason;
    private String topicId;

    @Override
    public int loadLayoutId() {
        return R.layout.activity_personal_report;
    }

    @Override
    public void intentWithNormal(Intent intent) {
        super.intentWithNormal(intent);
        // topic_id may be absent, and then submitReport skips the request.
        topicId = intent.getStringExtra("topic_id");
        defaultReportType = intent.getIntExtra("report_page_default", -1);
    }

    @Override
    public void initialize() {
        tvTitle.setText(getString(R.string.report));

        rgRoot.setOnCheckedChangeListener(this);
        // The order here sets the order in which afterTextChanged checks the two fields.
        inputViews = new EditText[]{etContent, etContact};

        // Both fields share this activity as their watcher, so either one changing re-evaluates
        // the button.
        etContent.addTextChangedListener(this);
        etContact.addTextChangedListener(this);

        if (defaultReportType == -1) return;
        // Only 1 to 6 are used; other values are ignored. getItemAt counts the buttons from 1, so
        // the type checks the button of the same number.
        if (defaultReportType > 0 && defaultReportType <= 6) {
            rgRoot.check(rgRoot.getItemAt(defaultReportType).getId());
        }
    }

    @OnClick({R.id.titlebarNormal_iv_leftBtn, R.id.report_tv_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebarNormal_iv_leftBtn:
                finish();
                break;
            case R.id.report_tv_submit:
                submitReport();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(FlowRadioGroup group, int checkedId) {

        // An id outside these six, such as the value for no selection, matches no case and leaves
        // type, reason and hint as they were.
        switch (checkedId) {
            case R.id.report_rb_item1:
                reportType = 1;
                reportReason = rbItem1.getText().toString();
                etContent.setHint(getString(R.string.report_input_ad_content));
                break;
            case R.id.report_rb_item2:
                reportType = 2;
                reportReason = rbItem2.getText().toString();
                etContent.setHint(getString(R.string.report_input_violence_content));
                break;
            case R.id.report_rb_item3:
                reportType = 3;
                reportReason = rbItem3.getText().toString();
                etContent.setHint(getString(R.string.report_input_pornographic_content));
                break;
            case R.id.report_rb_item4:
                reportType = 4;
                reportReason = rbItem4.getText().toString();
                etContent.setHint(getString(R.string.report_input_outlawed_content));
                break;
            case R.id.report_rb_item5:
                reportType = 5;
                reportReason = rbItem5.getText().toString();
                etContent.setHint(getString(R.string.report_input_plagiarize_content));
                break;
            case R.id.report_rb_item6:
                reportType = 6;
                reportReason = rbItem6.getText().toString();
                etContent.setHint(getString(R.string.report_input_sham_content));
                break;
        }

        // The Editable argument is never read, so null is fine; this re-evaluates submit now that
        // the reason has changed.
        afterTextChanged(null);
    }

    private void submitReport() {

        // A null or empty topic id shows the success toast and closes the screen without any
        // request.
        if (TextUtils.isEmpty(topicId)) {
            ToastUtils.show(R.string.report_success);
            finish();
            return;
        }

        // Reason "Ad" with content "  spam  " sends "Ad:spam". Only the reason text is sent, not
        // reportType.
        ApiService.getApi().complainTopic(topicId, etContact.getText().toString().trim(), reportReason + ":" + etContent.getText().toString().trim()).enqueue(new BusinessCallback<String>(0) {
            @Override
            public void onSuccess(int status, String data, GMResponse gmResponse) {

                ToastUtils.show(R.string.report_success);
                finish();
            }

            @Override
            public void onError(int status, int code, String errMsg) {
                // On failure the screen stays open with its inputs, so the user can submit again.
                ToastUtils.show(R.string.report_failed);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // A non-empty field enables the button, but any later empty field disables it and returns.
        // Content "x" with empty contact ends disabled, so the button is enabled only when both
        // fields have text and a reason is set.
        for (int i = 0; i < inputViews.length; i++) {
            if (inputViews[i].length() == 0 || TextUtils.isEmpty(reportReason)) {
                tvSubmit.setBackgroundResource(R.drawable.bg_report_btn_disabled);
                tvSubmit.setEnabled(false);
                // Both colour literals are opaque ARGB values, with alpha 0xFF.
                tvSubmit.setTextColor(0xFFC4C4C4);
                return;
            } else {
                tvSubmit.setBackgroundResource(R.drawable.bg_report_btn_normal);
                tvSubmit.setEnabled(true);
                tvSubmit.setTextColor(0xFF323232);
            }
        }
    }

    @Override
    public void onLoginSuccess() {
        // After the base handling, MainActivity is started on top; this screen is not finished.
        super.onLoginSuccess();
        startActivity(new Intent(this, MainActivity.class));
    }
}
