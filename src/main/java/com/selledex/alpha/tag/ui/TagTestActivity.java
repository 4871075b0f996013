/*
 * Test screen for TagEditText. It fills the editor with sample text that contains one tag, and
 * tapping the result button shows what getContent() gives back, so the tag's round trip through
 * the editor can be checked by eye. The back button closes the screen.
 */
package com.selledex.alpha.tag.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.common.view.TagEditText;

public class TagTestActivity extends BaseActivity {
    @Bind(R.id.et_content)
    public TagEditText etContent;
    @Bind(R.id.tv_result_content)
    public TextView tvResultContent;

    @Override
    public int loadLayoutId() {
        return R.layout.activity_tag_test;
    }

    @Override
    public void initialize() {
        // The sample mixes plain text with one tag written as a JSON object with id, name and
        // type, placed between <sign> markers.
        etContent.setContent("121212我爱工作<sign>{\"id\":1,\"name\":\"我们\",\"type\":\"tab1\"}</sign>");
    }

    @OnClick({R.id.titlebar_new_iv_leftBtn, R.id.tv_result})
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.titlebar_new_iv_leftBtn:
                finish();
                break;
            case R.id.tv_result:
                // Shows the editor's getContent() output as plain text, so it can be compared with
                // the sample set in initialize.
                tvResultContent.setText(etContent.getContent());
                break;
        }
    }
}
