/*
 * Fills one list row with the main post of an anonymous detail screen: avatar on a coloured
 * background, nickname, follow state, content with topic spans, an optional image, the source,
 * praise and comment counts, and report or delete. bindItem keeps the bound item in detailItem.
 * The click listeners and the result callbacks onFollowResult and onPraiseResult read and change
 * that same object later, so the row's follow and praise state lives there. Follow and praise each
 * send a request through the presenter's interactor and disable their button until a result or
 * error arrives. detailItem changes only on a successful result, and a successful like calls
 * autoFollow.
 */
package com.zentania.android.anonymous.detail;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.model.Result;
import com.weltario.bang.thread.ThreadContentParser;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.DensityUtil;
import com.weltario.bang.util.DialogUtils;
import com.zentania.android.anonymous.AnonymousReportActivity;
import com.zentania.android.anonymous.content.TopicLink;
import com.zentania.android.anonymous.content.TopicSpan;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.pojo.AnonymousDetailMainResult;
import com.zentania.android.pojo.AnonymousFollowPostParam;
import com.zentania.android.pojo.AnonymousPraisePostParam;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.daldaza.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.acra.ACRA;
import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class VHDetailMain extends ItemViewHolder<AnonDetailProvider> {
    /**
     * Read once, when the class is initialised, from the shared DataAdapter.nextViewType counter;
     * the post-increment hands this class the current value and moves the counter on for the next
     * holder class.
     */
    static final int viewType = DataAdapter.nextViewType++;

    @BindView(R.id.icon)  ImageView icon;

    @BindView(R.id.name)      TextView name;
    @BindView(R.id.follow)    TextView follow;

    @BindView(R.id.content)    TextView  content;
    @BindView(R.id.mainImage)  ImageView image;
    @BindView(R.id.source)     TextView  source;

    @BindView(R.id.praise)    TextView praise;
    @BindView(R.id.comment)   TextView comment;
    @BindView(R.id.report)    TextView report;
    @BindView(R.id.delete)    TextView delete;

    /**
     * Set true in the image-loading callback once a bitmap is shown, and read by the image click
     * listener; bindItem does not set it back.
     */
    private boolean imageLoaded = false;
    /**
     * The item from the last bindItem call. Listeners and callbacks read it when they run, not
     * when they are bound, and the result callbacks change its followed, praised and praiseCount
     * fields.
     */
    private AnonDetailItem detailItem;

    public VHDetailMain(View itemView, AnonDetailProvider presenter) {
        super(itemView, presenter);
        // Fills every @BindView field from itemView; this must run before bindItem touches any of
        // those views.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindItem(final int position, ListItem item) {
        super.bindItem(position, item);

        // With null data the method returns here, so the views and listeners keep whatever an
        // earlier bind set on them.
        detailItem = (AnonDetailItem) item.getData();
        if (detailItem == null) {
            return;
        }

        // The load is asynchronous and uses the avatar options from the presenter's top avatar
        // config.
        ImageLoader.getInstance().displayImage(detailItem.avatarUrl, icon, presenter.getTopAvatarConfig().imageOptions);

        // the avatar colour arrives as a decimal number holding an RGB or ARGB value
        GradientDrawable drawable = (GradientDrawable)itemView.getResources().getDrawable(R.drawable.shape_anonymous_avatar_bg).mutate();
        // Example: "16711680" becomes "ff0000", six digits, so "#ff0000". "4294901760" becomes
        // "ffff0000", eight digits. Shorter values are padded with zeros, so "65280" gives
        // "00ff00". Digits above Long.MAX_VALUE make parseLong throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(detailItem.avatarColor) && TextUtils.isDigitsOnly(detailItem.avatarColor)) {
            // A value over 0xFFFFFFFF gives more than eight hex digits, and a seven-digit value
            // such as "16777216" ("1000000") also fails the length check; in both cases the shape
            // keeps its own colour.
            String colorStr = String.format("%06x", Long.parseLong(detailItem.avatarColor));
            if (colorStr.length() == 6 || colorStr.length() == 8) {
                drawable.setColor(Color.parseColor("#" + colorStr));
            }
        }
        // The drawable was mutated when it was fetched, so setColor changes only this copy and not
        // other views that use the same shape resource.
        icon.setBackgroundDrawable(drawable);

        name.setText(detailItem.nickname);
        // The text and colour for each follow state are repeated in onFollowResult, so both places
        // must change together.
        follow.setText(detailItem.followed ? R.string.followed : R.string.anonymous_detail_main_follow);
        follow.setTextColor(detailItem.followed ? Color.parseColor("#999999") : Color.parseColor("#555555"));
        renderContent(content, detailItem);
        source.setText(detailItem.source);
        // A count of zero or below shows the label instead of a number.
        praise.setText(detailItem.praiseCount > 0 ? String.valueOf(detailItem.praiseCount) : "赞");
        praise.setCompoundDrawablesWithIntrinsicBounds(detailItem.praised ? R.drawable.icon_anonymous_praise_done : R.drawable.icon_anonymous_praise, 0, 0, 0);
        comment.setText(String.valueOf(detailItem.commentCount));

        // Exactly one of delete and report is visible, chosen by deletable.
        delete.setVisibility(detailItem.deletable ? View.VISIBLE : View.GONE);
        report.setVisibility(detailItem.deletable ? View.GONE : View.VISIBLE);

        // The image box is 380 raw pixels high and at most the screen width minus 20dp wide.
        // Example: a 1080 px screen at density 3 gives 1080 - 60 = 1020 px as maxWidth.
        final int imageHeight       = 380;
        final int screenWidth       = BangApplication.getInstance().getDisplayInfo().screenWidth;
        final int itemDefaultMargin = DensityUtil.dipToPx(itemView.getContext(), 20);
        final int maxWidth          = screenWidth - itemDefaultMargin;
        if (!TextUtils.isEmpty(detailItem.image)) {
            image.setVisibility(View.VISIBLE);

                // loadImage is used instead of displayImage because the listener sizes the view
                // and sets the bitmap itself.
                ImageLoader.getInstance().loadImage(detailItem.image, presenter.getTopImageOptions(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        if (image != null) {
                            image.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (image != null) {
                            int w = loadedImage.getWidth(), h = loadedImage.getHeight();
                            // keep the aspect ratio at a fixed height, capped at the available width
                            int imageWidth = (int) ((float) imageHeight / h * w);

                            ViewGroup.LayoutParams params = image.getLayoutParams();
                            params.height = imageHeight;
                            params.width = imageWidth >= maxWidth ? maxWidth : imageWidth;

                            // FIT_XY is used only when the bitmap fits inside the box. Example:
                            // 300x200 gets a 570x380 box and is stretched to fill it. 600x400 is
                            // taller than 380, so it is shown with CENTER_INSIDE.
                            if (h <= imageHeight && w <= params.width) {
                                image.setScaleType(ImageView.ScaleType.FIT_XY);
                            } else {
                                image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            }
                            image.setImageBitmap(loadedImage);
                            imageLoaded = true;
                        }
                    }
                });
        } else {
            image.setVisibility(View.GONE);
        }

        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For an isYoukeUser user, follow, praise and report each show the no-login dialog
                // instead of acting.
                if (AppPreferences.getInstance(itemView.getContext()).isYoukeUser()) {
                    DialogUtils.showNoLoginDialog(itemView.getContext(), null);

                } else {
                    AnonymousFollowPostParam param = new AnonymousFollowPostParam();
                    param.tweet_id = detailItem.tweetId;
                    // The request type comes from the pre-click state. followed is not flipped
                    // here but only in onFollowResult on success.
                    param.type = detailItem.followed ? "unfollow" : "follow";

                    AnalyticsHelper.trackEvent("真心话", detailItem.followed ? "取消关注" : "关注", String.valueOf(detailItem.tweetId));
                    // onNext casts whatever the interactor emits to AnonymousDetailMainResult.
                    presenter.getInteractor().followAnonymous(param).subscribe(new Subscriber() {
                        @Override
                        public void onStart() {
                            // Disabled until onFollowResult or onError turns it back on. The casts below need
                            // the item view's context to be a BaseActivity, or they throw
                            // ClassCastException.
                            follow.setEnabled(false);
                            ((BaseActivity) itemView.getContext()).getPresenter().showLoading();
                        }

                        // Hands the response to onFollowResult, which also turns the button back
                        // on in both of its branches.
                        @Override
                        public void onNext(Object t) {
                            onFollowResult((AnonymousDetailMainResult) t);
                        }

                        // Only hides the loading indicator; the button was already re-enabled in
                        // onFollowResult.
                        @Override
                        public void onCompleted() {
                            ((BaseActivity) itemView.getContext()).getPresenter().hideLoading();
                        }

                        @Override
                        public void onError(Throwable e) {
                            ((BaseActivity) itemView.getContext()).getPresenter().hideLoading();
                            follow.setEnabled(true);
                            // followed still holds the pre-click state, so the message matches the
                            // action that failed.
                            Toast.makeText(itemView.getContext(), detailItem.followed ? "取消失败" : "关注失败", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                            // Besides the stack trace, the error is sent to ACRA's error reporter.
                            ACRA.getErrorReporter().handleException(e);
                        }
                    });
                }
            }
        });

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageLoaded) {
                }
            }
        });

        praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppPreferences.getInstance(itemView.getContext()).isYoukeUser()) {
                    DialogUtils.showNoLoginDialog(itemView.getContext(), null);
                } else {
                    AnonymousPraisePostParam param = new AnonymousPraisePostParam();
                    param.tweet_id = detailItem.tweetId;
                    // Analytics below is recorded only for a like, not for an unlike.
                    param.type = detailItem.praised ? "unlike" : "like";

                    if (!detailItem.praised) {
                        AnalyticsHelper.trackEvent("真心话", "点赞", "主帖");
                    }
                    // onNext casts whatever praiseMain2 emits to Result.
                    presenter.getInteractor().praiseMain2(param).subscribe(new Subscriber() {
                        @Override
                        public void onStart() {
                            // Disabled until onPraiseResult or onError turns it back on.
                            praise.setEnabled(false);

                            // show the expected result right away; rolled back on failure
                            if (detailItem.praised) {
                                // Example: praised with a count of 1 shows the label, not 0. Not
                                // yet praised with 4 shows 5. detailItem is not changed here.
                                praise.setText(detailItem.praiseCount > 1 ? String.valueOf(detailItem.praiseCount - 1) : "赞");
                                praise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_anonymous_praise, 0, 0, 0);
                            } else {
                                praise.setText(String.valueOf(detailItem.praiseCount + 1));
                                praise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_anonymous_praise_done, 0, 0, 0);
                            }
                        }

                        @Override
                        public void onNext(Object t) {
                            onPraiseResult((Result) t);
                        }

                        @Override
                        public void onCompleted() {}

                        @Override
                        public void onError(Throwable e) {
                            // praised is unchanged at this point, so the message names the action
                            // that was tried.
                            Toast.makeText(itemView.getContext(), detailItem.praised ? "取消失败" : "点赞失败", Toast.LENGTH_SHORT).show();

                            praise.setEnabled(true);
                            // detailItem still holds the state from before the click, so this puts back
                            // exactly what bind showed.
                            praise.setText(detailItem.praiseCount > 0 ? String.valueOf(detailItem.praiseCount) : "赞");
                            praise.setCompoundDrawablesWithIntrinsicBounds(detailItem.praised ? R.drawable.icon_anonymous_praise_done : R.drawable.icon_anonymous_praise, 0, 0, 0);

                            e.printStackTrace();
                            ACRA.getErrorReporter().handleException(e);
                        }
                    });
                }
            }
        });

        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppPreferences.getInstance(itemView.getContext()).isYoukeUser()) {
                    DialogUtils.showNoLoginDialog(itemView.getContext(), null);
                } else {
                    // Opens the report screen for this post's tweetId with the type "tweet".
                    new AnonymousReportActivity.ReportIntentBuilder(itemView.getContext(), detailItem.tweetId, "tweet").start();
                }
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AnonDetailProvider) presenter).getListener().onItemClick(position);
            }
        });
    }

    private void onFollowResult(AnonymousDetailMainResult result) {
        // Success means a non-null result with a positive id. The flip, the redraw and the
        // ANONYMOUS_FOLLOW_SUCCESS event on the default EventBus all happen only then.
        if (result != null && result.id > 0) {
            detailItem.followed = !detailItem.followed;
            follow.setText(detailItem.followed ? R.string.followed : R.string.anonymous_detail_main_follow);
            follow.setTextColor(detailItem.followed ? Color.parseColor("#999999") : Color.parseColor("#555555"));

            EventBus.getDefault().post(new PushEvent(PushEvent.EventType.ANONYMOUS_FOLLOW_SUCCESS));

        } else {
            // On failure detailItem is untouched, so the label set by bind is still correct and
            // only a toast is shown.
            Toast.makeText(itemView.getContext(), detailItem.followed ? "取消失败" : "关注失败", Toast.LENGTH_SHORT).show();
        }

        // Runs on both branches and re-enables the button that onStart disabled.
        follow.setEnabled(true);
    }

    /**
     * errorCode 0 means success. The count changes only here, because onStart changed the text but
     * not detailItem.
     */
    private void onPraiseResult(Result result) {
        if (result != null && result.errorCode == 0) {
            // Flip first, so the count below moves the right way: a new like adds one and an
            // unlike takes one off.
            detailItem.praised = !detailItem.praised;

            if (detailItem.praised) {
                detailItem.praiseCount++;
            } else {
                detailItem.praiseCount--;
            }

            // Only a successful like triggers autoFollow, not an unlike.
            if (detailItem.praised) {
                autoFollow();
            }

        } else {
            Toast.makeText(itemView.getContext(), detailItem.praised ? "取消失败" : "点赞失败", Toast.LENGTH_SHORT).show();

            // Puts back the text and icon that bind showed, replacing the optimistic ones set in
            // onStart.
            praise.setText(detailItem.praiseCount > 0 ? String.valueOf(detailItem.praiseCount) : "赞");
            praise.setCompoundDrawablesWithIntrinsicBounds(detailItem.praised ? R.drawable.icon_anonymous_praise_done : R.drawable.icon_anonymous_praise, 0, 0, 0);
        }

        praise.setEnabled(true);
    }

    /**
     * Rebuilds item.spannableContent on every call. Text between matches of URL_PATTERN is copied
     * as it is, each match is replaced by its TopicLink's topic text under a TopicSpan, and the
     * tail after the last match is appended.
     */
    private void renderContent(TextView contentText, AnonDetailItem item) {
        if (contentText != null) {
            if (item == null) {
                contentText.setText(null);
                return;
            }

            item.spannableContent = new SpannableStringBuilder();
            int start2, end, end2 = 0;
            String flag = null;
            // group(1) of each match is passed to TopicLink, so the pattern must define at least
            // one group.
            Pattern p = Pattern.compile(ThreadContentParser.URL_PATTERN);
            Matcher m;
            if (!TextUtils.isEmpty(item.content)) {
                m = p.matcher(item.content);
                int index = 0;
                while (m.find()) {
                    flag = m.group();

                    // indexOf from end2 finds the match in the raw content. start2 and end are
                    // raw-content offsets given to TopicLink, while the span uses offsets in the
                    // built text. Example: for "hello X world" with the match "X" at 6, "hello "
                    // is copied, the link gets 6 and 7, and end2 becomes 7.
                    start2 = item.content.indexOf(flag, end2);
                    end = start2 + flag.length();

                    flag = item.content.substring(end2, start2);
                    item.spannableContent.append(flag);

                    // The topic text can have a different length from the raw match, which is why
                    // the span offsets are worked out from the built text and not from start2.
                    TopicLink link = new TopicLink(start2, end, m.group(1));
                    String point = link.getTopicText();
                    item.spannableContent.append(point);

                    // the span covers the topic text just appended to the built text
                    start2 = item.spannableContent.length() - point.length();
                    // With SPAN_EXCLUSIVE_EXCLUSIVE, text later inserted at either edge of the
                    // topic is not covered by the span.
                    item.spannableContent.setSpan(new TopicSpan(contentText.getContext(), link), start2, start2 + point.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    index++;
                    // Moving end2 past the match makes the next indexOf and substring start after
                    // it.
                    end2 = end;
                }

                // With no matches end2 stays 0, so the whole content is copied here as plain text.
                if (end2 < item.content.length()) {
                    flag = item.content.substring(end2, item.content.length());
                    item.spannableContent.append(flag);
                }
            }

            contentText.setText(item.spannableContent);
            // Without this movement method, the TextView does not deliver taps on any
            // ClickableSpan in the text.
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Clicking follow sends the request through the same listener as a user tap, so the guest
     * check, analytics and request all apply. Nothing happens before the first bind or when the
     * post is already followed.
     */
    public void autoFollow() {
        if (detailItem != null && !detailItem.followed) {
            follow.performClick();
        }
    }

    /**
     * Inflates against parent for its layout params but with attachToRoot false, which leaves
     * attaching the row to the caller.
     */
    public static VHDetailMain create(LayoutInflater inflater, ViewGroup parent, AnonDetailProvider presenter) {
        return new VHDetailMain(inflater.inflate(R.layout.layout_anonymous_detail_main, parent, false), presenter);
    }
}
