/*
 * Holder for the ask-a-question entry row; it binds no data, and its tap is handled by the
 * presenter, which matches this TYPE in onItemClick4.
 */
package com.zentania.android.home.classroom;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.R;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;

public class QuestionViewHolder extends ItemViewHolder<ClassRoomState> {
    public static final int TYPE = DataAdapter.nextViewType++;

    public QuestionViewHolder(View itemView, ClassRoomState presenter) {
        super(itemView, presenter);
    }

    @Override
    public void bindItem(int position, ListItem item1) {
        super.bindItem(position, item1);
        // Attaches the base class listeners on every bind; the row has no views of its own to
        // fill.
        bindListeners();
    }

    public static QuestionViewHolder create(LayoutInflater inflater, ViewGroup viewGroup,
                                            ClassRoomState presenter) {
        return new QuestionViewHolder(
                inflater.inflate(R.layout.layout_put_question_to, viewGroup, false), presenter);
    }

}
