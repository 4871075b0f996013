package com.selledex.alpha.home;

/**
 * Declares an interface with no methods, so implementing it adds no obligations.
 */
public interface ShowHideListener {
}
