/*
 * Shows three buttons and turns each click into a PageRouter route from this activity. The pages
 * are therefore started for a result with the default request code, and a false result from the
 * router is ignored.
 */
package com.selledex.alpha.flutter.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.selledex.alpha.R;
import com.selledex.alpha.flutter.PageRouter;

public class NativePageActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView openNativeButton;
    private TextView openFlutterButton;
    private TextView openFlutterFragmentButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.native_page);
        openNativeButton = findViewById(R.id.open_native);
        openFlutterButton = findViewById(R.id.open_flutter);
        openFlutterFragmentButton = findViewById(R.id.open_flutter_fragment);
        openNativeButton.setOnClickListener(this);
        openFlutterButton.setOnClickListener(this);
        openFlutterFragmentButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by view identity against the three stored buttons.
        if (v == openNativeButton) {
            PageRouter.routeUrl(this, "gmlike://nativePage");
        } else if (v == openFlutterButton) {
            PageRouter.routeUrl(this,"gmlike://flutterPage");
        } else if (v == openFlutterFragmentButton) {
            // This string matches neither the flutterPage nor the nativePage prefix, so routeUrl
            // returns false and nothing opens.
            PageRouter.routeUrl(this, "gmlike://flutterFragmentPage");
        }
    }
}
