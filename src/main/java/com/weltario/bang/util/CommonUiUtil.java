/*
 * Static Android UI helpers: starting activities, URLs and share intents, slide animations for
 * views and menus, one-time guide overlays, custom toasts, image-loader option presets,
 * installed-app checks and a few network calls whose replies are only logged or handed back to the
 * caller. The only instance state belongs to the verification flow. showVerificationDialog builds
 * the dialog once and keeps its input, error label and image in fields. loadVerificationImage
 * fills that image from the server, and validateCode submits the typed code and reacts to the
 * state returned. searchGroup and validateCode cast the passed Context to BaseActivity to drive
 * its loading indicator, so they need an Activity of that type.
 */
package com.weltario.bang.util;

import com.evnera.develop.view.improve.keyboard.util.KeyboardUtil;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.app.BrowserKnowledgeActivity;
import com.weltario.bang.interactor.GetValidateCodeInteractor;
import com.weltario.bang.interactor.GroupPayInteractor;
import com.weltario.bang.model.OrderUpdateResult;
import com.weltario.bang.model.Result;
import com.weltario.bang.thread.ThreadActivity;
import com.google.gson.Gson;
import com.zentania.android.util.ApiUrls;
import com.zentania.android.util.JzbUrlJump;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.daldaza.ApiClient;
import com.daldaza.BaseActivity;
import com.daldaza.http.ResponseCallback;
import com.daldaza.util.DateFormatter;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.evnera.develop.log.Logger;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Used both statically and as an instance; only the verification dialog methods need an instance,
 * because they keep the dialog and its views in fields between calls.
 */
public class CommonUiUtil {
    /**
     * Drawable that showGuideGif puts on the overlay image view while its guide preference flag is
     * still on.
     */
    private static final int guideImageRes = R.drawable.bang_guide_gif;
    /**
     * Drawable for showShareGuide's overlay, shown under the same preference-flag rule.
     */
    private static final int shareGuideImageRes = R.drawable.bang_gudie_share_to_thread;

    /**
     * Code entry of the verification dialog, set when showVerificationDialog first builds it and
     * read again by validateCode to clear it on state 105, so that branch needs the dialog to
     * exist already.
     */
    private EditText codeInput;
    /**
     * Label inside the dialog that validateCode rewrites with the verification error text on state
     * 105.
     */
    private TextView errorText;

    /**
     * Opens the store page for this app's own package name through the market scheme.
     */
    public static void openMarket(Context ctx) {
        try {
            String targetPackageName = ctx.getPackageName();
            Uri uri = Uri.parse("market://details?id=" + targetPackageName);

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets this start an activity from a non-Activity context such as the
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same market URI from ctx's package name; unlike openMarket it adds no NEW_TASK
     * flag, so ctx should be an Activity, and any exception is printed.
     */
    public static void openMarketPage(String appPackageName, Context ctx) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + ctx.getPackageName()));
            ctx.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the string to any app that accepts an ACTION_SEND of text; the receiving app reads it
     * from EXTRA_TEXT.
     */
    public static void shareText(String string, Context context){
        try {
			Intent intent_menu = new Intent();
			// 设置分享行为
			intent_menu.setAction(Intent.ACTION_SEND);
			// 设置分享内容的类型
			intent_menu.setType("text/*");
			// 添加分享内容
			intent_menu.putExtra(Intent.EXTRA_TEXT, string);
			context.startActivity(intent_menu);
        }    
        catch (Exception e) {  
            e.printStackTrace();  
        }
    }
    
    /**
     * Starts targetActivity from currentActivity and then finishes the current one when finish is
     * true; finish is a boxed Boolean, so passing null throws when it is unboxed.
     */
    public static void startActivityAndMaybeFinish(Activity currentActivity, Class<?> targetActivity, Boolean finish) {
        Intent intent = new Intent();
        intent.setClass(currentActivity, targetActivity);
        currentActivity.startActivity(intent);

        if (finish) {
            currentActivity.finish();
        }
    }

    /**
     * Same as startActivityAndMaybeFinish, but bundle's entries are copied into the intent extras
     * for the target to read from its intent.
     */
    public static void startActivityWithBundle(Activity currentActivity, Class<?> targetActivity, Bundle bundle, Boolean finish) {
        Intent intent = new Intent();
        intent.setClass(currentActivity, targetActivity);
        intent.putExtras(bundle);
        currentActivity.startActivity(intent);

        if (finish) {
            currentActivity.finish();
        }
    }

    public static void startActivityWithFlags(Activity currentActivity,
                                              Class<?> targetActivity, Bundle bundle, Boolean finish, int flags) {
        Intent intent = new Intent();
        intent.setClass(currentActivity, targetActivity);
        intent.putExtras(bundle);
        // setFlags replaces every flag on the intent rather than adding to them, so flags is the
        // complete set the launch uses.
        intent.setFlags(flags);
        currentActivity.startActivity(intent);

        if (finish) {
            currentActivity.finish();
        }
    }

    /**
     * Opens url in whatever app handles ACTION_VIEW for it; a null url does nothing, and no
     * exception is caught here, so a URI nothing can handle propagates to the caller.
     */
    public static void openUrl(Context context, String url) {
        if (url != null && url != "") {
            Intent intent = new Intent();
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
            intent.setAction(Intent.ACTION_VIEW);
            // NEW_TASK lets callers pass an application context as well as an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        }
    }

    /**
     * Opens shareUrl in the in-app BrowserActivity with tag as the page title and share-web as the
     * share label.
     */
    public static void shareWeb(final Context context, String shareUrl, String tag) {
        new BrowserActivity.BrowserIntentBuilder(context, shareUrl)
                .setTitle(tag)
                .setGaShareLabel("share-web")
                .start();
    }
    
    /**
     * Receives searchGroup's raw response body; it is only called with a non-empty string after a
     * 200 status.
     */
    public interface ResultListener {
		public void result(String result);
	}

	@TargetApi(10)
    public static void setOverScrollModeCompat(ViewGroup v, int mode) {
        // Applies the mode only on API levels above GINGERBREAD (9); older devices skip the call
        // and the view keeps its default.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            v.setOverScrollMode(mode);
        }
    }

    /**
     * Builds a string of the form versionName (android;release;Scale/density,width*height);
     * density 3.0 on a 1080 by 1920 screen ends in Scale/3.0,1080*1920).
     */
    @Deprecated
    public static String getUserAgent(Context  cxt) {
        // Fallback returned if reading the display metrics throws: the version name and the
        // android marker only.
        String userAgent =  "" + CacheUtils.getVersionName(cxt) + " (android)";
        try {
            String mobileOsVersion = android.os.Build.VERSION.RELEASE;
            DisplayMetrics dm = cxt.getResources().getDisplayMetrics();//屏幕分辨率
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            float density = dm.density;
            userAgent =  "" + CacheUtils.getVersionName(cxt) + " (android;" + mobileOsVersion + ";" + "Scale/"+ density + "," + width + "*" + height + ")";

        } catch (Exception e) {
            e.printStackTrace();
        }

        return userAgent;
    }

    /**
     * Looks up a chat room by query and passes the body to listener; context must be a
     * BaseActivity because its presenter's loading indicator is shown here and hidden in the
     * callbacks.
     */
    public static void searchGroup(final Context context, String query, ResultListener listener) {
        ((BaseActivity) context).getPresenter().showLoading();
        ApiClient.getDirect(ApiUrls.chatRoomPropUrl(query),new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable error) {
                ((BaseActivity) context).getPresenter().hideLoading();
                // A failed request shows the groups_search_group string and logs whatever body
                // came back.
                Toast.makeText(context, context.getString(R.string.groups_search_group), Toast.LENGTH_SHORT).show();
                Logger.warn(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                ((BaseActivity) context).getPresenter().hideLoading();
                // Only a 200 with a non-empty body reaches the listener; other success codes and
                // empty bodies end silently once loading is hidden.
                if (statusCode == 200) {
                    if (!TextUtils.isEmpty(responseString)) {
                        Logger.warn(responseString);
                        if (!TextUtils.isEmpty(responseString)) {
                        	listener.result(responseString);
                        }
                    }
                }
            }

            // Runs after either outcome, so the indicator is hidden whichever path ran; calling
            // hideLoading more than once is part of this flow.
            @Override
            public void onFinish() {
                ((BaseActivity) context).getPresenter().hideLoading();
            }
        });
    }

    /**
     * Makes target and its direct children visible, then moves it vertically from one full height
     * away back to its laid-out place; a time of 0 means 300 ms. An unmeasured view has height 0,
     * so it appears without visible movement.
     */
    public static void slideInView(Context mContext, final View target, Boolean inFromTop, long time) {
        time = time == 0? 300 : time;

        target.setVisibility(View.VISIBLE);
        // Only direct children are made visible, which undoes the INVISIBLE that slideOutView sets
        // on the same children; deeper descendants keep their own state.
        if (target instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) target).getChildCount(); i++) {
                ((ViewGroup) target).getChildAt(i).setVisibility(View.VISIBLE);
            }
        }
        TranslateAnimation transAnim;
        // inFromTop starts the view one height above (negative y); otherwise it starts one height
        // below.
        if (inFromTop) {
            transAnim = new TranslateAnimation(
                    0.0f, 0.0f, -target.getHeight(), 0.0f);
        } else {
            transAnim = new TranslateAnimation(
                    0.0f, 0.0f, target.getHeight(), 0.0f);
        }
        transAnim.setFillAfter(true);
        transAnim.setDuration(time);
        transAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The slide ends at offset 0, so clearing the animation drops the fill-after state
                // without a jump.
                target.clearAnimation();
            }
        });
        target.startAnimation(transAnim);
    }

    /**
     * Reverse of slideInView with a fixed 300 ms: moves target one height up or down, then hides
     * it and its direct children as INVISIBLE, which keeps their layout space.
     */
    public static void slideOutView(Context context, final View target, Boolean toTop) {
        TranslateAnimation transAnim;
        if (toTop) {
            transAnim = new TranslateAnimation(
                    0.0f, 0.0f, 0.0f, -target.getHeight());
        } else {
            transAnim = new TranslateAnimation(
                    0.0f, 0.0f, 0.0f, target.getHeight());
        }
        // Fill-after holds the view at its moved position until onAnimationEnd hides it, so it
        // does not flash back into place first.
        transAnim.setFillAfter(true);
        transAnim.setDuration(300);

        transAnim.setAnimationListener(new Animation
                .AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                target.setVisibility(View.INVISIBLE);
                if (target instanceof ViewGroup) {
                    for (int i = 0; i < ((ViewGroup) target).getChildCount(); i++) {
                        ((ViewGroup) target).getChildAt(i).setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        target.startAnimation(transAnim);

    }

    /**
     * Shows or hides a drop-down menu in two chained stages. To show, the container becomes
     * visible, menuRoot slides down from one height above, and when that ends root and backdrop
     * become visible and two menu items start horizontal slides. To hide, the items slide out
     * first, and only after menuRoot's upward slide do container, root and backdrop become
     * INVISIBLE.
     */
    @SuppressWarnings("deprecation")
	public static void animateMenus(Context context, Boolean show, final View menuContainer, final View backdrop, final View menuRoot) {
		// In a ThreadActivity the pair is rbMenu1 and rbMenu3, moved a full width; any other
		// context uses rbMenu1 and rbMenu2, moved half a width.
		final boolean platform = (context instanceof ThreadActivity) ? true : false;
		TranslateAnimation transAnim;
        if (show) {
        	menuContainer.setVisibility(View.VISIBLE);
              // init menu hide
            if (platform) {
                  menuRoot.findViewById(R.id.rbMenu1).setVisibility(View.INVISIBLE);
                  menuRoot.findViewById(R.id.rbMenu3).setVisibility(View.INVISIBLE);
            } else {
            	  menuRoot.findViewById(R.id.rbMenu1).setVisibility(View.INVISIBLE);
            	  menuRoot.findViewById(R.id.rbMenu2).setVisibility(View.INVISIBLE);
            }
            		
            // AnimationSet(false) lets the one translation keep its own interpolator; the set adds
            // no other animation.
            AnimationSet set = new AnimationSet(false);
            // menuRoot's height is read now; if the root has not been measured yet, the slide
            // starts from offset 0.
            transAnim = new TranslateAnimation(0.0f, 0.0f, -menuRoot.getHeight(), 0.0f);

            transAnim.setFillAfter(true);
            transAnim.setDuration(300);
            transAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    menuRoot.setVisibility(View.VISIBLE);
                    backdrop.setVisibility(View.VISIBLE);

                        if (platform) {
                            // show thread menu
                            View view1 = menuRoot.findViewById(R.id.rbMenu1);
                            if (view1 != null) {
                                // rbMenu1 comes in from one item width to the right and rbMenu3
                                // from one width to the left, both over the same 300 ms as the
                                // root slide.
                                TranslateAnimation transAnim2 = new TranslateAnimation(view1.getWidth(), 0, 0, 0);
                                transAnim2.setFillAfter(true);
                                transAnim2.setDuration(300);
                                view1.startAnimation(transAnim2);
                            }

                            View view3 = menuRoot.findViewById(R.id.rbMenu3);
                            if (view1 != null) {
                                TranslateAnimation transAnim2 = new TranslateAnimation(-view3.getWidth(), 0, 0, 0);
                                transAnim2.setFillAfter(true);
                                transAnim2.setDuration(300);
                                view3.startAnimation(transAnim2);
                            }
                        } else {
                            // show group menu
                            View view1 = menuRoot.findViewById(R.id.rbMenu1);
							TranslateAnimation transAnim2;
							if (view1 != null) {
                                // Half widths: for an item 200 px wide, rbMenu1 starts 100 px to
                                // the right and rbMenu2 100 px to the left of its place.
                                transAnim2 = new TranslateAnimation(view1.getWidth() / 2, 0, 0, 0);
                                transAnim2.setFillAfter(true);
                                transAnim2.setDuration(300);
                                view1.startAnimation(transAnim2);
                            }

                            View view2 = menuRoot.findViewById(R.id.rbMenu2);
                            if (view1 != null) {
                                transAnim2 = new TranslateAnimation(-view2.getWidth() / 2, 0, 0, 0);
                                transAnim2.setFillAfter(true);
                                transAnim2.setDuration(300);
                                view2.startAnimation(transAnim2);
                            }
                        }
                }
            });
            set.addAnimation(transAnim);
            menuRoot.startAnimation(set);
        } else {
            // Items slide out first; the root's upward slide is chained to the end of rbMenu3's
            // animation, and that chain is where this branch hides the container.
            if (platform) {
                // hide thread menu
                View view1 = menuRoot.findViewById(R.id.rbMenu1);
                if (view1 != null) {
                    transAnim = new TranslateAnimation(0, view1.getWidth(), 0, 0);
                    transAnim.setFillAfter(true);
                    transAnim.setDuration(300);
                    view1.startAnimation(transAnim);
                }

                View view3 = menuRoot.findViewById(R.id.rbMenu3);
                if (view1 != null) {
                    transAnim = new TranslateAnimation(0, -view3.getWidth(), 0, 0);
                    transAnim.setFillAfter(true);
                    transAnim.setDuration(300);
                    transAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            // Second stage of hiding: menuRoot moves up by its own height, then
                            // all three views go INVISIBLE together in the inner listener.
                            AnimationSet set = new AnimationSet(false);
                            TranslateAnimation transAnim;
                            transAnim = new TranslateAnimation(
                                    0.0f, 0.0f, 0.0f, -menuRoot.getHeight());

                            transAnim.setFillAfter(true);
                            transAnim.setDuration(300);
                            transAnim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    menuContainer.setVisibility(View.INVISIBLE);

                                    menuRoot.setVisibility(View.INVISIBLE);
                                    backdrop.setVisibility(View.INVISIBLE);
                                }
                            });
                            set.addAnimation(transAnim);
                            menuRoot.startAnimation(set);
                        }
                    });

                    view3.startAnimation(transAnim);
                }
            } else {
                // hide group menu
                View view1 = menuRoot.findViewById(R.id.rbMenu1);
                // rbMenu1 leaves half its width to the right while rbMenu2 leaves half its width
                // to the left; both run 300 ms from the same call.
                if (view1 != null) {
                    transAnim = new TranslateAnimation(0, view1.getWidth() / 2, 0, 0);
                    transAnim.setFillAfter(true);
                    transAnim.setDuration(300);
                    view1.startAnimation(transAnim);
                }

                View view2 = menuRoot.findViewById(R.id.rbMenu2);
                if (view2 != null) {
                    transAnim = new TranslateAnimation(0, -view2.getWidth() / 2, 0, 0);
                    transAnim.setFillAfter(true);
                    transAnim.setDuration(300);
                    // The upward root slide hangs off rbMenu2's end, so hiding the container
                    // depends on rbMenu2 being found.
                    transAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            AnimationSet set = new AnimationSet(false);
                            TranslateAnimation transAnim;
                            transAnim = new TranslateAnimation(
                                    0.0f, 0.0f, 0.0f, -menuRoot.getHeight());

                            transAnim.setFillAfter(true);
                            transAnim.setDuration(300);
                            transAnim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    menuContainer.setVisibility(View.INVISIBLE);
                                    menuRoot.setVisibility(View.INVISIBLE);
                                    backdrop.setVisibility(View.INVISIBLE);
                                }
                            });
                            set.addAnimation(transAnim);
                            menuRoot.startAnimation(set);
                        }
                    });
					
                    view2.startAnimation(transAnim);
                }
            }
        }
    }

    /**
     * Picks the enter/exit animation pair for the transition just requested; non-Activity contexts
     * are ignored. It must follow startActivity or finish, since overridePendingTransition only
     * affects the pending transition.
     */
    public static void overrideActivityTransition(Context context, Boolean in, int animType){
        if (context instanceof Activity) {
            // animType 1 is vertical: in false pairs bottom-in with top-out, in true pairs top-in
            // with bottom-out. Any other value uses the horizontal right-in/left-out and
            // left-in/right-out pairs the same way.
            if (animType == 1) {
                if (!in) {
                    ((Activity) context).overridePendingTransition(R.anim.anim_activity_bottom_in,
                            R.anim.anim_activity_top_out);
                } else {
                    ((Activity) context).overridePendingTransition(R.anim.anim_activity_top_in,
                            R.anim.anim_activity_bottom_out);
                }
            } else {
            if (!in) {
                    ((Activity) context).overridePendingTransition(R.anim.anim_activity_right_in,
                        R.anim.anim_activity_left_out);
                } else {
                    ((Activity) context).overridePendingTransition(R.anim.anim_activity_left_in,
                        R.anim.anim_activity_right_out);
                }
            }
        }
    }

    /**
     * Shows the guide only while its preference flag is on; the flag is cleared when the overlay
     * is tapped away, so an untapped guide appears again on a later call.
     */
    public static void showGuideGif(final Activity activity) {
        if (AppPreferences.getInstance(activity).isGifGuideEnabled()) {
            CommonUiUtil.showOverlayImage(activity, guideImageRes, new DismissListener() {
                @Override
                public void onDismiss() {
                    AppPreferences.getInstance(activity).setGifGuideEnabled(false);
                }
            });
        }
    }

    /**
     * Same one-time rule as showGuideGif, keyed on the thread-group guide flag.
     */
    public static void showShareGuide(final Activity activity) {
        if (AppPreferences.getInstance(activity).isThreadGroupGuideEnabled()) {
            CommonUiUtil.showOverlayImage(activity, shareGuideImageRes, new DismissListener() {
                @Override
                public void onDismiss() {
                    AppPreferences.getInstance(activity).setThreadGroupGuideEnabled(false);
                }
            });
        }
    }

    /**
     * Same one-time rule, keyed on the chat-at flag and using the group-at guide drawable.
     */
    public static void showGroupAtGuide(final Activity activity) {
        if (AppPreferences.getInstance(activity).isChatAtEnabled()) {
            CommonUiUtil.showOverlayImage(activity, R.drawable.bang_guide_group_at, new DismissListener() {
                @Override
                public void onDismiss() {
                    AppPreferences.getInstance(activity).setChatAtEnabled(false);
                }
            });
        }
    }

    /**
     * Covers the screen with the activity's R.id.image view, using bgResId as its background,
     * until it is tapped. The tap clears the background, sets the view GONE and calls listener. If
     * the activity has no such view, nothing happens and listener is never called.
     */
    public static void showOverlayImage(Activity activity, int bgResId, final DismissListener listener) {
        final ImageView image = (ImageView) activity.findViewById(R.id.image);
        if (image != null) {
            image.setVisibility(View.VISIBLE);
            image.setBackgroundResource(bgResId);
            image.setTag(0);
            image.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onClick(View view) {
                    // Dropping the background releases the view's hold on the guide drawable once
                    // it is dismissed.
                    image.setBackgroundDrawable(null);
                    image.setVisibility(View.GONE);
                    if (listener != null) {
                        listener.onDismiss();
                    }
                }
            });
        }
    }

    /**
     * Behaves step for step like showOverlayImage: same view lookup, background, tag and tap
     * handling.
     */
    public static void showOverlayImageAlt(Activity activity, int bgResId, final DismissListener listener) {
        final ImageView image = (ImageView) activity.findViewById(R.id.image);
        if (image != null) {
            image.setVisibility(View.VISIBLE);
            image.setBackgroundResource(bgResId);
            image.setTag(0);
            image.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onClick(View view) {
                    image.setBackgroundDrawable(null);
                    image.setVisibility(View.GONE);
                    if (listener != null) {
                        listener.onDismiss();
                    }
                }
            });
        }
    }

    /**
     * Unit of work that runWithDelay runs synchronously.
     */
    public interface Task {
        public void execute();
    }
    /**
     * Shows the BaseActivity's loading indicator, runs task at once on the calling thread, then
     * hides the indicator after delay ms, where 0 or less becomes 800. If context is not a
     * BaseActivity or task is null, nothing runs at all.
     */
    public static void runWithDelay(final Context context, final Task task, int delay) {
        delay = delay > 0? delay : 800;
        if (context != null && context instanceof BaseActivity && task != null) {
            ((BaseActivity) context).getPresenter().showLoading();
            task.execute();

            // new Handler() binds to the calling thread's Looper, so this must be called on a
            // thread that has one, normally the main thread, where the hide also runs.
            Handler handler=new Handler();
            final int finalDelay = delay;
            handler.postDelayed(new Runnable(){
                public void run() {
                    ((BaseActivity) context).getPresenter().hideLoading();
                }}, finalDelay);
        }
    }

    /**
     * Short toast built from layout_toast: message goes into toastText, resId becomes toastImage's
     * background, and withimage makes the image VISIBLE or GONE so it takes no space.
     */
    public static void showToast(Context context, Boolean withimage, int resId, String message) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the toast, not an existing view hierarchy, hosts this
        // view.
        View popupView = inflater.inflate(R.layout.layout_toast, null);
        ImageView imageView = (ImageView)popupView.findViewById(R.id.toastImage);
        TextView textView = (TextView)popupView.findViewById(R.id.toastText);

        if (imageView != null) {
            imageView.setBackgroundResource(resId);
        }

        if (textView != null) {
            textView.setText(message);
        }

        if (withimage) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(popupView);
        toast.show();
    }

    /**
     * Inserts spaces after the 3rd and the 7th character (3-4-4 grouping).
     */
    public static class GroupingTextWatcher implements TextWatcher {
        /**
         * Receives every raw change before grouping, including the call caused by the watcher's
         * own setText.
         */
        public TextChangeListener listener;
        /**
         * Field the grouped text is written back to; it must be the same EditText this watcher is
         * attached to.
         */
        public EditText editText;
        public GroupingTextWatcher(EditText editText, TextChangeListener listener) {
            this.listener = listener;
            this.editText = editText;
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        /**
         * Forwards the change to listener, then regroups the text and rewrites the field only if
         * grouping changed it.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(listener != null){
                listener.onTextChange(s,start,before,count);
            }

            // Empty text is left as is after the listener has been told.
            if (s == null || s.length() == 0) {
                return;
            }

            // Rebuilds the text: spaces are dropped except at indexes 3 and 8, and when the built
            // text reaches 4 or 9 characters not ending in a space, a space goes before its last
            // character. Typing 1234 gives 123 4, and 123 45678 gives 123 4567 8.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                if (i==3 || i==8 || s.charAt(i)!=' ') {
                    sb.append(s.charAt(i));

                    if((sb.length()==4 || sb.length()==9) && sb.charAt(sb.length()-1)!=' ') {
                        sb.insert(sb.length()-1, ' ');
                    }
                }
            }
            // setText re-enters this method; on that pass the text is already grouped, so this
            // comparison is what ends the recursion.
            if (!sb.toString().equals(s.toString())) {
                // 光标开始位置
                int index = start + 1;
                // The cursor starts after the changed character (start + 1). If that spot now
                // holds a space it moves one further when typing (before 0) and one back when
                // deleting. Typing the 4th digit has start 3 and sb 123 4 with a space at 3, so
                // the cursor lands at 5, the end.
                if (sb.charAt(start) == ' ') {
                    if (before == 0) {
                        index++;
                    } else {
                        index--;
                    }
                } else {
                    // 光标位置
                    if (before == 1) {
                        index--;
                    }
                }
                editText.setText(sb.toString());
                editText.setSelection(index);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Called when an overlay from showOverlayImage or showOverlayImageAlt is tapped away.
     */
    public interface DismissListener {
        public void onDismiss();
    }

    /**
     * getDimensionPixelSize rounds the avatar size to whole pixels, whereas getScaledAvatarUrl
     * casts getDimension and truncates: 40.6 px becomes 41 here and 40 there.
     */
    public static String getAvatarUrl(long userId) {
        return ApiUrls.scaledAvatarUrl(userId, BangApplication.getInstance()
                .getResources().getDimensionPixelSize(R.dimen.bang_avatar_size));
    }

    /**
     * Sends response.state as the what of an empty message, so the handler switches on the
     * server's state value; only a 200 reaches the handler.
     */
    public static void fetchTypedClass(final Handler handler) {
        ApiClient.getWithCallback(ApiUrls.vipIfCheckCodeUrl(), null,
                new ResponseCallback<Result>() {

                    @Override
                    public void onSuccess(int statusCode, Result response) {
                        if (statusCode == 200) {
                            int typedClass = response.state;
                            Logger.warn("typedClass = " + typedClass);
                            handler.sendEmptyMessage(typedClass);
                        }

                    }
                });
    }

    /**
     * Builds the avatar URL from a user name; the size is the avatar_size dimension truncated to
     * int.
     */
    public static String getScaledAvatarUrl(String userName) {
        return ApiUrls.atthUserPicUrl(
                userName,
                (int) BangApplication.getInstance().getResources()
                        .getDimension(R.dimen.bang_avatar_size));
    }

    /**
     * Returns 0 when the package lookup throws, which callers cannot tell apart from a real code
     * of 0.
     */
    public static int getVersionCode(Context context) {
        int verCode = 0;
        try {
            verCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verCode;
    }

    /**
     * Scans every installed package for the name compared below; a matching package whose
     * versionName is null is skipped.
     */
    public static boolean isQqInstalled(Context context) {
        boolean checkResult = false;
        List<PackageInfo> packages = context.getPackageManager()
                .getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            if (packageInfo.versionName != null) {
                if ("com.tencent.mobileqq".equals(packageInfo.packageName)) {
                    checkResult = true;
                    break;
                }
            }
        }
        return checkResult;
    }

    /** True when the WeChat app (package com.tencent.mm) is installed. */
    public static boolean isWeChatInstalled(Context context) {
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo packageInfo : packages) {
            if ("com.tencent.mm".equals(packageInfo.packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the SDK reports the app both installed and supporting its API; wechatApi must
     * be non-null.
     */
    public static boolean isWeChatAvailable(IWXAPI wechatApi) {
        boolean isAvailable = false;
        if (wechatApi.isWXAppInstalled() && wechatApi.isWXAppSupportAPI()) {
            isAvailable = true;
        }
        return isAvailable;
    }

    /**
     * Builds the image-code dialog on the first call and reuses it later: later calls show it
     * again if hidden and load a fresh image. Tapping the image reloads it, and the action button
     * passes exactly 4 characters, trimmed, to validateCode. The keyboard is then set visible for
     * the code field.
     */
    public void showVerificationDialog(final Context context, final CommonUiUtil.VoidCallback callback, final String phoneNum, final int type) {
        if (verificationDialog == null) {
            verificationDialog = DialogUtils.createDialog(context, R.layout.image_verification, false, null, null, null);
            
            final ImageView imageView = (ImageView) verificationDialog.getCustomView().findViewById(R.id.image);
            verificationImage = imageView;
            // Touches outside the dialog do not close it.
            verificationDialog.setCanceledOnTouchOutside(false);
    		imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadVerificationImage(imageView);
                }
            });
    		loadVerificationImage(imageView);
    		
    		codeInput = (EditText)verificationDialog.getCustomView().findViewById(R.id.text); 
    		errorText = (TextView)verificationDialog.getCustomView().findViewById(R.id.wraper);
    		
            verificationDialog.getCustomView().findViewById(R.id.action).setOnClickListener(new View.OnClickListener() {         
                 @Override
                 public void onClick(View v) {
                 	// Any length other than 4 stops here with a short toast and no request.
                 	if (codeInput.getText().toString().length() != 4) {
                 		Toast.makeText(context, "", 
                 				Toast.LENGTH_SHORT).show();
                 		return;
                 	}
            	 	
            		validateCode(context, callback, phoneNum, type, codeInput.getText().toString().trim());

                 }
            });          
            verificationDialog.show();
        } else {
        	if (!verificationDialog.isShowing()) {
        		verificationDialog.show();
        	}
        	// Reshowing loads a new image into the stored view rather than keeping the previous
        	// one.
        	loadVerificationImage(verificationImage);
        }
        KeyboardUtil.setVisible(codeInput, true, 200);
	}
	
	/**
	 * Submits the code through GetValidateCodeInteractor and branches on Result.state from the
	 * JSON body. 100 closes the dialog, shows a success toast and calls callback.onDone, and 105
	 * loads a new image, clears the input and shows the error text. 101 to 104 show toasts; any
	 * other state or a non-200 status only hides loading.
	 */
	public void validateCode(final Context context, final CommonUiUtil.VoidCallback callback, String phoneNum, int type, final String code) {
		GetValidateCodeInteractor.requestValidateCode((BaseActivity) context, phoneNum, type, code, new GetValidateCodeInteractor.ValidateCodeCallback() {
			
			@Override
			public void onValidateResult(int status, String string) {
				((BaseActivity) context).getPresenter().hideLoading();
				if (status == 200 && !TextUtils.isEmpty(string)) {
					Result result = new Gson().fromJson(string, Result.class);
					if (result.state == 101) {
						((BaseActivity) context).showToast("\u624b\u673a\u53f7\u5df2\u88ab\u5360\u7528", Toast.LENGTH_SHORT);
					} else if (result.state == 102) {
						((BaseActivity) context).showToast("\u4fe1\u606f\u53d1\u9001\u9891\u7387\u8fc7\u5feb", Toast.LENGTH_SHORT);
					} else if (result.state == 100) {
						if (verificationDialog != null && verificationDialog.isShowing()) {
							verificationDialog.dismiss();
						}
						((BaseActivity) context).showToast(context.getString(R.string.bind_cellphone_info100), Toast.LENGTH_SHORT);
						// callback.onDone runs only on state 100, after the dialog has been
						// dismissed.
						callback.onDone();
					} else if (result.state == 103) {
						((BaseActivity) context).showToast("\u8be5\u624b\u673a\u53f7\u672a\u6ce8\u518c\u8fc7\u5b66\u53cb\u5708", Toast.LENGTH_SHORT);
					} else if (result.state == 105){
		        		// A rejected code swaps the image and empties the field, leaving the
		        		// dialog open for another try; the error label keeps its message until the
		        		// dialog is rebuilt.
		        		loadVerificationImage(verificationImage);
		        		codeInput.setText("");
		        		errorText.setText(context.getString(R.string.verification_error_text));
		        		errorText.setTextColor(context.getResources().getColor(R.color.order_1));;
					} else if (result.state == 104){
						((BaseActivity) context).showToast("", Toast.LENGTH_SHORT);
					}
				}
			}
		});
    }
	
	/**
	 * Downloads the code image as raw bytes and decodes it; bytes that do not decode to a bitmap,
	 * and failed requests, leave the current image unchanged.
	 */
	private void loadVerificationImage(final ImageView imageView) {

		ApiClient.getClient().get(ApiUrls.vipChangeCodeUrl(),
				new com.loopj.android.http.AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				
				Bitmap bitmap = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length);
                if (bitmap != null) {
                	imageView.setImageBitmap(bitmap);
                }
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				
			}
		});
	}
	
    /**
     * Built once per CommonUiUtil instance by showVerificationDialog and reused; validateCode
     * dismisses it on state 100.
     */
    private MaterialDialog verificationDialog;
    /**
     * The dialog's image view, kept so later calls and validateCode can refresh it without looking
     * it up again.
     */
    private ImageView verificationImage;

    /**
     * Routes a link inside the app: URLs containing thread- open ThreadActivity, URLs containing
     * knowledge open BrowserKnowledgeActivity, and the rest go through JzbUrlJump; a null URL does
     * nothing.
     */
    public static void openLink(Context context, String url) {
        if (url != null && url != ""){
            if (url.contains("thread-")) {
                try {
                    int threadHeadIndex = url.indexOf("-");
                    // Takes the text between the first dash in the whole URL and the next dash:
                    // for a path ending in thread-12345-1-1.html that is 12345. With no second
                    // dash the end index falls below the start, substring throws, and the catch
                    // below opens nothing.
                    url = url.substring(threadHeadIndex + 1, threadHeadIndex + 1 + url.substring(threadHeadIndex + 1).indexOf("-"));
                    new ThreadActivity.ThreadIntentBuilder(context, Long.parseLong(url)).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.contains("knowledge")){
                new BrowserKnowledgeActivity.KnowledgeIntentBuilder(context, url).start();
            } else {
                new JzbUrlJump(url);
                JzbUrlJump.jump(context, url);
            }
        }
    }

    /**
     * One placeholder for loading, empty URI and failure; images are cached in memory and on disk
     * and rotated by their EXIF data.
     */
    public static DisplayImageOptions classroomImageOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_classroom_loading2).showImageForEmptyUri(R.drawable.img_classroom_loading2)
                .showImageOnFail(R.drawable.img_classroom_loading2).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    /**
     * Same settings as classroomImageOptions with the default image as every placeholder.
     */
    public static DisplayImageOptions defaultImageOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bang_icon_default_image).showImageForEmptyUri(R.drawable.bang_icon_default_image)
                .showImageOnFail(R.drawable.bang_icon_default_image).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    /**
     * Size comes from the avatar_size dimension, passed as both size arguments; unlike the two
     * presets above, nothing is cached in memory or on disk.
     */
    public static DisplayImageOptions avatarImageOptions(BaseActivity activity) {
        int radius = (int) activity.getResources().getDimension(R.dimen.avatar_size);
        return activity.buildAvatarDisplayOptions(R.drawable.bang_icon_bang_default, R.drawable.bang_icon_bang_default2, radius, radius)
                .cacheInMemory(false).cacheOnDisk(false).build();
    }

    public static DisplayImageOptions circleAvatarImageOptions(BaseActivity activity) {
        int radius = (int) activity.getResources().getDimension(R.dimen.avatar_size);
        return activity.buildAvatarDisplayOptions(R.drawable.icon_avatar_default_circle, R.drawable.icon_avatar_default_circle, radius ,radius)
                .cacheInMemory(false).cacheOnDisk(false).build();
    }

    /**
     * Caller-chosen loading and error drawables with radius as both size arguments, uncached.
     */
    public static DisplayImageOptions imageOptionsWithSize(BaseActivity activity, int defaultId, int errorId, int radius) {
        return activity.buildAvatarDisplayOptions(defaultId, errorId, radius ,radius)
                .cacheInMemory(false).cacheOnDisk(false).build();
    }

    /**
     * Circular default avatar at a caller-given size, uncached.
     */
    public static DisplayImageOptions circleAvatarOptionsWithSize(BaseActivity activity, int radius) {
        return activity.buildAvatarDisplayOptions(R.drawable.icon_avatar_default_circle, R.drawable.icon_avatar_default_circle, radius ,radius)
                .cacheInMemory(false).cacheOnDisk(false).build();
    }

    /**
     * The video background drawable serves as all three placeholders; results are not cached.
     */
    public static DisplayImageOptions videoImageOptions(BaseActivity activity) {
        return activity.buildDisplayOptions(R.drawable.bang_icon_video_bg, R.drawable.bang_icon_video_bg, R.drawable.bang_icon_video_bg)
                .cacheInMemory(false).cacheOnDisk(false).build();
    }

    public static String signMobileRequest(String mobile) {
        String ver = "";
        return signRequest(mobile, ver);
    }

    /**
     * Signs the current time formatted by df followed by a JSON object holding mobile and version,
     * converted to bytes in the platform default charset; the result is whatever SignUtil.sign
     * returns.
     */
    public static String signRequest(String mobile, String ver) {
        SimpleDateFormat df = new SimpleDateFormat("");

        String content = String.format("" + df.format(new Date()) + "{\"mobile\":\"%s\",\"version\":\"%s\"}", mobile, ver);
        return SignUtil.sign(content.getBytes());
    }

    /**
     * Sends an order-status update for outTradeNo and returns at once. A body code of 1 is logged
     * as success through Logger.error, any other code logs the body's msg, and network failures
     * are ignored.
     */
    public static void updateOrderStatus(String outTradeNo) {
        GroupPayInteractor.GroupPayImpl impl = new GroupPayInteractor.GroupPayImpl();
        impl.updateOrderStatus2(new Callback<OrderUpdateResult>() {
            @Override
            public void onResponse(Call<OrderUpdateResult> call, Response<OrderUpdateResult> response) {
                if (response != null && response.body().code == 1) {
                    // update success
                    Logger.error("order status update success");
                } else {
                    Logger.warn(response.body().msg);
                }
            }

            @Override
            public void onFailure(Call<OrderUpdateResult> call, Throwable t) {

            }
        }, outTradeNo);
    }

    /**
     * Carries the arguments of TextWatcher.onTextChanged; GroupingTextWatcher forwards each change
     * through it.
     */
    public interface TextChangeListener{
        public void onTextChange(CharSequence s, int start, int before, int count);
    }

    /**
     * Called by validateCode once the server accepts the code with state 100.
     */
    public interface VoidCallback {
		void onDone();
	}
    
    /**
     * Callback taking a status code and a response string.
     */
    public interface ResultCallback {
		void onResult(int status, String string);
	}
}
