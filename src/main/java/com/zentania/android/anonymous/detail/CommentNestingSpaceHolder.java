/*
 * Row holder for the spacer that closes a nested-reply block when no expand row is shown; it binds
 * no data and only inflates its layout.
 */
package com.zentania.android.anonymous.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.R;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;

public class CommentNestingSpaceHolder extends ItemViewHolder<AnonDetailProvider> {
    /**
     * Taken once from DataAdapter's shared counter when the class initializes, so it differs from
     * other holders' types; the number itself depends on initialization order.
     */
    static final int viewType = DataAdapter.nextViewType++;

    public CommentNestingSpaceHolder(View itemView, AnonDetailProvider provider) {
        super(itemView, provider);
    }

    public static CommentNestingSpaceHolder create(LayoutInflater inflater, ViewGroup parent, AnonDetailProvider provider) {
        // Inflated with attachToRoot false, so the RecyclerView attaches it while parent still
        // supplies layout params.
        View itemView = inflater.inflate(R.layout.layout_anonymous_detail_comment_nesting_bottom_space, parent, false);
        CommentNestingSpaceHolder holder = new CommentNestingSpaceHolder(itemView, provider);
        return holder;
    }
}
