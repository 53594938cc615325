/*
 * Binds one home-feed column item into a list row: its icon, its title with an optional "new"
 * flag, and up to two intro lines. A tap on the column or on either intro line sends that link to
 * openLink, which opens a forum or thread screen when it can read an id from the link and a
 * browser otherwise, and then logs an analytics event. Whether the column counts as new comes from
 * config.readStore. A tap on a new column clears ifnew on the model object and asks the store to
 * mark the column read. The click listeners keep the column from the bindData call that set them.
 */
package com.zentania.android.home.main.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.bbs.ForumActivity;
import com.weltario.bang.thread.ThreadActivity;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.DensityUtil;
import com.zentania.android.base.holder.HolderConfig;
import com.zentania.android.home.main.HomeItem;
import com.zentania.android.home.model.MonthAttentionResult;
import com.zentania.android.recyclerview.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MonthAttentionHolder extends BaseViewHolder<HomeItem, HolderConfig> {

    @BindView(R.id.column_icon)
    ImageView icon;
    @BindView(R.id.column_name)
    TextView name;
    @BindView(R.id.new_flag)
    ImageView newFlag;
    @BindView(R.id.column_layout)
    LinearLayout columnLayout;
    @BindView(R.id.intro_title_one)
    TextView title1;
    @BindView(R.id.intro_title_two)
    TextView title2;

    /**
     * attachToRoot is false, so the parent's layout params apply but the RecyclerView adds the
     * view itself.
     */
    public static View createView(LayoutInflater layoutInflater, ViewGroup parent) {
        return layoutInflater.inflate(R.layout.list_item_month_attention, parent, false);
    }

    public MonthAttentionHolder(View itemView, HolderConfig config) {
        super(itemView, config);
        // Views are bound before setup and before any bind, so the annotated fields are set from
        // then on.
        ButterKnife.bind(this, itemView);
        setup();
    }

    public void setup() {
    }

    @Override
    public void bindData(HomeItem item) {
        super.bindData(item);
        final MonthAttentionResult.ColumnAttention column = this.data.getMonthAttention();
        // With a null column nothing in the row is changed.
        if (column != null) {
            // This reads config.iconOptions, so config must already be non-null here even though
            // the next line checks it.
            ImageLoader.getInstance().displayImage(column.icon, icon, config.iconOptions);
            // The flag shows only when the item is marked new (ifnew == 1) and the store has no
            // read record for its id. With no store the flag stays hidden.
            if (config != null && config.readStore != null && column.ifnew == 1 && !config.readStore.isRead(String.valueOf(column.id))) {
                // Leaves room for the flag plus a 5 dp gap. The measured widths are 0 until the
                // first layout pass, so on the first bind the max width may be 0 or negative; then no limit is set.
                int maxWidth = columnLayout.getMeasuredWidth() - newFlag.getMeasuredWidth() - DensityUtil.dipToPx(itemView.getContext(), 5);
                name.setMaxWidth(maxWidth > 0 ? maxWidth : Integer.MAX_VALUE);
                newFlag.setVisibility(View.VISIBLE);
            } else {
                // Without the flag the name may use the whole column width. Before the first
                // layout it has no limit.
                name.setMaxWidth(columnLayout.getMeasuredWidth() > 0 ? columnLayout.getMeasuredWidth() : Integer.MAX_VALUE);
                newFlag.setVisibility(View.GONE);
            }
            name.setEllipsize(TextUtils.TruncateAt.END);
            name.setText(column.title);
            // intro must be non-null. Its size decides how many lines show: three entries still
            // show only the first two.
            if (column.intro.size() >= 2) {
                title1.setVisibility(View.VISIBLE);
                title2.setVisibility(View.VISIBLE);
                title1.setText(column.intro.get(0).title);
                title2.setText(column.intro.get(1).title);
            } else if (column.intro.size() == 1) {
                title1.setVisibility(View.VISIBLE);
                title2.setVisibility(View.GONE);
                title1.setText(column.intro.get(0).title);
            } else {
                title1.setVisibility(View.GONE);
                title2.setVisibility(View.GONE);
            }
            // 栏目链接跳转
            columnLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ifnew is cleared on the first tap, so a later bind of the same object hides
                    // the flag even when no store exists.
                    if (column.ifnew == 1) {
                        column.ifnew = 0;
                        if (config == null || config.readStore == null) {
                            return;
                        }
                        if (!config.readStore.isRead(String.valueOf(column.id))) {
                            // Saves the read state off the main thread and delivers the result on
                            // the UI thread; the result and any error are ignored.
                            config.readStore.markRead(String.valueOf(column.id))
                                    .subscribeOn(Schedulers.io())
                                            //android UI线程执行
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean result) {
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                        }
                                    });
                        }
                    }

                    // The link opens and the event is logged on every tap, whether the column was
                    // new or not.
                    openLink(column.tourl);
                    AnalyticsHelper.trackEventWithContext(v.getContext(), "01_关注", column.gaAction, "栏目_" + column.title + "_list");
                }
            });
            // 栏目文字链接跳转,分别对应文字列表第一行和第二行
            title1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Index 0 exists whenever this line is visible, because it is shown only with
                    // at least one intro entry.
                    String tempUrl = column.intro.get(0).tourl;
                    openLink(tempUrl);
                    AnalyticsHelper.trackEventWithContext(v.getContext(), "01_关注", column.gaAction, "栏目_" + column.title + "_" + tempUrl);
                }
            });

            title2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Index 1 exists when this line is visible, because it is shown only with two
                    // or more entries.
                    String tempUrl = column.intro.get(1).tourl;
                    openLink(tempUrl);
                    AnalyticsHelper.trackEventWithContext(v.getContext(), "01_关注", column.gaAction, "栏目_" + column.title + "_" + tempUrl);
                }
            });
        }

    }

    /**
     * Links containing "forum-" or "thread-" open in the app. The id is the text between that
     * prefix and the next '-', e.g. "forum-123-1.html" gives 123. Anything else, and a link whose
     * id cannot be read, opens in the browser. A null link throws.
     */
    private void openLink(String link) {
        // id is set inside the conditions, so the parsed value is the one passed to the screen.
        Long id;
        // A link with "forum-" but no readable id goes on to the thread check and then to the
        // browser.
        if (link.contains("forum-") && (id = parseId(link, "forum-")) != null) {
            new ForumActivity.IntentBuilder(itemView.getContext(), id).start();
        } else if (link.contains("thread-") && (id = parseId(link, "thread-")) != null) {
            new ThreadActivity.ThreadIntentBuilder(itemView.getContext(), id).start();
        } else {
            new BrowserActivity.BrowserIntentBuilder(itemView.getContext(), link).start();
        }
    }

    /**
     * Callers check contains first, so indexOf finds the prefix. For "thread-42-1.html" with
     * "thread-", start is 0 + 7 = 7, end is 9, and substring "42" gives 42.
     */
    private static Long parseId(String tourl, String prefix) {
        int start = tourl.indexOf(prefix) + prefix.length();
        int end = tourl.indexOf("-", start);
        // A link with no '-' after the prefix, such as "forum-123.html", gives null.
        if (end < 0) {
            return null;
        }
        try {
            // A non-numeric or overflowing id such as "forum-abc-1" throws here and becomes null.
            return Long.parseLong(tourl.substring(start, end));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
