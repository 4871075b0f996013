/*
 * Shows hospital search results as a list, one row per HospitalWelfareSearchBean, each row
 * displaying only the hospital name. GMAdapter asks createViewHolder for a new row, which inflates
 * the layout and finds the name TextView once, and then bindViewHolder fills that cached view for
 * each position.
 */
package com.selledex.live.player.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selledex.album.adapter.GMAdapter;
import com.selledex.live.R;
import com.selledex.live.bean.HospitalWelfareSearchBean;

public class HospitalWelfareSearchAdapter extends GMAdapter<HospitalWelfareSearchBean> {

    @Override
    public GMAdapter.ViewHolder createViewHolder(int viewType, int position, View convertView, ViewGroup parent) {
        return new HospitalSearchViewHolder(View.inflate(context, R.layout.listitem_hospital_welfare_search, null));
    }

    @Override
    protected void bindViewHolder(GMAdapter.ViewHolder holder, int position, HospitalWelfareSearchBean data, int viewType) {
        HospitalSearchViewHolder searchViewHolder = ((HospitalSearchViewHolder) (holder));
        // Appending an empty string turns hospital_name into a String whatever its declared type,
        // so the String form of setText is the one called.
        searchViewHolder.hospitalNameView.setText(data.hospital_name + "");

    }

    protected HospitalWelfareSearchAdapter() {
        super(null, null);
    }

    public class HospitalSearchViewHolder extends GMAdapter.ViewHolder {

        public TextView hospitalNameView;

        public HospitalSearchViewHolder(View view) {
            super(view);
            hospitalNameView = (TextView) view.findViewById(R.id.hospitalSearch_tv_hospitalName);
        }

        @Override
        public View getItemView() {
            return itemView;
        }
    }
}
