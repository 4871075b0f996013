package com.selledex.alpha.home.postbbs;

/**
 * Told by the picked-media grid which item the user deleted, before the grid drops it.
 */
public interface TopicDeleImgListener {
    void deleteImage(int position);
}
