/*
 * Wraps the app's "FlutterSharedPreferences" file in RxJava. Each save or get method returns an
 * Observable that does nothing until it is subscribed. On subscription it runs the read or commit
 * on the io scheduler and delivers one value on the Android main thread. A single shared instance
 * is created lazily with double-checked locking, and the Context passed on the first call decides
 * where the file is opened.
 */
package com.example.gengmei_flutter_plugin.sharedPrefernces

import android.content.Context
import android.content.SharedPreferences

import com.example.gengmei_flutter_plugin.ex.RxExpecition

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class SharedManager private constructor(context: Context){
    private val preferences:SharedPreferences
    companion object {
        @Volatile private var instance:SharedManager?=null
        @JvmStatic
        fun getInstance(app:Context):SharedManager{
            if(instance==null){
                synchronized(this){
                    // Checked again inside the lock, so two threads that both saw null create only
                    // one instance.
                    if(instance==null)
                        instance = SharedManager(app)
                }
            }
            return instance!!
        }
    }
    init {
        preferences = context.getSharedPreferences("FlutterSharedPreferences",Context.MODE_PRIVATE)
    }
    fun saveInt(key: String,value: Int):Observable<Boolean>{
        val o = Observable.create(io.reactivex.ObservableOnSubscribe<Boolean> {
            // commit() writes synchronously and returns whether the write succeeded; that Boolean
            // is what subscribers receive, and the blocking write stays off the main thread.
            it.onNext(preferences.edit().putInt(key, value).commit())
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        return o
    }
    fun saveString(key: String,value: String):Observable<Boolean>{
        val o = Observable.create<Boolean>{
            it.onNext(preferences.edit().putString(key, value).commit())
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        return o
    }
    fun saveBoolean(key: String,value: Boolean):Observable<Boolean>{
        val o = Observable.create<Boolean>{
            it.onNext(preferences.edit().putBoolean(key, value).commit())
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        return o
    }
    fun saveFloat(key: String,value: Float):Observable<Boolean>{
        val o =Observable.create<Boolean> {
            it.onNext(preferences.edit().putFloat(key, value).commit())
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        return o
    }
    fun saveStringSet(key: String,value: MutableSet<String>):Observable<Boolean>{
        val o = Observable.create<Boolean>{
            it.onNext(preferences.edit().putStringSet(key, value).commit())
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        return o
    }
    /**
     * In the getters, the second argument is the default returned when the key is absent.
     */
    fun getInt2(key: String,value: Int):Observable<Int>{
        val o = Observable.create<Int> {
            it.onNext(preferences.getInt(key,value))
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        return o
    }
    fun getString2(key: String,value: String?):Observable<String>{
        val o = Observable.create<String>{
            val p =preferences.getString(key,value)
            // A missing key with a null default gives null, and RxJava does not accept null
            // values, so an empty string is emitted instead.
            if(p==null)
                it.onNext("")
            else it.onNext(p)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        return o
    }
    fun getFloat2(key: String,value: Float):Observable<Float>{
        val o = Observable.create<Float>{
            it.onNext(preferences.getFloat(key, value))
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        return o
    }
    fun getBoolean2(key: String,value: Boolean):Observable<Boolean>{
        val o = Observable.create<Boolean>{
            it.onNext(preferences.getBoolean(key, value))
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        return o
    }
    fun getStringList(key: String,value:MutableSet<String>?):Observable<ArrayList<String>>{
        val o = Observable.create<ArrayList<String>>{
            val p =preferences.getStringSet(key,value)
            if(p==null)
                // With a null default, a missing key yields null; an exception thrown inside
                // create reaches the subscriber's onError on the main thread instead of emitting a
                // value.
                throw RxExpecition("NULL!!")
            // The set is copied into a new list, whose order follows the set's iteration order.
            val list = ArrayList<String>()
            list.addAll(p)
            it.onNext(list)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        return o
    }
    fun clear2():Observable<Boolean>{
        val o = Observable.create<Boolean>{
            // clear() removes every key in this preferences file, including keys not written
            // through this class.
            it.onNext(preferences.edit().clear().commit())
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        return o
    }
}
