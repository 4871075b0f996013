package com.selledex.alpha.flutter.bean

/**
 * 通知Flutter 登录
 */
data class NotifyFlutterLoginBean(val userId: String, val cookie: String)
