/*
 * Community list presenter contract: follow toggling by adapter position, plus restoring state
 * from a Bundle.
 */
package com.zentania.android.home.community;

import android.os.Bundle;

import com.zentania.android.base2.ListPresenter;

public interface CommunityPresenter2 extends ListPresenter<CommunityView2> {
    boolean onFollowClick(int position);
    void restoreState(Bundle savedInstanceState);
}
