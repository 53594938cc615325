/*
 * Lists live-teaching chat rooms and lets the user join them from the list. The activity builds
 * LiveChatGroupListComponent's view on the window's decor view and asks its presenter to load
 * rooms. It registers for EventBus and reloads when a ROOMMEMBER_QUITE_EVENT arrives.
 * LiveTeachRoomAdapter orders rooms with joined ones first and binds each through RoomViewHolder.
 * RoomViewHolder shows either a disabled status label or a clickable join button. A join result
 * from the shared callback makes the adapter refresh every row.
 */
package com.weltario.bang.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.component.LiveChatGroupListComponent;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.home.model.GroupJoinTool;
import com.weltario.bang.interactor.GroupInteractor2;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.model.XmppUserChatRooms;
import com.zentania.android.event.EventBusHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveTeachGroupListActiviy extends SwipeBackActivity {

    /**
     * Static and shared by every holder; each new RoomViewHolder replaces it, and all join buttons
     * call whichever instance was set last.
     */
    private static GroupInteractor2.GroupInteractorContract joinRoomHandler;

    private LiveChatGroupListComponent.LiveTeachRoomListViewContract listComponent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_teach_group_list);
        initTitle();
        // Registration here pairs with the unregister in onDestroy, which calls
        // EventBus.getDefault() directly.
        EventBusHelper.register(this);
        listComponent = new LiveChatGroupListComponent.LiveTeachRoomListView(this, getWindow().getDecorView());
        listComponent.getPresenter().loadRooms(true);

        trackScreen(getString(R.string.live_teach_group));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PushEvent event) {
        switch (event.getType()) {
            case ROOMMEMBER_QUITE_EVENT:
                // A member leaving a room reloads the list, passing false where the first load in
                // onCreate passes true.
                listComponent.getPresenter().loadRooms(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void initTitle() {
        super.initTitle();
        // The same string resource serves as the title and, in onCreate, as the tracked screen
        // name.
        appTitle.setTitleTextAndIcon(getString(R.string.live_teach_group), 0);
    }

    static class RoomViewHolder {
        public ImageView iconView;
        public ImageView statusIcon;
        public TextView titleView;
        public TextView membersView;
        public TextView summaryView;
        public TextView timeView;
        public TextView newMessageView;
        public TextView joinButton;
        public LinearLayout joinLayout;
        /**
         * Colors and margin are read once per holder, so binding a row only sets values without
         * resource lookups.
         */
        private int summaryColor;
        private int followColor;
        private Context context;
        private DisplayImageOptions imageOptions;
        private int rightMargin;

        public RoomViewHolder(View convertView, Context context, DisplayImageOptions imageOptions) {
            this.context = context;
            joinRoomHandler = new GroupInteractor2.GroupInteractorImpl();
            this.imageOptions = imageOptions;
            summaryColor = this.context.getResources().getColor(R.color.group_list_item_summary);
            followColor = this.context.getResources().getColor(R.color.button_follow);
            rightMargin = context.getResources().getDimensionPixelSize(R.dimen.group_content_right_margin);
            iconView = (ImageView) convertView.findViewById(R.id.icon);
            statusIcon = (ImageView) convertView.findViewById(R.id.status);
            titleView = (TextView) convertView.findViewById(R.id.title);
            membersView = (TextView) convertView.findViewById(R.id.members);
            summaryView = (TextView) convertView.findViewById(R.id.summary);
            joinButton = (TextView) convertView.findViewById(R.id.join);
            joinLayout = (LinearLayout) convertView.findViewById(R.id.join_layout);
            timeView = (TextView) convertView.findViewById(R.id.time);
            newMessageView = (TextView) convertView.findViewById(R.id.newMessage);
            // Storing the holder as the view's tag lets the adapter get it back from a recycled
            // row.
            convertView.setTag(this);
        }

        /**
         * isOwner comes from GroupJoinTool.check in the adapter; room may be null, and in that
         * case the row is left as it was.
         */
        public void bind(final LiveChatGroupListComponent.LiveTeachRoom room, boolean isOwner, final GroupInteractor2.JoinCallback joinListener) {
            if (room != null) {
                titleView.setText(room.naturalName);
                summaryView.setText(room.descr);//房间描述
                membersView.setVisibility(View.VISIBLE);//房间人数
                membersView.setText("(" + room.current_users + "/" + room.max_users + ")");
                ImageLoader.getInstance().displayImage(room.icon, iconView,
                        imageOptions);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) summaryView
                        .getLayoutParams();
                lp.addRule(RelativeLayout.LEFT_OF, joinLayout.getId());
                lp.rightMargin = rightMargin;
                lp.addRule(RelativeLayout.LEFT_OF, joinLayout.getId());
                lp.rightMargin = rightMargin;
                // The summary is placed to the left of the join area, with rightMargin, so long
                // descriptions do not run under the button.
                joinLayout.setVisibility(View.VISIBLE);

                statusIcon.setVisibility(View.GONE);
                // INVISIBLE keeps the time's space in the layout, while status and new-message
                // views are removed with GONE.
                timeView.setVisibility(View.INVISIBLE);//时间
                newMessageView.setVisibility(View.GONE);//未读消息

                // Joined rooms and the user's own rooms get a flat, non-clickable label instead of
                // a button.
                if (room.isJoined || isOwner) {
                    joinButton.setTextColor(summaryColor);
                    joinButton.setBackgroundColor(Color.TRANSPARENT);
                    joinButton.setClickable(false);

                    // An owner sees joined only for SCHOOL or KNOWLEDGE rooms; an owner of any
                    // other room type sees applied.
                    if ((room.isJoined)
                            || (isOwner && (room.getRoomType() == XmppUserChatRooms.RoomType.SCHOOL))
                            || (isOwner && (room.getRoomType() == XmppUserChatRooms.RoomType.KNOWLEDGE))) {
                        joinButton.setText(R.string.group_status_joined);
                    } else {
                        joinButton.setText(R.string.group_status_applied);
                    }
                } else {
                    joinButton.setClickable(true);
                    joinButton.setBackgroundResource(
                            R.drawable.selector_button_follow);
                    joinButton.setTextColor(followColor);
                    joinButton.setText(R.string.join);
                    joinButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // context is cast to BaseActivity here, so the adapter must be built
                            // with a BaseActivity context.
                            joinRoomHandler.joinGroup((BaseActivity) context, room, null, joinListener, false);
                        }
                    });
                }
            }
        }
    }

    /**
     * Builds a plain intent with no extras, because the list loads its rooms itself.
     */
    public static class LiveTeachGroupListIntentBuilder extends BaseActivity.IntentLauncher {

        public LiveTeachGroupListIntentBuilder(Context context) {
            super(context);
        }

        @Override
        public Intent createIntent() {
            Intent intent = new Intent(context, LiveTeachGroupListActiviy.class);
            return intent;
        }

    }

    public static class LiveTeachRoomAdapter extends BaseAdapter {

        public Context context;
        /**
         * Read once when the adapter is built; getView uses its uid for the owner check.
         */
        private UserItem currentUser;
        private GroupJoinTool joinTool;
        public List<LiveChatGroupListComponent.LiveTeachRoom> rooms;
        private DisplayImageOptions imageOptions;
        private List<LiveChatGroupListComponent.LiveTeachRoom> pendingRooms = new ArrayList<LiveChatGroupListComponent.LiveTeachRoom>();

        public LiveTeachRoomAdapter(Context context, List<LiveChatGroupListComponent.LiveTeachRoom> rooms, DisplayImageOptions options) {
            this.context = context;
            this.rooms = rooms;
            this.imageOptions = options;
            currentUser = BangApplication.getInstance()
                    .getCurrentUser();
        }

        public void setJoinTool(GroupJoinTool joinTool) {
            this.joinTool = joinTool;
        }

        @Override
        public Object getItem(int position) {
            return getRoom(position);
        }

        public LiveChatGroupListComponent.LiveTeachRoom getRoom(int position) {
            // Positions at or past the end of the list, and a null list, give null; getView then
            // skips binding.
            if ((rooms != null) && (rooms.size() > position)) {
                return rooms.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return rooms != null ? rooms.size() : 0;
        }

        /**
         * Shared by every row; after the default handling of a join result it refreshes the list
         * so the joined row's button changes to a label.
         */
        private GroupInteractor2.JoinCallbackAdapter joinListener = new GroupInteractor2.JoinCallbackAdapter() {
            @Override
            public void onStart() {
            }

            @Override
            public void onJoinResult(BaseActivity activity, String name, GroupInteractor2.JoinResultCode result, int joinId) {
                super.onJoinResult(activity, name, result, joinId);
                notifyDataSetChanged();
            }

        };

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RoomViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.list_groups_item, null);
                viewHolder = new RoomViewHolder(convertView, context, imageOptions);
            } else {
                viewHolder = (RoomViewHolder) convertView.getTag();
            }
            LiveChatGroupListComponent.LiveTeachRoom room = this.getRoom(position);
            if (room != null) {
                // joinTool must be set with setJoinTool before any non-null room is rendered,
                // because it is called here without a null check.
                viewHolder.bind(room, joinTool.check(currentUser.uid, room.name), joinListener);
            }
            return convertView;
        }

        /**
         * Joined rooms go first in their input order, then the others. For example, [A joined, B
         * not, C joined] becomes [A, C, B]. The argument must not be null.
         */
        public void setRooms(List<LiveChatGroupListComponent.LiveTeachRoom> rooms) {
            this.rooms = new ArrayList<LiveChatGroupListComponent.LiveTeachRoom>();
            for (LiveChatGroupListComponent.LiveTeachRoom room : rooms) {
                if (room.isJoined) {
                    this.rooms.add(room);
                } else {
                    this.pendingRooms.add(room);
                }
            }
            // pendingRooms is kept between setRooms calls and is emptied only by clearRooms.
            this.rooms.addAll(this.pendingRooms);
            notifyDataSetChanged();
        }

        /**
         * Clears the lists without calling notifyDataSetChanged, so the view shows the change only
         * after the next notify.
         */
        public void clearRooms() {
            if (this.rooms != null) {
                this.rooms.clear();
            }
            this.pendingRooms.clear();
        }
    }

}
