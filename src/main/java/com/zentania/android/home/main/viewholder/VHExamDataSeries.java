/*
 * Binds one exam-series entry on the home list. It loads the icon with the presenter's image
 * options, shows the name and summary, and shows the price view only for VIP entries. The title's
 * right margin is widened for VIP entries so the title clears the price. For other entries it is
 * restored from the margin read once at construction, so a recycled view does not keep a margin
 * from an earlier bind.
 */
package com.zentania.android.home.main.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.util.DensityUtil;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.examdata.DataExamSeries;
import com.zentania.android.home.main.HomeViewData;
import com.nostra13.universalimageloader.core.ImageLoader;

public class VHExamDataSeries extends ItemViewHolder<HomeViewData> {

  /**
   * Runs once when the class is initialised and takes the next number from the counter shared
   * through DataAdapter, so the id depends on the order in which holder classes are loaded.
   */
  public static final int viewType = DataAdapter.nextViewType++;

  @BindView(R.id.examIcon) ImageView examIcon;
  @BindView(R.id.examTitle) TextView examTitle;
  @BindView(R.id.examSubtitle) TextView examSubtitle;
  @BindView(R.id.examPrice) TextView examPrice;

  /**
   * The right margin from the inflated layout, captured before any bind can change it.
   */
  private int titleMarginRight;

  public VHExamDataSeries(View itemView, HomeViewData presenter) {
    super(itemView, presenter);

    ButterKnife.bind(this, itemView);
    titleMarginRight = ((RelativeLayout.LayoutParams) examTitle.getLayoutParams()).rightMargin;

    bindListeners();
  }

  @Override
  public void bindItem(int position, ListItem item) {
    super.bindItem(position, item);

    if (item == null) {
      return;
    }

    DataExamSeries data = (DataExamSeries) item.getData();

    if (data == null) {
      return;
    }

    ImageLoader.getInstance().displayImage(data.title, examIcon, presenter.examSeriesImageOptions);

    examPrice.setVisibility(data.isVip ? View.VISIBLE : View.GONE);

    if (data.isVip) {
      // The price view's width from its last layout, which is 0 before its first layout and leaves
      // only the 20 dp gap. For example, 20 dp at 3x density is 60 px, and with a 90 px price the
      // margin is 150 px.
      int width = examPrice.getWidth();
      int marginRight = DensityUtil.dipToPx(itemView.getContext(), 20) + width;
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) examTitle.getLayoutParams();
      // The margin is set when the item is VIP; other items get the layout's own right margin back.
      layoutParams.setMargins(0, 0, marginRight, 0);
    } else {
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) examTitle.getLayoutParams();
      layoutParams.rightMargin = titleMarginRight;
      examTitle.setLayoutParams(layoutParams);
    }

    examTitle.setText(data.name);
    examSubtitle.setText(data.summary);
  }

  public static VHExamDataSeries create(LayoutInflater inflater, ViewGroup root, HomeViewData presenter) {
    View itemView = inflater.inflate(R.layout.layout_exam_data_list_series, root, false);
    return new VHExamDataSeries(itemView, presenter);
  }
}
