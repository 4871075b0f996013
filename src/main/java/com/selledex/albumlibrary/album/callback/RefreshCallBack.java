package com.selledex.albumlibrary.album.callback;

import com.selledex.albumlibrary.album.bean.MaterialBean;

/**
 * Tells the album screen that the selection changed in the preview.
 */
public interface RefreshCallBack {
    /**
     * selected tells whether material is picked after the change.
     */
    void onSelectChanged(MaterialBean material, boolean selected, String id);
}
