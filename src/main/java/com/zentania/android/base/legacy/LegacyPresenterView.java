/*
 * Deprecated contract for a legacy presenter: lifecycle forwarding, visibility changes, readiness
 * and access to its view contract, whose type is bound to LegacyViewContract.
 */
package com.zentania.android.base.legacy;

import android.content.Intent;
import android.os.Bundle;

@Deprecated
public interface LegacyPresenterView<V extends LegacyViewContract> {
    void onRestoreState(Bundle savedInstanceState);
    void onStart();
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void setVisible(boolean visible);

    void onUserVisible(boolean visible);
    void onStop();
    void onDestroyView();



    V getViewContract();
    boolean isReady();

    void onResume();
    void onPause();

    void onDestroy();

    void onNewIntent(Intent intent);

}
