/*
 * Lists what the presenter can ask of the screen: show a topic or a photo, note keyboard state,
 * read the post text, and close.
 */
package com.zentania.android.anonymous.createAnonymous;

import android.media.ExifInterface;
import android.net.Uri;

import com.zentania.android.mvp.MvpView;

public interface CreateAnonymousViewContract extends MvpView<CreateAnonymousPresenter> {
    void setTopic(String title);
    void setKeyboardShown(boolean b);
    void showPhoto(Uri imageUri, ExifInterface exifInfo);
    String getContent();
    void close();
}
