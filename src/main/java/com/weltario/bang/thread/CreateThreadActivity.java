/*
 * Runs a screen for writing a forum thread with a title, a body, up to three photos, an optional
 * list of school at-mentions and a chosen forum. On create it takes a ThreadDraft from the intent
 * or builds a new one from intent extras. It then fills the views and starts background loads of
 * the forum list and, for school threads, the at-user names. A placeholder panel, sized to the
 * last measured soft keyboard, stands in for the keyboard while the photo panel is open. The
 * action bar's pre-draw listener and the add-image button swap the two by comparing the free
 * height below the action bar with minPanelHeight. Send checks the input, appends the at-user
 * block to the content and posts a ThreadPublishEvent on EventBus. Leaving with any text or photos
 * offers to save a draft to the draft database.
 */
package com.weltario.bang.thread;

import rx.schedulers.Schedulers;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.BangApplication;
import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.app.PhotoEditActivity;
import com.weltario.bang.bbs.model.BBSBangResult;
import com.weltario.bang.model.Bang;
import com.weltario.bang.model.TextSizeItem;
import com.weltario.bang.model.ThreadDraft;
import com.weltario.bang.mycenter.model.CenterHomeEvent;
import com.weltario.bang.thread.bean.SchoolThreadAtUsersResult;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.DialogUtils;
import com.weltario.bang.util.DensityUtil;
import com.weltario.bang.util.ThreadPublisher;
import com.weltario.bang.widget.KeyBackObserverEditText;
import com.zentania.android.home.pojo.SCommunityBangResult;
import com.zentania.android.interactor.ForumInteractor;
import com.zentania.android.interactor.SchoolInteractor;
import com.daldaza.BaseActivity;
import com.weltario.bang.util.BitmapUtil;
import com.daldaza.widget.AppTitle;
import com.umeng.analytics.MobclickAgent;
import com.evnera.develop.log.DebugLog;
import com.evnera.develop.view.improve.keyboard.util.KeyboardUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscriber;

public class CreateThreadActivity extends BaseActivity implements ParamKeys {
    /**
     * Limit on photos. The empty add slot is hidden once draft.imageUrlList reaches this size, and
     * updateImageHint has a message for each count from 1 to 3.
     */
    private static int maxPhotoCount = 3;

    /**
     * Set when the add-image button is tapped while the keyboard is up. The pre-draw listener then
     * waits until the keyboard has gone before it shows the placeholder, so the two never take
     * space at the same time.
     */
    private boolean pendingKeyboardShow;
    private Animation slideInTopAnim;
    private Animation slideOutBottomAnim;
    private Animation slideInBottomAnim;
    private Animation slideOutTopAnim;
    /**
     * Records which image panel switchImagePanel showed last, so onActivityResult animates to the
     * preview only on the first added photo.
     */
    private boolean previewShown;
    private BaseActivity activityContext;
    /**
     * Set by readIntentData when a holder hint is passed in. The second initTitle call in onCreate
     * reads it to choose the knowledge-publish title.
     */
    private Boolean hasHolderHint = false;
    /**
     * Looks up every view once. It must be built after setContentView, because findViewById only
     * finds views in the layout that is already set.
     */
    static class ViewHolder {
        private View mainContainer;
        private KeyBackObserverEditText titleEdit;
        private KeyBackObserverEditText contentEdit;
        private View actionBar;
        private ImageView addImageButton;
        private TextView forumNameText;
        private View placeholderView;
        private View pathwayImageLayout;
        private View galleryLayout;
        private View cameraLayout;
        private View previewLayout;

        private ViewGroup photoListLayout;
        private ImageView photoEmptyButton;
        private ImageView imageAddedMark;
        private TextView photoRemindText;
        private View atHelpLayout;
        private AppCompatCheckBox atHelpCheckBox;

        public ViewHolder(Activity activity) {
            mainContainer = activity.findViewById(R.id.create_thread_main_container);
            titleEdit = (KeyBackObserverEditText) activity.findViewById(R.id.thread_title);
            contentEdit = (KeyBackObserverEditText) activity.findViewById(R.id.thread_content);
            actionBar = activity.findViewById(R.id.thread_action_bar);
            addImageButton = (ImageView) activity.findViewById(R.id.add_img);
            imageAddedMark = (ImageView) activity.findViewById(R.id.img_added_mark);
            forumNameText = (TextView) activity.findViewById(R.id.forumName_text);
            placeholderView = activity.findViewById(R.id.placeholder);
            pathwayImageLayout = activity.findViewById(R.id.thread_img_pathway);
            galleryLayout = activity.findViewById(R.id.pathway_gallery_layout);
            cameraLayout = activity.findViewById(R.id.pathway_camera_layout);
            previewLayout = activity.findViewById(R.id.thread_img_preview);
            photoListLayout = (ViewGroup) activity.findViewById(R.id.photo_list_layout);
            photoEmptyButton = (ImageView) activity.findViewById(R.id.photo_empty);
            photoRemindText = (TextView) activity.findViewById(R.id.photo_insert_remind);
            atHelpLayout = activity.findViewById(R.id.at_help_layout);
            atHelpCheckBox = (AppCompatCheckBox) activity.findViewById(R.id.at_help_check);
        }
    }

    /**
     * The thread being written. Title and content are copied from the edits only when publishing
     * or saving, while imageUrlList follows the photo strip as items are added and removed.
     */
    private ViewHolder views;
    private ThreadDraft draft;
    /**
     * Passed on in ThreadPublishEvent. readIntentData forces it to true for any school thread.
     */
    private boolean isJump = false;
    private String label;
    /**
     * True when the draft has forumId 0. The forum name then stays clickable, so a forum can be
     * picked through BangChooseActivity.
     */
    private boolean noForumSelected = false;
    /**
     * True when the draft came from the intent. Publishing then deletes the stored copy and
     * truncates the saved at-user block before editing.
     */
    private boolean isEditingDraft = false;
    private String holderHint;

    private SchoolInteractor.SchoolApi schoolService;
    /**
     * Stays null until loadAtUsers succeeds. Ticking the at-help box while it is null starts
     * another fetch.
     */
    private List<String> atUsers;

    /**
     * Heights from getGlobalVisibleRect are in pixels, so any gap below the action bar larger than
     * 180 px counts as the keyboard or the placeholder.
     */
    public CreateThreadActivity() {
        minPanelHeight = 180;
        previewShown = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_thread);
        initTitle();

        activityContext = this;
        views = new ViewHolder(activityContext);
        schoolService = BangApplication.getInstance().getInteractors().schoolApi;

        readIntentData();
        initTitle();
        setupViews();
        bindListeners();

        trackScreen("发布主题贴");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics session start, paired with onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Bottom edge of the main container in screen coordinates. It stays 0 until first focus, so
     * until then getAvailableHeight is negative and isKeyboardShowing returns false.
     */
    private int windowBottom;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Measured only while windowBottom is 0 or less, so the first focused value is kept as the
        // baseline that every later height check uses.
        if (hasFocus && windowBottom <= 0) {
            views.mainContainer.getGlobalVisibleRect(visibleRect);
            windowBottom = visibleRect.bottom;
        }
    }

    /**
     * When photos already exist, opening the panel shows the preview strip instead of the camera
     * and gallery choices.
     */
    private void showPlaceholder() {
        if (views.placeholderView.getVisibility() != View.VISIBLE) {
            views.placeholderView.setVisibility(View.VISIBLE);
        }

        if (draft.imageUrlList.size() > 0) {
            switchImagePanel("preview");
        }
    }

    private void hidePlaceholder() {
        if (views.placeholderView.getVisibility() != View.GONE) {
            views.placeholderView.setVisibility(View.GONE);
        }
    }

    private final int minPanelHeight;

    private Rect visibleRect = new Rect();

    /**
     * Only a gap taller than minPanelHeight counts as the keyboard; while the placeholder is
     * visible its height is added to that threshold. For example, with windowBottom 1920 and
     * action bar bottom 1100 the gap is 820. With the placeholder hidden, 820 > 180 means the
     * keyboard is up. With an 800 px placeholder showing the gap would need to pass 980, so 820 is
     * the placeholder alone.
     */
    private boolean isKeyboardShowing() {
        return getAvailableHeight() > minPanelHeight && !isPlaceholderVisible() ||
                getAvailableHeight() > views.placeholderView.getHeight() + minPanelHeight && isPlaceholderVisible();
    }

    private boolean isPlaceholderVisible() {
        return views.placeholderView.getVisibility() == View.VISIBLE;
    }

    /**
     * Overwrites the shared visibleRect, so callers must not depend on what it held before the
     * call.
     */
    private int getAvailableHeight() {
        views.actionBar.getGlobalVisibleRect(visibleRect);
        return windowBottom - visibleRect.bottom;
    }

    /**
     * A new draft takes its fields from extras that IntentBuilder writes. A missing fid or
     * schoolId becomes 0. The user id is parsed from the current user's uid string, so a
     * non-numeric uid throws NumberFormatException.
     */
    private void readIntentData() {
        draft = (ThreadDraft) getIntent().getSerializableExtra("draft");
        if (draft == null) {
            draft = new ThreadDraft();
            draft.userId = Long.parseLong(BangApplication.getInstance().getCurrentUser().uid);
            draft.type = 1;
            draft.forumId = getIntent().getLongExtra("fid", 0);
            draft.forumName = getIntent().getStringExtra("name");
            draft.title = getIntent().getStringExtra("subject");
            draft.schoolId = getIntent().getIntExtra("schoolId",0);
            draft.schname = getIntent().getStringExtra("schname");
            draft.forumIconUrl = getIntent().getStringExtra("icon_url");
            isJump = getIntent().getBooleanExtra("isJump", false);
            // A school id turns on jump whatever the isJump extra says.
            if (draft.schoolId > 0) {
                isJump = true;
            }
        }
        else {
            isEditingDraft = true;
        }

        // Applies to a loaded draft as well as a new one.
        if (draft.forumId == 0) {
            noForumSelected = true;
        }

        label = getIntent().getStringExtra("label");
        holderHint = getIntent().getStringExtra("holderHint");

        // Replaces the layout's content hint and marks the title for the knowledge-publish
        // variant.
        if (!TextUtils.isEmpty(holderHint)) {
            hasHolderHint = true;
            views.contentEdit.setHint(holderHint);
        }
    }

    /**
     * Sizes the placeholder to the last stored keyboard height so the first swap does not change
     * the layout height. When nothing is stored (0), the layout's own height stays.
     */
    private void setupViews() {
        int keyboardHeight = AppPreferences.getInstance(activityContext).getLastKeyboardHeight();
        TextSizeItem item = AppPreferences.getInstance(activityContext).getTextSize();

        ViewGroup.LayoutParams params = views.placeholderView.getLayoutParams();
        if (params != null && keyboardHeight > 0) {
            params.height = keyboardHeight;
            views.placeholderView.setLayoutParams(params);
        }

        slideInTopAnim = AnimationUtils.loadAnimation(activityContext, R.anim.slide_in_top);
        slideOutBottomAnim = AnimationUtils.loadAnimation(activityContext, R.anim.slide_out_bottom);
        slideInBottomAnim = AnimationUtils.loadAnimation(activityContext, R.anim.slide_in_bottom);
        slideOutTopAnim = AnimationUtils.loadAnimation(activityContext, R.anim.slide_out_top);

        // With a forum given, the name view is disabled and its compound drawables are dropped, so
        // the forum cannot be changed.
        if (!noForumSelected) {
            views.forumNameText.setEnabled(false);
            views.forumNameText.setCompoundDrawables(null, null, null, null);
            views.forumNameText.setText(draft.forumName);
        }

        views.titleEdit.setTextSize(item.threadTitleTextSize);
        views.contentEdit.setTextSize(item.threadContentTextSize);

        if (isEditingDraft) {
            views.titleEdit.setText(draft.title);

            // Stored content ends with the appended at-user block, whose character count is
            // atUsersLength. For example, content "hello" plus a 40-character block has length 45
            // and is cut to substring(0, 5). The count is reset to 0 so the text is not cut twice,
            // and publishThread adds the block again.
            if (draft.atUsersLength > 0) {
                draft.content = draft.content.substring(0, draft.content.length() - draft.atUsersLength);
                draft.atUsersLength = 0;
            }
            views.contentEdit.setText(draft.content);

            // Rebuilds the photo strip from the stored paths at their stored positions.
            for (int i = 0; i < draft.imageUrlList.size(); i++) {
                addPhotoItem(draft.imageUrlList.get(i), i);
            }
        }

        // The at-help row exists only for school threads, and the names are fetched up front so
        // they are ready at send time.
        if (draft.schoolId > 0)
        {
            views.atHelpLayout.setVisibility(View.VISIBLE);
            loadAtUsers(draft.schoolId);
        }

        loadForumList();
    }

    /**
     * Fetches the community forum list on the io scheduler and stores it as JSON in preferences,
     * where isForumInMyBangs reads it later. onNext runs off the main thread and touches only
     * preferences, not views. Errors are only printed.
     */
    protected void loadForumList() {
        new ForumInteractor.ForumInteractorImpl().loadCommunityBang(0,1000).observeOn(Schedulers.io()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).subscribe(new Subscriber() {
            @Override
            public void onNext(Object o) {
                SCommunityBangResult result = (SCommunityBangResult)o;
                createNewBangList(result);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            // Serialized with the application's shared Gson and written as bang forum data.
            public void createNewBangList(SCommunityBangResult list){

                String jsonStr = BangApplication.getInstance().getGson().toJson(list,SCommunityBangResult.class);
                DebugLog.d("jsonStr = "+jsonStr);
                AppPreferences.getInstance(activityContext).setBangForumData(jsonStr);
            }
        });
    }

    /**
     * On success the returned list replaces atUsers. A missing body or list is sent to onFailure
     * by hand, which unticks the box and shows a toast, so the box is never left ticked without
     * names.
     */
    private void loadAtUsers(int schoolId) {
        schoolService.getThreadAtUsers(schoolId, new Callback<SchoolThreadAtUsersResult>() {
            @Override
            public void onResponse(Call<SchoolThreadAtUsersResult> call, Response<SchoolThreadAtUsersResult> response) {
                if (null != response.body() && null != response.body().atUsers) {
                    atUsers = response.body().atUsers;
                }

                else {
                    onFailure(null, new Throwable("data error"));
                }
            }

            @Override
            public void onFailure(Call<SchoolThreadAtUsersResult> call, Throwable t) {
                views.atHelpCheckBox.setChecked(false);
                Toast.makeText(activityContext, R.string.get_at_help_user_fail_tip, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void bindListeners() {
        // Each back press undoes one layer: first the placeholder, then the keyboard. Returning
        // false leaves the key unhandled by this listener.
        views.titleEdit.setKeyBackListener(new KeyBackObserverEditText.KeyBackListener() {
            @Override
            public boolean onKeyBack() {
                boolean handled = true;

                if (isPlaceholderVisible()) {
                    hidePlaceholder();
                } else if (isKeyboardShowing()) {
                    DensityUtil.hideSoftKeyboard(activityContext, views.titleEdit);
                } else {
                    handled = false;
                }

                return handled;
            }
        });

        // Same layering as the title field, but hides the keyboard from the content field.
        views.contentEdit.setKeyBackListener(new KeyBackObserverEditText.KeyBackListener() {
            @Override
            public boolean onKeyBack() {
                boolean handled = true;

                if (isPlaceholderVisible()) {
                    hidePlaceholder();
                } else if (isKeyboardShowing()) {
                    DensityUtil.hideSoftKeyboard(activityContext, views.contentEdit);
                } else {
                    handled = false;
                }

                return handled;
            }
        });

        // Keeps the placeholder sized like the keyboard and swaps between keyboard and placeholder
        views.actionBar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            // Returning false cancels this frame, so frames taken mid-swap are skipped until the
            // layout settles. There are four cases. Pending with the keyboard still up records its
            // height. Pending with the keyboard gone shows the placeholder and clears the flag.
            // Not pending, with the keyboard back over a visible placeholder, hides the
            // placeholder. Anything else draws normally.
            @Override
            public boolean onPreDraw() {
                boolean result = false;
                if (pendingKeyboardShow) {
                    if (isKeyboardShowing()) {
                        // remember the current keyboard height as the placeholder height
                        ViewGroup.LayoutParams layoutParams = views.placeholderView.getLayoutParams();
                        int aHeight = getAvailableHeight();

                        // Only heights above the threshold that differ from the current one are
                        // kept, so preferences are not rewritten on every frame.
                        if (aHeight > minPanelHeight && aHeight != layoutParams.height) {
                            layoutParams.height = aHeight;
                            views.placeholderView.setLayoutParams(layoutParams);
                            AppPreferences.getInstance(activityContext).setLastKeyboardHeight(aHeight);
                        }
                    } else {
                        showPlaceholder();
                        pendingKeyboardShow = false;
                    }
                } else if (isKeyboardShowing() && isPlaceholderVisible()) {
                    hidePlaceholder();
                } else {
                    result = true;
                }

                return result;
            }
        });

        views.addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping again brings the keyboard back on the focused field. The pre-draw
                // listener then hides the placeholder once the keyboard takes its space.
                if (isPlaceholderVisible()) {  // placeholder is already visible
                    if (views.titleEdit.isFocused()) {
                        KeyboardUtil.showKeyboard(views.titleEdit);
                    } else if (views.contentEdit.isFocused()) {
                        KeyboardUtil.showKeyboard(views.contentEdit);
                    }
                } else if (isKeyboardShowing()) {
                    // The flag is set before hiding, so the pre-draw listener shows the
                    // placeholder only after the keyboard has actually gone.
                    pendingKeyboardShow = true;
                    if (views.titleEdit.isFocused()) {
                        KeyboardUtil.hideKeyboard(views.titleEdit);
                    } else if (views.contentEdit.isFocused()) {
                        KeyboardUtil.hideKeyboard(views.contentEdit);
                    }
                } else {
                    // Neither keyboard nor placeholder is up, so the panel opens at once.
                    showPlaceholder();
                }
            }
        });

        views.forumNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2015. The chosen forum comes back through the RESULT_OK branch of
                // onActivityResult.
                new BangChooseActivity.IntentBuilder(activityContext)
                        .setFid(draft.forumId)
                        .startForResult(2015);
            }
        });

        views.galleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 2008 is passed to PhotoEditActivity and used as the request code.
                // onActivityResult matches this number against resultCode to spot a returned
                // photo.
                Intent intent = PhotoEditActivity.createIntent(CreateThreadActivity.this, 2008, false);
                startActivityForResult(intent, 2008);
            }
        });

        views.cameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same scheme as the gallery, with 2007.
                Intent intent = PhotoEditActivity.createIntent(CreateThreadActivity.this, 2007, false);
                startActivityForResult(intent, 2007);
            }
        });

        views.photoEmptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showListDialog(activityContext, new String[]{"相机拍摄", "手机相册"},
                        new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                // Item 0 triggers the camera row and item 1 the gallery row, so
                                // the launch code stays in one place.
                                switch (which) {
                                    case 0:
                                        views.cameraLayout.performClick();
                                        break;
                                    case 1:
                                        views.galleryLayout.performClick();
                                        break;
                                }
                            }
                        });
            }
        });

        views.atHelpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ticking the box with no names loaded starts a fetch. A failed fetch unticks the
                // box again.
                views.atHelpCheckBox.setChecked(!views.atHelpCheckBox.isChecked());
                if (views.atHelpCheckBox.isChecked() && null == atUsers) {
                    loadAtUsers(draft.schoolId);
                }
            }
        });
    }

    /**
     * Decodes a downsampled bitmap bounded by 160 by 240. If decoding fails it returns before
     * touching the strip or the list. The inflated item is inserted at index and tagged with its
     * path.
     */
    private void addPhotoItem(String imageUrl, int index) {
        Bitmap bitmap = BitmapUtil.decodeSampledBitmap(imageUrl, 160, 240);
        BitmapDrawable drawable = bitmap != null ? new BitmapDrawable(activityContext.getResources(), bitmap) : null;
        if (drawable == null) {
            return;
        }

        View view = LayoutInflater.from(activityContext).inflate(R.layout.layout_photo_insert, null);
        view.setTag(imageUrl);
        ImageView imageView = (ImageView) view.findViewById(R.id.photo_insert);
        ImageView deleteButton = (ImageView) view.findViewById(R.id.photo_insert_delete);
        imageView.setImageDrawable(drawable);
        views.photoListLayout.addView(view, index);
        // Draft images are already in the list when re-added on resume, so only a slot past the
        // end is appended. The same URL picked twice gets two entries, in step with the strip.
        if (index >= draft.imageUrlList.size()) {
            draft.imageUrlList.add(imageUrl);
        } // not included, add it

        updateImageHint(draft.imageUrlList.size());
        // For example, at 3 photos the add slot is hidden, and deleting one shows it again.
        views.photoEmptyButton.setVisibility(draft.imageUrlList.size() < maxPhotoCount ? View.VISIBLE : View.GONE);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is found by the item's place in the strip, so the removal always
                // matches the tapped item.
                View parent = (View) v.getParent();
                // indexOfChild returns an int, so List.remove(int) removes by position rather than
                // by value.
                draft.imageUrlList.remove(views.photoListLayout.indexOfChild(parent));
                views.photoListLayout.removeView(parent);
                views.photoEmptyButton.setVisibility(draft.imageUrlList.size() < maxPhotoCount ? View.VISIBLE : View.GONE);
                updateImageHint(draft.imageUrlList.size());

                // With the last photo gone the panel falls back to the camera and gallery choices.
                if (draft.imageUrlList.size() == 0) {
                    switchImagePanel("pathway");
                }
            }
        });
    }

    // allow the following values: "pathway", "preview"
    private void switchImagePanel(String type) {
        // Any other string matches no case and changes nothing. Each case animates one layout out
        // and the other in, then records which one is shown.
        switch (type) {
            case "pathway": {
                views.previewLayout.startAnimation(slideOutBottomAnim);
                views.previewLayout.setVisibility(View.GONE);
                views.pathwayImageLayout.startAnimation(slideInTopAnim);
                views.pathwayImageLayout.setVisibility(View.VISIBLE);
                previewShown = false;
                break;
            }
            case "preview": {
                views.pathwayImageLayout.startAnimation(slideOutTopAnim);
                views.pathwayImageLayout.setVisibility(View.GONE);
                views.previewLayout.startAnimation(slideInBottomAnim);
                views.previewLayout.setVisibility(View.VISIBLE);
                previewShown = true;
                break;
            }
        }
    }

    /**
     * The added mark shows for any count above 0. Counts 1 to 3 each pick their own message, and 0
     * or anything above 3 clears the text.
     */
    private void updateImageHint(int imageCount) {
        views.imageAddedMark.setVisibility(imageCount > 0 ? View.VISIBLE : View.GONE);

        switch (imageCount) {
            case 1:
                views.photoRemindText.setText(R.string.photo_insert_remind_one);
                break;
            case 2:
                views.photoRemindText.setText(R.string.photo_insert_remind_two);
                break;
            case 3:
                views.photoRemindText.setText(R.string.photo_insert_remind_three);
                break;
            default:
                views.photoRemindText.setText(null);
                break;
        }
    }

    /**
     * The trimmed title must be non-empty and the trimmed content at least 4 characters. For
     * example, "  ab c " trims to "ab c", which has length 4 and passes.
     */
    private boolean isInputValid() {
        int contentMinSize = 4;
        int contentLength = views.contentEdit.getText().toString().trim().length();

        return views.titleEdit.getText().toString().trim().length() > 0 && contentLength >= contentMinSize;
    }
    /**
     * Parses the stored forum JSON and scans the user's own forum list for draft.forumId. An empty
     * preference gives false.
     */
    private boolean isForumInMyBangs(){
        String myBangsData = AppPreferences.getInstance(activityContext).getBangForumData();

        if(!TextUtils.isEmpty(myBangsData)){
            BBSBangResult bangResult = activityContext.gson.fromJson(myBangsData,BBSBangResult.class);

            List<Bang> bangList = bangResult.bangResObject.myBangObject.list;
            for(Bang bang : bangList){
                if(draft.forumId == bang.id)
                    return true;
            }
        }
        return false;
    }

    @Override
    public void initTitle() {
        super.initTitle();

        appTitle.setOnLeftClickListener(new AppTitle.OnLeftClickListener() {
            @Override
            public void onLeftClick(View v) {
                // When handleExit shows the save dialog the dialog decides, so the back navigation
                // stops here.
                if(handleExit()) {
                    return;
                }
                if (isKeyboardShowing()) {
                    // The title field is used if focused, otherwise the content field.
                    DensityUtil.hideSoftKeyboard(activityContext, views.titleEdit.isFocused() ?
                            views.titleEdit : views.contentEdit);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 500);  // let the keyboard close before finishing
                } else if (isPlaceholderVisible()) {
                    hidePlaceholder();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 500);   // let the placeholder close before finishing
                }

                else {
                    finish();
                }
            }
        });
        appTitle.setTitleAndIcon(R.string.create_thread, 0);
        if(hasHolderHint)
            appTitle.setTitleAndIcon(R.string.knowledge_publish_title,0);

        appTitle.setRightTextRes(R.string.send);
        appTitle.setTitleColor(getResources().getColor(R.color.app_frame_text_color));
        appTitle.setRightButtonTextColor(getResources().getColor(R.color.app_frame_button_text_color));
        appTitle.setOnRightClickListener(new AppTitle.OnRightClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once against double taps. Each failing path turns it back on, and
                // success finishes the screen.
                appTitle.setRightButtonEnabled(false);
                if (isInputValid()) {
                    if (draft.forumId > 0) {
                        publishThread();
                    }
                    else {
                        Toast.makeText(activityContext, R.string.create_thread_forum_no_choose, Toast.LENGTH_SHORT).show();
                        appTitle.setRightButtonEnabled(true);
                    }
                } else {
                    if (views.titleEdit.getText().toString().trim().length() == 0) {
                        showInputError(R.string.thread_title_not_null);
                    } else if (views.contentEdit.getText().toString().trim().length() < 4) {
                        showInputError(R.string.thread_content_not_null);
                    }
                    appTitle.setRightButtonEnabled(true);
                }
            }
        });
    }

    /**
     * Copies the edited text into the draft and, when enabled, appends the at-user block. Deletes
     * any stored draft, posts the publish event and closes the screen.
     */
    private void publishThread() {
        draft.title = views.titleEdit.getText().toString();
        draft.content = views.contentEdit.getText().toString();

        // The block is added only for school threads with the box ticked and at least one loaded
        // name.
        if (draft.schoolId > 0 && views.atHelpCheckBox.isChecked() && null != atUsers && atUsers.size() > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append("\n \t\t\n" + getString(R.string.school_at) + ":\n \t\t\n");

            for (String atUser : atUsers) {
                builder.append(" @");
                builder.append(atUser);
            }
            // The length includes the header lines, so setupViews can strip the whole block if
            // this draft is opened again.
            draft.atUsersLength = builder.length();
            draft.content += builder.toString();
        }

        // The stored draft is deleted and a draft-count refresh is posted before the publish
        // event.
        if (isEditingDraft) {
            BangApplication.getInstance().getDraftDatabase().deleteDraft(draft.id);
            EventBus.getDefault().post(new CenterHomeEvent(CenterHomeEvent.TYPE_ASYNC_CENTER_DRAFT_COUNT));
        }

        // The third argument is true when the chosen forum is not in the user's stored forum list.
        EventBus.getDefault().post(new BangApplication.ThreadPublishEvent(draft, isJump,!isForumInMyBangs()));
        trackEvent("content", "post", label);
        finish();
    }

    /**
     * Returns false when title, content and photos are all empty, so the caller goes on to leave.
     * Otherwise it shows the save-or-back dialog and returns true. Saving needs a chosen forum;
     * without one only an info dialog appears and the screen stays open.
     */
    protected boolean handleExit() {
        boolean handled = true;
        String title = views.titleEdit.getText().toString().trim();
        String content = views.contentEdit.getText().toString().trim();
        if(title.length() == 0 && content.length() == 0 && draft.imageUrlList.size() == 0)
            handled = false;
        else {
            DialogUtils.showTwoButtonDialog(this, null, getString(R.string.confirm_save_draft),
                    getString(R.string.save), getString(R.string.back), new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                            switch (action) {
                                case POSITIVE:
                                    if (draft.forumId > 0) {
                                        saveDraft();
                                        finish();
                                    } else {
                                        DialogUtils.showTwoButtonDialog(activityContext, null,
                                                getString(R.string.dialog_save_thread_draft_forum_no_choose),
                                                getString(R.string.ok), null, null);
                                    }
                                    break;
                                case NEGATIVE:
                                    finish();
                                    break;
                            }
                        }
                    });
        }
        return handled;
    }
    /**
     * The database id is kept only when positive, narrowed to int. A saved-state event and a
     * draft-count refresh follow either way.
     */
    protected void saveDraft() {
        draft.title = views.titleEdit.getText().toString();
        draft.content = views.contentEdit.getText().toString();
        long id = BangApplication.getInstance().getDraftDatabase().saveDraft(draft);
        if (id > 0) {
            draft.id = (int) id;
        }

        EventBus.getDefault().post(new ThreadPublisher.ThreadDraftStateEvent(draft, ThreadPublisher.STATE_SAVED));
        EventBus.getDefault().post(new CenterHomeEvent(CenterHomeEvent.TYPE_ASYNC_CENTER_DRAFT_COUNT));
    }
    /**
     * Shows the toast centered horizontally and turns the send button back on.
     */
    private void showInputError(int msgResId) {
        Toast toast = Toast.makeText(getApplicationContext(), msgResId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();

        appTitle.setRightButtonEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A returned photo is recognised by resultCode 2008 or 2007 and carries its path in "url".
        // It is added at index size, which is past the end, so addPhotoItem also appends the path
        // to the draft.
        if (resultCode == 2008 || resultCode == 2007) {
            addPhotoItem(data.getStringExtra("url"), draft.imageUrlList.size());
            if (!previewShown) {
                switchImagePanel("preview");
            }
        }

        // The forum chooser result. It is accepted only with a positive id and a non-empty name.
        if (resultCode == Activity.RESULT_OK) {
            // Read as an int extra and widened to long.
            long fid = data.getIntExtra("fid", 0);
            String forumName = data.getStringExtra("name");
            if (fid > 0 && !TextUtils.isEmpty(forumName)) {
                draft.forumId = fid;
                draft.forumName = forumName;
                views.forumNameText.setText(forumName);
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // If handleExit showed the dialog the key is consumed; otherwise the default handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (handleExit()) {
                return true;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Gathers the extras that readIntentData reads. Fields never set are sent as their defaults:
     * null strings, schoolId 0 and jump false. When a draft is set, readIntentData ignores every
     * other extra except label and holderHint.
     */
    public static final class IntentBuilder extends BaseActivity.IntentLauncher {
        private long forumId;
        private String forumName;
        private String subject;
        private boolean jump = false;
        private ThreadDraft draft;
        private String label;
        private String holderHint;
        private int schoolId;
        private String schoolName;
        private String iconUrl;

        /**
         * The forum id and name are fixed at construction and have no setters.
         */
        public IntentBuilder(Context c, long fid, String forumName) {
            super(c);
            this.forumId = fid;
            this.forumName = forumName;
        }

        @Override
        public Intent createIntent() {
            Intent intent = new Intent(context, CreateThreadActivity.class);
            intent.putExtra("fid", forumId);
            intent.putExtra("name", forumName);
            intent.putExtra("draft", draft);
            intent.putExtra("label", label);
            intent.putExtra("subject", subject);
            intent.putExtra("isJump", jump);
            intent.putExtra("holderHint", holderHint);
            intent.putExtra("schoolId",schoolId);
            intent.putExtra("schname",schoolName);
            intent.putExtra("icon_url",iconUrl);
            return intent;
        }

        public IntentBuilder setDraft(ThreadDraft draft) {
            this.draft = draft;
            return this;
        }

        public IntentBuilder setJump(boolean jump) {
            this.jump = jump;
            return this;
        }

        public IntentBuilder setLabel(String label) {
            this.label = label;
            return this;
        }

        public IntentBuilder setSubject(String subject) {
            this.subject = subject;
            return this;
        }

        public IntentBuilder setHolderHint(String holderHint) {
            this.holderHint = holderHint;
            return this;
        }

        public IntentBuilder setSchoolId(int schoolId) {
            this.schoolId = schoolId;
            return this;
        }

        public IntentBuilder setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public IntentBuilder setSchoolName(String schoolName) {
            this.schoolName = schoolName;
            return this;
        }
    }
}
