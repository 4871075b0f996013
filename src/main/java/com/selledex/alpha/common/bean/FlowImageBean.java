package com.selledex.alpha.common.bean;

public class FlowImageBean {
    public String filePath; //原图地址
    public String sourceImage; //Bitmap base64 格式的数据
    public String imageUrl; //上传到图片服务器后 下发的图片 url
    public String originImageName = "";
    public String originImageUrl = "";
    @Deprecated
    public String imageTime; //图片上传时间
    /**
     * Kept so a cached image can still be shown when its upload failed.
     */
    public String imageName; //first upload requires less outer params, then save the name to show cache when not uploaded successful.

    public boolean isLoading;
    public boolean isFailed;

    public int retryType; // 0 user upload, 1 banner upload, 2 misc upload
}
