/*
 * Checks that a video's reported size has its width and height swapped when its rotation is 270
 * degrees.
 */
package com.selledex.alpha.utils;

import static org.junit.Assert.assertEquals;

import android.media.MediaMetadataRetriever;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** The size a posted video goes out with: a video recorded upright is portrait whichever way its rotation turns. */
@RunWith(RobolectricTestRunner.class)
public class MediaUtilsTest {
    @Test public void aVideoRotatedBy270IsPortrait() {
        String path = "/sdcard/DCIM/Camera/upright.mp4";
        // The shadow serves metadata keyed by path, so no file has to exist at this path.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "270");
        MediaUtils.MediaInfo info = MediaUtils.getVideoInfo(path);
        // Width 1920 and height 1080 with a rotation of 270 must come out as 1080x1920.
        assertEquals("1080x1920", info.width + "x" + info.height);
    }
}
