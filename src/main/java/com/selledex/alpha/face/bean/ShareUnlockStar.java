package com.selledex.alpha.face.bean;

import com.selledex.share.bean.ShareBean;

/**
 * What to share to unlock a star.
 */
public class ShareUnlockStar {
    public ShareBean share_data;
}
