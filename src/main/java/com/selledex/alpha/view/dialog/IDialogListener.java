/*
 * Two callbacks the dialogs here fire after dismissing themselves.
 */
package com.selledex.alpha.view.dialog;

public interface IDialogListener {
    void onPrimaryClick();

    void onSecondaryClick();
}
