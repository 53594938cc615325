/*
 * Callback for the outcome of a share, told which social platform it went to.
 */
package com.zentania.android.component.share;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface IShareListener {

    public void onSuccess(SHARE_MEDIA shareMedia);
    public void onCancel(SHARE_MEDIA shareMedia);
}
