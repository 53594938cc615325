/*
 * Contract for the object detail rows read shared settings from: avatar configs and image options
 * for top-level and reply rows, the action listener, the service interactor and a link pattern.
 */
package com.zentania.android.anonymous.detail;

import com.zentania.android.anonymous.AnonymousInteractor;
import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.recyclerview.adapter.RecyclerConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.regex.Pattern;

public interface AnonDetailProvider extends ItemPresenter {
    RecyclerConfig getTopAvatarConfig();

    RecyclerConfig getReplyAvatarConfig();

    DisplayImageOptions getTopImageOptions();

    DisplayImageOptions getReplyImageOptions();

    AnonDetailProviderImpl.AnonDetailActionListener getListener();

    AnonymousInteractor.AnonymousService getInteractor();

    void setListener(AnonDetailProviderImpl.AnonDetailActionListener listener);

    Pattern getUrlPattern();
}
