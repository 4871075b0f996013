package com.selledex.alpha.utils;

/**
 * 文件操作类
 */
public class FileUtil {

}
