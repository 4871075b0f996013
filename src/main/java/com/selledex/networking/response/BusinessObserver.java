/*
 * Abstract RxJava Observer base with no members of its own.
 */
package com.selledex.networking.response;

import rx.Observer;

public abstract class BusinessObserver implements Observer {
}
