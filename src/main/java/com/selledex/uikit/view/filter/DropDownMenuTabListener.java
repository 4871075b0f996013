/*
 * Forwards clicks to the menu's tab handling, passing the stored tab rather than the clicked view.
 */
package com.selledex.uikit.view.filter;

import android.view.View;
import android.widget.TextView;

class DropDownMenuTabListener implements View.OnClickListener {

    TextView tab;
    DropDownMenu menu;

    @Override
    public void onClick(View view) {
        menu.onTabClick(tab);
    }

}
