/*
 * No-op IShareListener, so callers can subclass it and override only the callbacks they need.
 */
package com.zentania.android.component.share;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareListener implements IShareListener {
    @Override
    public void onSuccess(SHARE_MEDIA shareMedia) {

    }

    @Override
    public void onCancel(SHARE_MEDIA shareMedia) {

    }
}
