/*
 * Carries a media item's path, raw path, size and type together with the text, product, group, tag
 * and media URL fields for a post. Because it is Serializable, it can travel in an Intent or
 * Bundle.
 */
package com.selledex.alpha.group.bean;

import java.io.Serializable;

public class BbsBean implements Serializable {

    /**
     * height : 1920
     * width : 1080
     * type : 1
     */

    public String path;
    public String rawPath;
    /**
     * Height and width are strings, not numbers.
     */
    public String height;
    public String width;
    public int type;
    public String content ;
    public String product_name ;
    // 不传默认当前圈子
    public String group_id ;  // 圈子id
    public String product_id ;  // 产品id
    public String tag_ids ;    // 标签id组，以逗号分隔
    public String images_url ;   // 图片url组，逗号分隔,图片以‘;’分割，(移动端增加）
    public String video_url ;   // 发布视频地址(移动端增加）


}
