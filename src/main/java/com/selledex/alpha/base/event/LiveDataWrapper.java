/*
 * Carries either a result value or an error; each constructor sets one public field and leaves the
 * other null.
 */
package com.selledex.alpha.base.event;

public class LiveDataWrapper<T>{
    public T data;
    public LiveErrorObject error;
    public  LiveDataWrapper(T data){
        this.data = data;
    }

    public  LiveDataWrapper(LiveErrorObject error){
        this.error = error;
    }

}
