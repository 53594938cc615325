/*
 * Backs a list of subscribable labels, colouring each row's name and picking its check drawable
 * from the label's isSubscribed flag. Each label also carries isChanged, which marks an edit made
 * through this adapter since the last applyChanges. toggleLabel and setAllSubscribed flip
 * isSubscribed and isChanged together, and hasChanges reports whether any flag is still set.
 * applyChanges, saveChanges and discardChanges then settle the labels and clear every flag. The
 * adapter keeps its own list, but the SLabel objects are shared with the caller, so each toggle is
 * visible on the caller's labels.
 */
package com.weltario.bang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.weltario.bang.R;
import com.zentania.android.pojo.SLabel;
import com.daldaza.widget.AutoResizeTextView;

import java.util.ArrayList;
import java.util.List;

public class SubscribeLabelAdapter extends BaseAdapter {

    public static final int itemLayoutRes = R.layout.primary_item_checkbox_autotextview;
    private Context context;
    /**
     * Starts empty and receives a copy of the constructor's list; the list object is new, but its
     * elements are the caller's SLabel instances.
     */
    private List<SLabel> labels = new ArrayList<SLabel>();
    private int unsubscribedColor;
    private int subscribedColor;
    private LayoutInflater inflater;

    @Override
    public Object getItem(int position) {
        return this.getLabel(position);
    }

    public SubscribeLabelAdapter(Context context, List<SLabel> labels) {
        super();
        this.context = context;
        if (labels != null && labels.size() > 0) {
            this.labels.addAll(labels);
        }

        this.unsubscribedColor = Color.BLACK;
        // Subscribed rows use a colour resource, while unsubscribed rows are plain black.
        this.subscribedColor = context.getResources().getColor(R.color.label_group_name_subscribed);
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return this.labels == null ? 0 : this.labels.size();
    }

    public SLabel getLabel(int position) {
        // A position at or past the end yields null rather than an exception; getView then leaves
        // a recycled row as it was.
        return labels != null && labels.size() > position ? labels.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns false for an empty list and for any null or unsubscribed label. For example, labels
     * [true, true, false] give false.
     */
    public boolean allSubscribed() {
        if (labels != null && labels.size() > 0) {
            SLabel label = null;
            int size = labels.size();
            for (int i = 0; i < size; i++) {
                label = labels.get(i);
                if (label == null || !label.isSubscribed) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LabelViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(itemLayoutRes, null);
            viewHolder = new LabelViewHolder(convertView);
        } else {
            viewHolder = (LabelViewHolder)convertView.getTag();
        }

        SLabel label = getLabel(position);
        if (label != null) {
            // Subscription state is shown by the drawable placed left of the CheckBox text, not by
            // the CheckBox's own checked state.
            int checkDrawableId = label.isSubscribed ? R.drawable.img_label_checked : R.drawable.img_label_unchecked;
            viewHolder.nameView.setText(label.name);
            viewHolder.nameView.setTextColor(label.isSubscribed ? subscribedColor : unsubscribedColor);
            viewHolder.checkBox.setCompoundDrawablesWithIntrinsicBounds(checkDrawableId, 0, 0, 0);
        }
        return convertView;
    }

    /**
     * The parameters match AdapterView.OnItemClickListener.onItemClick, so it can be called
     * straight from one; only position is used. Toggling twice restores both flags, leaving the
     * label unmarked.
     */
    public void toggleLabel(AdapterView<?> parent, View view, int position, long id) {
        SLabel label = getLabel(position);
        if (label != null) {
            label.isChanged = !label.isChanged;
            label.isSubscribed = !label.isSubscribed;
            notifyDataSetChanged();
        }
    }

    public void setAllSubscribed(boolean isAllSubscribed) {
        if (labels != null && labels.size() > 0) {
            SLabel label = null;
            int size = labels.size();
            for (int i = 0; i < size; i++) {
                label = labels.get(i);
                if (label != null) {
                    if (label.isSubscribed != isAllSubscribed) {
                        // Only labels whose state actually flips have isChanged toggled, so a label
                        // returned to its original state is no longer marked as changed.
                        label.isChanged = !label.isChanged;
                    }
                    label.isSubscribed = isAllSubscribed;
                }
            }
        }
        notifyDataSetChanged();
    }

    public void addLabel(SLabel label) {
        if (labels != null && label != null) {
            labels.add(label);
        }
    }

    public void discardChanges() {
        applyChanges(false);
    }

    /**
     * With apply true, each changed label has isSubscribed flipped once more before its flag is
     * cleared. For example, a label toggled from false to true returns to false. With apply false,
     * the current isSubscribed values are kept and only the flags are cleared. Either way
     * hasChanges is false afterwards.
     */
    public void applyChanges(boolean apply) {
        if (labels != null) {
            for (SLabel item : labels) {
                if (item.isChanged && apply) {
                    item.isSubscribed = !item.isSubscribed;
                }
                item.isChanged = false;
            }
        }
        notifyDataSetChanged();
    }

    public void saveChanges() {
        applyChanges(true);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's live list, so changes made through it affect what the adapter shows
     * after the next notifyDataSetChanged.
     */
    public List<SLabel> getLabels() {
        return this.labels;
    }

    public boolean hasChanges() {
        if (labels != null) {
            for (SLabel item : labels) {
                if (item.isChanged) {
                    return true;
                }
            }
        }
        return false;
    }

    static class LabelViewHolder
    {
        AutoResizeTextView nameView;
        CheckBox checkBox;

        /**
         * Registers itself as the row's tag so getView can reuse it for recycled rows.
         */
        LabelViewHolder(View view) {
            if (view != null) {
                view.setTag(this);
                this.nameView = (AutoResizeTextView)view.findViewById(R.id.name);
                this.checkBox = (CheckBox)view.findViewById(android.R.id.checkbox);
            }
        }
    }
}
