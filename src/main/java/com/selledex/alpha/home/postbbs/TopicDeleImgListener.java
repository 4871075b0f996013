package com.selledex.alpha.home.postbbs;

/**
 * Marker interface with no methods.
 */
public interface TopicDeleImgListener {
}
