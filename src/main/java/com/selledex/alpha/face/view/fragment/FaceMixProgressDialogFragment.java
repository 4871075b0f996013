/*
 * Shows a non-cancelable progress dialog that animates four part bars one after another and then
 * an overall bar. The bars run on timed tasks posted to a main-thread handler. The overall result
 * shows only after both the last posted task and a call to markComplete have run, in either order,
 * and the shared finished flag records which one came first. Once complete, the result button is
 * enabled and closes the dialog. An optional listener is told when the dialog is shown or
 * dismissed.
 */
package com.selledex.alpha.face.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selledex.alpha.R;
import com.selledex.alpha.face.controller.EventBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing DialogInterface means cancel() on this fragment simply dismisses it.
 */
public class FaceMixProgressDialogFragment extends AppCompatDialogFragment implements DialogInterface {
    @Bind(R.id.eyeBar) ProgressBar eyeBar;
    @Bind(R.id.noseBar) ProgressBar noseBar;
    @Bind(R.id.faceBar) ProgressBar faceBar;
    @Bind(R.id.mouthBar) ProgressBar mouthBar;
    @Bind(R.id.allBar) ProgressBar allBar;
    @Bind(R.id.eyeComplete) ImageView eyeComplete;
    @Bind(R.id.noseComplete) ImageView noseComplete;
    @Bind(R.id.faceComplete) ImageView faceComplete;
    @Bind(R.id.mouthComplete) ImageView mouthComplete;
    @Bind(R.id.allComplete) ImageView allComplete;
    @Bind(R.id.eyeTitle) TextView eyeTitle;
    @Bind(R.id.noseTitle) TextView noseTitle;
    @Bind(R.id.faceTitle) TextView faceTitle;
    @Bind(R.id.mouthTitle) TextView mouthTitle;
    @Bind(R.id.allTitle) TextView allTitle;
    @Bind(R.id.resultButton) Button resultButton;
    /**
     * Null until startCountDowns runs, and set back to null in onDestroyView, so onStart restarts
     * the sequence only for a fresh view.
     */
    private List<Runnable> tasks;
    private OnShowAndDisListener listener;
    /**
     * Created with the looper of the thread that constructs the fragment; the posted tasks run
     * there and touch views.
     */
    private Handler handler = new Handler();
    /**
     * Set by whichever of markComplete and the final posted task runs first; the second one to run
     * calls showComplete.
     */
    private boolean finished = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.TransparentDialogStyle);
        // Back presses and outside taps do not close the dialog; it closes through the result
        // button, cancel or dismiss.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_face_mix_progress, container, false);
        ButterKnife.bind(this, view);
        // The assignment replaces any window flags already set. FLAG_NOT_TOUCH_MODAL lets touches
        // outside the dialog go to the windows behind it.
        getDialog().getWindow().getAttributes().flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Repeated onStart calls while the view lives do not post a second set of timers.
        if (tasks == null) {
            startCountDowns();
        }
        new EventBuilder().setEventName("self_fit_wow_browse")
                .putParam("page_name", "avatar_gogo")
                .send();
    }


    @Override
    public void onDestroyView() {
        // Drops every task not yet posted to run, then cancels timers already started. The last
        // task is not a CountDownTimer, so the loop skips it.
        handler.removeCallbacksAndMessages(null);
        if (tasks != null) {
            for (Runnable task : tasks) {
                if (task instanceof CountDownTimer) {
                    ((CountDownTimer) task).cancel();
                }
            }
            tasks = null;
        }
        super.onDestroyView();
    }

    /**
     * A 3000 ms timer ticking every 30 ms that fills one bar. It is also a Runnable, so it can be
     * posted to the handler with a delay and started from run().
     */
    class ProgressCountDown extends CountDownTimer implements Runnable {
        private TextView title;
        private ProgressBar bar;
        private ImageView completeIcon;

        public ProgressCountDown(TextView iconTitle, ProgressBar iconBar, ImageView iconComplete) {
            super(3000, 30);
            this.title = iconTitle;
            this.bar = iconBar;
            this.completeIcon = iconComplete;
            bar.setProgress(0);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Adds 30 only while the result stays below 100, so progress goes 0, 30, 60, 90 and
            // then holds. For example, 90 + 30 = 120 is refused, and onFinish sets the final 100.
            if (bar.getProgress() + 30 < 100) {
                bar.setProgress(bar.getProgress() + 30);
            }
        }

        @Override
        public void onFinish() {
            title.setTextColor(title.getContext().getResources().getColor(R.color.c_323232));
            bar.setProgress(100);
            completeIcon.setImageResource(R.drawable.icon_face_mix_complete);
        }

        @Override
        public void run() {
            start();
        }
    }

    public void startCountDowns() {
        tasks = new ArrayList<>();
        tasks.add(new ProgressCountDown(eyeTitle, eyeBar, eyeComplete));
        tasks.add(new ProgressCountDown(noseTitle, noseBar, noseComplete));
        tasks.add(new ProgressCountDown(faceTitle, faceBar, faceComplete));
        tasks.add(new ProgressCountDown(mouthTitle, mouthBar, mouthComplete));
        // The fifth task marks the overall row. If markComplete already ran it shows the finished
        // state. Otherwise it shows 60 and sets finished, so a later markComplete finishes the
        // row.
        tasks.add(() -> {
            if (finished) {
                showComplete();
            } else {
                allBar.setProgress(60);
                setFinished(true);
            }
        });
        for (int i = 0; i < tasks.size(); i++) {
            // Delays are 100 + 3000·i ms: 100, 3100, 6100, 9100 and 12100. Each bar's 3000 ms
            // timer ends as the next one starts, and the overall task runs at 12.1 s.
            handler.postDelayed(tasks.get(i), 100 + 3 * 1000 * i);
        }
    }


    @Override
    public void cancel() {
        dismiss();
    }

    /**
     * Turns the overall row to its finished look and enables the result button; nothing before
     * this enables it.
     */
    public void showComplete() {
        allTitle.setTextColor(getResources().getColor(R.color.c_323232));
        allBar.setProgress(100);
        allComplete.setImageResource(R.drawable.icon_face_mix_complete);
        resultButton.setEnabled(true);
        resultButton.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * The counterpart of the final posted task: whichever runs second shows the completed state.
     */
    public void markComplete() {
        if (finished) {
            showComplete();
        } else {
            setFinished(true);
        }
    }

    @OnClick(R.id.resultButton)
    public void onCompleteClick() {
        new EventBuilder().setEventName("avatar_gogo_click_look_result")
                .putParam("page_name", "avatar_gogo")
                .send();
        dismiss();
    }

    /**
     * The listener is told after the superclass dismiss; onDismiss below also reports to it when
     * the dialog closes.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (listener != null) {
            listener.onDismissed();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismissed();
        }
    }

    /**
     * Here the listener hears of the show after the superclass call, while the transaction
     * overload below tells it before.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        if (listener != null) {
            listener.onShow();
        }
    }

    /**
     * Notifies the listener first, then returns the id that the superclass show gives back.
     */
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        if (listener != null) {
            listener.onShow();
        }
        return super.show(transaction, tag);
    }

    public void setListener(OnShowAndDisListener listener) {
        this.listener = listener;
    }

    /**
     * The write is synchronized; the reads in markComplete and the final task are not.
     */
    public synchronized void setFinished(boolean finished) {
        this.finished = finished;
    }

    public interface OnShowAndDisListener {
        void onShow();

        void onDismissed();
    }
}
