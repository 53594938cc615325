/*
 * Shows one forum's profile screen. onCreate reads the forum id from the launching intent and
 * calls loadForum, which requests the forum info URL through ApiClient.getOrCache. A successful
 * reply is parsed into a ForumResult, and only a non-null result with errorCode 0 and a present
 * payload reaches bindForum. bindForum fills the views gathered by ForumProfileViews and wires the
 * collect button, whose followed state is kept as a Boolean tag for its click handler. A parsing
 * or binding exception is printed and leaves the screen unfilled.
 */
package com.weltario.bang.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.adapter.ForumUserAdapter;
import com.weltario.bang.model.Forum;
import com.weltario.bang.model.ForumResult;
import com.weltario.bang.util.BangActions;
import com.weltario.bang.widget.MyGridView;
import com.zentania.android.util.ApiUrls;
import com.daldaza.ApiClient;
import com.daldaza.SwipeBackActivity;
import com.daldaza.image.ImageLoaderHelper;
import com.daldaza.http.JsonResponseHandler;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

public class ForumProfileActivity extends SwipeBackActivity implements ParamKeys {
    /**
     * Id of the forum being shown; it is substituted into the forum info URL format.
     */
    private long forumId;
    /**
     * Loader for the forum icon; onCreate creates it before loadForum so bindForum can always use
     * it.
     */
    private ImageLoaderHelper iconLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_profile);
        // The icon-size dimension is cast to int, so any fractional pixel part is dropped.
        iconLoader = getImageLoader((int) getResources().getDimension(R.dimen.bang_icon_size));
        // A missing "id" extra yields 0, which is formatted into the URL unchanged.
        forumId = getIntent().getLongExtra("id", 0);
        initTitle();
        // loadForum(false) is the only call shown, so refreshCache is always false here.
        loadForum(false);
        trackScreen("帮介绍");
    }

    @Override
    public void initTitle() {
        super.initTitle();
        appTitle.setTitleAndIcon(R.string.bang_profile, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking needs onResume and onPause paired, so both lifecycle methods
        // forward to MobclickAgent.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void loadForum(boolean refreshCache) {
        // forumInfoUrl returns a format string whose placeholder receives forumId.
        String url = String.format(ApiUrls.forumInfoUrl(), forumId);
        ApiClient.getOrCache(url, refreshCache, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String json) {
                super.onSuccess(statusCode, headers, json);
                try {
                    final ForumResult result = gson.fromJson(json, ForumResult.class);
                    if (result != null && result.errorCode == 0 && result.result != null) {
                        final Forum forum = result.result;
                        // Views are looked up again on each success; this relies on setContentView
                        // having run in onCreate before loadForum.
                        ForumProfileViews views = new ForumProfileViews(ForumProfileActivity.this);
                        bindForum(forum, views);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, this);
    }

    protected void bindForum(final Forum forum, ForumProfileViews views) {
        // Clearing the drawable first keeps an earlier icon from staying visible while the new one
        // loads.
        views.iconView.setImageDrawable(null);
        if (forum.icon != null && !forum.icon.equals("")) {
            iconLoader.displayImage(forum.getIconUrl(), views.iconView,
                    R.drawable.bang_icon_bang_default, R.drawable.bang_icon_bang_default2);
        } else {
            // With a null or empty icon, the fallback is set as the background and the image
            // source stays null.
            views.iconView.setBackgroundResource(R.drawable.bang_icon_bang_default2);
        }
        views.titleView.setText(forum.name);
        views.membersView.setText(String.valueOf(forum.memberNumber));
        views.threadsView.setText(String.valueOf(forum.threadNumber));
        views.postsView.setText(String.valueOf(forum.postNumber));
        // Any followedFlag above 0 counts as followed and selects the "collected" text, colour and
        // background together.
        views.collectButton.setText(forum.followedFlag > 0 ? R.string.collected : R.string.collect);
        views.collectButton.setTextColor(self.getResources().getColor(forum.followedFlag > 0 ? R.color.text_C7 : R.color.text_C1));
        views.collectButton.setBackgroundResource(forum.followedFlag > 0 ? R.drawable.shape_button_followed
                : R.drawable.selector_button_follow);
        // The tag records the state at bind time. With followedFlag 1 the tag is true, so a click
        // reports the label "t_no".
        views.collectButton.setTag(Boolean.valueOf(forum.followedFlag > 0));
        views.collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BangActions.toggleCollect(forum.id, (TextView) v);
                String name = ((Boolean) v.getTag()).booleanValue() ? "no" : "yes";
                trackEvent("Collection", "t_" + name, "t_" + forum.id);
            }
        });

        // Moderators and experts each get their own adapter over the matching list, shown in grids
        // wraper1 and wraper2.
        ForumUserAdapter moderatorAdapter = new ForumUserAdapter(this, R.layout.grid_item_user, forum.moderatorList);
        views.moderatorGrid.setAdapter(moderatorAdapter);

        ForumUserAdapter expertAdapter = new ForumUserAdapter(this, R.layout.grid_item_user, forum.expertList);
        views.expertGrid.setAdapter(expertAdapter);

        views.descrView.setText(forum.descr);
    }

    /**
     * Holds the screen's views, looked up once from the activity so bindForum can write to them
     * directly.
     */
    static class ForumProfileViews {
        public ImageView iconView;
        public TextView titleView;
        public TextView membersView;
        public TextView threadsView;
        public TextView postsView;
        public TextView collectButton;
        public MyGridView moderatorGrid;
        public MyGridView expertGrid;
        public TextView descrView;

        public ForumProfileViews(Activity activity) {
            iconView = (ImageView) activity.findViewById(R.id.icon);
            titleView = (TextView) activity.findViewById(R.id.title);
            threadsView = (TextView) activity.findViewById(R.id.threads);
            membersView = (TextView) activity.findViewById(R.id.members);
            postsView = (TextView) activity.findViewById(R.id.posts);
            collectButton = (TextView) activity.findViewById(R.id.collect);
            moderatorGrid = (MyGridView) activity.findViewById(R.id.wraper1);
            expertGrid = (MyGridView) activity.findViewById(R.id.wraper2);
            descrView = (TextView) activity.findViewById(R.id.descr);
        }
    }
}
