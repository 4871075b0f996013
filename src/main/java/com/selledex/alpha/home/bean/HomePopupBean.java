/*
 * A serializable popup record with an id, image, link, start and end times, and a repeat-read
 * flag; the fixed serialVersionUID keeps serialized copies matching this class.
 */
package com.selledex.alpha.home.bean;

import android.support.annotation.Keep;

import com.selledex.alpha.common.bean.ImageSimpleBean;

import java.io.Serializable;

@Keep
public class HomePopupBean implements Serializable{

    private static final long serialVersionUID = 8735903200831L;
    public long end_time;
    public ImageSimpleBean image;
    public boolean is_repeat_read;
    public int popid;
    public long start_time;
    public String url;

}
