/*
 * A self-hiding overlay that shows either a progress bar or a time text, together with a
 * description and two icons, and hides itself a set delay after the last call to show. Callers
 * pick a mode with setProgress or setCurrentTime, fill in text and images, and then call show.
 * Each show call cancels the pending hide and posts it again, so repeated calls keep the overlay
 * up until duration milliseconds after the last one.
 */
package com.selledex.live.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selledex.live.R;
import com.selledex.utils.ScreenUtils;

public class ShowChangeLayout extends RelativeLayout {

    private LinearLayout rateLayout;
    private RelativeLayout progressLayout;
    private TextView rateText;
    private TextView descText;
    private ProgressBar progressBar;
    /**
     * Milliseconds the overlay stays visible after show. It is read when show posts the hide, so a
     * change takes effect from the next show call.
     */
    private int duration = 1000;
    /**
     * A single shared instance lets removeCallbacks in show find and cancel the hide that was
     * posted earlier.
     */
    private HideRunnable hideRunnable;
    private ImageView centerImage;
    private ImageView icon;

    public ShowChangeLayout(Context context) {
        super(context);
        initView(context);
    }

    public ShowChangeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(
                R.layout.show_change_layout, this);
        centerImage = (ImageView) findViewById(R.id.iv_center);
        icon = (ImageView) findViewById(R.id.live_controller_iv_icon);
        rateLayout = (LinearLayout) findViewById(R.id.live_controller_ll_rate);
        progressLayout = (RelativeLayout) findViewById(R.id.live_controller_rl_progress);
        rateText = (TextView) findViewById(R.id.live_controller_tv_rate);
        descText = (TextView) findViewById(R.id.live_controller_tv_desc);

        progressBar = (ProgressBar) findViewById(R.id.live_controller_progress);


        hideRunnable = new HideRunnable();
        setVisibility(GONE);
        // Fixes the time text width to the width measured for the sample "000:000", so the layout
        // does not shift as the digits change.
        rateText.setWidth(ScreenUtils.dipToPixelsRounded(rateText.getPaint().measureText("000:000")));//set text width

    }


    public void show() {
        setVisibility(VISIBLE);
        // Cancelling first stops an earlier hide from cutting the display short when calls come
        // quickly.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, duration);
    }

    /**
     * Progress mode and time mode exclude each other: each setter shows its own sub-layout and
     * hides the other one.
     */
    public void setProgress(int progress) {
        progressLayout.setVisibility(VISIBLE);
        rateLayout.setVisibility(GONE);
        progressBar.setProgress(progress);
    }

    public void setCurrentTime(String value) {
        rateText.setText(value);
        progressLayout.setVisibility(GONE);
        rateLayout.setVisibility(VISIBLE);
    }

    public void setText(String txt) {
        descText.setText(txt);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }


    public void setImageResource(int id) {
        icon.setImageResource(id);
    }

    public void setRateImageResource(int id) {
        centerImage.setImageResource(id);
    }

    class HideRunnable implements Runnable {

        private HideRunnable() {
        }

        @Override
        public void run() {
            ShowChangeLayout.this.setVisibility(GONE);
        }
    }
}
