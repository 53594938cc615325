/*
 * Renders one forum thread row: a title with an optional colored type badge, the author's avatar,
 * name, grade and identity badge, a friendly time with an attachment icon, and praise and reply
 * counts. The title turns grey when the read history, kept as JSON in app preferences, lists this
 * thread for the signed-in user. Taps on the avatar or name open the author's home page. Row taps
 * and long presses go to the config's listener with the view type and position.
 */
package com.weltario.bang.bbs.forummvp;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.bbs.model.ForumThreadHit;
import com.weltario.bang.model.Thread;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.mycenter.PersonalHomeActivity;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.DensityUtil;
import com.weltario.bang.util.ViewBadgeHelper;
import com.google.gson.reflect.TypeToken;
import com.zentania.android.recyclerview.ItemHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evnera.develop.date.TimeFormatUtil;

import java.util.List;

public class ForumItemThreadViewHolder extends ItemHolder<ForumModel, ForumConfig> {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.user)
    TextView user;
    @BindView(R.id.grade)
    TextView grade;
    @BindView(R.id.cert_role)
    TextView role;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.praise)
    TextView praise;
    @BindView(R.id.posts)
    TextView revert;

    public ForumItemThreadViewHolder(View itemView, ForumConfig environment) {
        super(itemView, environment);
        ButterKnife.bind(this, itemView);
    }

    public static View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.list_thread_item, parent, false);
    }

    @Override
    public void bindItem(ForumModel item) {
        super.bindItem(item);
        final Thread thread = item.getThread();
        // A row without a thread leaves the views and listeners from the last bind untouched.
        if (thread != null) {
            // Reset to the normal dark color first, because a recycled holder may still show the
            // grey read color from another thread.
            title.setTextColor(Color.parseColor("#333333"));
            String hitsJson = AppPreferences.getInstance(environment.activity).getForumThreadHit();
            if (!TextUtils.isEmpty(hitsJson)) {
                // The whole history list is parsed on every bind; each entry pairs a user id with
                // the ids of threads that user opened.
                List<ForumThreadHit> hits = environment.activity.gson.fromJson(hitsJson, new
                        TypeToken<List<ForumThreadHit>>() {
                        }.getType());
                for (ForumThreadHit hit : hits) {
                    // Only the current user's entry counts, so ids stored under other user ids do
                    // not grey the title.
                    if (hit.uid.equals(AppPreferences.getInstance(environment.activity).getUser().uid)
                            && hit.list.contains(thread.id)) {
                        title.setTextColor(Color.parseColor("#999999"));
                        break;
                    }
                }
            }


            Drawable d = null;
            int typeDL = -65536;
            SpannableString spanStr = null;
            // An empty special field, or the ordinary type value, marks a plain thread, which may
            // show a hot, recommend or digest badge. Any other value shows a thread-type badge,
            // and no flag badge is drawn.
            if (TextUtils.isEmpty(thread.special) || Integer.parseInt(thread.special.trim()) == Thread.ThreadType
                    .ORDINARY.value()) {//普通贴才具有精、荐、火的特殊表示
                //Ext fields, rateFlag=火，recmdFlag=荐，digestFlag=精
                if (thread.rateFlag > 0) {
                    spanStr = new SpannableString(TextUtils.concat("火", thread.subject));
                    d = environment.activity.getResources().getDrawable(R.drawable.shape_hot);
                    typeDL = Color.parseColor("#FF5C57");
                } else if (thread.recmdFlag > 0) {
                    spanStr = new SpannableString(TextUtils.concat("荐", thread.subject));
                    d = environment.activity.getResources().getDrawable(R.drawable.shape_recommend);
                    typeDL = Color.parseColor("#00B0AF");
                } else if (thread.digestFlag > 0) {
                    spanStr = new SpannableString(TextUtils.concat("精", thread.subject));
                    d = environment.activity.getResources().getDrawable(R.drawable.shape_digest);
                    typeDL = Color.parseColor("#2FC166");
                }
            } else {//优先显示主题类型；
                // Vote, activity and interview get badges; any other special type leaves spanStr
                // null, so the plain subject is shown.
                if (Thread.ThreadType.valueOf(Integer.parseInt(thread.special.trim())) == Thread.ThreadType
                        .VOTE) {
                    spanStr = new SpannableString(TextUtils.concat("投票", thread.subject));
                    d = environment.activity.getResources().getDrawable(R.drawable.shape_vote);
                    typeDL = Color.parseColor("#EA68A2");
                } else if (Thread.ThreadType.valueOf(Integer.parseInt(thread.special.trim())) == Thread.ThreadType
                        .ACTIVITY) {
                    spanStr = new SpannableString(TextUtils.concat("活动", thread.subject));
                    d = environment.activity.getResources().getDrawable(R.drawable.shape_event);
                    typeDL = Color.parseColor("#FE7E29");
                } else if (Thread.ThreadType.valueOf(Integer.parseInt(thread.special.trim())) == Thread.ThreadType
                        .INTERVIEW) {
                    spanStr = new SpannableString(TextUtils.concat("访谈", thread.subject));
                    d = environment.activity.getResources().getDrawable(R.drawable.shape_interview);
                    typeDL = Color.parseColor("#8FC31F");
                }
            }
            // Without a badge the subject is set as-is, which also replaces any badge left by a
            // recycled holder.
            if (spanStr == null) {
                title.setText(thread.subject);
            } else {
                final int finalTypeDL = typeDL;
                // The span covers only the label prefix, ending at the span string's length minus
                // the subject's length. A two-character vote label plus a five-character subject
                // gives a length of 7 and a span from 0 to 2.
                spanStr.setSpan(new ImageSpan(d) {
                    @Override
                    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
                        // Reserves the label text's width, measured with the line's own paint,
                        // plus 20 pixels, so the subject starts after the badge.
                        return Math.round(paint.measureText(text, start, end)) + 20;
                    }

                    @Override
                    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,
                                     int y, int bottom, Paint paint) {
                        // Switches the paint to the badge color and 12dp normal text, so the label
                        // is measured and drawn at badge size.
                        paint.setColor(finalTypeDL);
                        paint.setTypeface(Typeface.create("normal", Typeface.NORMAL));
                        paint.setTextSize(DensityUtil.dpToPxFloat(environment.activity, 12f));
                        // The background is the label's text width plus 6dp wide, giving 3dp
                        // padding on each side, and 18dp tall.
                        int width = Math.round(paint.measureText(text, start, end)) +
                                DensityUtil.dpToPxFloat(environment.activity, 6f);
                        getDrawable().setBounds(0, 0, width, DensityUtil.dpToPxFloat(environment.activity, 18f));
                        // Passing a bottom raised by 3dp lifts the drawn background by 3dp. The
                        // label is then drawn over it, 3dp right of x and 3dp above the baseline,
                        // so the text sits inside the shape.
                        super.draw(canvas, text, start, end, x, top, y, bottom - DensityUtil.dpToPxFloat
                                (environment.activity, 3f), paint);
                        canvas.drawText(text.subSequence(start, end).toString(), x + DensityUtil.dpToPxFloat
                                (environment.activity, 3f), y - DensityUtil.dpToPxFloat(environment.activity, 3f), paint);
                    }
                }, 0, spanStr.length() - thread.subject.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                title.setText(spanStr);
            }
            // The avatar is loaded by author id at the config's size, using the shared avatar
            // display options.
            ImageLoader.getInstance().displayImage(
                    Thread.getAvatarUrlById(thread.authorId,
                            environment.avatarSize), avatar, environment.avatarOptions);
            user.setText(thread.author);
            // vtype is used as an index into the identity enum's values, so it must lie within
            // that range.
            ViewBadgeHelper.setIdentityBadge(role, UserItem.UserIdentity.values()[thread.vtype]);
            grade.setText(thread.grade);
            // A lastPost of 0 falls back to the creation time. Both are in seconds and are
            // multiplied by 1000L, so 1500 becomes 1,500,000 milliseconds, and the long multiplier
            // makes the product a long.
            time.setText(TimeFormatUtil.formatFriendlyTime(thread.lastPost == 0 ? thread.dateline * 1000L : thread
                    .lastPost * 1000L));
            // An attachFlag of 1 shows the attachment icon and 2 the photo icon; any other value
            // clears the left drawable, so recycled rows lose a stale icon.
            if (thread.attachFlag == 1) {
                time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bang_icon_attch_attacment, 0, 0, 0);
            } else if (thread.attachFlag == 2) {
                time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bang_icon_attch_photo, 0, 0, 0);
            } else {
                time.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            praise.setText(String.valueOf(thread.praisenum));
            // A count of zero hides its view instead of showing 0.
            praise.setVisibility(thread.praisenum > 0 ? View.VISIBLE : View.GONE);
            revert.setText(String.valueOf(thread.replies));
            revert.setVisibility(thread.replies > 0 ? View.VISIBLE : View.GONE);
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonalHomeActivity.start(environment.activity,
                            String.valueOf(thread.authorId), thread.author);
                }
            });
            user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Name taps reuse the avatar's click, so both routes open the same personal
                    // home.
                    avatar.performClick();
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    environment.listener.onItemClick(getItemViewType(), getLayoutPosition());
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    environment.listener.onItemLongClick(getItemViewType(), getLayoutPosition());
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    return true;
                }
            });
        }
    }
}
