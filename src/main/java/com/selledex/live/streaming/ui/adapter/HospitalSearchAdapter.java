package com.selledex.live.streaming.ui.adapter;

import android.content.Context;

import com.selledex.live.bean.HospitalSearchBean;

import java.util.List;

/**
 * Search results of the live set-up screen; each row shows the hospital_name of its result.
 */
public class HospitalSearchAdapter extends SearchResultAdapter<HospitalSearchBean> {

    public HospitalSearchAdapter(Context context, List<HospitalSearchBean> items) {
        super(context, items);
    }

    @Override
    protected String nameOf(HospitalSearchBean data) {
        // A null hospital_name is shown as empty text by the base class.
        return data.hospital_name;
    }
}
