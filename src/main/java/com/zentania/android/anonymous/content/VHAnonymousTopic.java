/*
 * A view holder for a topic row that shows the topic title and a button. The button is wired to
 * the ContentListener's topic listener, with the row position as its tag.
 */
package com.zentania.android.anonymous.content;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ListItem;

public class VHAnonymousTopic extends BaseAnonymousViewHolder {
    /**
     * Takes the next value of the shared counter when the class loads, so its view type differs
     * from those of other holder classes.
     */
    public static final int TYPE_TOPIC = DataAdapter.nextViewType++;

    @BindView(R.id.title)
    protected TextView title;

    @BindView(R.id.button)
    protected TextView button;

    public VHAnonymousTopic(View itemView, ContentListener presenter) {
        super(itemView, presenter);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);
        updateBackgroundColor();
        // The cast requires the row's data to be a TopicItem2. With null data, the views keep
        // whatever the previous bind left.
        TopicItem2 data = (TopicItem2) item.getData();
        if (data != null) {
            title.setText(data.title);
            button.setText(data.buttonText);
            // The tag carries the position so the shared listener can find the clicked item.
            button.setTag(position);
            button.setOnClickListener(presenter.getTopicListener());
        }
    }

    public static VHAnonymousTopic create(LayoutInflater inflater, ViewGroup parent, ContentListener presenter) {
        View view = inflater.inflate(R.layout.item_anonymous_home_topic, parent, false);
        return new VHAnonymousTopic(view, presenter);
    }
}
