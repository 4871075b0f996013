/*
 * Lets the user enter an account name, or shows one passed in through the "ins_account" extra.
 * With no existing account, submit opens a confirm dialog. Confirming calls bindTrilateralAccount,
 * and on success an import dialog returns the entered name with setResult before closing. With an
 * existing account the field is locked and submit hidden, while onViewClicked routes to
 * updateTrilateralAccount. Both requests show the loading indicator and hide it in onComplete.
 */
package com.selledex.alpha.personal.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.selledex.alpha.personal.bean.UrgeBean;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.utils.SomeEditTextListener;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.uikit.view.WMDialog;
import com.selledex.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * 添加INS账户.
 */
public class PersonalInsActivity extends BaseActivity {

    @Bind(R.id.titlebarNormal_iv_leftBtn)
    ImageView titlebarNormalIvLeftBtn;
    @Bind(R.id.titlebarNormal_tv_title)
    TextView titlebarNormalTvTitle;
    @Bind(R.id.et_ins)
    EditText etIns;
    @Bind(R.id.tv_tips)
    TextView tvTips;
    @Bind(R.id.tv_submit)
    TextView tvSubmit;
    /**
     * True when the launching intent carried a non-empty "ins_account". It decides bind versus
     * update and whether a result is returned.
     */
    private boolean hasInsAccount;

    @Override
    public void initialize() {
        PAGE_NAME = "myinsaccount";
        titlebarNormalTvTitle.setText(R.string.my_ins);
        titlebarNormalTvTitle.setTextColor(getResources().getColor(R.color.c_323232));

        String insGetExtra = getIntent().getStringExtra("ins_account");
        // TextUtils.isEmpty treats a missing extra (null) like an empty one, so both mean no
        // account.
        hasInsAccount = !TextUtils.isEmpty(insGetExtra);
        if (hasInsAccount) {
            etIns.setText(insGetExtra);
            etIns.setEnabled(false);
            tvTips.setVisibility(View.GONE);
            tvSubmit.setVisibility(View.GONE);
        }

        titlebarNormalIvLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The listener is bound even when submit is hidden for an existing account.
        SomeEditTextListener listener = new SomeEditTextListener();
        listener.bindViews(tvSubmit, etIns);
        listener.setBackgroundRes(R.drawable.bg_new_personal_account_normal,
                R.drawable.bg_new_personal_account_unclick);
        listener.setTextColors(getResources().getColor(R.color.c_323232),
                getResources().getColor(R.color.c_c4c4c4));
    }

    @Override
    public int loadLayoutId() {
        return R.layout.activity_personal_ins;
    }

    /**
     * The field is read and trimmed on each call, so the dialog text, the request and the returned
     * result all use its current value.
     */
    private String getInsInput() {
        return etIns.getText()
                .toString()
                .trim();
    }

    /**
     * Item 0 is confirm and item 1 is cancel, following the string array order. For example,
     * tapping cancel gives n=1, so is_true stays 0 and nothing is sent. Either button logs the
     * event after the dialog is dismissed.
     */
    public void showBindConfirmDialog() {
        WMDialog dialog = new WMDialog(PersonalInsActivity.this,
                getString(R.string.bind_ins_confirm_tips, getInsInput()), "");
        dialog.setItemStrings(new int[]{R.string.confirm, R.string.cancel});
        dialog.setOnItemClickListener(new WMDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int n) {
                dialog.dismiss();
                int isTrue = 0;
                if (0 == n) {
                    isTrue = 1;
                    bindInsAccount();
                }
                Map<String, Object> map = new HashMap<>();
                map.put("is_true", isTrue);
                StatisticsSDK.onEvent("yourinsaccount_wow_click", map);
            }
        });
        dialog.show();
    }

    /**
     * The single button always finishes the screen. A result carrying the trimmed name is set only
     * when no account came in, so after an update the caller gets no data.
     */
    public void showImportDialog() {
        WMDialog dialog = new WMDialog(PersonalInsActivity.this, R.string.start_import_ins,
                R.string.import_ins_tips);
        dialog.setItemStrings(new int[]{R.string.ins_ok});
        dialog.setOnItemClickListener(new WMDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int n) {
                dialog.dismiss();
                if (!hasInsAccount) {
                    setResult(RESULT_OK,
                            new Intent().putExtra("ins_account", getInsInput()));
                }
                finish();
            }
        });
        dialog.show();
    }


    private void bindInsAccount() {
        showLD();
        ApiService.getApi()
                .bindTrilateralAccount("ins", getInsInput())
                .enqueue(new BusinessCallback<String>(0) {
                    @Override
                    public void onSuccess(int requestId, String info, GMResponse<String> response) {
                        showImportDialog();
                    }

                    @Override
                    public void onError(int requestId, int errCode, String errMsg) {
                        // Shows the server's error message. The field keeps its text so the user
                        // can retry.
                        ToastUtils.show(errMsg);
                    }

                    @Override
                    public void onComplete(int requestId, Call call) {
                        dismissLD();
                    }
                });
    }

    private void updateInsAccount() {
        showLD();
        ApiService.getApi()
                .updateTrilateralAccount("ins", getInsInput())
                .enqueue(new BusinessCallback<UrgeBean>(0) {
                    @Override
                    public void onSuccess(int requestId, UrgeBean info, GMResponse<UrgeBean> response) {
                        showImportDialog();
                    }

                    @Override
                    public void onError(int requestId, int errCode, String errMsg) {
                        ToastUtils.show(errMsg);
                    }

                    @Override
                    public void onComplete(int requestId, Call call) {
                        dismissLD();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @OnClick(R.id.tv_submit)
    public void onViewClicked() {
        // The commit event is logged on every tap, before choosing between update and the bind
        // confirmation.
        StatisticsSDK.onEvent("myinsaccount_click_commit");
        if (hasInsAccount) {
            updateInsAccount();
        } else {
            showBindConfirmDialog();
        }

    }
}
