package com.selledex.utils;

/**
 * 图片压缩工具类
 */
public class CompressImageUtils {
}
