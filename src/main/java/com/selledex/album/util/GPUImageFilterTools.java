package com.selledex.album.util;

import android.content.Context;

import com.selledex.album.model.ImageFilterBean;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/**
 * 图片滤镜: the filters offered by the photo editor and the GPUImage filter of each.
 */
public class GPUImageFilterTools {

    /**
     * Same order as getFilterList.
     */
    public enum FilterType {
        NORMAL, GRAYSCALE, SEPIA, CONTRAST, BRIGHTNESS, SATURATION, WARM, HAZE, VIGNETTE, SKETCH
    }

    /**
     * The editor's filter list, in display order, "原图" first; a new list each call.
     */
    public static List<ImageFilterBean> getFilterList() {
        // Names are the display labels; every bean starts unselected.
        List<ImageFilterBean> list = new ArrayList<>();
        list.add(new ImageFilterBean("原图", FilterType.NORMAL));
        list.add(new ImageFilterBean("黑白", FilterType.GRAYSCALE));
        list.add(new ImageFilterBean("怀旧", FilterType.SEPIA));
        list.add(new ImageFilterBean("对比", FilterType.CONTRAST));
        list.add(new ImageFilterBean("明亮", FilterType.BRIGHTNESS));
        list.add(new ImageFilterBean("鲜艳", FilterType.SATURATION));
        list.add(new ImageFilterBean("暖色", FilterType.WARM));
        list.add(new ImageFilterBean("朦胧", FilterType.HAZE));
        list.add(new ImageFilterBean("暗角", FilterType.VIGNETTE));
        list.add(new ImageFilterBean("素描", FilterType.SKETCH));
        return list;
    }

    /**
     * A new filter instance every call.
     */
    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        // Null is treated like NORMAL: a plain GPUImageFilter, which leaves the image as it is.
        if (type == null) {
            return new GPUImageFilter();
        }
        switch (type) {
            case GRAYSCALE:
                return new GPUImageGrayscaleFilter();
            case SEPIA:
                return new GPUImageSepiaToneFilter();
            case CONTRAST:
                // The numbers are filter strengths; contrast and saturation at 1.0 and brightness
                // at 0 would leave the image unchanged.
                return new GPUImageContrastFilter(1.5f);
            case BRIGHTNESS:
                return new GPUImageBrightnessFilter(0.15f);
            case SATURATION:
                return new GPUImageSaturationFilter(1.6f);
            case WARM:
                // A temperature above the neutral 5000 warms the picture; tint 0 adds no green or
                // magenta shift.
                return new GPUImageWhiteBalanceFilter(6500.0f, 0.0f);
            case HAZE:
                return new GPUImageHazeFilter();
            case VIGNETTE:
                return new GPUImageVignetteFilter();
            case SKETCH:
                return new GPUImageSketchFilter();
            case NORMAL:
            default:
                return new GPUImageFilter();
        }
    }
}
