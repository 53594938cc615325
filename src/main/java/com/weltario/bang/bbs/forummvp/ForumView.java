/*
 * Declares what the forum presenter can do to its screen beyond the recycler list contract: title,
 * sort menu, collect button and state, forum type tabs, create-thread row and avatar.
 */
package com.weltario.bang.bbs.forummvp;

import com.weltario.bang.bbs.model.ForumThreadListResult;
import com.zentania.android.recyclerview.RecyclerListMvpView;

import java.util.List;

public interface ForumView extends RecyclerListMvpView<ForumPresenter> {

    void showTitle(String title);

    void toggleMenu();

    void updateCollectState(boolean collected);

    void showCollectButton(boolean show);

    void showForumTypes(List<ForumThreadListResult.ForumType> types);

    void hideCreateThread();

    void loadAvatar();

    int getSelectedTabPosition();

}
