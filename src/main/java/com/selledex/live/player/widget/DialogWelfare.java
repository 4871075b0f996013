/*
 * Bottom sheet for one welfare item in a live room, showing its title, name, hospital (with
 * doctor) and price. The base constructor runs initViews, which places the window at the bottom,
 * finds the views and routes both buttons to onClick. Only after that does this constructor store
 * the item, title and listener and fill the views in bindWelfare. A tap on either button tells the
 * listener, when one is set, which button it was and then animates the sheet out.
 */
package com.selledex.live.player.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.selledex.live.R;
import com.selledex.live.bean.WelfareItem;

/**
 * Bottom sheet with the welfare (service) shown in a live room: its name, hospital and price, and
 * two actions, to the hospital or to the service, which are handed to the listener. The sheet
 * slides out after either action.
 */
public class DialogWelfare extends BaseCustomerDialog {

    /**
     * Receives which of the two buttons was tapped; the sheet closes by itself afterwards.
     */
    public interface OnDialogWelfareClickListener {
        void onWelfareHospitalClick();

        void onWelfareServiceClick();
    }

    /**
     * May be null; the sheet then shows only the title.
     */
    private WelfareItem welfare;
    private String title;
    private OnDialogWelfareClickListener clickListener;
    private TextView titleView;
    private TextView nameView;
    private TextView hospitalView;
    private TextView priceView;

    /**
     * title is shown above the welfare name; an empty title is left out.
     */
    public DialogWelfare(Context context, WelfareItem welfare, String title,
                         OnDialogWelfareClickListener clickListener, ShowAnimListener showAnimListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar, showAnimListener);
        this.welfare = welfare;
        this.title = title;
        this.clickListener = clickListener;
        // Must run after the fields are set, because initViews ran earlier, while they were still
        // unset.
        bindWelfare();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_dialog_welfare;
    }

    @Override
    protected int getContentViewId() {
        return R.id.live_dialog_welfare_content;
    }

    /** Runs from the base constructor, before this class's fields are set; bindWelfare fills the views. */
    @Override
    protected void initViews() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full width and only as tall as the content, so the sheet sits on the bottom edge.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        titleView = (TextView) findViewById(R.id.live_dialog_welfare_title);
        nameView = (TextView) findViewById(R.id.live_dialog_welfare_name);
        hospitalView = (TextView) findViewById(R.id.live_dialog_welfare_hospital);
        priceView = (TextView) findViewById(R.id.live_dialog_welfare_price);
        // Both buttons report to this dialog's onClick.
        setClickListeners(findViewById(R.id.live_dialog_welfare_hospital_btn),
                findViewById(R.id.live_dialog_welfare_service_btn));
    }

    private void bindWelfare() {
        // Hidden for a null or empty title.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        titleView.setText(title);
        if (welfare == null) {
            return;
        }
        nameView.setText(welfare.service_name);
        String hospital = welfare.hospital == null ? "" : welfare.hospital;
        // The doctor name follows the hospital after a space, and trim removes that space when the
        // hospital is empty: hospital "" with doctor "X" shows "X".
        hospitalView.setText(TextUtils.isEmpty(welfare.doctor_name)
                ? hospital : (hospital + " " + welfare.doctor_name).trim());
        // The seckill price is shown only when the item is a seckill and that price is non-empty;
        // otherwise the regular price is shown.
        String price = welfare.is_seckill && !TextUtils.isEmpty(welfare.seckill_price)
                ? welfare.seckill_price : welfare.selledex_price;
        priceView.setVisibility(TextUtils.isEmpty(price) ? View.GONE : View.VISIBLE);
        // The chosen price is put into the live_welfare_price string resource before it is shown.
        priceView.setText(context.getString(R.string.live_welfare_price, price));
    }

    @Override
    public void onClick(View v) {
        // Without a listener a tap still closes the sheet.
        if (clickListener != null) {
            if (v.getId() == R.id.live_dialog_welfare_hospital_btn) {
                clickListener.onWelfareHospitalClick();
            } else if (v.getId() == R.id.live_dialog_welfare_service_btn) {
                clickListener.onWelfareServiceClick();
            }
        }
        // Runs after the listener call for either button.
        animateOut();
    }
}
