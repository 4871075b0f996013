package com.selledex.live.streaming.ui.adapter;

import android.content.Context;

import com.selledex.live.bean.WelfareSearchBean;

import java.util.List;

/**
 * Search results of the live set-up screen; each row shows the service_name of its result.
 */
public class WelfareSearchAdapter extends SearchResultAdapter<WelfareSearchBean> {

    public WelfareSearchAdapter(Context context, List<WelfareSearchBean> items) {
        super(context, items);
    }

    @Override
    protected String nameOf(WelfareSearchBean data) {
        // A null service_name is shown as empty text by the base class.
        return data.service_name;
    }
}
