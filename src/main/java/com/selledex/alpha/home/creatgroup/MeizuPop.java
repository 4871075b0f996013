/*
 * Dialog fragment with two buttons: one opens PersonalPrivacyActivity and closes the dialog, the
 * other only closes it. Views are bound with ButterKnife in onCreateView and unbound in
 * onDestroyView, so textView11 and textView12 are valid only between those two calls. Each click
 * first records an on_click_button event with page_name home and the button's own name, then acts.
 */
package com.selledex.alpha.home.creatgroup;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selledex.alpha.R;
import com.selledex.alpha.personal.ui.PersonalPrivacyActivity;
import com.selledex.statistics.StatisticsSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * @ Comment : 魅族弹窗
 */
public class MeizuPop extends DialogFragment {

    @Bind(R.id.textView11)
    TextView textView11;
    @Bind(R.id.textView12)
    TextView textView12;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the title bar and applies CommonDialogStyle; this works only because it runs
        // before the dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.CommonDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_meizu_pop, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick ( {R.id.textView11, R.id.textView12})

    public void onViewClicked(View view) {
        switch (view.getId()) {

            // textView11 is logged as scan_detail and textView12 as acknowledge; these names tell
            // the two buttons apart in statistics.
            case R.id.textView11:
                //详情按钮点击PV事件
                reportButtonClick("scan_detail");
                startActivity(new Intent(getActivity(), PersonalPrivacyActivity.class));
                dismiss();
                break;
            case R.id.textView12:
                //确认按钮点击PV事件
                reportButtonClick("acknowledge");
                dismiss();
                break;
        }
    }

    //按钮点击PV事件
    public void reportButtonClick(String button_name) {
        // Every event from this dialog has the same name and page_name, so only button_name
        // differs between the two buttons.
        Map<String, Object> properties = new HashMap();
        properties.put("page_name", "home");
        properties.put("button_name", button_name);
        StatisticsSDK.onEvent("on_click_button", properties);

    }
}
