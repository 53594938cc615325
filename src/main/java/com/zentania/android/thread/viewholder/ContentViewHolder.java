/*
 * Base for the thread list's RecyclerView holders. The constructor reads padding dimensions once
 * from the shared ViewHolderContext. setContentData stores the item for subclasses, and
 * applyPadding picks a padding set by floor number. createViewHolder maps each ThreadViewType to
 * the holder subclass that binds it, so the adapter creates holders through it and then calls
 * setContentData on each bind.
 */
package com.zentania.android.thread.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.weltario.bang.R;
import com.zentania.android.thread.viewholder.data.ThreadContentData;

public abstract class ContentViewHolder extends RecyclerView.ViewHolder {

    /**
     * The item last passed to setContentData; it is null until the first bind, which is why
     * subclass click handling checks it.
     */
    protected ThreadContentData currentContent;
    /**
     * Shared by all holders of one list; its resources must already be set when the constructor
     * runs, since they are read right away.
     */
    protected ViewHolderContext resourceHolder;

    // padding
    protected int firstFloorPaddingLeft;
    protected int floorPaddingTop;
    protected int floorPaddingRight;
    protected int floorPaddingBottom;
    protected int savedPaddingTop;
    protected int savedPaddingRight;
    protected int savedPaddingBottom;

    protected int firstFloorPaddingLeftValue;

    public ContentViewHolder(View view, ViewHolderContext resourceHolder) {
        super(view);
        this.resourceHolder = resourceHolder;
        firstFloorPaddingLeft = this.resourceHolder.resources.getDimensionPixelOffset(R.dimen.item_thread_other_floor_padding_left);
        floorPaddingTop = this.resourceHolder.resources.getDimensionPixelOffset(R.dimen.item_thread_floor_padding_top);
        floorPaddingRight = this.resourceHolder.resources.getDimensionPixelOffset(R.dimen.item_thread_floor_padding_right);
        floorPaddingBottom = this.resourceHolder.resources.getDimensionPixelOffset(R.dimen.item_thread_floor_padding_bottom);
        firstFloorPaddingLeftValue = this.resourceHolder.resources.getDimensionPixelOffset(R.dimen.item_thread_first_floor_padding_left);
        // The saved values start equal to the floor values, so both branches of applyPadding use
        // the same top, right and bottom padding unless a subclass reassigns these protected
        // fields.
        savedPaddingTop = floorPaddingTop;
        savedPaddingRight = floorPaddingRight;
        savedPaddingBottom = floorPaddingBottom;
    }

    protected void applyPadding(int floor) {
        // Only the left padding differs by floor: floor 2 or higher takes the other-floor
        // dimension, while floor 1, 0 or a negative value takes the first-floor dimension.
        if (floor > 1) {
            itemView.setPadding(firstFloorPaddingLeft, floorPaddingTop, floorPaddingRight, floorPaddingBottom);
        } else {
            itemView.setPadding(firstFloorPaddingLeftValue, savedPaddingTop, savedPaddingRight, savedPaddingBottom);
        }
    }

    public void setContentData(ThreadContentData content) {
        this.currentContent = content;
    }

    public static ContentViewHolder createViewHolder(View view, ThreadViewType type,
                                                     ViewHolderContext resourceHolder) {
        ContentViewHolder holder;
        switch (type) {
            case SECTION_HEADER:
                holder = new SectionViewHolder(view, resourceHolder);
                break;
            case HEADER:
                holder = new HeaderViewHolder(view, resourceHolder);
                break;
            case TEXT:
                holder = new TextViewHolder(view, resourceHolder);
                break;
            case QUOTATION:
                holder = new QuotationViewHolder(view, resourceHolder);
                break;
            case IMAGE:
                holder = new ImageViewHolder(view, resourceHolder);
                break;
            case FILE:
                holder = new FileViewHolder(view, resourceHolder);
                break;
            case FOOTER:
                holder = new FooterViewHolder(view, resourceHolder);
                break;
            case INFO:
                holder = new ThreadInfoViewHolder(view, resourceHolder);
                break;
            case ACTIVITY_INFO:
                holder = new ActivityInfoViewHolder(view, resourceHolder);
                break;
            // DIVIDER, DIVIDER_SHORT, SPACE and UNKNOWN land here and get an anonymous holder that
            // only stores the item; a null type throws NullPointerException at the switch.
            default:
                holder = new ContentViewHolder(view, resourceHolder) {};
                break;
        }
        return holder;
    }
}
