package com.selledex.share.bean;

/**
 * 分享参数: the link, image and video shared, and the text of each platform.
 */
public class ShareBean {
    public String url;
    /** Image URL, or a local file path when isScreenshot is true. */
    public String image;
    /**
     * A non-empty value adds the dialog_share_douyin entry to the share panel.
     */
    public String video_url;
    /** 来源, only sent with statistics. */
    public String from;
    /** 截图分享: image is a local file and is shared as it is. */
    public boolean isScreenshot;
    /** Price and organization printed on a mini program cover. */
    public String show_price;
    public String organization_name;

    /**
     * A null item leaves that platform out of the share panel; getData checks presence only, not
     * isValid.
     */
    public ShareItem wechat;
    public ShareItem wechatline;
    /**
     * The panel's screenshot entries depend on getData's withScreenshot argument, not on these
     * fields.
     */
    public ShareItem wechat_screenshot;
    public ShareItem wechatline_screenshot;
    public ShareItem qq;
    public ShareItem qqzone;
    public ShareItem weibo;
    public ShareWeChatMini wechatmini;
    public Others others;

    /**
     * 朋友圈小程序封面
     */
    public static class Others {
        /** 带"约"字样的封面 */
        public String after_cover_url;
        /** 图文详情 */
        public String before_cover_url;
    }
}
