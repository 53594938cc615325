/*
 * Backs a sectioned list of knowledge items, one section per UserKnowledgeItemArray, using its
 * timeHeader as the section title and its items as the rows. Data arrives through addSections,
 * which appends, and clear, which empties. Both notify the list so the base SectionedListAdapter
 * re-queries getGroupCount, getChildrenCount, getGroupView and getChildView. Each row shows a
 * zero-padded month-day date, the title, and a flag that is visible only when is_voted is set.
 */
package com.weltario.bang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.model.UserKnowledgeResult.UserKnowledgeItem;
import com.weltario.bang.model.UserKnowledgeResult.UserKnowledgeItemArray;
import com.evnera.develop.util.DateUtil;
import com.daldaza.widget.listview.SectionedListAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class KnowledgeAdapter extends SectionedListAdapter {

    /**
     * Sections in display order. getSections hands back this same list, so changes made through it
     * do not call notifyDataSetChanged.
     */
    private List<UserKnowledgeItemArray> sections = new ArrayList<UserKnowledgeItemArray>();

    private Context context;

    public KnowledgeAdapter(Context context) {
        this.context = context;
    }

    public List<UserKnowledgeItemArray> getSections() {
        return sections;
    }

    /**
     * A null or empty list is ignored and triggers no refresh.
     */
    public void addSections(List<UserKnowledgeItemArray> sectionList) {
        if (sectionList != null && sectionList.size() > 0) {
            sections.addAll(sectionList);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        sections.clear();
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int sectionPos, int pos) {
        // Returns null when the section or its items list is null, matching getChildrenCount,
        // which reports 0 for such sections.
        if (sections.get(sectionPos) != null
                && sections.get(sectionPos).items != null) {
            return sections.get(sectionPos).items.get(pos);
        } else {
            return null;
        }
    }

    @Override
    public long getChildId(int section, int pos) {
        // Ids are positions within the section, so the same id appears in every section and
        // follows the row rather than the item.
        return pos;
    }

    @Override
    public int getGroupCount() {
        return sections.size();
    }

    @Override
    public int getChildrenCount(int section) {
        if (sections.get(section) != null
                && sections.get(section).items != null) {
            return sections.get(section).items.size();
        } else {
            return 0;
        }
    }

    @Override
    public View getChildView(int section, int position, View convertView, ViewGroup parent) {
        // Unlike getChild this does not check for null; getChildrenCount returning 0 for such
        // sections keeps this from being reached.
        UserKnowledgeItem item = sections.get(section).items.get(position);
        KnowledgeItemViewHolder holder;

        // The holder constructor stores itself as the view's tag, which the recycled-view branch
        // below reads back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_knowledge_item, null);
            holder = new KnowledgeItemViewHolder(convertView);

        } else {
            holder = (KnowledgeItemViewHolder) convertView.getTag();
        }

        bindKnowledgeItem(item, holder);

        return convertView;
    }

    @Override
    public View getGroupView(int section, View convertView, ViewGroup parent) {
        UserKnowledgeItemArray item = sections.get(section);

        SectionViewHolder holder;

        // Section views are recycled the same way as item views, and the title is rebound on every
        // call so a reused header shows its new section's timeHeader.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_knowledge_section, null);
            holder = new SectionViewHolder(convertView);

        } else {
            holder = (SectionViewHolder) convertView.getTag();
        }

        bindSectionTitle(item.timeHeader, holder);
        return convertView;
    }

    private void bindSectionTitle(String title, SectionViewHolder holder) {
        holder.sectionTitle.setText(title);
    }

    private void bindKnowledgeItem(final UserKnowledgeItem item, KnowledgeItemViewHolder holder) {
        // When display_date cannot be parsed the date text is cleared, so a recycled row does not
        // keep an earlier row's date.
        Date date = DateUtil.parse(item.knowledge.display_date);
        // Calendar.MONTH counts from 0, hence the +1, and single-digit parts get a leading zero,
        // so month index 2 and day 5 give 03-05.
        if(date != null) {
            java.util.Calendar cal = java.util.Calendar.getInstance();
            cal.setTime(date);
            String month = "" + (cal.get(Calendar.MONTH) + 1);
            String myDayOfMonth = "" + cal.get(Calendar.DAY_OF_MONTH);
            if (month.length() == 1) {
               month = "0" + month;
            }
            if (myDayOfMonth.length() == 1) {
                myDayOfMonth = "0" + myDayOfMonth;
            }
            String result = month + "-" + myDayOfMonth;
            holder.date.setText(result);
        } else {
            holder.date.setText("");
        }

        holder.title.setText(item.knowledge.title);
        // GONE rather than INVISIBLE, so unvoted rows give up the flag's space. Both branches set
        // visibility because rows are recycled.
        if (item.is_voted) {
            holder.answeredFlag.setVisibility(View.VISIBLE);
        } else {
            holder.answeredFlag.setVisibility(View.GONE);
        }
    }


    /**
     * Looks up the title view once per inflated section view and registers itself as that view's
     * tag.
     */
    class SectionViewHolder {
        public TextView sectionTitle;

        public SectionViewHolder(View root) {
            sectionTitle = (TextView) root.findViewById(R.id.tvSectionTitle);
            root.setTag(this);
        }
    }

    class KnowledgeItemViewHolder {
        public TextView date;
        public TextView title;
        public ImageView answeredFlag;
        public View wrapper;

        /**
         * Finds each child view once per inflated row and stores itself as the tag, so later binds
         * skip the lookups.
         */
        public KnowledgeItemViewHolder(View root) {
            date = (TextView) root.findViewById(R.id.tvCalendar);
            title = (TextView) root.findViewById(R.id.tvKnowledgeTitle);
            answeredFlag = (ImageView) root.findViewById(R.id.imgAnsweredFlag);
            wrapper = root.findViewById(R.id.myKnowledgeItemWrapper);
            root.setTag(this);
        }
    }

}
