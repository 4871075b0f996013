/*
 * Closes the referenced menu whenever the view it listens on is clicked.
 */
package com.selledex.uikit.view.filter;

import android.view.View;

class DropDownMenuMaskListener implements View.OnClickListener {

    DropDownMenu menu;

    @Override
    public void onClick(View view) {
        menu.closeMenu();
    }

}
