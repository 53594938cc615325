/*
 * Renders the expand control under a reply thread. Each bind attaches a click listener that passes
 * the row's adapter position to the presenter listener's onLongClick, so the receiver decides what
 * expanding does.
 */
package com.zentania.android.anonymous.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;

public class VHDetailCommentNestingExpand extends ItemViewHolder<AnonDetailProvider> {

    /**
     * The class takes a view type id from the shared DataAdapter counter when it initializes.
     */
    static final int typeId = DataAdapter.nextViewType++;

    @BindView(R.id.commentExpand)
    TextView commentExpand;

    public VHDetailCommentNestingExpand(View view, AnonDetailProvider presenter) {
        super(view, presenter);
        ButterKnife.bind(this, view);
    }

    @Override
    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);

        // The listener is replaced on every bind so that it captures this bind's position, not the
        // one from an earlier recycled use.
        commentExpand.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                presenter.getListener().onLongClick(position);
            }
        });
    }

    /**
     * Inflated without attaching to parent; the list adds the view.
     */
    public static VHDetailCommentNestingExpand create(LayoutInflater inflater, ViewGroup parent, AnonDetailProvider presenter) {
        return new VHDetailCommentNestingExpand(inflater.inflate(R.layout.layout_anonymous_detail_comment_expand, parent, false), presenter);
    }
}
