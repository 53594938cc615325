/*
 * Lets a user enter a nickname and then registers an account for the sign-in platform passed in
 * the intent. UserNameExtras builds the launch intent with a prefilled name and the platform's
 * ordinal, and it reads them back in loadExtras. The screen sets up its title and input only when
 * a platform is present. A valid name leads to registration with a random 10-character account
 * name. The result either sends the user to CompleteInfoActivity or refreshes the profile, posts
 * events and runs collectUser, which finishes the activity when done.
 */
package com.weltario.bang.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.util.AccountHelper;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.BangActions;
import com.weltario.bang.util.DensityUtil;
import com.zentania.android.home.model.CallActivity;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;
import com.evnera.develop.view.improve.keyboard.util.KeyboardUtil;
import com.daldaza.widget.AppTitle;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;

import java.util.UUID;

public class UserNameActivity extends SwipeBackActivity {

    private Button addButton;
    private EditText userNameEdit;

    /**
     * Set in loadExtras during onCreate, before initViews reads the name and submitUserName reads
     * the platform.
     */
    public UserNameExtras extras;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_name);
        // Without a platform the title, input and button are left unset, and the activity is not
        // finished here.
        if (loadExtras()) {
            initTitle();
            initViews();
            trackScreen("用户昵称");
        }
    }

    private boolean loadExtras() {
        // fromIntent only maps a platform ordinal of zero or more, so a missing platform gives
        // null here.
        extras = UserNameExtras.fromIntent(getIntent());
        if(extras.platform == null){
           return false;
        }else {
            return true;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The MobclickAgent resume and pause calls are kept paired with the lifecycle callbacks.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
   @Override
    public void initTitle() {
        super.initTitle();
        appTitle.setTitleAndIcon(R.string.user_name_activity_title, 0);
        appTitle.setTitleColor(getResources().getColor(R.color.app_frame_text_color));
        appTitle.setOnLeftClickListener(new AppTitle.OnLeftClickListener() {
            @Override
            public void onLeftClick(View v) {
            }
        });
    }

    private void initViews() {
        userNameEdit = (EditText)findViewById(R.id.etUserName);
        // The field is prefilled only when a name came with the intent.
        if(!TextUtils.isEmpty(extras.name)){
            userNameEdit.setText(extras.name);
        }
        addButton = (Button) findViewById(R.id.btnAddUserInfo);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is checked, so surrounding spaces never count toward validity.
                // An invalid name shows a long toast and nothing is sent.
                if (!DensityUtil.isInvalidUserName(userNameEdit.getText().toString().trim()))
                    submitUserName();
                else {
                    showToast(getString(R.string.toast_username_error), Toast.LENGTH_LONG);
                }
            }
        });
        KeyboardUtil.setVisible(userNameEdit, true, 300);
    }

    private void submitUserName(){
        // The user is read before registration. Its uid is later passed to collectUser as the
        // first id, and the second id is the one saved from the registration result.
        final UserItem user = BangApplication.getInstance().getCurrentUser();
        // A name that is empty after trimming shows a short toast and skips registration.
        if(!TextUtils.isEmpty(userNameEdit.getText().toString().trim())){
            // The city is the user's address, or the subcity when the address is empty.
            String cityName = TextUtils.isEmpty(user.address)? user.subcity : user.address;
            // The account name carries no domain. The call below appends the fixed domain suffix
            // to the same string to form the email argument.
            String userName = generateRandomAccount(false);
            AccountHelper.registerThirdPartyUser(this, userName + "@users.example", userName, userNameEdit.getText().toString().trim(), new AccountHelper.RegisterCallback() {
                @Override
                public void onUserLoaded(final UserItem userItem) {
                    showToast("绑定成功", Toast.LENGTH_LONG);
                    // The returned user is stored before branching, and the else branch reads its
                    // uid back from these preferences.
                    AppPreferences.getInstance(UserNameActivity.this).setUser(userItem);
                    // An incomplete profile goes to CompleteInfoActivity and closes the login screen.
                    // Any other result, including null, refreshes the user info, posts the login
                    // and profile events, and finishes only after collectUser completes.
                    if(userItem!= null && !userItem.isInfoComplete()){
                        CallActivity.newInstance(CompleteInfoActivity.class).bundle(userItem).start(self);
                        LoginActivity.finishLoginActivity();
                        finish();
                    } else {
                        BangActions.asyncUserInfo();
                        EventBus.getDefault().post(new PushEvent(PushEvent.EventType.NEWLOGIN_FOR_SEEUSER_EVENT));
                        EventBus.getDefault().post(new PushEvent(PushEvent.EventType.PROFILECHANGE_EVENT));
                        AddSeeUserInfoActivity.finishActivityIfAlive();
                        // The activity finishes only in onComplete, so it stays open until
                        // collectUser reports back.
                        AccountHelper.collectUser(UserNameActivity.this, user.uid,
                                AppPreferences.getInstance(UserNameActivity.this).getUser().uid, new AccountHelper.CollectCallback() {
                                    @Override
                                    public void onComplete() {
                                        finish();
                                    }
                                });
                    }
                }
            }, cityName, user.grade, extras.platform);
        }else{
            Toast.makeText(this, R.string.user_name_activity_not_null, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A UUID with its dashes removed has 32 hex characters, and the first 10 are kept. For
     * example, "3f9a0c1b-2d..." gives "3f9a0c1b2d". With appendDomain true the domain suffix is
     * added, but submitUserName passes false.
     */
    private String generateRandomAccount(Boolean appendDomain) {
        String uid = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        if(appendDomain)
            uid += "@users.example";
        return  uid;
    }

    /**
     * Serves both as the builder of the launch intent and as the parsed form of a received intent.
     */
    public static final class UserNameExtras extends BaseActivity.IntentLauncher{

        public String name;
        public SHARE_MEDIA platform;

        public UserNameExtras(Context c, String name, SHARE_MEDIA platform) {
            super(c);
            this.name = name;
            this.platform = platform;
        }

        @Override
        public Intent createIntent() {
            Intent i = new Intent(context, UserNameActivity.class);
            i.putExtra("name", name);
            // The platform is sent as its enum ordinal, so it must be non-null when createIntent
            // runs.
            i.putExtra("platform", platform.ordinal());
            return i;
        }

        public static UserNameExtras fromIntent(Intent i){
            int platformId = i.getIntExtra("platform", -1);
            SHARE_MEDIA platform = null;
            // The ordinal is used straight as an array index; the -1 default is treated as "none".
            if(platformId >= 0){
                platform = SHARE_MEDIA.values()[platformId];
            }
            // The instance built here has no context and is used only to read name and platform.
            return new UserNameExtras(null, i.getStringExtra("name"), platform);
        }
    }
}
