/*
 * Message sender reference whose avatar URL is built from the uid.
 */
package com.weltario.bang.model;

import com.zentania.android.util.ApiUrls;

import java.io.Serializable;

public class MessageUserItem implements Serializable {
    private static final long serialVersionUID = 5811446506241827850L;

    public String uid;
    public String uname;

    /**
     * Delegates to ApiUrls with the uid and the requested side length in pixels.
     */
    public String getAvatarUrlById(int mTargetLengthInPixel) {
        return ApiUrls.avatarUrlByUid(uid, mTargetLengthInPixel);
    }

}
