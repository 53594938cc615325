/*
 * Shows a row of selectable comment tags in a FlowTagLayout. The constructor wires the presenter's
 * tagListener to the layout. bindItem creates one TagAdapter per holder on the first bind that has
 * a tag list, then refills it on each bind. selectTag marks the tag with a given id as selected in
 * the bound list and redraws.
 */
package com.zentania.android.school.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.pojo.SSDCommentTag;
import com.zentania.android.widget.tag.FlowTagLayout;
import com.zentania.android.widget.tag.TagAdapter;

import java.util.List;

public class VHSDCommentTag extends ItemViewHolder<SchoolDetailAdapter2>{
    /**
     * A distinct view type id taken from the shared counter when the class loads.
     */
    public static final int viewType = DataAdapter.nextViewType++;
    @BindView(R.id.tagGroup)
    protected FlowTagLayout tagGroup;

    protected TagAdapter<SSDCommentTag> adapter;
    protected String[] tagTitles;


    public VHSDCommentTag(View itemView, SchoolDetailAdapter2 presenter) {
        super(itemView, presenter);
        ButterKnife.bind(this, itemView);
        if (presenter != null) {
            tagGroup.setOnTagSelectListener(presenter.tagListener);
        }
    }


    @Override
    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);
        if (item != null) {
            List<SSDCommentTag> tags = (List<SSDCommentTag>) item.getData();
            if (tags != null) {
                // The adapter and selection mode are set once per holder; later binds reuse them
                // and only swap the data.
                if (adapter == null) {
                    adapter = new TagAdapter<SSDCommentTag>(itemView.getContext());
                    tagGroup.setMode(FlowTagLayout.MODE_SINGLE_IRREVOCABLY);
                    tagGroup.setAdapter(adapter);
                }
                // Clearing before adding makes a rebind with another list replace the tags instead
                // of appending to them.
                adapter.clear();
                adapter.addItems(tags);
                adapter.notifyDataSetChanged();
            }
        }

    }

    public static VHSDCommentTag create(LayoutInflater inflater, ViewGroup parent,
                                                  SchoolDetailAdapter2 presenter) {
        View itemView = inflater.inflate(R.layout.item_school_detail_comment_tag, parent, false);
        return new VHSDCommentTag(itemView, presenter);
    }

    /**
     * Selection is written into the SSDCommentTag objects of the bound item, so it stays in the
     * data and survives a rebind of the same item. Each tag whose id equals commentTagId ends up
     * selected and all others deselected. For example, ids [3, 5, 7] with commentTagId 5 give
     * false, true, false. With no bound item, or a null or empty list, nothing changes.
     */
    public void selectTag(int commentTagId) {
        if (item != null) {
            List<SSDCommentTag> tags = (List<SSDCommentTag>) item.getData();
            if (tags != null && tags.size() != 0) {
                for (SSDCommentTag tagItem : tags) {
                    tagItem.isSelected = false;
                    if (tagItem.id == commentTagId) {
                        tagItem.isSelected = true;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
}
