/*
 * A dialog fragment shown when creation fails. It reports show, dismiss and re-enter events to an
 * optional listener, and logs popup-view and button-click events to StatisticsSDK under the page
 * name "collect_success" and the popup name "create_fail". Both show overloads log the view event
 * and call onShow. The transaction overload does this before the super call and returns its
 * result, while the manager overload does it after. The listener has to be set with setListener
 * before showing, or onShow has nowhere to go.
 */
package com.selledex.alpha.face.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selledex.alpha.R;
import com.selledex.statistics.StatisticsSDK;

import java.util.HashMap;
import java.util.Map;

public class GenetateFailedDialogFragment extends DialogFragment {
    /**
     * Stays null until setListener is called. Every callback checks it first, so the dialog still
     * works without one.
     */
    private DialogFragShowDisInterface listener;
    private String pageName = "collect_success";

    public interface DialogFragShowDisInterface {
        void onShow();

        void onDismiss2();

        void onReenter();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.CommonDialogStyle);
        setCancelable(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialaog_fragment_guide_scan, container, false);
        ButterKnife.bind(this, view);
        // This runs after onCreate's setCancelable(true), so the dialog ends up not cancelable by
        // back press or outside touch.
        setCancelable(false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        trackPopupView();
        if (listener != null)
            listener.onShow();
    }

    private void trackPopupView() {
        Map<String, Object> map = new HashMap<>();
        map.put("page_name", pageName);
        map.put("popup_name", "create_fail");
        StatisticsSDK.onEvent("popup_view", map);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        trackPopupView();
        if (listener != null)
            listener.onShow();
        return super.show(transaction, tag);
    }

    @Override
    public void dismiss() {
        // The listener is told before the dialog is actually dismissed by the super call.
        if (listener != null)
            listener.onDismiss2();
        super.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (listener != null)
            listener.onDismiss2();
        super.onDismiss(dialog);
    }

    @OnClick(R.id.textView7)
    public void onViewClicked() {
        // The re-enter callback and the click event happen only when a listener is set, but the
        // dialog is dismissed either way.
        if (listener != null) {
            listener.onReenter();
            Map<String, Object> map = new HashMap<>();
            map.put("page_name", pageName);
            map.put("popup_name", "create_fail");
            map.put("button_name", "entering_again");
            StatisticsSDK.onEvent("on_click_button", map);
        }
        dismiss();
    }


    public void setListener(DialogFragShowDisInterface listener) {
        this.listener = listener;
    }
}
