package com.weltario.bang.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.model.ThreadDraft;
import com.weltario.bang.mycenter.model.CenterHomeEvent;
import com.weltario.bang.util.DialogHelper;
import com.weltario.bang.util.SettingsHelper;
import com.weltario.bang.util.ThreadPublisher;
import com.weltario.bang.widget.KeyboardDetectorScrollView;
import com.daldaza.BaseActivity;
import com.evnera.develop.log.DebugLog;
import com.daldaza.util.UiUtil;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

/**
 * Screen for writing a new thread or a reply. The draft object holds the title, content and image
 * paths, and the image views are kept in the same order as draft.imageUrlList.
 */
public class CreateThreadActivity extends BaseActivity {

    CreateThreadViews views;
    String label;
    /**
     * This is static, so raising it to 15 in onCreate also raises it for every later instance in
     * the process. It is never lowered back to 3.
     */
    static int maxImageCount = 3;

    ThreadDraft draft;
    EditText titleEdit;
    EditText contentEdit;

    boolean isReply = false;
    boolean canSubmit = false;
    Boolean pendingFlag = false;

    private Boolean hasHolderHint = false;

    // index of the image being edited, -1 when a new image is added
    int selectedImageIndex = -1;

    /**
     * Adds a thumbnail at the given slot. The path is stored in the list only if it is not already
     * there, so repopulating from a draft does not duplicate entries. With the default limit of 3,
     * the gallery button hides once the third image is in.
     */
    private void addImageView(String path, int index) {
        Bitmap bitmap = UiUtil.decodeBitmap(path, 200, 200);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(),
                bitmap);
        View ll = LayoutInflater.from(this).inflate(
                R.layout.layout_image_item, null);
        ll.setTag(path);
        ImageView imageView = (ImageView) ll.findViewById(R.id.icon);
        imageView.setImageDrawable(bitmapDrawable);
        views.imageContainer.addView(ll, index);
        // The list is checked with indexOf, so the same path picked twice gets a second view but
        // only one list entry. After that the view order and the list order no longer match.
        if (draft.imageUrlList.indexOf(path) == -1) {
            draft.imageUrlList.add(path);
        }
        // This compares against the list size after the add. The button stays visible while fewer
        // than maxImageCount images are held.
        if(draft.imageUrlList.size() < maxImageCount){
        	views.galleryButton.setVisibility(View.VISIBLE);
        } else {
        	views.galleryButton.setVisibility(View.INVISIBLE);
        }
        ll.setOnClickListener(new AddImageClickListener(this));
    }

    /**
     * Shows the toast only when the count equals the limit exactly, not when it is over. Any
     * exception is printed and swallowed.
     */
    static void showMaxImagesToast(CreateThreadActivity activity) {
        try {
            if (activity.draft != null && activity.draft.imageUrlList != null
                    && activity.draft.imageUrlList.size() == maxImageCount) {
                Toast.makeText(activity, activity.getString(R.string.info_create_thread_max_images),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the image at index for a new path, in both the container and the list. Out-of-range
     * indices or a null draft leave everything unchanged.
     */
    private void replaceImageView(String path, int index) {
        try {
            if (index < 0 || draft == null || draft.imageUrlList.size() <= index) return;
            Bitmap bitmap = UiUtil.decodeBitmap(path, 200, 200);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
            // The old view is removed before the new one is added at the same index, so the view
            // positions keep matching the list positions.
            views.imageContainer.removeViewAt(index);
            View ll = LayoutInflater.from(this).inflate(R.layout.layout_image_item, null);
            ll.setTag(path);
            ImageView imageView = (ImageView) ll.findViewById(R.id.icon);
            imageView.setImageDrawable(bitmapDrawable);
            views.imageContainer.addView(ll, index);
            // Removing and then inserting at index keeps the list length unchanged. For example,
            // [a,b,c] with index 1 and path x becomes [a,x,c].
            draft.imageUrlList.remove(index);
            draft.imageUrlList.add(index, path);
            ll.setOnClickListener(new ReplaceImageClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the inputs from the draft. A null title leaves the title field as it is.
     */
    private void populateViews() {
        if (!(draft.title == null)) {
            views.titleInput.setText(draft.title);
        }
        views.contentInput.setText(draft.content);
        // Any failure while rebuilding the images resets the draft manager. The views already
        // added stay on screen.
        try {
            int nImageCount = draft.imageUrlList.size();
            for (int i = 0; i < nImageCount; ++i) {
                String path = draft.imageUrlList.get(i);
                addImageView(path, i);
            }
        } catch (Exception e) {
            BangApplication.getInstance().getDraftDatabase().deleteTypeOneDrafts();
        }
    }

    /**
     * Each setListener call installs another listener. Whether the later one replaces the earlier
     * depends on titleBar.
     */
    @Override
    public final void initTitleBar() {
        titleBar.setListener(new PublishCallback(this));
        titleBar.setTitleAndIcon(isReply ? R.string.reply_thread : R.string.create_thread, 0);
        // A placeholder hint from the intent overrides both the reply and create titles.
        if (hasHolderHint) {
            titleBar.setTitleAndIcon(R.string.knowledge_publish_title, 0);
        }
        titleBar.setRightText(R.string.send);
        titleBar.setListener(new ImageUploadClickListener(this));
    }

    boolean isJumpFromLink = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate, so the base class can find its views
        // during its own setup.
        setContentView(R.layout.activity_create_thread);
        super.onCreate(savedInstanceState);

        // A draft passed in the intent decides reply mode by itself: type 2 means reply. Without
        // one, a new draft is built from the intent extras, with type 1 for a new thread and 2 for
        // a reply.
        draft = (ThreadDraft) getIntent().getSerializableExtra("draft");
        if (draft != null) {
            isReply = draft.type == 2;
        } else {
            draft = new ThreadDraft();
            // This throws NumberFormatException if the current user's uid is not a number.
            draft.userId = Long.parseLong(BangApplication.getInstance().getCurrentUser().uid);
            isReply = getIntent().getBooleanExtra("is_post_thread", false);
            draft.type = isReply ? 2 : 1;
            draft.forumId = getIntent().getLongExtra("fid", 0);
            draft.threadId = getIntent().getLongExtra("tid", 0);
            draft.postId = getIntent().getLongExtra("post_id", 0);
            draft.title = getIntent().getStringExtra("subject");
            isJumpFromLink = getIntent().getBooleanExtra("isJump", false);
            try {
                draft.forumName = getIntent().getStringExtra("name");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        label = getIntent().getStringExtra("label");
        String holderHint = getIntent().getStringExtra("holderHint");
        if (!TextUtils.isEmpty(holderHint)) {
            hasHolderHint = true;
            ((EditText) findViewById(R.id.content)).setHint(holderHint);
        }

        // This runs before views is created, so initTitleBar must not touch views.
        initTitleBar();

        titleEdit = (EditText) findViewById(R.id.title);
        contentEdit = (EditText) findViewById(R.id.content);

        ((KeyboardDetectorScrollView) findViewById(R.id.myScrollView)).setKeyboardListener(new KeyboardListener(this));
        findViewById(R.id.myScrollView).setOnTouchListener(new ScrollTouchListener(this));

        views = new CreateThreadViews(this);

        views.uploadButton.setOnClickListener(new UploadButtonListener(this));
        views.cameraButton.setOnClickListener(new CameraButtonListener(this));
        views.galleryButton.setOnClickListener(new GalleryButtonListener(this));

        if (!isReply) {
            views.titleInput.addTextChangedListener(new TitleTextWatcher(this));
        } else {
            views.titleInput.setVisibility(View.GONE);
            views.titleDivider.setVisibility(View.GONE);
        }
        views.contentInput.addTextChangedListener(new ContentTextWatcher(this));
        // The text watchers are attached before populateViews, so setting the draft text also
        // fires them.
        populateViews();

        if (isReply) {
            setHeaderTitle("回贴");
        } else {
            setHeaderTitle("发布主题贴");
        }

        // raise the image limit when the setting allows it
        SettingsHelper settingHelper = SettingsHelper.getInstance(this);
        // This runs after populateViews, so the gallery button visibility set there was based on
        // the old limit.
        if (settingHelper.allowsMoreImages()) {
            maxImageCount = 15;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A back release opens the save-draft dialog when there is content or images. Otherwise
        // default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (confirmSaveDraft()) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    // ---------------- action handlers -----------------

    protected final void showToastMessage(int stringId) {
        Toast toast = Toast.makeText(getApplicationContext(), stringId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
        // Re-enables the send button, presumably disabled while a submit was in flight.
        titleBar.setRightButtonEnabled(true);
    }

    protected final void showImageOptions(View v) {
        String path = (String) v.getTag();
        String[] options = new String[]{"删除图片", "编辑图片"};
        DialogHelper.showItems(this, options, new ImageOptionListener(this, path, v));
    }

    /**
     * Content must have at least 4 characters after trimming. A new thread also needs a non-empty
     * trimmed title.
     */
    protected final void updateSubmitState() {
        String content = views.contentInput.getText().toString().trim();
        int len = content.length();
        if (isReply) {
            canSubmit = len >= 4;
        } else {
            String title = views.titleInput.getText().toString().trim();
            canSubmit = title.length() > 0 && len >= 4;
        }
    }

    protected final boolean checkImageLimit() {
        if (draft.imageUrlList.size() >= maxImageCount) {
            Toast toast = Toast.makeText(getApplicationContext(), R.string.upload_pic_maxsize, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
            return false;
        }
        return true;
    }

    /**
     * Branches are chosen by result code, not request code. The codes 2007, 2015 and 2019 add or
     * replace an image, 2008 also does, and 2009 only re-enables the buttons. For any of the image
     * codes, data must not be null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.debug("Result Code=" + resultCode);
        views.uploadButton.setEnabled(true);

        if (resultCode == 2007) {
            String tmpUrl = data.getStringExtra("url");
            DebugLog.debug("CAMERA URL:" + tmpUrl);
            addImageView(tmpUrl, draft.imageUrlList.size());
        }

        if (resultCode == 2008) {
            String tmpUrl = data.getStringExtra("url");
            DebugLog.debug("GALLERY URL:" + tmpUrl);
            // A selectedImageIndex of -1 means append. Any other value means replace that slot.
            if (selectedImageIndex < 0) {
                addImageView(tmpUrl, draft.imageUrlList.size());
            } else {
                replaceImageView(tmpUrl, selectedImageIndex);
            }
            views.cameraButton.setEnabled(true);
            views.galleryButton.setEnabled(true);
        }

        if (resultCode == 2019) {
            String tmpUrl = data.getStringExtra("url");
            if (selectedImageIndex < 0) {
                addImageView(tmpUrl, draft.imageUrlList.size());
            } else {
                replaceImageView(tmpUrl, selectedImageIndex);
            }
            views.cameraButton.setEnabled(true);
            views.galleryButton.setEnabled(true);
        }

        if (resultCode == 2015) {
            String tmpUrl = data.getStringExtra("url");
            DebugLog.debug("GALLERY URL:" + tmpUrl);
            addImageView(tmpUrl, draft.imageUrlList.size());
        }

        if (resultCode == 2009) {
            views.cameraButton.setEnabled(true);
            views.galleryButton.setEnabled(true);
        }

        UiUtil.setKeyboardVisible(views.titleInput, true, 200);
    }

    /**
     * Returns false when there is nothing worth saving, so back proceeds normally. A title alone
     * does not count as content.
     */
    protected final boolean confirmSaveDraft() {
        if (views.contentInput.getText().toString().trim().length() == 0
                && draft.imageUrlList.size() == 0)
            return false;
        DialogHelper.showConfirm(CreateThreadActivity.this, null, getString(R.string.confirm_save_draft),
                getString(R.string.save), getString(R.string.back),
                new SaveDraftDialogListener(this));
        return true;
    }

    protected final void saveDraft() {
        // Replies have a hidden title field, so the draft title taken from the intent is kept.
        if (!isReply) {
            draft.title = views.titleInput.getText().toString();
        }
        draft.content = views.contentInput.getText().toString();
        long result = BangApplication.getInstance().getDraftDatabase().saveDraft(draft);
        // Only a positive id from the draft manager is stored. The cast truncates anything above
        // Integer.MAX_VALUE.
        if (result > 0) {
            draft.id = (int) result;
        }
        EventBus.getDefault().post(new ThreadPublisher.ThreadDraftStateEvent(draft, 3));
        EventBus.getDefault().post(new CenterHomeEvent(196610));
    }
}
