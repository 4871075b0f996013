package com.selledex.alpha.home.postbbs;

/**
 * Told when the user deletes a picked image.
 */
public interface TopicDeleImgListener {
    void deleteImage(int position);
}
