package com.selledex.utils;

/**
 * 拍照相关
 */
public class TakePictureUtils {
}
