/*
 * Main-page list view type; adds nothing beyond ListView2.
 */
package com.zentania.android.v2.home.mainpage.ui;

import com.zentania.android.base2.ListView2;

public interface MainPageView extends ListView2 {

}
