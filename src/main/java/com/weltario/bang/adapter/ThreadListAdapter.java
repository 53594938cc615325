/*
 * Backs a thread list with an in-memory ArrayList of Thread items and picks how each row is drawn
 * in getView. The layout given at construction decides first: the hot layout draws every row as a
 * ranked title and the top layout draws every row as a pinned title. Under any other layout, an
 * item that is a ThreadAdvertDao.AdvertItem gets an advert row and every other item gets a thread
 * row. Each kind of row keeps its child views in a holder stored as the view's tag, so recycled
 * views skip the lookups. setKeyword and setCompact only change fields that binding reads, so
 * their effect shows on the next bind.
 */
package com.weltario.bang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.app.BangActivity;
import com.weltario.bang.bbs.ForumActivity;
import com.weltario.bang.bbs.model.ForumThreadHit;
import com.weltario.bang.home.dao.ThreadAdvertDao;
import com.weltario.bang.model.Thread;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.mycenter.PersonalPraiseActivity;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.BangActions;
import com.weltario.bang.util.ViewBadgeHelper;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldaza.BaseActivity;
import com.daldaza.util.DateFormatter;

import java.util.ArrayList;
import java.util.List;

public class ThreadListAdapter extends BaseAdapter {

    private static int defaultLayoutRes = R.layout.list_thread_item;
    private Context context;
    /**
     * Holds the items in display order, so list positions index directly into it.
     */
    private ArrayList<Thread> threads = new ArrayList<Thread>();
    /**
     * When true, thread rows hide the reply count and skip the attachment icons and type badges.
     */
    private boolean compact = false;
    private String keyword;
    private boolean highlightKeyword;
    /**
     * Selects both the inflated layout and the binding branch in getView. The constructors set it
     * to the default layout unless one is passed in.
     */
    private int layoutRes;

    /**
     * The ordinals serve as the adapter's view-type ids, so getViewTypeCount reports two types.
     */
    private enum ViewType {
        TYPE_THREAD_ITEM, TYPE_AD
    }

    public ThreadListAdapter(Context context) {
        this.context = context;
        this.layoutRes = defaultLayoutRes;
    }

    /**
     * Turning highlighting on here means setKeyword must be called before rows are bound.
     */
    public ThreadListAdapter(Context context, boolean highlightKeyword) {
        this.layoutRes = defaultLayoutRes;
        this.context = context;
        this.highlightKeyword = highlightKeyword;
    }

    /**
     * Highlighting stays off with this constructor.
     */
    public ThreadListAdapter(Context context, int layoutRes) {
        this.context = context;
        this.layoutRes = layoutRes;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void addThread(Thread item) {
        threads.add(item);
        notifyDataSetChanged();
    }

    public void addThreads(List<Thread> list) {
        threads.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Unlike clear, this does not notify the list, so the caller must call notifyDataSetChanged
     * before the list is drawn again.
     */
    public void clearItems() {
        threads.clear();
    }

    public void clear() {
        threads.clear();
        notifyDataSetChanged();
    }

    /**
     * The position must lie within the list, or ArrayList throws.
     */
    public void removeThread(int position) {
        threads.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Removing at i shifts the next element into slot i, so the index is stepped back to check
     * that element as well.
     */
    public void removeThreadById(long threadId) {
        // Matches on postId, while getItemId reports the id field. The list is notified once after
        // the scan, even when nothing matched.
        for (int i = 0; i < threads.size(); i++) {
            if (threads.get(i).postId == threadId) {
                threads.remove(i);
                i--;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The location may range from 0 to the current size, where the size appends at the end.
     */
    public void insertThread(int location, Thread item) {
        threads.add(location, item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return threads.size();

    }

    @Override
    public Object getItem(int position) {
        return getThread(position);
    }

    public Thread getThread(int position) {
        // A position at or past the end yields null instead of throwing.
        return threads.size() > position ? threads.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Requires a position within the list, because getThread returns null past the end and
        // reading id from it would throw.
        return getThread(position).id;
    }

    @Override
    public int getViewTypeCount() {
        return ViewType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        Thread item = getThread(position);
        // Adverts share the list with ordinary threads because AdvertItem is a Thread subtype.
        if (item instanceof ThreadAdvertDao.AdvertItem) {
            return ViewType.TYPE_AD.ordinal();
        } else {
            return ViewType.TYPE_THREAD_ITEM.ordinal();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Thread thread = getThread(position);
        final int type = getItemViewType(position);

        // The layout checks come before the item-type check, so under the hot or top layout even
        // advert items are drawn as hot or top rows.
        if (layoutRes == R.layout.list_thread_hot_item) {
            HotHolder hot;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(layoutRes, null);
                hot = new HotHolder(convertView);
            } else {
                hot = (HotHolder) convertView.getTag();
            }
            bindHotItem(position, thread, hot);
        } else if (layoutRes == R.layout.list_thread_top_item) {
            TopHolder top;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(layoutRes, null);
                top = new TopHolder(convertView);
            } else {
                top = (TopHolder) convertView.getTag();
            }
            bindTopItem(thread, top);
        } else if (type == ViewType.TYPE_AD.ordinal()) {
            AdvertHolder advert;
            if (convertView == null) {
                // Advert rows always use the advert layout, whatever layoutRes is set to.
                convertView = LayoutInflater.from(context).inflate(R.layout.list_forum_item_advert, null);
                advert = new AdvertHolder(convertView);
            } else {
                advert = (AdvertHolder) convertView.getTag();
            }
            bindAdvert((ThreadAdvertDao.AdvertItem) thread, advert);
        } else {
            final ThreadHolder item;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(layoutRes, null);
                item = new ThreadHolder(convertView);
            } else {
                item = (ThreadHolder) convertView.getTag();
            }
            // Only the default layout is filled in, so rows inflated from another custom layout
            // get a holder but no data.
            if (layoutRes == defaultLayoutRes) {
                bindThreadItem(thread, item, position);
            }
        }

        return convertView;
    }

    private void bindAdvert(final ThreadAdvertDao.AdvertItem advert_item, final AdvertHolder advert) {
        advert.titleView.setText(advert_item.title);
        advert.userView.setText(advert_item.user_name);

        int avatarSize = context.getResources().getDimensionPixelOffset(R.dimen.bang_avatar_size);
        // Assumes the context is a BaseActivity. Avatars are cached neither in memory nor on disk.
        DisplayImageOptions options = ((BaseActivity) context).buildAvatarDisplayOptions(
                R.drawable.icon_avatar_default_circle, R.drawable.icon_avatar_default_circle,
                avatarSize, avatarSize).cacheInMemory(false).cacheOnDisk(false).build();
        ImageLoader.getInstance().displayImage(Thread.getAvatarUrlById(advert_item.user_id, avatarSize), advert.avatarView, options);

        advert.avatarView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BangActions.openPersonalHome(context, advert_item.user_id);
            }
        });

        advert.userView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap on the user name is forwarded to the avatar, so both open the same
                // personal home page.
                advert.avatarView.performClick();
            }
        });

    }

    private void bindTopItem(Thread thread, TopHolder top) {
        top.titleView.setText(thread.subject);
        // Every pinned row starts with the fixed flag text, a red colour and the top background.
        top.flagView.setText("置顶");
        top.flagView.setTextColor(Color.parseColor("#ff5c57"));
        top.flagView.setBackgroundResource(R.drawable.shape_top);
        if (!TextUtils.isEmpty(thread.special)) {
            // A non-empty special value is trimmed, parsed as an integer and mapped to a
            // ThreadType badge on the same flag view. Text that is not a number throws
            // NumberFormatException.
            ViewBadgeHelper.setThreadTypeBadge(top.flagView, Thread.ThreadType.valueOf(Integer.parseInt(thread.special.trim())));
        }
    }

    private void bindThreadItem(final Thread thread, ThreadHolder item, int position) {
        if (highlightKeyword) {
            // Throws if keyword is null while highlighting is on, so setKeyword must be called
            // first. The keyword is inserted into HTML without escaping.
            if (thread.subject.contains(keyword)) {
                // Every occurrence of the keyword in the subject is wrapped in red font markup,
                // and Html.fromHtml renders the result. For example, keyword "cat" in "cat and
                // cat" colours both matches.
                String toColorText = "<html><body><font color=\"#ff0000\">" + keyword + "</font></body></html>";
                item.titleView.setText(Html.fromHtml(thread.subject.replace(keyword, toColorText)));
            } else {
                item.titleView.setText(thread.subject);
            }
        } else {
            item.titleView.setText(thread.subject);
        }

        // The colour is reset to the normal dark grey first, because a recycled row may still
        // carry the lighter colour for a read thread.
        item.titleView.setTextColor(Color.parseColor("#333333"));

        // The per-user read-thread record is stored as a JSON string in preferences and is parsed
        // again on every bind.
        String forum_hits = AppPreferences.getInstance(context).getForumThreadHit();
        if (!TextUtils.isEmpty(forum_hits)) {
            final List<ForumThreadHit> forum_hits_list = ((BaseActivity) context).gson
                    .fromJson(forum_hits, new TypeToken<List<ForumThreadHit>>() {
                    }.getType());
            for (ForumThreadHit forum_thread_hit : forum_hits_list) {
                // 判断用户
                if (forum_thread_hit.uid.equals(AppPreferences.getInstance(context).getUser().uid)) {
                    // Only the current user's entry is checked. If its list holds this row's item
                    // id, for example 42 for a thread whose id is 42, the title turns light grey
                    // and the search stops.
                    if (forum_thread_hit.list.contains(getItemId(position))) {
                        item.titleView.setTextColor(Color.parseColor("#999999"));
                        break;
                    }
                }
            }
        }

        item.userView.setText(thread.author);
        item.gradeView.setText(thread.grade);
        if (thread.praisenum > 0) {
            item.praiseView.setVisibility(View.VISIBLE);
            item.praiseView.setText(String.valueOf(thread.praisenum));
        } else {
            item.praiseView.setVisibility(View.GONE);
        }
        // A lastPost of 0 means there has been no reply, so the creation time is shown instead.
        long timestamp = thread.lastPost == 0 ? thread.dateline : thread.lastPost;
        item.timeView.setText(DateFormatter.format(timestamp));

        // vtype is used as an index into UserIdentity, so a value outside its range throws.
        ViewBadgeHelper.setIdentityBadge(item.certRoleView, UserItem.UserIdentity.values()[thread.vtype]);

        if (!compact) {
            // An attachFlag of 1 shows the attachment icon and 2 shows the photo icon. Any other
            // value clears the icon, so a recycled row does not keep the previous one.
            if (thread.attachFlag == 1) {
                item.timeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bang_icon_attch_attacment, 0, 0, 0);
            } else if (thread.attachFlag == 2) {
                item.timeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bang_icon_attch_photo, 0, 0, 0);
            } else {
                item.timeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // 精华/推荐/热
            if (thread.rateFlag > 0) {
                // Only one flag is shown, in the order hot, then recommended, then digest, so a
                // thread with both rateFlag and digestFlag shows only the hot flag.
                item.threadTypeView.setVisibility(View.VISIBLE);
                item.threadTypeView.setText("火");
                item.threadTypeView.setTextColor(Color.parseColor("#ff5c57"));
                item.threadTypeView.setBackgroundResource(R.drawable.shape_hot);
            } else if (thread.recmdFlag > 0) {
                item.threadTypeView.setVisibility(View.VISIBLE);
                item.threadTypeView.setText("荐");
                item.threadTypeView.setTextColor(Color.parseColor("#00b0af"));
                item.threadTypeView.setBackgroundResource(R.drawable.shape_recommend);
            } else if (thread.digestFlag > 0) {
                item.threadTypeView.setVisibility(View.VISIBLE);
                item.threadTypeView.setText("精");
                item.threadTypeView.setTextColor(Color.parseColor("#2fc166"));
                item.threadTypeView.setBackgroundResource(R.drawable.shape_digest);
            } else {
                item.threadTypeView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(thread.special)) {
                // Applied after the flags, so a special thread type can replace the flag set just
                // above.
                ViewBadgeHelper.setThreadTypeBadge(item.threadTypeView, Thread.ThreadType.valueOf(Integer.parseInt(thread.special.trim())));
            }
        }

        if (compact) {
            // Compact rows hide the reply count, and the non-compact branch only writes the count
            // text.
            item.postsView.setVisibility(View.GONE);
        } else {
            item.postsView.setText(thread.replies + "");
        }

        if (!(context instanceof ForumActivity) && !(context instanceof PersonalPraiseActivity)
                && !(context instanceof BangActivity)) {
            // 在 ForumActivity、PersonalPraiseActivity、BangActivity 中不显示版块名
            if (!TextUtils.isEmpty(thread.fname)) {
                // The forum name is inserted into a string resource. An empty name hides the view,
                // so recycled rows do not show a stale forum.
                item.forumNameView.setText(context.getString(R.string.thread_activity_thread_from, thread.fname));
                item.forumNameView.setVisibility(View.VISIBLE);
            } else {
                item.forumNameView.setText("");
                item.forumNameView.setVisibility(View.GONE);
            }
        }

        int avatarSize = context.getResources().getDimensionPixelOffset(R.dimen.bang_avatar_size);
        DisplayImageOptions options = ((BaseActivity) context).buildAvatarDisplayOptions(
                R.drawable.icon_avatar_default_circle, R.drawable.icon_avatar_default_circle,
                avatarSize, avatarSize).cacheInMemory(false).cacheOnDisk(false).build();
        // The avatar URL is built from the author id and the pixel size, so the image is requested
        // at the size it is shown.
        ImageLoader.getInstance().displayImage(Thread.getAvatarUrlById(thread.authorId, avatarSize), item.avatarView,
                options);

        item.avatarView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the avatar or the author name opens the author's personal home page.
                BangActions.openPersonalHome(context, thread.authorId);
            }
        });

        item.userView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BangActions.openPersonalHome(context, thread.authorId);
            }
        });

    }

    private void bindHotItem(int position, final Thread thread, HotHolder hot) {
        // The first three positions get their own rank colours, and every later position shares
        // the normal colour.
        if (position == 0) {
            hot.orderView.setTextColor(context.getResources().getColor(R.color.order_1));
        } else if (position == 1) {
            hot.orderView.setTextColor(context.getResources().getColor(R.color.order_2));
        } else if (position == 2) {
            hot.orderView.setTextColor(context.getResources().getColor(R.color.order_3));
        } else {
            hot.orderView.setTextColor(context.getResources().getColor(R.color.order_normal));
        }

        // The rank shown is one-based, so position 0 shows "1".
        hot.orderView.setText((position + 1) + "");
        hot.titleView.setText(thread.subject);
    }

    /**
     * Holds the child views of a full thread row. The constructor stores the holder as the view's
     * tag so getView can reuse it.
     */
    static class ThreadHolder {
        public ImageView avatarView;
        public TextView titleView;
        public TextView userView;
        public TextView certRoleView;
        public TextView gradeView;
        public TextView praiseView;
        public TextView timeView;
        public TextView postsView;
        public TextView threadTypeView;
        public TextView forumNameView;

        public ThreadHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.title);
            avatarView = (ImageView) view.findViewById(R.id.avatar);
            userView = (TextView) view.findViewById(R.id.user);
            certRoleView = (TextView) view.findViewById(R.id.cert_role);
            gradeView = (TextView) view.findViewById(R.id.grade);
            praiseView = (TextView) view.findViewById(R.id.praise);
            timeView = (TextView) view.findViewById(R.id.time);
            postsView = (TextView) view.findViewById(R.id.posts);
            threadTypeView = (TextView) view.findViewById(R.id.threadType);
            forumNameView = (TextView) view.findViewById(R.id.forumNameTextView);
            view.setTag(this);
        }
    }

    /**
     * Holds the title, avatar and user views of an advert row, and tags the row with itself.
     */
    static class AdvertHolder {
        public ImageView avatarView;
        public TextView titleView;
        public TextView userView;

        public AdvertHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.advert_title);
            avatarView = (ImageView) view.findViewById(R.id.advert_avatar);
            userView = (TextView) view.findViewById(R.id.advert_user);
            view.setTag(this);
        }
    }

    /**
     * Holds the rank number and title views of a hot-list row.
     */
    static class HotHolder {
        public TextView orderView;
        public TextView titleView;

        public HotHolder(View view) {
            orderView = (TextView) view.findViewById(R.id.myOrder);
            titleView = (TextView) view.findViewById(R.id.title);
            view.setTag(this);
        }
    }

    /**
     * Holds the views of a pinned row. Only the title and flag views are bound by this adapter.
     */
    static class TopHolder {
        public TextView titleView;
        public TextView flagView;
        public View topItemWrapper;

        public TopHolder(View view) {
            topItemWrapper = view.findViewById(R.id.myTopItemWrapper);
            flagView = (TextView) view.findViewById(R.id.myTopItemFlag);
            titleView = (TextView) view.findViewById(R.id.title);
            view.setTag(this);
        }
    }

    /**
     * Does not notify the list, so rows already drawn keep their old look until they are bound
     * again.
     */
    public void setCompact(boolean compact) {
        this.compact = compact;
    }

}
