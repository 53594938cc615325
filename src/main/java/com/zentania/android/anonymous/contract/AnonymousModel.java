/*
 * The model type of the anonymous contract: an ItemPresenter with no added members.
 */
package com.zentania.android.anonymous.contract;

import com.zentania.android.base2.ItemPresenter;

public interface AnonymousModel extends ItemPresenter {
}
