/*
 * Starts one country request in initialize under a loading dialog, which onComplete dismisses. On
 * success the list goes to CityAdapter and every region group is expanded; on error the server's
 * reason is shown as a toast. Nothing in this activity handles a tap, since the list items and
 * their result come from the adapter.
 */
package com.selledex.alpha.personal.ui;

import android.widget.ExpandableListView;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.personal.adapter.CityAdapter;
import com.selledex.alpha.personal.bean.LanguageBean;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.utils.ToastUtils;

import java.util.List;

import retrofit2.Call;

/**
 * Country or region picker opened by SettingActivity: lists the server's countries grouped by
 * region; a tap returns cityId and cityName with result code 1 (done by CityAdapter).
 */
public class ChoiceLanguageActivity extends BaseActivity {
    private ExpandableListView listView;

    @Override
    public int loadLayoutId() {
        return R.layout.activity_choice_language;
    }

    @Override
    public void initialize() {
        listView = findViewById(R.id.choice_language_list);
        findViewById(R.id.imgBack).setOnClickListener(v -> finish());
        // The request is made once, when the activity initializes.
        loadCountries();
    }

    private void loadCountries() {
        showLD();
        ApiService.getApi().getCountries().enqueue(new BusinessCallback<List<LanguageBean>>(0) {
            @Override
            public void onSuccess(int requestCode, List<LanguageBean> data, GMResponse<List<LanguageBean>> gmResponse) {
                // A null list leaves the view empty, and the dialog is still closed in onComplete.
                if (data == null) {
                    return;
                }
                listView.setAdapter(new CityAdapter(ChoiceLanguageActivity.this, data));
                // There is one group per element of data, so every region opens without a tap;
                // expanding needs the adapter to be set first.
                for (int i = 0; i < data.size(); i++) {
                    listView.expandGroup(i);
                }
            }

            @Override
            public void onError(int requestCode, int errorCode, String reason) {
                ToastUtils.show(reason);
            }

            @Override
            public void onComplete(int requestCode, Call call) {
                super.onComplete(requestCode, call);
                dismissLD();
            }
        });
    }
}
