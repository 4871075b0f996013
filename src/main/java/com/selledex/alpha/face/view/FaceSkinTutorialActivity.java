package com.selledex.alpha.face.view;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;

/**
 * How to take the skin photo: the rules the skin scan checks, shown as a list.
 */
public class FaceSkinTutorialActivity extends BaseActivity {

    /**
     * Keep the two hint strings first, since initialize picks the mark by index.
     */
    private static final int[] RULES = {
            R.string.face_skin_camera_hint,
            R.string.face_skin_camera_vibrator_hint,
            R.string.face_skin_error_2001,
            R.string.face_skin_error_2002,
            R.string.face_skin_error_2003,
    };

    @Override
    public int loadLayoutId() {
        return R.layout.activity_face_skin_tutorial;
    }

    @Override
    public void initialize() {
        PAGE_NAME = "skin_tutorial";
        findViewById(R.id.face_skin_tutorial_back).setOnClickListener(v -> finish());
        LinearLayout rules = (LinearLayout) findViewById(R.id.face_skin_tutorial_rules);
        // The first two are what to do, the others what makes the analysis fail.
        for (int i = 0; i < RULES.length; i++) {
            TextView rule = new TextView(this);
            String text = getString(RULES[i]);
            rule.setText(i < 2 ? "✓ " + text : "✗ " + text);
            // setPadding takes pixels, so this gap does not scale with density.
            rule.setPadding(0, 12, 0, 12);
            rules.addView(rule);
        }
    }
}
