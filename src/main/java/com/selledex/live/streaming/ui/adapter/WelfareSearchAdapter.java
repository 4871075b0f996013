package com.selledex.live.streaming.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selledex.album.adapter.GMAdapter;
import com.selledex.live.R;
import com.selledex.live.bean.WelfareSearchBean;

import java.util.List;

/**
 * Search results of the live set-up screen; each row shows the service_name of its result.
 */
public class WelfareSearchAdapter extends GMAdapter<WelfareSearchBean> {

    public WelfareSearchAdapter(Context context, List<WelfareSearchBean> items) {
        super(context, items);
    }

    @Override
    public GMAdapter.ViewHolder createViewHolder(int viewType, int position, View convertView, ViewGroup parent) {
        return new ResultViewHolder(View.inflate(context, R.layout.listitem_hospital_welfare_search, null));
    }

    @Override
    protected void bindViewHolder(GMAdapter.ViewHolder holder, int position, WelfareSearchBean data, int viewType) {
        ((ResultViewHolder) holder).nameView.setText(data.service_name == null ? "" : data.service_name);
    }

    public class ResultViewHolder extends GMAdapter.ViewHolder {

        public TextView nameView;

        public ResultViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.hospitalSearch_tv_hospitalName);
        }

        @Override
        public View getItemView() {
            return itemView;
        }
    }
}
