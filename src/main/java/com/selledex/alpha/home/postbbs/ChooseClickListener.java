/*
 * Callback interface that receives the chosen option as a string.
 */
package com.selledex.alpha.home.postbbs;

public interface ChooseClickListener {

    void onChoose(String choice);
}
