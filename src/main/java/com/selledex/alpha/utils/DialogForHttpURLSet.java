/*
 * Dialog for entering the API base URL: the commit button reads the trimmed text, stores it as
 * ApiService's base URL and closes the dialog.
 */
package com.selledex.alpha.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.selledex.alpha.R;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.utils.ToastUtils;

public class DialogForHttpURLSet extends Dialog implements View.OnClickListener {
    private EditText urlInput;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setHttp_tv_commit) {
            applyUrl(urlInput.getText().toString().trim());
            dismiss();
        }
    }

    private void applyUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            url = url.trim();
            if (url.startsWith("http")) {
                ApiService.setBaseUrl(url);
            } else {
                ApiService.setBaseUrl("http://" + url);
            }
        }

        // The toast shows even when the input was empty and nothing changed.
        ToastUtils.show(R.string.domain_setup_success);
    }

    public DialogForHttpURLSet(Context context) {
        super(context);
        setContentView(R.layout.dialog_http_url_set);
        urlInput = (EditText) findViewById(R.id.setHttp_et_url);
        findViewById(R.id.setHttp_tv_commit).setOnClickListener(this);
    }

    protected DialogForHttpURLSet() {
        super(null);
    }
}
