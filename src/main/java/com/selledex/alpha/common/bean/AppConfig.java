/*
 * Holds app start-up settings parsed from JSON and writes part of them to the local cache.
 * saveConfig stores a configured marker, the homescan flag and the kyc questionnaire id as plain
 * values, and stores gray, search_placeholder and popup as JSON strings. force_update, type,
 * phone_area, the kyc switch and is_gray are not written there. The integer constants name kinds
 * of update or popup.
 */
package com.selledex.alpha.common.bean;

import com.alibaba.fastjson.JSON;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.home.bean.HomePopupBean;
import com.selledex.alpha.home.bean.PhoneArea;
import com.selledex.cache.core.CacheManager;

import java.util.List;

public class AppConfig {
    public boolean homescan;
    public String kyc_questionnaire_id; //kyc 问卷 id， 在可以进行 kyc 的时候下发
    public boolean force_update;
    public boolean kyc_questionnaire_switch; //kyc 问卷开关
    public GrayBean gray;
    public int type;//0-无更新；1-强制更新；2-普通更新
    public List<PhoneArea> phone_area;
    public List<String> search_placeholder;
    public HomePopupBean popup;
    public boolean is_gray;//是否灰度


    public static void saveConfig(AppConfig config) {
        // Sets the "configed" key to true along with the config values.
        CacheManager.getCache(Constants.CACHE_NAME).put("configed", true);
        CacheManager.getCache(Constants.CACHE_NAME).putBoolean("homescan", config.homescan);
        CacheManager.getCache(Constants.CACHE_NAME).put("kyc_questionnaire_id", config.kyc_questionnaire_id);
        // Nested objects and lists are stored as JSON text, so readers must parse them back into
        // their types.
        CacheManager.getCache(Constants.CACHE_NAME).put("gray", JSON.toJSONString(config.gray)).apply();
        CacheManager.getCache(Constants.CACHE_NAME).put("search_placeholder", JSON.toJSONString(config.search_placeholder)).apply();
        CacheManager.getCache(Constants.CACHE_NAME).put("popup", JSON.toJSONString(config.popup)).apply();
    }


    /**
     * Values 1 and 2 match the update values listed for the type field.
     */
    public static final int TYPE_FOCE_UPDATE = 1;//强制更新
    public static final int TYPE_UPDATE = 2;//普通更新
    public static final int TYPE_AD = 3;//广告
    public static final int TYPE_CHANGE_CITY = 4;//修改默认城市
    public static final int TYPE_CASH_RED_PACKET = 6;//现金红包
    public static final int TYPE_INVITE_FRIENDS = 7;//邀请好友

}
