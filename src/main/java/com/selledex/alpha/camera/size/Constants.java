package com.selledex.alpha.camera.size;

/**
 * Comes from the of() cache, so it is the same instance as AspectRatio.of(4, 3).
 */
public interface Constants {
    // Four-three ratio for commonly used aspect ratio.
    AspectRatio DEFAULT_ASPECT_RATIO = AspectRatio.of(4, 3);
}
