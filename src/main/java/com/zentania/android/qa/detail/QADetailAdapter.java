/*
 * Turns a list of ListItem rows into RecyclerView rows for the question detail screen. Holders
 * come from the MultiTypeAdapter base first; only when it returns null is the view type matched
 * against the tag, question, answer, home-entrance and QA holder types, each built with the shared
 * presenter. Two helpers scan the answer rows: one flips their price flag and redraws them, the
 * other finds where the answers begin.
 */
package com.zentania.android.qa.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zentania.android.base.MultiTypeAdapter;
import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.home.classroom.ViewHolderQA;
import com.zentania.android.pojo.SQADetailExpertAnswer;
import com.zentania.android.qa.QaListItem;

import java.util.List;

public class QADetailAdapter extends MultiTypeAdapter<QaDetailStyles> {

    /**
     * Sends RecyclerView's creation call through createItemViewHolder, so the base lookup and the
     * fallback below apply to every row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public QADetailAdapter(Context context, List<ListItem> items, QaDetailStyles presenter) {
        super(context, items, presenter);
    }

    @Override
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder holder = super.createItemViewHolder(parent, viewType);
        if (null == holder) {
            // Reached only when the base adapter has no holder for viewType; a type matching none
            // of these leaves holder null, and null is returned.
            if (TagListHolder.TYPE_TAG == viewType) {
                holder = TagListHolder.create(inflater, parent, (ItemPresenter) presenter);
            } else if (ViewHolderQuestion.TYPE_QUESTION == viewType) {
                holder = ViewHolderQuestion.create(inflater, parent, (QaDetailStyles) presenter);
            } else if (ViewHolderAnswer.TYPE_ANSWER == viewType) {
                holder = ViewHolderAnswer.create(inflater, parent, (QaDetailStyles) presenter);
            } else if (ViewHolderQAHomeEntrance.TYPE_HOME_ENTRANCE == viewType) {
                holder = ViewHolderQAHomeEntrance.create(inflater, parent, (QaDetailStyles) presenter);
            } else if (ViewHolderQA.viewType == viewType) {
                holder = ViewHolderQA.create(inflater, parent, (QaListItem) presenter);
            }
        }
        return holder;
    }

    public void setPriceHidden(boolean hidden) {
        for (ListItem item : items) {
            // Changes the flag that ViewHolderAnswer.bindItem reads for the price tag, then
            // redraws that row; for rows [question, tag, answer, answer] positions 2 and 3 are
            // refreshed.
            if (item.getType() == ViewHolderAnswer.TYPE_ANSWER) {
                ((SQADetailExpertAnswer) item.getData()).isShowPrice = !hidden;
                notifyItemChanged(items.indexOf(item));
            }
        }
    }

    // Index of the item just before the first answer, or -1 if there is no answer
    public int findAnswerIndex() {
        int index = -1;
        for (ListItem item : items) {
            if (item.getType() == ViewHolderAnswer.TYPE_ANSWER) {
                // For rows [question, tag, answer] the first answer is at 2, giving 1; an answer
                // at 0 also gives -1.
                index = items.indexOf(item);
                index = index - 1;
                break;
            }
        }
        return index;
    }
}
