/*
 * A child view contract that adds nothing beyond ValueProvider.
 */
package com.zentania.android.mvp;

import com.zentania.android.mvp.contract.ValueProvider;

public interface ChildView extends ValueProvider {

}
