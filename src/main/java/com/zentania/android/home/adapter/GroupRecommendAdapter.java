/*
 * Lists recommended chat rooms followed by one trailing divider row, and runs the join flow from
 * each row's button. getView picks the row type by position, and bindRoom fills a recycled holder.
 * When a GroupJoinTool is set, bindRoom either shows the room as joined or applied, or wires the
 * button to a chain: a login check, a capacity check, loading the user's join quota, then either
 * applyJoin or a dialog offering to buy more quota. Every GroupInteractor call subscribes on the
 * io scheduler and delivers its result on the main thread. A successful join is saved in the join
 * tool, so the next bind shows that room as done.
 */
package com.zentania.android.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.chat.GroupActivity;
import com.weltario.bang.chat.util.ChatServiceLauncher;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.home.model.GroupJoinTool;
import com.weltario.bang.model.GroupUserInfoItem;
import com.weltario.bang.model.Result;
import com.weltario.bang.model.XmppUserChatRooms;
import com.weltario.bang.thread.ThreadActivity;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.BangActions;
import com.weltario.bang.util.DialogUtils;
import com.zentania.android.home.model.ResponseResult;
import com.zentania.android.interactor.GroupInteractor;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class GroupRecommendAdapter extends BaseAdapter {

    /**
     * View type ids returned by getItemViewType; they must stay within 0 to getViewTypeCount() -
     * 1.
     */
    private final int itemType = 0;
    private final int dividerType = 1;
    private GroupInteractor.GroupSource interactor;
    private Context context;

    /**
     * Shared by getCount, getRoom and getItemViewType; its size is also the position of the
     * divider row.
     */
    private List<XmppUserChatRooms.UserChatRoom> rooms = new ArrayList<>();
    private DisplayImageOptions imageOptions;
    /**
     * Pixel size passed to getThumbIcon so the requested thumbnail matches the icon view.
     */
    private int iconSize;

    private int normalTextColor;
    private int joinedTextColor;

    /**
     * While null, bindRoom shows the join button but sets no text, color or listener on it.
     */
    private GroupJoinTool joinTool;

    public GroupRecommendAdapter(Context context, DisplayImageOptions avatarOptions) {
        super();
        this.context = context;
        normalTextColor = context.getResources().getColor(R.color.text_C1);
        joinedTextColor = context.getResources().getColor(R.color.text_C7);
        interactor = new GroupInteractor.GroupInteractorImpl();
        iconSize = context.getResources().getDimensionPixelSize(R.dimen.group_icon_size);
        imageOptions = avatarOptions;
    }

    public void setJoinTool(GroupJoinTool joinTool) {
        this.joinTool = joinTool;
    }

    public List<XmppUserChatRooms.UserChatRoom> getRooms() {
        return rooms;
    }

    /**
     * Each add calls notifyDataSetChanged; addRooms appends the whole batch before one refresh.
     */
    public void addRoom(XmppUserChatRooms.UserChatRoom room) {
        rooms.add(room);
        notifyDataSetChanged();
    }

    public void addRooms(List<XmppUserChatRooms.UserChatRoom> rooms) {
        this.rooms.addAll(rooms);

        notifyDataSetChanged();
    }

    public void clearRooms() {
        rooms.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes only the first room whose non-empty name equals the argument. The break is required:
     * continuing the for-each after rooms.remove would throw ConcurrentModificationException on
     * the next step.
     */
    private void removeRoom(String room) {
        if (rooms != null) {
            for (XmppUserChatRooms.UserChatRoom userChatRoom : rooms) {
                if(!TextUtils.isEmpty(userChatRoom.name)) {
                    if (userChatRoom.name.equals(room)) {
                        rooms.remove(userChatRoom);
                        break;
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // One extra row for the divider, so an empty list still yields 1; with 3 rooms, positions
        // 0 to 2 are rooms and 3 is the divider.
        return rooms.size() +1;
    }

    @Override
    public Object getItem(int position) {
        return getRoom(position);
    }

    /**
     * Returns null for the divider position or any out-of-range position, which is also what
     * getItem reports there.
     */
    public XmppUserChatRooms.UserChatRoom getRoom(int position) {
        return position < rooms.size() && position >= 0 ? rooms.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position equal to rooms.size() is the divider; every lower position is a room
        // row.
        return  position == rooms.size()? dividerType : itemType;
    }

    @Override
    public int getViewTypeCount() {
        // Two types keep separate recycle pools, so a convertView handed to the room branch always
        // carries a ViewHolder tag.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(getItemViewType(position) == itemType) {
            ViewHolder viewHolder;
            // The ViewHolder constructor stores itself as the view's tag, which is what the else
            // branch reads back.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.group_list_item, parent, false);
                viewHolder = new ViewHolder(convertView);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            bindRoom(getRoom(position), viewHolder);
        }else {
            // The divider is built fresh on every call; convertView is not reused for it.
            convertView = createDivider();
        }

        return convertView;
    }

    private void bindRoom(final XmppUserChatRooms.UserChatRoom room, ViewHolder holder) {
        ImageLoader.getInstance().displayImage(room.getThumbIcon(iconSize), holder.icon, imageOptions);
        holder.name.setText(room.naturalName);
        // The summary is capped at two lines and ends with an ellipsis when it is longer.
        holder.summary.setMaxLines(2);
        holder.summary.setEllipsize(TextUtils.TruncateAt.END);
        holder.summary.setText(room.descr);
        holder.joinBtn.setVisibility(View.VISIBLE);

        if(joinTool != null) {
            // This is true once handleJoinResult has saved this uid and room name pair, so the row
            // switches to its done state on the next bind.
            boolean isJustSaved = joinTool.check(BangApplication.getInstance().getCurrentUser().uid, room.name);
            if(isJustSaved) {
                holder.joinBtn.setTextColor(joinedTextColor);
                holder.joinBtn.setBackgroundColor(Color.TRANSPARENT);
                // SCHOOL and KNOWLEDGE rooms show the joined text; every other room type shows the
                // applied text.
                switch (room.getRoomType()) {
                    case SCHOOL:
                    case KNOWLEDGE:
                        holder.joinBtn.setText(R.string.group_status_joined);
                        break;
                    default:
                        holder.joinBtn.setText(R.string.group_status_applied);
                        break;
                }
                // Disables taps on this button while the room is shown as done.
                holder.joinBtn.setClickable(false);
            } else {
                // Clickable, background, color and text are all reset because a recycled button
                // may still carry the done styling from another room.
                holder.joinBtn.setClickable(true);
                holder.joinBtn.setBackgroundResource(R.drawable.selector_button_follow);
                holder.joinBtn.setTextColor(normalTextColor);
                holder.joinBtn.setText(R.string.join);

                // A new listener is attached on every bind, capturing the room now shown, so
                // recycled rows act on the right room.
                holder.joinBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When isYoukeUser reports true, a login prompt is shown and no join is
                        // attempted.
                        if(AppPreferences.getInstance(context).isYoukeUser()) {
                            DialogUtils.showNoLoginDialog(context, context.getString(R.string.loginDialog_join_group));
                        } else {
                            // The room counts as full when current_users reaches max_users; for
                            // example, 50 of 50 shows the full toast and stops.
                            if(room.current_users >= room.max_users) {
                                Toast.makeText(context, R.string.tips_info_group_member_full, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The user's quota is loaded before any join, to decide between
                            // joining directly and offering to buy more quota.
                            interactor.loadUserInfo().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(rx.schedulers.Schedulers.io()).subscribe(new Subscriber() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Toast.makeText(context, R.string.msg_join_failure, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onNext(Object response) {
                                    onUserInfoLoaded((GroupUserInfoItem) response);
                                }

                                private void onUserInfoLoaded(GroupUserInfoItem response) {
                                    // A null response or a kicked-out user ends the flow with no
                                    // message.
                                    if(response != null && !response.isKickOut()) {
                                        // Worked example: can_join_number 5 and joined_number 3
                                        // give remain 2, so the join proceeds; with 5 and 5,
                                        // remain is 0 and the purchase dialog opens.
                                        int remain = response.res.can_join_number - response.res.joined_number;

                                        if(remain > 0) {
                                            joinGroup(room.name);
                                        } else {
                                            showJoinOptions(response);
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Shows the user's vipscore alongside the cost and quota count from the response. Choice 0
     * buys quota, choice 1 opens a thread by its fixed id, and any other index does nothing.
     */
    private void showJoinOptions(GroupUserInfoItem response) {
        String juanText = context.getString(R.string.yuanbao_text, BangApplication.getInstance().getCurrentUser().vipscore);
        String dialogMsg = context.getString(R.string.join_group_desc,
                response.res.buy_join_need_score,
                response.res.buy_join_num);

        // The order of these two items must match the case indexes in onSelection below.
        DialogUtils.showHtmlListDialog(context, dialogMsg, juanText, new String[]{"立刻购买", "赚元宝"}
                , context.getString(R.string.cancel)
                , new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        switch (which) {
                            case 0:
                                buyJoinQuota();
                                break;
                            case 1:
                                new ThreadActivity.ThreadIntentBuilder(context, 3062956L).start();
                                break;
                            default:
                                break;
                        }
                    }
                }, null);
    }

    /**
     * Buys quota through buyChatCount(2).
     */
    private void buyJoinQuota() {
        interactor.buyChatCount(2).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(rx.schedulers.Schedulers.io()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(context, "购买失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(Object response) {
                handleBuyResult((Result) response);
            }

            private void handleBuyResult(Result response) {
                // The errorCode check comes before the state check, so that code shows its own
                // toast even if state is 1. After a successful purchase, asyncUserInfo refreshes
                // the user's data. Any other result shows nothing.
                if(response.errorCode == 100022) {
                    Toast.makeText(context, "元宝数目不足", Toast.LENGTH_SHORT).show();
                } else if(response.state == 1) {
                    Toast.makeText(context, "购买成功", Toast.LENGTH_SHORT).show();
                    BangActions.asyncUserInfo();
                }
            }
        });
    }

    private void joinGroup(final String roomName) {
        // Sends the join request with an empty second argument.
        interactor.applyJoin(roomName, "").observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(rx.schedulers.Schedulers.io()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(context, R.string.msg_join_failure, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(Object response) {
                handleApplyResult((ResponseResult) response);
            }

            private void handleApplyResult(ResponseResult response) {
                // The code is mapped from errorCode, but state 1 overrides it to SUCCESS whatever
                // errorCode holds.
                GroupInteractor.AutoJoinResultCode code = GroupInteractor.AutoJoinResultCode.getAutoJoinResultCode(response.errorCode);
                if(response.state == 1) {
                    code = GroupInteractor.AutoJoinResultCode.SUCCESS;
                }
                handleJoinResult(code, response.res.isAutoJoin, roomName);
            }
        });

    }

    /**
     * On SUCCESS with auto-join, starts a room sync, posts a group status change event and sets
     * GroupActivity's class flag to false. Without auto-join, it shows a success toast and
     * refreshes the list. Both paths then save the uid and room name pair in joinTool, which
     * drives the done state in bindRoom. Each listed failure code shows its own toast; any code
     * not listed falls through silently.
     */
    private void handleJoinResult(GroupInteractor.AutoJoinResultCode resultCode, boolean isAutoJoin, String roomName) {
        switch (resultCode) {
            //加群成功
            case SUCCESS:
                if (isAutoJoin) {
                    ChatServiceLauncher.startRoomSync(context);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new PushEvent(PushEvent.EventType.GROUP_STATUS_CHANGE_EVENT));
                    BangApplication.getInstance().getActivityRecords().setClassFlag(GroupActivity.class, false);
                } else {
                    Toast.makeText(BangApplication.getInstance(), R.string.msg_join_success, Toast.LENGTH_SHORT).show();
                    // The refresh requested here is laid out only after this main-thread callback
                    // returns, so the save below is already visible when bindRoom runs.
                    notifyDataSetChanged();
                }
                joinTool.save(BangApplication.getInstance().getCurrentUser().uid, roomName);
                break;
            //不允许自动加入
            case AUTO_JOIN_NOT_ALLOWED:
                Toast.makeText(context, R.string.tips_info_auto_joined_not_allowed, Toast.LENGTH_SHORT).show();
                break;
            //可加入群数已满
            case CAN_JOIN_GROUP_NUMBER_OVERFLOW:
                Toast.makeText(context, R.string.tips_info_can_join_group_number_overflow, Toast.LENGTH_SHORT).show();
                break;
            //已加入该群
            case ALREADY_JOINED_GROUP:
                Toast.makeText(context, R.string.tips_info_already_joined_group, Toast.LENGTH_SHORT).show();
                break;
            //系统异常
            case SYSTEM_ERROR:
                Toast.makeText(context, R.string.tips_info_system_error, Toast.LENGTH_SHORT).show();
                break;
            //群成员已达到上限,不能加入
            case GROUP_MEMBER_FULL:
                Toast.makeText(context, R.string.tips_info_group_member_full, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private View createDivider() {
        View divider = new View(context);
        // AbsListView.LayoutParams sets the height to R.dimen.space at full width for a row added
        // directly to the list.
        divider.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.space))
        );

        divider.setBackgroundColor(context.getResources().getColor(R.color.classroom_divider));

        return divider;
    }

    /**
     * Stores itself as the row view's tag, so getView can reuse it for recycled views.
     */
    static class ViewHolder {
        @BindView(R.id.group_icon)
        public ImageView icon;
        @BindView(R.id.group_name)
        public TextView name;
        @BindView(R.id.group_summary)
        public EmojiconTextView summary;
        @BindView(R.id.join_btn)
        public TextView joinBtn;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }
}
