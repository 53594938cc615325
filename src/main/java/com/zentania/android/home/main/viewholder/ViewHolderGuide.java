/*
 * Shows a guide card with a title, a subtitle and an action label, all from a GuideItem. The close
 * trigger and the action get click listeners from the presenter once, in the constructor. bindItem
 * stores the current ListItem as the tag of both views, so the shared listeners can tell which row
 * was tapped.
 */
package com.zentania.android.home.main.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.home.main.HomeViewData;
import com.zentania.android.home.main.guide.GuideItem;

public class ViewHolderGuide extends ItemViewHolder<HomeViewData> {

    /**
     * Reads the shared counter and then advances it, giving this holder class its own view type
     * number.
     */
    public static final int TYPE_GUIDE = DataAdapter.nextViewType++;

    @BindView(R.id.name)
    TextView nameTextView;

    @BindView(R.id.guide_text)
    TextView guideText;

    @BindView(R.id.button_divider)
    View buttonDivider;

    @BindView(R.id.guide_action)
    TextView guideAction;

    @BindView(R.id.guide_close)
    ImageView guideClose;

    @BindView(R.id.guide_close_trigger)
    View guideCloseTrigger;

    public ViewHolderGuide(View itemView, HomeViewData presenter) {
        super(itemView, presenter);
        ButterKnife.bind(this, itemView);
        // Views must be bound before bindListeners runs, because it calls setOnClickListener on
        // those fields.
        bindListeners();
    }

    @Override
    protected void bindListeners() {
        // Without a presenter no click listeners are set.
        if (presenter != null) {
            guideCloseTrigger.setOnClickListener(presenter.onGuideClickListener);
            guideAction.setOnClickListener(presenter.onTodayHotClickListener);
        }
    }


    @Override
    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);
        if (item == null) {
            return;
        }
        // Unchecked cast: the data must be a GuideItem, or the cast throws ClassCastException.
        GuideItem item1 = (GuideItem) item.getData();
        if (item1 == null) {
            return;
        }


        // The tag is the whole ListItem rather than the GuideItem inside it.
        guideAction.setTag(item);
        guideCloseTrigger.setTag(item);

        // The row is made visible on each successful bind; early returns leave its visibility
        // unchanged.
        itemView.setVisibility(View.VISIBLE);
        nameTextView.setText(item1.title);

        guideText.setText(item1.subtitle);
        guideAction.setText(item1.imageUrl);
    }

    public static ViewHolderGuide create(LayoutInflater inflater, ViewGroup parent,
                                                   HomeViewData presenter) {
        return new ViewHolderGuide(inflater.inflate(R.layout.layout_main_guide, parent, false),
                presenter);
    }
}
