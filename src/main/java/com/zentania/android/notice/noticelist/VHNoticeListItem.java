/*
 * Row holder for one notice: an icon loaded from the actor's URL and one text line built from the
 * content title and summary. ButterKnife binds the views in the constructor. bindItem fills them
 * from the NoticeInfo the presenter put in the ListItem, using the image options from the shared
 * list style.
 */
package com.zentania.android.notice.noticelist;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.zentania.android.pojo.NoticeInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

public class VHNoticeListItem extends ItemViewHolder<NoticeListContext> {
    /**
     * Takes the shared counter's current value and increments it when the class loads, so another
     * holder type that takes its number the same way gets a different one. The adapter and
     * presenter match rows on this value.
     */
    static final int VIEW_TYPE= DataAdapter.nextViewType++;
    @BindView(R.id.noticeIcon)ImageView noticeIcon;
    @BindView(R.id.noticeText)TextView noticeText;

    public VHNoticeListItem(View itemView, NoticeListContext presenter) {
        super(itemView, presenter);
        ButterKnife.bind(this, itemView);
        bindListeners();
    }

    @Override
    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);
        NoticeInfo noticeInfo = (NoticeInfo) item.getData();
        if(null != noticeInfo) {
            // The image options come from NoticeListContextImpl, sized to the notice_icon
            // dimension.
            ImageLoader.getInstance().displayImage(noticeInfo.actorBody.iconUrl, noticeIcon, presenter.getListStyle().imageOptions);
            // A status above 1 selects text_C7, otherwise text_C5. The color is set on every bind,
            // so a recycled row does not keep the last row's color.
            noticeText.setTextColor(noticeInfo.status > 1 ?  itemView.getResources().getColor(R.color.text_C7)
                    : itemView.getResources().getColor(R.color.text_C5));
            if(TextUtils.isEmpty(noticeInfo.contentBody.summary)) {
                noticeText.setText(noticeInfo.contentBody.title);
            } else {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(noticeInfo.contentBody.title).append(noticeInfo.contentBody.summary);
                // The span starts at the title's length, so only the summary is tinted. For the
                // title "New reply" (9 chars) and the summary " hello" (6), indices 9 to 15 are
                // colored.
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#C3CCD5")), noticeInfo.contentBody.title.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                noticeText.setText(builder);
            }
        }
    }

    public static VHNoticeListItem create(LayoutInflater inflater, ViewGroup viewGroup, NoticeListContext presenter) {
        return new VHNoticeListItem(inflater.inflate(R.layout.layout_notice_item, viewGroup, false), presenter);
    }

}
