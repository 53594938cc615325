/*
 * Shows a fixed entrance row whose title comes from a string resource, with part of it recolored;
 * the bound item's data is not read. The type id and the create factory let QADetailAdapter build
 * it with the shared presenter.
 */
package com.zentania.android.qa.detail;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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

public class ViewHolderQAHomeEntrance extends ItemViewHolder<QaDetailStyles> {

    /**
     * Drawn from the same counter as the other holder types.
     */
    public final static int TYPE_HOME_ENTRANCE = DataAdapter.nextViewType++;

    @BindView(R.id.entranceTitle)
    TextView entranceTitle;

    public ViewHolderQAHomeEntrance(View itemView, QaDetailStyles presenter) {
        super(itemView, presenter);
        ButterKnife.bind(this, itemView);
        bindListeners();
    }

    @Override
    public void bindItem(int position, ListItem listItem) {
        super.bindItem(position, listItem);
        String titleText = itemView.getContext().getString(R.string.qa_home_entrance_title);
        SpannableString title = new SpannableString(titleText);
        // Colors the characters at offsets 2 through 5 (end 6 is exclusive) with #FF4747; the
        // resource string must be at least 6 characters long or setSpan throws.
        title.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4747")), 2, 6, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        entranceTitle.setText(title);
    }

    public static ViewHolderQAHomeEntrance create(LayoutInflater inflater, @NonNull ViewGroup parent, QaDetailStyles presenter) {
        View view = inflater.inflate(R.layout.layout_qa_home_entrance, parent, false);
        return new ViewHolderQAHomeEntrance(view, presenter);
    }
}
