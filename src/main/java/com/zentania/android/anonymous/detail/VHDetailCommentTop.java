/*
 * Binds the header row of a comment in an anonymous-post detail list: an avatar image on a tinted
 * background, a name line and the comment text. The avatar image address comes from data.nickname.
 * Its background color comes from data.summary when that holds only digits. data.mine swaps the
 * name for a fixed label in a fixed color. If the presenter's URL pattern matches in
 * data.subtitle, the first match becomes a clickable JzbUrlJump span.
 */
package com.zentania.android.anonymous.detail;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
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
import com.zentania.android.util.JzbUrlJump;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.regex.Matcher;

public class VHDetailCommentTop extends ItemViewHolder<AnonDetailProvider> {

    /**
     * Takes the next value of the adapter's shared counter when the class is initialized, giving
     * this holder its own view type.
     */
    static final int typeId = DataAdapter.nextViewType++;

    @BindView(R.id.icon)
    ImageView icon;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.content)
    TextView content;

    public VHDetailCommentTop(View view, AnonDetailProvider presenter) {
        super(view, presenter);
        ButterKnife.bind(this, view);
    }

    @Override
    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);

        // A null payload leaves the views as the previous bind set them.
        AnonDetailExtra data = (AnonDetailExtra) item.getData();

        if (data != null) {

            // nickname is handed to the image loader as the image address, with the presenter's
            // avatar display options.
            ImageLoader.getInstance().displayImage(data.nickname, icon, presenter.getTopAvatarConfig().imageOptions);

            // Mutates the resource drawable so setColor only affects this avatar.
            GradientDrawable drawable = (GradientDrawable) itemView.getResources().
                    getDrawable(R.drawable.shape_anonymous_avatar_bg).mutate();
            if (!TextUtils.isEmpty(data.summary) && TextUtils.isDigitsOnly(data.summary)) {
                // For example, summary "16711680" formats to "ff0000" and becomes "#ff0000".
                long color = Long.parseLong(data.summary);

                String hex = String.format("%06x", color);
                // Hex strings are padded with leading zeros to at least six digits, so a color
                // whose top digit is zero is still used.
                if (hex.length() == 6 || hex.length() == 8) {
                    // Lengths of 7 or above 8 are skipped and the drawable keeps its resource
                    // color; Color.parseColor reads eight digits as alpha followed by RGB.
                    drawable.setColor(Color.parseColor("#" + hex));
                }
            }
            // A fresh mutated drawable is set on each bind, so a recycled holder does not keep the
            // previous comment's tint.
            icon.setBackgroundDrawable(drawable);

            if (data.mine) {
                name.setText("楼主");
                name.setTextColor(Color.parseColor("#7591AD"));
            } else {
                name.setText(data.url);
                // Other posters are named from data.url in a resource color.
                name.setTextColor(itemView.getResources().getColor(R.color.text_C6));
            }

            Matcher matcher = presenter.getUrlPattern().matcher(data.subtitle);
            // Only the first match is linked; later URLs in the same text stay plain.
            if (matcher.find()) {

                SpannableString ss = new SpannableString(data.subtitle);
                ss.setSpan(new JzbUrlJump(matcher.group()), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                content.setText(ss);
                // LinkMovementMethod lets the span receive taps.
                content.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                content.setText(data.subtitle);
            }
        }
    }

    public static VHDetailCommentTop create(LayoutInflater inflater, ViewGroup parent, AnonDetailProvider presenter) {
        // Inflated with attach set to false, so the list adds the view to parent itself.
        return new VHDetailCommentTop(inflater.inflate(R.layout.layout_anonymous_detail_comment_top, parent, false), presenter);
    }
}
