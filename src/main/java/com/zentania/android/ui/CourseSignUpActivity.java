/*
 * Runs the course sign-up screen. onCreate reads the course id from the launching intent through
 * CourseSignUpIntentBuilder, and only builds the presenter and starts a refresh when that id is
 * positive. The builder writes the id into the launch intent under "id", and the parsed builder is
 * also handed to the presenter as its arguments. Payment-success events arriving over EventBus
 * trigger another refresh. Registering in onCreate is paired with unregistering in onDestroy.
 */
package com.zentania.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.zentania.android.component.CourseSignUpComponent;
import com.zentania.android.event.EventBusHelper;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseSignUpActivity extends SwipeBackActivity<CourseSignUpComponent.SignUpView> implements ParamKeys {

    private CourseSignUpIntentBuilder intentBuilder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        EventBusHelper.register(this);
        // A null intent or a missing extra gives courseId 0, so the check below skips initContext
        // and presenter stays unset.
        intentBuilder =CourseSignUpIntentBuilder.fromIntent(this,getIntent());
        if(intentBuilder.courseId >0){
            initContext();
        }
    }

    /**
     * A completed Alipay or WeChat payment reloads the sign-up state. The handler skips the reload
     * when presenter is null, as it is when courseId was 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PushEvent pushEvent) {
        final PushEvent.EventType type = pushEvent.getType();
        if (presenter != null && (type.equals(PushEvent.EventType.ALI_PAY_SUCCESS) || type.equals(PushEvent.EventType.WX_PAY_SUCCESS))){
            presenter.setRefreshing(true);
        }
    }

    @Override
    protected void initContext() {
        super.initContext();
        presenter = new CourseSignUpComponent.SignUpViewImpl(mvpContext,getWindow().getDecorView());
        // The presenter gets the whole parsed builder, including courseId, before the first
        // refresh is asked for.
        presenter.getPresenter().setArgs(intentBuilder);
        presenter.setRefreshing(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public static class CourseSignUpIntentBuilder extends BaseActivity.IntentLauncher{
        public int courseId;

        public CourseSignUpIntentBuilder(Context context, int courseId) {
            super(context);
            this.courseId = courseId;
        }

        @Override
        public Intent createIntent() {
            Intent intent = new Intent(context,CourseSignUpActivity.class);
            // The key "id" must match the one read by getIntExtra in fromIntent, or the course id
            // would read back as 0.
            intent.putExtra("id",courseId);
            return intent;
        }

        public static CourseSignUpIntentBuilder fromIntent(Context context, Intent intent) {
              // Both a null intent and an intent without "id" fall back to 0, which onCreate
              // treats as no course.
              int id = intent != null ? intent.getIntExtra("id",0)
                   : 0;
            return new CourseSignUpIntentBuilder(context,id);
        }
    }
}
