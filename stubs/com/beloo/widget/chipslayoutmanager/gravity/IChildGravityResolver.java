// Stand-in for ChipsLayoutManager's com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver.
package com.beloo.widget.chipslayoutmanager.gravity;

public interface IChildGravityResolver {
    /** The android.view.Gravity of the item at this adapter position inside its row. */
    int getItemGravity(int position);
}
