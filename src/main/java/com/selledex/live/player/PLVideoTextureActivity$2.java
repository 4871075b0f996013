package com.selledex.live.player;

import com.selledex.live.R;
import com.selledex.uikit.view.WMDialog;
import com.selledex.utils.ToastUtils;

class PLVideoTextureActivity$2 implements WMDialog.OnItemClickListener {
    PLVideoTextureActivity activity;

    PLVideoTextureActivity$2(PLVideoTextureActivity this$0) {
        this.activity = this$0;
    }

    @Override
    public void onItemClick(int position) {
        if (position == 0) {
            this.activity.retryCount = 0;
            ToastUtils.show(R.string.reconnect_again);
            this.activity.retryConnect();
            return;
        }
        this.activity.finish();
    }
}
