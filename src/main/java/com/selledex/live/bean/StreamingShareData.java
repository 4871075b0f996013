/*
 * Wrapper holding only the share data for a stream.
 */
package com.selledex.live.bean;

import com.selledex.share.bean.ShareBean;

public class StreamingShareData {

    public ShareBean share_data;
}
