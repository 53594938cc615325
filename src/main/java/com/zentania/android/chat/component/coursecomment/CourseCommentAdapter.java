/*
 * Adapter for the course comment screen that creates one holder per row type: the write row,
 * comment rows, and two kinds of one-line divider that are built in code. For the write row, the
 * finished flag chooses between the form and its finished variant. Every holder shares the base
 * class environment, which is cast to CourseCommentConfig for the comment holders.
 */
package com.zentania.android.chat.component.coursecomment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.R;
import com.weltario.bang.util.DensityUtil;
import com.zentania.android.recyclerview.ItemHolder;
import com.zentania.android.recyclerview.RecyclerAdapterBase;
import com.zentania.android.recyclerview.SpaceHolder;

import java.util.List;

/**
 * 评论列表
 */
public class CourseCommentAdapter extends RecyclerAdapterBase {

    /**
     * Each of these three constants takes the current value of the shared nextViewType counter and
     * then advances it, so they get consecutive, distinct ids in declaration order.
     */
    public static final int TYPE_WRITE = CourseCommentAdapter.nextViewType++;

    public static final int TYPE_LIST = CourseCommentAdapter.nextViewType++;

    public static final int TYPE_INDENTED_DIVIDER = CourseCommentAdapter.nextViewType++;

    /**
     * Read only when a TYPE_WRITE holder is created, so changing it affects write holders made
     * afterwards, not one that already exists.
     */
    public boolean finished;

    public CourseCommentAdapter(Context context, List<CourseCommentItemModel> chats, CourseCommentConfig environment) {
        super(context, chats, environment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Returns null for any view type that none of the branches below matches.
     */
    public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
        ItemHolder holder = null;

        // The write row's layout is fixed when its holder is created: finished picks the finish
        // holder, otherwise the editable form.
        if (viewType == TYPE_WRITE) {
            if (finished) {
                holder = new CourseCommentFinishViewHolder(CourseCommentFinishViewHolder.inflate(inflater, parent), (CourseCommentConfig) environment);
            } else {
                holder = new CourseCommentWriteViewHolder(CourseCommentWriteViewHolder.inflate(inflater, parent), (CourseCommentConfig) environment);
            }
        } else if (viewType == TYPE_DIVIDER) {
            holder = new SpaceHolder(createDivider(false), environment);
        } else if (viewType == TYPE_LIST) {
            holder = new CourseCommentListViewHolder(CourseCommentListViewHolder.inflate(inflater, parent), (CourseCommentConfig) environment);
        } else if (viewType == TYPE_INDENTED_DIVIDER) {
            holder = new SpaceHolder(createDivider(true), environment);
        }

        return holder;
    }

    /**
     * Builds a full-width line whose height is the divider dimension; the indented variant adds a
     * 50 dp left margin, converted to pixels for the current density.
     */
    private View createDivider(boolean indented) {
        View line = new View(context);

        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.divider));

        if (indented) {
            params.setMargins(DensityUtil.dipToPx(context, 50), 0, 0, 0);
        }

        line.setLayoutParams(params);
        line.setBackgroundColor(context.getResources().getColor(R.color.divider));
        return line;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
