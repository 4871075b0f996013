package com.selledex.base.utils;

//常量类
public class Constants {
}
