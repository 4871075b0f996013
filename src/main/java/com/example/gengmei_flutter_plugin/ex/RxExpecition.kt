/*
 * Exception with a nullable message, thrown by getStringList on a missing set.
 */
package com.example.gengmei_flutter_plugin.ex

class RxExpecition constructor(msg:String?):Exception(msg)
