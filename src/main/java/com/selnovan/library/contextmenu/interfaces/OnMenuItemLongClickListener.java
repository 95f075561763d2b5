/*
 * Long-press callback receiving both the menu item's View and its index.
 */
package com.selnovan.library.contextmenu.interfaces;

import android.view.View;

public interface OnMenuItemLongClickListener {
    void onMenuItemLongClick(View view, int position);
}
