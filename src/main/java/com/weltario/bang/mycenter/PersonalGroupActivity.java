/*
 * Lists the group chats a user has joined, with the uid taken from the "uid" intent extra, and
 * opens a group's info screen when a row is tapped. onCreate sets the layout, builds the view
 * holder, sets the title and then runs initView, which reads the uid, attaches the adapter and
 * makes the first request. The activity also registers with the event bus, so a push event about a
 * room member quitting reloads the list through the same loadGroups call.
 */
package com.weltario.bang.mycenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.app.GroupInfoActivity;
import com.weltario.bang.chat.service.ChatHelper;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.mycenter.adapter.PersonalGroupDetailAdapter;
import com.weltario.bang.mycenter.model.UserJoinedGroupchatListResult;
import com.weltario.bang.util.AppPreferences;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.util.ApiUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.daldaza.RestClient;
import com.daldaza.SwipeBackActivity;
import com.daldaza.http.ResponseCallback;

import org.greenrobot.eventbus.Subscribe;

public class PersonalGroupActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener, ParamKeys {

    private Activity activity;
    private PersonalGroupDetailAdapter adapter;
    private GroupListHolder holder;
    private String userId;

    /**
     * Builds the intent with the uid extra through createIntent and starts this activity with it.
     */
    public static void start(Context context, String uid) {
        Intent intent = createIntent(context, uid);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public static Intent createIntent(Context context, String uid) {
        Intent intent = new Intent(context, PersonalGroupActivity.class);
        intent.putExtra("uid", uid);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_group_detail);
        activity = this;
        // The holder looks its views up by id, so it must be built after setContentView.
        holder = new GroupListHolder(activity);

        initTitle();
        initView();
        EventBusHelper.register(this);
    }

    /**
     * Holds the group ListView found in the given activity's current layout.
     */
    public static class GroupListHolder {
        public ListView groupList;

        public GroupListHolder(Activity activity) {
            groupList = (ListView) activity.findViewById(R.id.group_detail_list);
        }
    }

    @Override
    public void initTitle() {
        super.initTitle();
        appTitle.setTitleAndIcon(R.string.personal_home_group_title, 0);
        appTitle.setTitleColor(getResources().getColor(R.color.app_frame_text_color));
    }

    /**
     * With no uid known it only shows a failure toast. Otherwise it shows loading and requests the
     * joined-group list for the uid; a response with errorCode 0 and a non-null list replaces the
     * adapter's rows, while any other response or a failure shows the same toast. onFinish hides
     * the loading state.
     */
    public void loadGroups() {
        if (TextUtils.isEmpty(userId)) {
            Toast.makeText(activity, R.string.info_my_data_fail, Toast.LENGTH_SHORT).show();
        } else {
            getPresenter().showLoading();
            String url = ApiUrls.groupJoinListUrl() + "?uid=" + userId;
            RestClient.getRestful(url, new ResponseCallback<UserJoinedGroupchatListResult>() {
                @Override
                public void onSuccess(int statusCode, UserJoinedGroupchatListResult result) {
                    if (result != null && result.errorCode == 0 && result.joinGroupList != null && result.joinGroupList.list != null) {
                        // Clearing first stops a reload, such as one from a push event, from
                        // listing the same groups twice.
                        if (adapter.getCount() > 0) {
                            adapter.clear();
                        }
                        adapter.addAll(result.joinGroupList.list);
                    } else {
                        Toast.makeText(activity, R.string.info_my_data_fail, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String content) {
                    Toast.makeText(activity, R.string.info_my_data_fail, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish() {
                    getPresenter().hideLoading();
                }
            }, true, activity);
        }
    }

    private void initView() {
        // userId must be read here, before loadGroups runs, because loadGroups checks it.
        userId = getIntent().getStringExtra("uid");

        // define options
        DisplayImageOptions options = buildRoundedDisplayOptions(R.drawable.bang_icon_bang_default,
                R.drawable.bang_icon_bang_default, 55, 55)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .build();

        // The adapter gets display options that build rounded images with memory and disk caching
        // turned off, using the same default drawable for both drawable arguments.
        adapter = new PersonalGroupDetailAdapter(activity, options);
        holder.groupList.setAdapter(adapter);
        holder.groupList.setOnItemClickListener(this);
        loadGroups();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UserJoinedGroupchatListResult.GroupListItem item = adapter.getItem(position);
        // The group's name is turned into a chat group JID, which identifies the group to the info
        // screen.
        String groupJid = ChatHelper.toGroupJid(item.name);
        // For this user type the builder's default enabled (join) flag is left as it is.
        if (AppPreferences.getInstance(activity).isYoukeUser()) {
            new GroupInfoActivity.IntentBuilder(activity, groupJid).start();
        } else {
            GroupInfoActivity.IntentBuilder builder = new GroupInfoActivity.IntentBuilder(activity, groupJid);
            // enabled (join) is the inverse of item.status, so status true means no join step is asked
            // for.
            if (item.status) {
                builder.params.enabled = false;
            } else {
                builder.params.enabled = true;
            }
            builder.start();
        }
    }

    /**
     * Only the room-member-quit push type reloads the list; every other push event is ignored
     * here.
     */
    @Subscribe
    public void onEvent(PushEvent event) {
        if (event.getType() == PushEvent.EventType.ROOMMEMBER_QUITE_EVENT) {
            loadGroups();
        }
    }

}
