/*
 * View contract for the community list, bound to CommunityPresenter2 and CommunityHeaderHolder.
 */
package com.zentania.android.home.community;

import com.zentania.android.base2.ListView2;

public interface CommunityView2 extends ListView2<CommunityPresenter2, CommunityHeaderHolder> {

}
