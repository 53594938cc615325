/*
 * Declares the forum presenter's actions on top of the recycler list contract: refreshing, paging,
 * sorting, tab switching, replying, history, thread creation and collecting.
 */
package com.weltario.bang.bbs.forummvp;

import com.weltario.bang.thread.bean.ThreadPost;
import com.zentania.android.recyclerview.RecyclerPresenterContract;

public interface ForumPresenter extends RecyclerPresenterContract<ForumView,ForumModel> {

    void refresh();
    
    void loadMore();
    
    void postReply(ThreadPost post);

    void refreshHistory();
    
    void setSortOrder(int sortOrder);
    
    /**
     * Positions 0 and 1 are the fixed tabs; later positions are forum types.
     */
    void onTabSelected(int position);

    void createThread();
    
    void collect();
    
    void cancelCollect();

    void openThread(long forumId);
}
