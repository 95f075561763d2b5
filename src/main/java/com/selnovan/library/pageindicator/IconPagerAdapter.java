/*
 * Gives an icon resource id for each page index, plus the page count.
 */
package com.selnovan.library.pageindicator;

public interface IconPagerAdapter {

    int getIconResId(int index);

    int getCount();
}
