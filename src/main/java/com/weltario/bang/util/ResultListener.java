/*
 * Callback that delivers either an int or a string result, each together with a Bundle of extras.
 */
package com.weltario.bang.util;

import android.os.Bundle;

/**
 * 结果回调
 */
public interface ResultListener {

    void onIntResult(int which, Bundle extra);

    void onStringResult(String text, Bundle extra);
}
