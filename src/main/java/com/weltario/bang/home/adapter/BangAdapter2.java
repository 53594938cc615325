/*
 * Backs a list of bangs where each row shows the bang's name and icon, an optional today-count and
 * follow button, and up to two of its threads. Taps on a row open the forum, thread or browser
 * screens. getView binds a new or recycled row through BangHolder and attaches fresh click
 * listeners on every bind, each capturing that position's bang. Follow and unfollow go through
 * BangDao with an inner callback that removes the bang from this adapter, refreshes, and then
 * forwards the result to the optional outer followListener. loggedIn, hideCounts, showFollow and
 * maxCount are read only at bind time, so changes show after the list is redrawn.
 */
package com.weltario.bang.home.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.bbs.BangHistoryStore;
import com.weltario.bang.bbs.ForumActivity;
import com.weltario.bang.bbs.model.BBSBangEvent;
import com.weltario.bang.bbs.model.BangHistoryList;
import com.weltario.bang.home.dao.BangDao;
import com.weltario.bang.home.model.HomeBangThread;
import com.weltario.bang.model.Bang;
import com.weltario.bang.thread.ThreadActivity;
import com.weltario.bang.util.DialogUtils;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BangAdapter2 extends ArrayAdapter<Bang>{

    private static final String TAG = BangAdapter2.class.getSimpleName();
    private Context context;
    private LayoutInflater inflater;
    private DisplayImageOptions imageOptions;
    /**
     * getView always inflates this layout for every row.
     */
    private static int itemLayout = R.layout.fragment_mybang_bang_list_item;
    private static int threadItemLayout = R.layout.fragment_mybang_bang_list_thread_item;
    private BangListener listener;
    /**
     * Controls whether today-counts are shown and whether a follow tap calls BangDao.follow or
     * shows the login prompt; false until setLoggedIn is called.
     */
    private boolean loggedIn = false;
    private boolean hideCounts = false;
    private boolean showFollow = true;
    /**
     * Cap on the rows reported by getCount; Integer.MAX_VALUE means no cap.
     */
    private int maxCount = Integer.MAX_VALUE;
    /**
     * Optional outer callback, called after the adapter has already removed the bang and
     * refreshed.
     */
    private BangDao.BangFollowListener followListener;

    public BangAdapter2(Context context, DisplayImageOptions imageOptions) {
        this(context, imageOptions, itemLayout);
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setHideCounts(boolean hideCounts) {
        this.hideCounts = hideCounts;
    }

    public void setFollowListener(BangDao.BangFollowListener followListener) {
        this.followListener = followListener;
    }

    public void setShowFollow(boolean showFollow) {
        this.showFollow = showFollow;
    }

    public BangAdapter2(Context context, DisplayImageOptions imageOptions, int layout) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.imageOptions = imageOptions;
    }

    @Override
    public int getCount() {
        // A null list gives 0; otherwise the size is capped, e.g. 12 items with maxCount 5 reports
        // 5, while 3 items with maxCount 5 reports 3.
        int count = 0;
        if(mItems != null) {
            count = mItems.size();
            if(count > maxCount)
                count = maxCount;
        }
        return count;
    }

    /**
     * Item count from the parent's getCount, ignoring the maxCount cap applied above.
     */
    public int getRawCount() {
        return super.getCount();
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BangHolder holder = null;
        View rowView = convertView;
        if (rowView == null) {
            // create a new view
            rowView = this.inflater.inflate(itemLayout, null);

            // configure view holder
            holder = new BangHolder(rowView);

        } else {
            // recycle an existing view
            // view already defined, retrieve view holder
            holder = (BangHolder) rowView.getTag();
        }
        // A recycled row with no tag yields a null holder; the row is returned unbound instead of
        // crashing on the field accesses below.
        if(holder == null) {
            Log.e(TAG, "getView holder is null !");
            return rowView;
        }
        Bang bang = getItem(position);
        if(bang == null)
            return rowView;
        holder.nameView.setText(bang.name);
        // todayPostFlag is what fills the today-count view.
        holder.replyCountView.setText(String.valueOf(bang.todayPostFlag));

        // An icon URL that ends in a slash after trimming is not loaded; the fail drawable from
        // imageOptions is set directly instead.
        if(bang.getIconUrl().trim().endsWith("/")) {
            holder.icon.setImageDrawable(imageOptions.getImageOnFail(context.getResources()));
        } else {
            ImageLoader.getInstance().displayImage(bang.getIconUrl(), holder.icon, this.imageOptions);
        }
        // The follow area shows only for bangs with followedFlag 0 while showFollow is on. Its
        // text is reset on each bind because a recycled row may still show the followed label set
        // by onFollow.
        if(showFollow && bang.followedFlag == 0) {
            holder.followLayout.setVisibility(View.VISIBLE);
            holder.followButton.setText(R.string.follow);
        } else {
            holder.followLayout.setVisibility(View.GONE);
        }

        // Counts are visible only when hideCounts is off and the user is logged in; every other
        // combination hides both views.
        if(hideCounts) {
            holder.replyCountView.setVisibility(View.GONE);
            holder.todayLabel.setVisibility(View.GONE);
        } else {
            if(loggedIn) {
                holder.replyCountView.setVisibility(View.VISIBLE);
                holder.todayLabel.setVisibility(View.VISIBLE);
            } else {
                holder.replyCountView.setVisibility(View.GONE);
                holder.todayLabel.setVisibility(View.GONE);
            }
        }
        // Copied to a final local so the anonymous callbacks can still reach this row's button
        // after getView returns.
        final TextView followButton = holder.followButton;
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // follow bang
                followButton.setEnabled(false);
                // The button stays disabled until a callback below or the login branch re-enables
                // it, which blocks repeated taps while a request is pending.
                BangDao.BangFollowListener followListener = new BangDao.BangFollowListener() {
                    @Override
                    public void onFollow(Bang bang) {
                        followButton.setEnabled(true);
                        followButton.setText(R.string.followed);
                        // remove(bang) is called on both follow and unfollow before the refresh and the
                        // event. The outer listener is notified last.
                        remove(bang);
                        notifyDataSetChanged();
                        // Only the id is set on the history entry before it is stored through the
                        // application's shared Gson.
                        BangHistoryList.BangHistory history = new BangHistoryList.BangHistory();
                        history.id = bang.id;
                        BangHistoryStore.recordHistory(context, history, BangApplication.getInstance().getGson());
                        if(BangAdapter2.this.followListener != null) {
                            BangAdapter2.this.followListener.onFollow(bang);
                        }
                    }

                    @Override
                    public void onUnFollow(Bang bang) {
                        followButton.setEnabled(true);
                        followButton.setText(R.string.follow);
                        remove(bang);
                        notifyDataSetChanged();
                        Bundle args = new Bundle();
                        args.putLong("id", bang.id);
                        // The event carries only the unfollowed bang's id, under the key id.
                        BBSBangEvent event = new BBSBangEvent(65536, args);
                        org.greenrobot.eventbus.EventBus.getDefault().post(event);
                        if(BangAdapter2.this.followListener != null) {
                            BangAdapter2.this.followListener.onUnFollow(bang);
                        }
                    }

                    @Override
                    public void onFail() {
                        followButton.setEnabled(true);
                        if(BangAdapter2.this.followListener != null) {
                            BangAdapter2.this.followListener.onFail();
                        }
                    }
                };
                // followedFlag 1 makes the tap unfollow; any other value means follow, which first
                // requires a login.
                if (bang.followedFlag == 1) {//已经关注
                    BangDao.unfollow(context, bang, followListener);
                } else {
                    // No request is sent without a login, so no callback will fire and the button
                    // is re-enabled here by hand.
                    if (!loggedIn) {//未登录时提示登录
                        DialogUtils.showNoLoginDialog(context, context.getString(R.string.loginDialog_follow_bang));
                        followButton.setEnabled(true);
                    } else {//已登录关注
                        BangDao.follow(context, bang, followListener);
                    }
                }
            }
        });
        HomeBangThread thread1 = null;
        HomeBangThread thread2 = null;
        List<HomeBangThread> threads = bang.threadList;
        // Only the first two threads are shown. A list of five binds indexes 0 and 1 and ignores
        // the rest, a list of one hides the second row, and a null or empty list hides both.
        if (threads != null && threads.size() > 0) {
            int count = threads.size();
            thread1 = threads.get(0);
            holder.thread1Layout.setVisibility(View.VISIBLE);
            holder.thread1Holder.bind(thread1);
            if (count > 1) {
                thread2 = threads.get(1);
                holder.thread2Layout.setVisibility(View.VISIBLE);
                holder.thread2Holder.bind(thread2);
            } else {
                holder.thread2Layout.setVisibility(View.GONE);
            }
        } else {
            holder.thread1Layout.setVisibility(View.GONE);
            holder.thread2Layout.setVisibility(View.GONE);
        }

        // The outer listener hears the tap, with the id as a string, before the forum screen
        // opens.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                    listener.onBangClick(String.valueOf(bang.id));
                openForum(bang);
            }
        });

        // A long press acts only on followed bangs, asking for confirmation before unfollowing. It
        // returns true in every case, so the press is consumed and no click follows it.
        holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(bang.followedFlag == 1) {
                    DialogUtils.showConfirmDialog(context,
                            context.getString(R.string.confirm_cancel_follow),
                            new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(
                                        @NonNull MaterialDialog dialog,
                                        @NonNull DialogAction which) {
                                    if (which == DialogAction.POSITIVE) {
                                        // Unlike the follow-button callback, this one leaves the
                                        // button text alone, and its onUnFollow tells the outer
                                        // listener before posting the event.
                                        BangDao.BangFollowListener followListener = new BangDao.BangFollowListener() {
                                            @Override
                                            public void onFollow(Bang bang) {
                                                remove(bang);
                                                notifyDataSetChanged();
                                                BangHistoryList.BangHistory history = new BangHistoryList.BangHistory();
                                                history.id = bang.id;
                                                BangHistoryStore.recordHistory(context, history, BangApplication.getInstance().getGson());
                                                if (BangAdapter2.this.followListener != null) {
                                                    BangAdapter2.this.followListener.onFollow(bang);
                                                }
                                            }

                                            @Override
                                            public void onUnFollow(Bang bang) {
                                                remove(bang);
                                                notifyDataSetChanged();
                                                if (BangAdapter2.this.followListener != null) {
                                                    BangAdapter2.this.followListener.onUnFollow(bang);
                                                }
                                                Bundle args = new Bundle();
                                                args.putLong("id", bang.id);
                                                BBSBangEvent event = new BBSBangEvent(65536, args);
                                                org.greenrobot.eventbus.EventBus.getDefault().post(event);
                                            }

                                            @Override
                                            public void onFail() {
                                                followButton.setEnabled(true);
                                                if (BangAdapter2.this.followListener != null) {
                                                    BangAdapter2.this.followListener.onFail();
                                                }
                                            }
                                        };
                                        BangDao.unfollow(context, bang, followListener);
                                    }
                                }
                            });
                }
                return true;
            }
        });

        // thread1 and thread2 are copied into final locals so each click listener keeps the thread
        // bound for this position; a null thread makes its row's click do nothing.
        final HomeBangThread thread = thread1;
        holder.thread1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(thread != null) {
                    if(listener != null)
                        listener.onThreadClick(String.valueOf(thread.id));

                    // Interview threads open their interviewURL in the in-app browser with a fixed
                    // title; every other thread opens by id in ThreadActivity.
                    if(thread.special == com.weltario.bang.model.Thread.ThreadType.INTERVIEW.value()) {
                        new BrowserActivity.BrowserIntentBuilder(context, thread.interviewURL).setTitle("访谈").start();
                    } else {
                        new ThreadActivity.ThreadIntentBuilder(context, thread.id).start();
                    }
                }
            }
        });

        // Same routing as the first thread row, applied to the second thread.
        final HomeBangThread thread3 = thread2;
        holder.thread2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(thread3 != null) {
                    if(listener != null)
                        listener.onThreadClick(String.valueOf(thread3.id));

                    if(thread3.special == com.weltario.bang.model.Thread.ThreadType.INTERVIEW.value()) {
                        new BrowserActivity.BrowserIntentBuilder(context, thread3.interviewURL).setTitle("访谈").start();
                    } else {
                        new ThreadActivity.ThreadIntentBuilder(context, thread3.id).start();
                    }
                }
            }
        });
        return rowView;
    }

    /**
     * Returns the adapter's own list field, not a copy, and ignores the maxCount cap.
     */
    public List<Bang> getBangs() {
        return mItems;
    }
    /**
     * view holder for the bang items
     */
    static class BangHolder {
        public View layout;
        public TextView nameView;
        public TextView replyCountView;
        public TextView todayLabel;
        public TextView followButton;
        public ImageView icon;
        public View followLayout;
        public View thread1Layout;
        public View thread2Layout;
        public ThreadHolder thread1Holder;
        public ThreadHolder thread2Holder;

        /**
         * Looks up every child view once and stores the holder as the row's tag, which getView
         * reads back when a row is recycled.
         */
        public BangHolder(View convertView) {

            layout = convertView.findViewById(R.id.bang_layout);

            icon = (ImageView) convertView.findViewById(R.id.icon);
            nameView = (TextView) convertView.findViewById(R.id.name);
            replyCountView = (TextView) convertView.findViewById(R.id.reply_count);
            todayLabel = (TextView) convertView.findViewById(R.id.label_today);
            followButton = (TextView) convertView.findViewById(R.id.follow);
            followLayout = convertView.findViewById(R.id.follow_layout);

            thread1Layout = convertView.findViewById(R.id.chid_1);
            thread2Layout = convertView.findViewById(R.id.chid_2);
            // Each thread row gets its own ThreadHolder, which searches for the title and reply
            // count only inside that row.
            thread1Holder = new ThreadHolder(thread1Layout);
            thread2Holder = new ThreadHolder(thread2Layout);
            convertView.setTag(this);
        }
    }

    /**
     * Holds the title and reply-count views of one thread row.
     */
    static class ThreadHolder {
        public TextView titleView;
        public TextView replyCountView;
        public ThreadHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.thread_title);
            replyCountView = (TextView) view.findViewById(R.id.thread_reply_count);
        }

        /**
         * A null thread leaves both views as they were.
         */
        public void bind(HomeBangThread homeBangThread) {
            if(homeBangThread != null) {
                titleView.setText(homeBangThread.title);
                replyCountView.setText(String.valueOf(homeBangThread.replyCount));
            }
        }

    }

    /**
     * A null bang is ignored. Any exception from building or starting the forum screen is caught
     * and printed, so a failed launch does not crash the click handler.
     */
    private void openForum(Bang bang) {
        if(bang != null) {
            try {
                new ForumActivity.IntentBuilder(context, bang.id).start();;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the first bang with a matching id and returns true. It returns false when nothing
     * matches or the list is null. Returning right after remove keeps the for-each loop from
     * stepping on after its list changed.
     */
    public boolean removeBangById(long id) {
        if(mItems != null) {
            for(Bang bang : mItems) {
                if(bang.id == id) {
                    remove(bang);
                    return true;
                }
            }
        }
        return false;
    }

    public void setListener(BangListener listener) {
        this.listener = listener;
    }

    /**
     * Tap callbacks; ids arrive as strings made from the numeric ids.
     */
    public static interface BangListener {
        public void onThreadClick(String id);
        public void onBangClick(String id);
        public void onAction(String id);
    }
}
