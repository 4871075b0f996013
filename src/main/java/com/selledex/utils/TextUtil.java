package com.selledex.utils;

/**
 * 字符串相关操作
 */
public class TextUtil {
}
