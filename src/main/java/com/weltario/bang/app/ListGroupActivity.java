/*
 * Lets the user pick one of their chat rooms and share a title and URL, taken from the launching
 * intent's extras, into it as a text message. onCreate builds the title bar and the list, then
 * parseIntent builds shareText and loads the rooms from the local chat database into GroupAdapter.
 * Tapping a row opens a confirmation dialog; confirming sends the message through ChatHelper and
 * shows a result dialog that either opens that room's chat or just closes this screen. onStart
 * joins a room through ChatServiceLauncher and onDestroy asks the chat service to leave it.
 */
package com.weltario.bang.app;

import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.chat.ChatActivity;
import com.weltario.bang.chat.provider.ChatDbHelper;
import com.weltario.bang.chat.service.ChatHelper;
import com.weltario.bang.chat.util.ChatServiceLauncher;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.model.XmppUserChatRooms.UserChatRoom;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.DialogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.daldaza.SwipeBackActivity;
import com.daldaza.image.ImageLoaderHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ListGroupActivity extends SwipeBackActivity implements ParamKeys {
    /**
     * Static flag, so any code can read it: true from onResume until onStop.
     */
    public static boolean isForeground = false;
    private PullToRefreshListView listView;
    private GroupAdapter adapter;

    private ArrayList<UserChatRoom> chatRooms;
    private ImageLoaderHelper iconLoader;
    private Context context;
    private AppPreferences userSession;
    private String shareText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_group);
        context = this;

        initTitle();
        // initViews must run before parseIntent, because loadRooms hands the rooms to the adapter
        // that initViews creates.
        initViews();
        parseIntent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ChatServiceLauncher.joinRoom(context);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //leave room when destroying this activity
        ChatServiceLauncher.startAction(context, "com.weltario.bang.chat.service.action.leave_room");
    }

    @Override
    public void onResume() {
        super.onResume();
        isForeground = true;
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isForeground = false;
    }

    /**
     * 读取分享内容并加载群列表
     */
    private void parseIntent(){
        final Bundle extras = getIntent().getExtras();
        String title = extras.getString("title");
        String url = extras.getString("url");
        // The message body is the title and the URL on separate lines.
        shareText = title+"\n"+url;

        // loadRooms also sets userSession, which confirmShare later reads.
        loadRooms();
    }

    private void initViews(){
        iconLoader = getImageLoader(400);
        listView = (PullToRefreshListView) findViewById(android.R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                confirmShare(position);
            }
        });
        adapter = new GroupAdapter();
        SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(adapter);
        animationAdapter.setAbsListView(listView.getRefreshableView());
        listView.setAdapter(animationAdapter);
        // Pull-to-refresh is turned off; the widget is used only as a list.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    /**
     * 确认分享
     */
    private void confirmShare(final int position){
        // PullToRefreshListView puts its own header row at position 0, so the first room arrives
        // as position 1 and maps to index 0. chatRooms is the same list object the adapter shows.
        final UserChatRoom room = chatRooms.get(position - 1);
        DialogUtils.showConfirmDialog(context, getString(R.string.confirm_share_to_group,
                        room.naturalName
        ), new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                switch (which) {
                    case POSITIVE:
                        UserItem user = userSession.getUser();
                        // With no logged-in user, nothing is sent and no result dialog appears.
                        if (user != null) {
                            ChatHelper.sendMessage(context,
                                    "text",
                                    user,
                                    room,
                                    shareText,
                                    0);
                            showShareResult(room);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 显示分享结果
     * @param room 分享到的群组
     */
    private void showShareResult(final UserChatRoom room){
        DialogUtils.showTwoButtonDialog(context, null,
                getString(R.string.share_ok),
                getString(R.string.stay_in_group),
                getString(R.string.go_back_thread),
                new MaterialDialog.SingleButtonCallback(){
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Only the positive button opens the chat. Whichever button is pressed,
                        // the finish below closes this screen.
                        switch (which){
                            case POSITIVE:
                                // Opens the chat screen for the room the text was just shared to,
                                // identified by its room JID.
                                new ChatActivity.ChatParams(context, room.getRoomJid()).launch();
                                break;
                        }

                        finish();
                    }
                });
    }

    /**
     * 获取群列表
     */
    private void loadRooms(){
        userSession = AppPreferences.getInstance(this);
        UserItem user = userSession.getUser();
        // Without a logged-in user the list stays empty, which leads to the empty view below.
        if (user == null) {
            chatRooms = new ArrayList<UserChatRoom>();
        } else {
            chatRooms = ChatDbHelper.RoomHelper.getVisibleUserRooms(this, gson, user.uid, true);
        }
         // The adapter still receives the empty list, so the list simply shows no rows under the
         // empty view.
         if(chatRooms.size() == 0){
             showEmptyView();
         }
         adapter.setRooms(chatRooms);
    }

    public void showEmptyView(){
        // The empty view is shown 300 ms later, through a Handler on the calling thread's looper,
        // rather than immediately.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                getPresenter().showEmpty(R.string.empty_null, R.drawable.bang_bg_empty);
            }
        }, 300);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        appTitle.setTitleTextAndIcon("选择群组", 0);
        appTitle.setTitleColor(getResources().getColor(R.color.app_frame_text_color));
    }


    /**
     * Stores itself as the row view's tag, so getView can take it back from a recycled convertView
     * instead of finding the child views again.
     */
    static class ViewHolder {
        public ViewHolder(View view){
            view.setTag(this);
            iconView = (ImageView) view.findViewById(R.id.icon);
            nameView = (TextView) view.findViewById(R.id.name);
        }
        ImageView iconView;
        TextView nameView;
    }

    class GroupAdapter extends BaseAdapter{
        /**
         * Starts empty, so getCount returns 0 until setRooms is called.
         */
        ArrayList<UserChatRoom> rooms = new ArrayList<UserChatRoom>();
        @Override
        public int getCount() {
            return rooms.size();
        }

        /**
         * Keeps a reference to the given list, not a copy, and asks the list to redraw its rows.
         */
        public void setRooms(ArrayList<UserChatRoom> rooms){
            this.rooms = rooms;
            notifyDataSetChanged();
        }

        public UserChatRoom getRoom(int position){
            return rooms.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getRoom(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0. Click handling uses the position, not the id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated only when there is no recycled view. Otherwise the holder
            // stored in the recycled view's tag is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(ListGroupActivity.this).inflate(R.layout.list_group, null);
                holder = new ViewHolder(convertView);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            // Loads the room icon, using the default avatar drawable for both fallback slots.
            iconLoader.displayImage(rooms.get(position).icon, holder.iconView, R.drawable.bang_icon_avatar_default, R.drawable.bang_icon_avatar_default);
            holder.nameView.setText(rooms.get(position).naturalName);
            return convertView;
        }

    }
}
