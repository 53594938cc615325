/*
 * Callbacks from FloatingMagnet for taps, moves, snap start and teardown.
 */
package com.evnera.develop.floating;

import android.view.View;

public interface MagnetListener {
    void onTap(View magnet, float x, float y);

    void onDestroy();

    void onSnapStart();

    void onMove(float x, float y);
}
