/*
 * Single-method callback receiving only the long-pressed View, with no position.
 */
package com.selnovan.library.contextmenu.interfaces;

import android.view.View;

public interface OnItemLongClickListener {
    void onLongClick(View view);
}
