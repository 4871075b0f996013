package com.selledex.alpha.face.controller;

import android.arch.lifecycle.MutableLiveData;

import com.selledex.alpha.base.mvvm.BaseVm;
import com.selledex.share.bean.ShareBean;

/**
 * 获取人脸融合分享数据
 */

public class FaceMixShareVm extends BaseVm {

    /**
     * Package-private so the response callback in this package can post share data directly.
     */
    MutableLiveData<ShareBean> shareData = new MutableLiveData<ShareBean>();

    @Override
    public void onCleared() {

    }

    @Override
    public void release() {

    }

}
