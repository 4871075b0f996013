/*
 * Handles the city location response by saving the located city's id and name through CityUtil;
 * errors are ignored, so the stored city stays as it was.
 */
package com.selledex.alpha.utils;

import android.text.TextUtils;

import com.selledex.alpha.expert.bean.CityLocatedBean;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;

final class CityLocateCallback extends BusinessCallback {

    @Override
    public void onSuccess(int tag, Object data, GMResponse rsp) {
        CityLocatedBean cityLocatedBean = (CityLocatedBean) data;
        if (data != null) {
            // An empty city id falls back to the "worldwide" id, shown with a fixed all-regions
            // display name.
            if (TextUtils.isEmpty(cityLocatedBean.city_id)) {
                CityUtil.setCurrentCityId("worldwide");
                CityUtil.setCurrentCityName("全部地区");
            } else {
                CityUtil.setCurrentCityId(cityLocatedBean.city_id);
                CityUtil.setCurrentCityName(cityLocatedBean.city_name);
            }
        }
    }

    @Override
    public void onError(int tag, int errCode, String msg) {
    }

    protected CityLocateCallback() {
        super(0);
    }
}
