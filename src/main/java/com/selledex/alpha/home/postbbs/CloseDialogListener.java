/*
 * Declares an interface with no methods, so implementing it adds no behaviour.
 */
package com.selledex.alpha.home.postbbs;

public interface CloseDialogListener {
}
