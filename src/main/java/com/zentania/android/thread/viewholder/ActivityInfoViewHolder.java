/*
 * Shows the header, status and details of an activity post as the first floor of a thread list.
 * setContentData runs bindHeader, bindStatus and bindContent in that order, and each reads the
 * activity info of currentContent, which the superclass call stores first. bindContent turns the
 * summary into an HTML bullet list and recolors its font tags orange. It then appends the place
 * and hands the result to an HtmlTextView, together with a span that starts navigation to that
 * place when tapped.
 */
package com.zentania.android.thread.viewholder;

import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.util.AvatarUtils;
import com.weltario.bang.util.ImageUrlHelper;
import com.weltario.bang.util.ViewBadgeHelper;
import com.zentania.android.thread.viewholder.data.ActivityInfoData;
import com.zentania.android.thread.viewholder.data.ThreadContentData;
import com.zentania.android.util.ImageCacheLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evnera.develop.log.MapNavigator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class ActivityInfoViewHolder extends ContentViewHolder implements View.OnClickListener {

    @BindView(R.id.thread_from)
    TextView threadFrom;

    @BindView(R.id.thread_comment_count)
    TextView threadCommentCount;

    @BindView(R.id.header_from_layout)
    RelativeLayout headerFromLayout;

    @BindView(R.id.thread_title)
    TextView title;

    @BindView(R.id.padding_top_view)
    View paddingTopView;

    @BindView(R.id.creatorBadge)
    TextView creatorBadge;

    @BindView(R.id.vipLevel)
    ImageView vipLevel;

    @BindView(R.id.userRole)
    TextView userRole;

    @BindView(R.id.floor)
    TextView floor;

    @BindView(R.id.activity_image)
    ImageView mActivityImage;

    @BindView(R.id.activity_status_image)
    ImageView mStatusImage;

    @BindView(R.id.activity_info_view)
    HtmlTextView mInfoView;

    @BindView(R.id.sign_up_status)
    ImageView mSignUpStatus;

    @BindView(R.id.activity_detail_cutline)
    View activityDetailCutline;

    @BindView(R.id.activity_detail_title)
    TextView mDetailTitle;

    @BindView(R.id.activity_content_layout)
    LinearLayout activityContentLayout;

    @BindView(R.id.name)
    TextView name;

    @BindView(R.id.avatar)
    ImageView avatar;

    /**
     * Avatar edge in pixels from the thread_avatar dimension, used only to build a fallback avatar
     * URL when the data has none.
     */
    protected int avatarSize;

    /**
     * Created once and reused by every bindContent call; it reads the activity info when tapped
     * rather than when bound, so after a rebind it navigates to the newly bound place and does
     * nothing if there is no info.
     */
    private ClickableSpan clickSpan;

    public ActivityInfoViewHolder(View view, ViewHolderContext holderContext) {
        super(view, holderContext);
        // Must run before any view field below is touched, since it fills the @BindView fields.
        ButterKnife.bind(this, view);
        avatarSize = resourceHolder.resources.getDimensionPixelSize(R.dimen.thread_avatar);
        // Stays hidden until bindStatus finds a nonzero status drawable.
        mSignUpStatus.setVisibility(View.GONE);
        initClickSpan();

        bindListeners();
    }

    private void bindListeners() {
        threadFrom.setOnClickListener(this);
        threadCommentCount.setOnClickListener(this);
    }

    private void initClickSpan() {
        clickSpan = new NoUnderlineSpan() {
            @Override
            public void onClick(View widget) {
                ActivityInfoData data = currentContent.getActivityInfoData();
                if (data != null) {
                    MapNavigator.navigateTo(widget.getContext(), data.place);
                }
            }
        };
    }

    @Override
    public void setContentData(ThreadContentData data) {
        super.setContentData(data);
        // Posts without activity info bind nothing in this class.
        if (data.getActivityInfoData() != null) {
            bindHeader();
            bindStatus();
            bindContent();
        }
    }

    private void bindHeader() {
        ActivityInfoData data = currentContent.getActivityInfoData();

        threadFrom.setText(resourceHolder.resources.getString(R.string.thread_from, data.forumName));
        threadCommentCount.setText(String.valueOf(data.replyNumber));

        name.setText(data.author);
        title.setText(data.subject);

        // An activity post is always shown as floor 1.
        floor.setText(floor.getResources().getString(R.string.pattern_floor_num, 1));

        // activity这个固定为楼主
        creatorBadge.setVisibility(View.VISIBLE);
        creatorBadge.setText(R.string.thread_starter);

        // The fallback URL is written back into the data, so later rebinds of the same item skip
        // this step.
        if (TextUtils.isEmpty(data.avatarUrl)) {
            data.avatarUrl = AvatarUtils.formatSize(data.authorId, avatarSize);
        }
        ImageCacheLoader.display(data.avatarUrl, avatar, resourceHolder.avatarOptions);
        ViewBadgeHelper.setIdentityBadge(userRole, data.identity);

        title.setTextSize(resourceHolder.textSizeConfig.threadTitleTextSize);
    }

    /**
     * Public and null-checked, so it can be called alone to refresh the ended mark, the sign-up
     * badge and the cover image.
     */
    public void bindStatus() {
        ActivityInfoData data = currentContent.getActivityInfoData();
        if (data != null) {
            // Throws NumberFormatException if threadId is null or not numeric.
            String imagePath = ImageUrlHelper.formatRange(Long.parseLong(data.threadId), data.fileId, resourceHolder.maxImageWidth);
            mStatusImage.setVisibility(data.ended ? View.VISIBLE : View.GONE);

            // Zero means no drawable resource, so the badge is hidden; any other value is shown as
            // the image.
            if (data.statusDrawable == 0) {
                mSignUpStatus.setVisibility(View.GONE);
            } else {
                mSignUpStatus.setVisibility(View.VISIBLE);
                mSignUpStatus.setImageResource(data.statusDrawable);
            }

            // The cover fills the screen width minus a margin at a 25:14 ratio: for a 1080 px
            // screen and an 80 px margin the width is 1000 and the height is 1000 * 14 / 25 = 560,
            // with integer division truncating any remainder.
            int imageWidth = BangApplication.getInstance().getDisplayInfo().screenWidth - resourceHolder.resources.getDimensionPixelSize(R.dimen.activity_thread_activity_image_margin);
            int imageHeight = imageWidth * 14 / 25;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mActivityImage.getLayoutParams();
            layoutParams.width = imageWidth;
            layoutParams.height = imageHeight;
            ImageLoader.getInstance().displayImage(imagePath, mActivityImage, resourceHolder.activityImageOptions);
        }
    }

    /**
     * Unlike bindStatus it does not check for missing data, so it relies on the null check in
     * setContentData.
     */
    public void bindContent() {
        ActivityInfoData data = currentContent.getActivityInfoData();
        mInfoView.setTextSize(resourceHolder.textSizeConfig.threadContentTextSize);
        mDetailTitle.setTextSize(resourceHolder.textSizeConfig.threadContentTextSize);

        // An empty or null summary yields an empty string, which skips the recoloring below.
        String text = buildContentHtml(data.summary);
        if (!TextUtils.isEmpty(text)) {
            // recolor every font tag to orange
            String regex = "<font color=([\\s\\S]*?)>";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(text);
            // For <font color="red"> group 1 is "red" with its quotes, and the tag becomes <font
            // color='#FFA500'>; each pass edits the first matching copy in text while the matcher
            // keeps scanning the unchanged original string.
            while (matcher.find()) {
                // The captured tag and color value are matched literally, so regex characters in
                // them have no special meaning.
                String temp = matcher.group().replace(matcher.group(1), "'#FFA500'");
                text = text.replaceFirst(Pattern.quote(matcher.group()), Matcher.quoteReplacement(temp));
            }
        }

        // The closing </ul> is removed before the place text from resources is appended, so that
        // text follows the last list item.
        if (!TextUtils.isEmpty(data.place)) {
            String address = text.replaceAll("</ul>", "") + resourceHolder.resources.getString(R.string.activity_address_info, data.place);
            text = address;
        }

        mInfoView.setHtmlFromString(text, new HtmlTextView.RemoteImageGetter(), clickSpan);
    }

    /**
     * Wraps each nonblank line of the summary in <li> inside one <ul>: "a\n\nb" gives
     * <ul><li>a</li><li>b</li></ul>, and null or empty input gives an empty string. Lines are
     * inserted as they are, so any markup in them stays markup.
     */
    private String buildContentHtml(String contentString) {
        String html = "";
        if (!TextUtils.isEmpty(contentString)) {
            StringBuffer buffer = new StringBuffer("<ul>");
            String[] contents = contentString.split("\n");
            for (String text : contents) {
                if (!TextUtils.isEmpty(text)) {
                    buffer.append("<li>");
                    buffer.append(text);
                    buffer.append("</li>");
                }
            }
            buffer.append("</ul>");
            html = buffer.toString();
        }
        return html;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Clickable span that draws its text without an underline; its own click does nothing, so
     * subclasses such as clickSpan supply the action.
     */
    public static class NoUnderlineSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }
}
