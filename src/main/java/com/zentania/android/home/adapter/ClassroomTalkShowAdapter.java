/*
 * Binds talk-show items into list rows: the base adapter uses the row layout from getLayoutId,
 * createHolder builds an AmountViewHolder, and bindData casts each item to TalkShow and passes it
 * to bindTalkShow. The free label and both price colors are read once in the constructor and
 * reused for every row. Each bind fills the title and lecturer line, sizes the image and loads a
 * resized copy, then sets the sign-up count and the price.
 */
package com.zentania.android.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.model.ViewFlowItem;
import com.weltario.bang.util.DensityUtil;
import com.weltario.bang.util.MoneyFormatter;
import com.zentania.android.home.pojo.TalkShow;
import com.zentania.android.home.stats.AmountViewHolder;
import com.zentania.android.util.ApiUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evnera.develop.adapter.BaseHolderAdapter;
import com.evnera.develop.holder.ViewHolder;

public class ClassroomTalkShowAdapter extends BaseHolderAdapter implements ParamKeys {

	protected DisplayImageOptions imageOptions;
	protected String freeLabel;
	protected int freeColor;
	protected int textColor;

	public ClassroomTalkShowAdapter(Context context, DisplayImageOptions imageOptions) {
		super(context);
		this.imageOptions = imageOptions;
		this.freeLabel = this.context.getString(R.string.free);
		freeColor = this.context.getResources().getColor(R.color.classroom_price_free);
		textColor = this.context.getResources().getColor(R.color.text_C2);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_classroom_talkshow;
	}

	@Override
	protected ViewHolder createHolder(View convertView) {
		return createAmountHolder(convertView);
	}

	/**
	 * Subclasses may return their own holder here, but bindData casts to AmountViewHolder, so any
	 * replacement must extend it.
	 */
	protected AmountViewHolder createAmountHolder(View convertView) {
		return new AmountViewHolder(convertView);
	}

	@Override
	protected void bindData(ViewHolder viewHolder, Object data, int position) {
		AmountViewHolder holder = (AmountViewHolder) viewHolder;
		bindTalkShow(holder, (TalkShow) data, position);
	}

	protected void bindTalkShow(AmountViewHolder holder, TalkShow talk, int position) {
		holder.titleView.setText(talk.title);
		// Uses a fixed fallback name when lecturer is null or empty.
		String lector = TextUtils.isEmpty(talk.lecturer) ? "示例平台" : talk.lecturer;
		holder.summaryView.setText(context.getString(R.string.class_lecturer, lector));
		ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
		int imageWidth = 145;
		int imageHeight = 86;
		// The scaled size sets the layout params, caps the title width and is passed to
		// resizeImageUrl, so the view and the requested image share one size.
		ViewFlowItem.ScaleSize size = DensityUtil.getScaledSizeGrid(imageWidth, imageHeight, 2, 40, context);
		lp.width = size.width;
		lp.height = size.height;
		holder.titleView.setMaxWidth(lp.width);
		ImageLoader.getInstance().displayImage(ApiUrls.resizeImageUrl(talk.image, size.width, size.height),
				holder.imageView, imageOptions);

		holder.numberText.setText(context.getString(R.string.number_of_sing_up_people, talk.numbers));
		// Defaults to the free label and color. Only a positive price with payType "third" or
		// "gold" replaces both, so any other payType shows as free even when priced.
		CharSequence priceText = freeLabel;
		int priceColor = freeColor;
		if (talk.price > 0) {
			if (talk.payType.equals("third")) {
				priceText = TextUtils.concat("￥", MoneyFormatter.formatPrice(talk.price));
				priceColor = textColor;
			} else if (talk.payType.equals("gold")) {
				// Unlike "third", which adds the ￥ sign to formatPrice output, this prints the raw
				// price followed by a fixed unit suffix.
				priceText = TextUtils.concat(String.valueOf(talk.price), "元宝");
				priceColor = textColor;
			}
		}
		holder.moneyText.setText(priceText);
		holder.moneyText.setTextColor(priceColor);
	}

}
