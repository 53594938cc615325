/*
 * Shows a section title row by setting the title text from data.getSectionTitle() once the base
 * class has stored the data.
 */
package com.zentania.android.thread.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.zentania.android.thread.viewholder.data.ThreadContentData;

public class SectionViewHolder extends ContentViewHolder {
    @BindView(R.id.title)
    public TextView title;

    public SectionViewHolder(View itemView, ViewHolderContext resourceHolder) {
        super(itemView, resourceHolder);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void setContentData(ThreadContentData data) {
        super.setContentData(data);
        title.setText(data.getSectionTitle());
    }
}
