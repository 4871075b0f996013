/*
 * Contract for deciding whether an http or https URL may reach the URL listener.
 */
package com.selledex.hybrid.core;

public interface IWhiteList {
    boolean isAllowed(String originUrl);
}
