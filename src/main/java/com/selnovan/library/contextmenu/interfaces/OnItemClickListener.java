/*
 * Single-method callback receiving only the clicked View, with no position.
 */
package com.selnovan.library.contextmenu.interfaces;

import android.view.View;

public interface OnItemClickListener {
    void onClick(View view);
}
