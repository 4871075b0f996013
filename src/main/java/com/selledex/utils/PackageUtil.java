package com.selledex.utils;

/**
 * 包处理类
 */
public class PackageUtil {
}
