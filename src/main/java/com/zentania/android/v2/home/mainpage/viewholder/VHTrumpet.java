/*
 * Shows a notice strip with a close button on the main page. bindItem puts the TrumpetData text
 * into the strip. When the presenter is a MainPageItemView, the strip's click handler comes from
 * getHelpClickListener and the close button's from getGuideClickListener. With any other
 * presenter, no listeners are set here.
 */
package com.zentania.android.v2.home.mainpage.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.v2.home.mainpage.ui.MainPageItemView;
import com.zentania.android.v2.home.mainpage.model.TrumpetData;

public class VHTrumpet extends ItemViewHolder {

	public static final int TYPE_TRUMPET = DataAdapter.nextViewType++;

	@BindView(R.id.trumpetText)
	TextView trumpetText;

	@BindView(R.id.trumpetClose)
	ImageView closeButton;

	public VHTrumpet(View itemView, ItemPresenter presenter) {
		super(itemView, presenter);

		ButterKnife.bind(this, itemView);

	}

	@Override
	public void bindItem(int position, ListItem item) {

		super.bindItem(position, item);
		
		TrumpetData realData = (TrumpetData) item.getData();
		trumpetText.setText(realData.text);
		// The presenter supplies both listeners; they are reset on every bind.
		if(presenter instanceof MainPageItemView) {
			trumpetText.setOnClickListener(((MainPageItemView) presenter).getHelpClickListener());
			closeButton.setOnClickListener(((MainPageItemView) presenter).getGuideClickListener());
		}

	}

	public static VHTrumpet create(LayoutInflater inflater, ViewGroup parent,
			ItemPresenter presenter) {
		// Inflated with parent for layout parameters but not attached; the list attaches it later.
		View view = inflater.inflate(R.layout.layout_main_page_trumpet, parent,
				false);

		return new VHTrumpet(view, presenter);
	}
}
