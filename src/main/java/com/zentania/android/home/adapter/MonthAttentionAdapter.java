/*
 * Binds a list of column entries to rows showing an icon, a title, an optional "new" flag and up
 * to two intro titles. The flag shows while the server marks a column as new and its id is not yet
 * in a read cache kept per user. Tapping a row, or one of its intro titles, opens the link as a
 * forum screen, a thread screen or a browser page, and records a tracking event. Tapping a flagged
 * row also marks it read and redraws the list. The constructor builds the read cache from the
 * current user's uid, and setPageName supplies the page label sent with every event.
 */
package com.zentania.android.home.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.bbs.ForumActivity;
import com.weltario.bang.thread.ThreadActivity;
import com.weltario.bang.util.DensityUtil;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.zentania.android.home.model.MonthAttentionResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldaza.BaseActivity;
import com.evnera.develop.storage.CacheStore;
import com.evnera.develop.storage.CacheStore.ObjectStore;

public class MonthAttentionAdapter extends ArrayAdapter<MonthAttentionResult.ColumnAttention> {


    private LayoutInflater inflater;
    private BaseActivity activity;
    private DisplayImageOptions imageOptions;
    /**
     * Holds the ids, as strings, of flagged columns the user has already opened. It is scoped to
     * the uid that was current when initReadCache last ran.
     */
    private CacheStore.Reservoir<MonthAttentionResult.ColumnAttention, String> readCache;
    /**
     * Null until setPageName is called; it is passed as the second argument of every trackEvent
     * call.
     */
    private String pageName;

    /**
     * Tags itself on the row root so that getView can recover it from a recycled convertView.
     */
    public class ViewHolder {
        @BindView(R.id.column_icon)
        ImageView icon;
        @BindView(R.id.column_layout)
        View columnLayout;
        @BindView(R.id.column_name)
        TextView name;
        @BindView(R.id.new_flag)
        ImageView newFlag;
        @BindView(R.id.intro_title_one)
        TextView title1;
        @BindView(R.id.intro_title_two)
        TextView title2;
        public ViewHolder(View root) {
            ButterKnife.bind(this, root);
            root.setTag(this);
        }
    }
    public MonthAttentionAdapter(BaseActivity activity) {
        super();
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        // The icon is square, with both sides set to this one pixel size, and the same default
        // drawable is passed for both image arguments.
        int imageSize = activity.getResources().getDimensionPixelSize(R.dimen.month_attention_icon);
        imageOptions = activity.buildAvatarDisplayOptions(R.drawable.bang_icon_bang_default, R.drawable.bang_icon_bang_default, imageSize, imageSize)
                .build();
        // Requires a current user at construction time, because the store is keyed by that user's
        // uid.
        initReadCache();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no recycled row, so the layout is inflated and a new
        // holder is attached.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_month_attention, parent, false);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final MonthAttentionResult.ColumnAttention column = getItem(position);
        ImageLoader.getInstance().displayImage(column.icon, viewHolder.icon, imageOptions);
        int width = 0;
        // Both branches reset the max width and the flag visibility, because a recycled row keeps
        // whatever state it had for its previous item.
        if(column.ifnew == 1 && !readCache.contains(String.valueOf(column.id))) {
            // The name is narrowed by the flag width plus a 5 dp gap so the flag is not pushed
            // off. Measured widths are 0 before the first layout pass, which can make this
            // negative on a fresh row; then no limit is set.
            width = viewHolder.columnLayout.getMeasuredWidth() - viewHolder.newFlag.getMeasuredWidth() - DensityUtil.dipToPx(activity, 5);
            viewHolder.name.setMaxWidth(width > 0 ? width : Integer.MAX_VALUE);
            viewHolder.newFlag.setVisibility(View.VISIBLE);
        } else {
            width = viewHolder.columnLayout.getMeasuredWidth();
            viewHolder.name.setMaxWidth(width > 0 ? width : Integer.MAX_VALUE);
            viewHolder.newFlag.setVisibility(View.GONE);
        }
        viewHolder.name.setEllipsize(TextUtils.TruncateAt.END);
        viewHolder.name.setText(column.title);
        // Each branch sets both intro views, for the same reason. With one intro the second line
        // is hidden, and with none both are hidden.
        if(column.intro.size() >= 2) {
            viewHolder.title1.setVisibility(View.VISIBLE);
            viewHolder.title2.setVisibility(View.VISIBLE);
            viewHolder.title1.setText(column.intro.get(0).title);
            viewHolder.title2.setText(column.intro.get(1).title);
        } else if(column.intro.size() == 1) {
            viewHolder.title1.setVisibility(View.VISIBLE);
            viewHolder.title2.setVisibility(View.GONE);
            viewHolder.title1.setText(column.intro.get(0).title);
        } else {
            viewHolder.title1.setVisibility(View.GONE);
            viewHolder.title2.setVisibility(View.GONE);
        }
        // Listeners are set again on every bind so that they capture the column for this position,
        // not for the row's previous item.
        viewHolder.columnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(column.ifnew == 1) {
                    // Clearing the flag in memory hides it on the next bind even before the save
                    // below finishes. Ids already in the cache are not saved twice.
                    column.ifnew = 0;
                    if(!readCache.contains(String.valueOf(column.id))) {
                        // The save runs off the main thread; its result and any failure are ignored.
                        readCache.add(String.valueOf(column.id))
                                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(new rx.functions.Action1() {
                                    @Override
                                    public void call(Object aBoolean) {
                                        onCacheSaved((Boolean) aBoolean);
                                    }

                                    private void onCacheSaved(Boolean state) {

                                    }

                                }, new rx.functions.Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable e) {
                                    }
                                });
                    }
                }
                openUrl(column.tourl);
                // Rebinds the visible rows so that the cleared flag disappears right away.
                notifyDataSetChanged();
                activity.trackEvent("01_关注", pageName, "栏目_" + column.title + "_list");
            }
        });
        viewHolder.title1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This view is only visible when intro has at least one entry, so index 0 exists
                // whenever it can be tapped.
                String tourl = column.intro.get(0).tourl;
                openUrl(tourl);
                activity.trackEvent("01_关注", pageName, "栏目_" + column.title + "_" + tourl);
            }
        });
        viewHolder.title2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This view is only visible when intro has at least two entries.
                String tourl = column.intro.get(1).tourl;
                openUrl(tourl);
                activity.trackEvent("01_关注", pageName, "栏目_" + column.title + "_" + tourl);
            }
        });
        return convertView;
    }

    /**
     * The forum prefix is tested before the thread prefix, so a link containing both goes to the
     * forum screen if its forum id parses.
     */
    private void openUrl(String tourl) {
        Long id;
        if(tourl.contains("forum-") && (id = parseId(tourl, "forum-")) != null) {
            // Takes the text between the prefix and the next '-'. For example,
            // "forum-123-1.html" gives 123. A link whose id cannot be read opens in the browser.
            new ForumActivity.IntentBuilder(activity, id).start();
        } else if(tourl.contains("thread-") && (id = parseId(tourl, "thread-")) != null) {
            // For example, "thread-45-1-1.html" gives 45.
            new ThreadActivity.ThreadIntentBuilder(activity, id).start();
        } else {
            new BrowserActivity.BrowserIntentBuilder(activity, tourl).start();
        }
    }

    /**
     * The id is read after the first occurrence of the prefix. With no '-' after it, null is
     * returned. Text that is not a number, such as "forum-abc-1", or empty text, as in "forum--",
     * makes parseLong throw, and that also gives null.
     */
    private static Long parseId(String tourl, String prefix) {
        int start = tourl.indexOf(prefix) + prefix.length();
        int end = tourl.indexOf("-", start);
        if (end < 0) {
            return null;
        }
        try {
            return Long.parseLong(tourl.substring(start, end));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Public, so the store can be rebuilt for whichever user is current at the time of the call.
     */
    public void initReadCache() {
        readCache = new ObjectStore<>
                (MonthAttentionResult.ColumnAttention.class, String.class, BangApplication.getInstance().getCurrentUser().uid);
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
}
