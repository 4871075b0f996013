// Stand-in for Qiniu PLDroidMediaStreaming's AVCodecType.
package com.qiniu.pili.droid.streaming;

public enum AVCodecType {
    SW_VIDEO_WITH_SW_AUDIO_CODEC, SW_VIDEO_CODEC
}
