/*
 * Singleton that holds pending Flutter MethodChannel results by Long key; success or error answers
 * the stored result once and then removes it, and unknown keys are ignored.
 */
package com.example.gengmei_flutter_plugin.result

import io.flutter.plugin.common.MethodChannel

import java.util.HashMap

class ResultManager private constructor(){
    companion object {
        @JvmStatic
        val instance = ResultManager()
    }
    private val results:HashMap<Long,MethodChannel.Result> = HashMap()

    fun putResult(key:Long,value:MethodChannel.Result){
        // A repeated key replaces the earlier result, which is then never answered.
        results.put(key,value)
    }
    fun success(key: Long,value: Any){
        results.get(key)?.success(value)
        results.remove(key)
    }
    fun error(key: Long,msg:String,obj:Any){
        results.get(key)?.error(msg,msg,obj)
        results.remove(key)
    }
}
