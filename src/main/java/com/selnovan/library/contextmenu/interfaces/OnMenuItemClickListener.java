/*
 * Click callback receiving both the menu item's View and its index.
 */
package com.selnovan.library.contextmenu.interfaces;

import android.view.View;

public interface OnMenuItemClickListener {
    void onMenuItemClick(View view, int position);
}
