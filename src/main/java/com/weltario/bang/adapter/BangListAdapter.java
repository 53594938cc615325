/*
 * Binds Bang rows for four list layouts in one ArrayAdapter subclass: getView inflates the layout
 * chosen at construction, caches child views in a ViewHolder stored as the row's tag, and
 * dispatches on layoutResId to one of four bind methods. The bind methods share the context, which
 * click handlers cast to BaseActivity (and to RecommendDefaultBang for the recommend layout), and
 * the imageLoader, which must be set through setImageLoader before any row with an icon is bound.
 * Row taps open the forum screen, long presses confirm removal, and follow buttons go through
 * BangActions and report a tracking event. swapItems records how far reordering reached, which
 * getChangedCount reads back.
 */
package com.weltario.bang.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.R;
import com.weltario.bang.app.RecommendDefaultBang;
import com.weltario.bang.bbs.ForumActivity;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.model.Bang;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.BangActions;
import com.weltario.bang.util.DialogUtils;
import com.daldaza.BaseActivity;
import com.daldaza.image.ImageLoaderHelper;
import com.evnera.develop.log.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class BangListAdapter extends com.nhaarman.listviewanimations.ArrayAdapter<Bang> {

    /**
     * The three layout ids are compared in getView to pick a binder; any other id passed to a
     * constructor falls through to bindMyBangItem.
     */
    private static int bangItemLayout = R.layout.list_bang_item;
    private static int myRecentBangItemLayout = R.layout.list_my_bang_recent_bang_item;
    private static int recommendBangItemLayout = R.layout.grid_recommend_bang_default_item;
    private int layoutResId;
    private Context context;
    private ImageLoaderHelper imageLoader;
    /**
     * Highest index touched by swapItems, or -1 when nothing has moved since construction or the
     * last resetPosition.
     */
    private int lastChangedPosition = -1;
    private boolean editMode = false;

    /**
     * Uses the list_bang_item layout, so rows from this constructor are bound by bindMineItem.
     */
    public BangListAdapter(Context context) {
        this.context = context;
        this.layoutResId = bangItemLayout;
    }

    public BangListAdapter(Context context, int layoutResId) {
        this.context = context;
        this.layoutResId = layoutResId;
    }

    public BangListAdapter(Context context, int layoutResId, List<Bang> bangs) {
        super(bangs);
        this.context = context;
        this.layoutResId = layoutResId;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    public List<Bang> getBangs() {
        return mItems;
    }

    /**
     * Ids come from Bang.id in getItemId, so stable ids hold only while no two items share an id.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Turns the highest swapped index into a count of leading rows that may have moved; e.g.
     * swapping positions 2 and 5 leaves lastChangedPosition at 5 and returns 6, while with no
     * swaps it returns 0.
     */
    public int getChangedCount() {
        return lastChangedPosition > -1 ? lastChangedPosition + 1 : 0;
    }

    public void resetPosition() {
        lastChangedPosition = -1;
    }

    /**
     * Must be set before a row with a non-empty icon is bound, since every binder calls
     * displayImage on it.
     */
    public void setImageLoader(ImageLoaderHelper imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public long getItemId(int position) {
        Bang bang = getItem(position);
        return bang.id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Bang bang = getItem(position);

        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the root's layout_ attributes from the XML are
            // not applied; the new ViewHolder tags itself onto the view so recycled rows skip the
            // findViewById lookups.
            convertView = LayoutInflater.from(context).inflate(layoutResId, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The layout fixed at construction decides the binder, so a single adapter never mixes row
        // types.
        if (layoutResId == myRecentBangItemLayout) {
            bindRecentItem(bang, holder);
        } else if (layoutResId == bangItemLayout) {
            bindMineItem(position, bang, holder);
        } else if (layoutResId == recommendBangItemLayout) {
            bindDefaultItem(bang, holder);
        } else {
            bindMyBangItem(bang, holder);
        }

        return convertView;
    }

    private void bindDefaultItem(final Bang bang, final ViewHolder holder) {
        holder.titleView.setText(bang.name);
        // Both the initial bind and the click result pick the collect or uncollect drawable from
        // followedFlag > 0.
        if (bang.followedFlag > 0)
            holder.collectStateView.setBackgroundResource(R.drawable.bang_icon_recommend_default_collect);
        else
            holder.collectStateView.setBackgroundResource(R.drawable.bang_icon_recommend_default_uncollect);

        // Clearing the drawable first keeps a recycled row from showing the previous bang's icon
        // while the new one loads.
        holder.iconView.setImageDrawable(null);

        // A null or empty icon name skips the loader and sets the fallback drawable as the
        // background instead.
        if (bang.icon != null && !bang.icon.equals("")) {
            imageLoader.displayImage(bang.getIconUrl(), holder.iconView, R.drawable.bang_icon_bang_default, R.drawable.bang_icon_bang_default2);
        } else {
            holder.iconView.setBackgroundResource(R.drawable.bang_icon_bang_default2);
        }

        // The tag carries the follow state at bind time as a Boolean; the click below also stores
        // the Bang under R.id.bangKey and shows the presenter's loading indicator before
        // toggleFollow receives the view.
        holder.collectStateView.setTag(bang.followedFlag > 0);
        holder.collectStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setTag(R.id.bangKey, bang);
                ((BaseActivity) context).getPresenter().showLoading();
                BangActions.toggleFollow(bang.id, (TextView) view, new BangActions.ActionCallback() {
                    @Override
                    public void onResult(boolean state) {
                        // The icon and the count update in RecommendDefaultBang are chosen from
                        // bang.followedFlag at callback time, not from the state argument.
                        if (bang.followedFlag > 0) {
                            holder.collectStateView.setBackgroundResource(R.drawable.bang_icon_recommend_default_collect);
                            ((RecommendDefaultBang) context).updateCount(true);
                        } else {
                            holder.collectStateView.setBackgroundResource(R.drawable.bang_icon_recommend_default_uncollect);
                            ((RecommendDefaultBang) context).updateCount(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String errMsg) {

                    }

                    @Override
                    public void onComplete() {
                        // Hiding the loading indicator and re-enabling the button are delayed by
                        // 300 ms on a Handler bound to the looper of the thread running
                        // onComplete.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((BaseActivity) context).getPresenter().hideLoading();
                                holder.collectStateView.setEnabled(true);
                            }
                        }, 300);
                    }
                });
                // The event label is t_yes when followedFlag is not positive after toggleFollow is
                // called and t_no otherwise; the event value is the bang id prefixed with t_.
                String state = "t_no";
                if (bang.followedFlag > 0)
                    state = "t_no";
                else
                    state = "t_yes";
                ((BaseActivity) context).trackEvent("Collection", state, "t_" + bang.id);
            }
        });
    }

    private void bindRecentItem(final Bang bang, final ViewHolder holder) {
        holder.titleView.setText(bang.name);

        // The count label appears only for a positive todayPostFlag and is hidden otherwise, so a
        // recycled row doesn't keep an old count.
        if (bang.todayPostFlag > 0) {
            holder.countView.setText("今日:" + bang.todayPostFlag);
            holder.countView.setVisibility(View.VISIBLE);
        } else {
            holder.countView.setVisibility(View.GONE);
        }

        holder.iconView.setImageDrawable(null);

        if (bang.icon != null && !bang.icon.equals("")) {
            imageLoader.displayImage(bang.getIconUrl(), holder.iconView, R.drawable.bang_icon_bang_default, R.drawable.bang_icon_bang_default2);
        } else {
            holder.iconView.setBackgroundResource(R.drawable.bang_icon_bang_default2);
        }

        // Tap and long-press listeners attach only when the inflated layout has the bangWrapper
        // view.
        if (holder.wrapperView != null) {
            holder.wrapperView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openForum(bang);
                }
            });
            holder.wrapperView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The confirm dialog's callback does the removal; the adapter row goes first
                    // so getCount reflects the new size when deciding whether to post the
                    // empty-list event.
                    DialogUtils.showConfirmDialog(context, "删除最近浏览" + bang.name + "？", new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (which == DialogAction.POSITIVE) {
                                try {
                                    remove(bang);
                                    AppPreferences.getInstance(context).removeRecentBang(bang);
                                    // Only the removal that empties the list posts
                                    // RECENT_BANG_CHANGE_EVENT with true; any exception in these
                                    // removal steps is printed instead of propagating.
                                    if (getCount() == 0) {
                                        EventBus.getDefault().post(
                                                new PushEvent(PushEvent.EventType.RECENT_BANG_CHANGE_EVENT, true));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    // Returning true consumes the long press, so the click listener does not run.
                    return true;
                }
            });
        }
    }

    /**
     * Shows member and thread counts and a collect button whose text, text color and background
     * all follow bang.followedFlag > 0.
     */
    private void bindMyBangItem(final Bang bang, final ViewHolder holder) {
        holder.titleView.setText(bang.name);
        holder.membersView.setText(String.valueOf(bang.followNumber));
        holder.threadsView.setText(String.valueOf(bang.threadNumber));

        holder.collectView.setText(bang.followedFlag > 0 ? R.string.collected : R.string.collect);
        holder.collectView.setTextColor(context.getResources().getColor(
                bang.followedFlag > 0 ? R.color.text_C7 : R.color.text_C1));
        holder.collectView.setBackgroundResource(
                bang.followedFlag > 0 ? R.drawable.shape_button_followed
                        : R.drawable.selector_button_follow);
        holder.collectView.setTag(bang.followedFlag > 0);
        holder.collectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Bang is stored on the button under R.id.bangKey before toggleCollect, which
                // receives only the id and the view.
                view.setTag(R.id.bangKey, bang);
                BangActions.toggleCollect(bang.id, (TextView) view);
                //统计
                String state = "t_no";
                if (bang.followedFlag > 0)
                    state = "t_no";
                else
                    state = "t_yes";
                ((BaseActivity) context).trackEvent("Collection", state, "t_" + bang.id);
            }
        });

        holder.iconView.setImageDrawable(null);

        if (bang.icon != null && !bang.icon.equals("")) {
            imageLoader.displayImage(bang.getIconUrl(), holder.iconView, R.drawable.bang_icon_bang_default, R.drawable.bang_icon_bang_default2);
        } else {
            holder.iconView.setBackgroundResource(R.drawable.bang_icon_bang_default2);
        }
        Logger.error("bang.icon=" + bang.icon);
    }

    /**
     * Binds list_bang_item rows: today's post count, member and thread counts, icon, a tap that
     * opens the forum and a long press that offers to unfollow.
     */
    private void bindMineItem(int position, final Bang bang, final ViewHolder holder) {
        holder.titleView.setText(bang.name);

        if (bang.todayPostFlag > 0) {
            holder.countView.setText("今日:" + bang.todayPostFlag);
            holder.countView.setVisibility(View.VISIBLE);
        } else {
            holder.countView.setVisibility(View.GONE);
        }

        holder.membersView.setText("" + bang.followNumber);
        holder.threadsView.setText("" + bang.threadNumber);

        holder.iconView.setImageDrawable(null);

        if (bang.icon != null && !bang.icon.equals("")) {
            imageLoader.displayImage(bang.getIconUrl(), holder.iconView, R.drawable.bang_icon_bang_default, R.drawable.bang_icon_bang_default2);
        } else {
            holder.iconView.setBackgroundResource(R.drawable.bang_icon_bang_default2);
        }
        if (holder.wrapperView != null) {
            holder.wrapperView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new ForumActivity.IntentBuilder(context, bang.id).start();
                }
            });
        }
        holder.wrapperView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DialogUtils.showTwoButtonDialog(context,null, "是否取消收藏？", "确定", "放弃", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (which == DialogAction.POSITIVE) {
                            // The row is removed before unfollow so getCount tells whether this
                            // was the last item; the third argument to unfollow is true exactly
                            // when the list became empty.
                            remove(bang);
                            if (getCount() == 0) {
                                BangActions.unfollow(bang.id, context, true);
                            } else {
                                BangActions.unfollow(bang.id, context, false);
                            }
                            // MINE_MSG_NUM_EVENT with false is posted only while rows remain after
                            // the removal.
                            if (getCount() > 0) {
                                EventBus.getDefault().post(
                                        new PushEvent(PushEvent.EventType.MINE_MSG_NUM_EVENT, false));
                            }
                        }
                    }
                });
                return true;
            }
        });

        Logger.error("bang.icon=" + bang.icon);
    }

    /**
     * Null bangs are ignored, and any exception from building or starting the forum intent is
     * printed rather than thrown into the click handler.
     */
    private void openForum(Bang bang) {
        if (bang != null) {
            try {
                new ForumActivity.IntentBuilder(context, bang.id).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * After the base swap, keeps the larger of the stored position and both indices, so the mark
     * only grows until resetPosition; e.g. swaps (1,3) then (0,2) leave 3.
     */
    @Override
    public void swapItems(int from, int to) {
        super.swapItems(from, to);
        this.lastChangedPosition = Math.max(this.lastChangedPosition,
                Math.max(from, to));
    }

    /**
     * Looks up every child id used across the four layouts; ids missing from the inflated layout
     * leave their field null.
     */
    static class ViewHolder {

        public ImageView iconView;
        public TextView titleView;
        public TextView descrView;
        public TextView membersView;
        public TextView threadsView;
        public TextView collectView;
        public TextView collectStateView;
        public TextView countView;
        public View lineAllView;
        public View linePartView;
        public LinearLayout wrapperView;

        public ViewHolder(View view) {
            iconView = (ImageView) view.findViewById(R.id.icon);
            titleView = (TextView) view.findViewById(R.id.title);
            descrView = (TextView) view.findViewById(R.id.descr);
            membersView = (TextView) view.findViewById(R.id.members);
            threadsView = (TextView) view.findViewById(R.id.threads);
            collectView = (TextView) view.findViewById(R.id.collect);
            countView = (TextView) view.findViewById(R.id.count);
            lineAllView = view.findViewById(R.id.myLineAll);
            linePartView = view.findViewById(R.id.myLinePart);
            wrapperView = (LinearLayout) view.findViewById(R.id.bangWrapper);
            collectStateView = (TextView) view.findViewById(R.id.myDefaultBangCollectState);

            // The holder tags itself on the row, and getView reads it back for recycled views.
            view.setTag(this);
        }
    }

}
