/*
 * Builds and edits the draft of a new forum thread or a reply. onCreate takes a ThreadDraft from
 * the intent, or starts a new one from separate intent extras, then fills the title, content and
 * image thumbnails from it. The draft's imageUrlList and the children of the image container are
 * kept in the same order, so a child index is used as a list index when deleting or replacing. The
 * camera and gallery buttons start PhotoEditActivity for a result, and onActivityResult adds or
 * replaces a thumbnail from the returned url. Send checks the input and posts the draft on the
 * EventBus; back offers to save a non-empty draft to the draft database first.
 */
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
import android.view.ViewGroup;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.model.ThreadDraft;
import com.weltario.bang.mycenter.model.CenterHomeEvent;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.BitmapUtil;
import com.weltario.bang.util.DialogUtils;
import com.weltario.bang.util.ThreadPublisher;
import com.weltario.bang.widget.KeyboardDetectorScrollView;
import com.daldaza.BaseActivity;
import com.evnera.develop.log.DebugLog;
import com.daldaza.widget.AppTitle;
import com.evnera.develop.view.improve.keyboard.util.KeyboardUtil;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public class CreateThreadActivity extends BaseActivity {

    /**
     * The form's views, built in onCreate only after titleEdit and contentEdit are found, because
     * its constructor copies those two fields.
     */
    CreateThreadViews views;
    /**
     * Analytics label read from the intent in both the new-draft and the given-draft case; it is
     * passed to trackEvent when the thread is sent.
     */
    String label;
    /**
     * This is static, so the limit set in onCreate is shared by every instance in the process.
     * Each onCreate sets it again from the setting.
     */
    static int maxImageCount = 3;

    ThreadDraft draft;
    EditText titleEdit;
    EditText contentEdit;

    /**
     * True for a reply (TYPE_POST_THREAD): the title input is hidden, the title is not copied back
     * into the draft, and only the content is checked.
     */
    boolean isReply = false;
    /**
     * Written by updateSubmitState; the send handler recomputes it right before reading it, so a
     * stale value is never used.
     */
    boolean canSubmit = false;
    Boolean pendingFlag = false;

    /**
     * Set when the intent carries a non-empty holderHint; that hint replaces the content hint, and
     * the knowledge-publish string becomes the title text.
     */
    private Boolean hasHolderHint = false;

    // index of the image being edited, -1 when a new image is added
    int selectedImageIndex = -1;

    /**
     * Adds a thumbnail at the given slot. The path is stored in the list only when the slot is past
     * the end of the list, so repopulating from a draft does not duplicate entries. With the default limit of 3,
     * the gallery button hides once the third image is in.
     */
    private void addImageView(String path, int index) {
        // The thumbnail is decoded at a reduced size, with 200 by 200 passed to BitmapUtil as the
        // requested bounds, not at full resolution.
        Bitmap bitmap = BitmapUtil.decodeSampledBitmap(path, 200, 200);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(),
                bitmap);
        View ll = LayoutInflater.from(this).inflate(
                R.layout.layout_image_item, null);
        // The path is kept in the view's tag so that showImageOptions knows which file the tapped
        // thumbnail shows.
        ll.setTag(path);
        ImageView imageView = (ImageView) ll.findViewById(R.id.icon);
        imageView.setImageDrawable(bitmapDrawable);
        // Inserting at index keeps a view's position in the container equal to its path's position
        // in the list.
        views.imageContainer.addView(ll, index);
        // The list is checked by slot, so the same path picked twice gets a second view and a
        // second list entry, and the view order keeps matching the list order.
        if (index >= draft.imageUrlList.size()) {
            draft.imageUrlList.add(path);
        }
        // E.g. with a limit of 3, two stored paths keep the button visible and a third hides it;
        // INVISIBLE keeps its layout space.
        if(draft.imageUrlList.size() < maxImageCount){
        	views.galleryButton.setVisibility(View.VISIBLE);
        } else {
        	views.galleryButton.setVisibility(View.INVISIBLE);
        }
        // A tap on the thumbnail opens the delete and edit options.
        ll.setOnClickListener(new AddImageClickListener(this));
    }

    /**
     * Shows the max-images notice only when the list holds exactly maxImageCount entries; below or
     * above that nothing is shown. Any exception is printed and swallowed.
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

    private void replaceImageView(String path, int index) {
        try {
            // Returns without any change for a negative index, a missing draft, or an index at or
            // past the end of the list.
            if (index < 0 || draft == null || draft.imageUrlList.size() <= index) return;
            Bitmap bitmap = BitmapUtil.decodeSampledBitmap(path, 200, 200);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
            // The old view is removed before the new one is inserted at the same index, so the
            // thumbnails after it keep their positions.
            views.imageContainer.removeViewAt(index);
            View ll = LayoutInflater.from(this).inflate(R.layout.layout_image_item, null);
            ll.setTag(path);
            ImageView imageView = (ImageView) ll.findViewById(R.id.icon);
            imageView.setImageDrawable(bitmapDrawable);
            views.imageContainer.addView(ll, index);
            // Remove then add at one index replaces the path in place: list [a, b, c] with index 1
            // and path d becomes [a, d, c], so the size and the gallery button stay as they were.
            draft.imageUrlList.remove(index);
            draft.imageUrlList.add(index, path);
            ll.setOnClickListener(new ReplaceImageClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the draft into the inputs. onCreate calls it after the text watchers are attached, so
     * setting the text also runs updateSubmitState.
     */
    private void populateViews() {
        if (!(draft.title == null)) {
            views.titleInput.setText(draft.title);
        }
        views.contentInput.setText(draft.content);
        // Any failure while rebuilding the images is logged. The views already
        // added stay on screen.
        try {
            int nImageCount = draft.imageUrlList.size();
            for (int i = 0; i < nImageCount; ++i) {
                String path = draft.imageUrlList.get(i);
                // Each path is already in the list at slot i, so addImageView only inflates its
                // view and does not append the path a second time.
                addImageView(path, i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The send button publishes the draft; the back button offers to save it first.
     */
    public final void initTitleBar() {
        initTitle();
        appTitle.setOnRightClickListener(new PublishCallback(this));
        // The title text chosen here is replaced at the end of onCreate by the same three cases:
        // knowledge hint, reply, new thread.
        appTitle.setTitleAndIcon(isReply ? R.string.reply_thread : R.string.create_thread, 0);
        if (hasHolderHint) {
            appTitle.setTitleAndIcon(R.string.knowledge_publish_title, 0);
        }
        appTitle.setRightTextRes(R.string.send);
        // The left (back) button runs confirmSaveDraft and closes the screen at once when there is
        // nothing to save.
        appTitle.setOnLeftClickListener(new ImageUploadClickListener(this));
    }

    /**
     * Read only when a new draft is built; it is forwarded in the publish event.
     */
    boolean isJumpFromLink = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_create_thread);
        super.onCreate(savedInstanceState);

        // A draft passed in the intent is edited as it is; only a missing one is built from the
        // separate extras, so those extras are ignored when a draft is given.
        draft = (ThreadDraft) getIntent().getSerializableExtra("draft");
        if (draft != null) {
            isReply = draft.type == ThreadDraft.TYPE_POST_THREAD;
        } else {
            draft = new ThreadDraft();
            // The current user's uid string is parsed as a long, so a non-numeric uid throws
            // NumberFormatException here.
            draft.userId = Long.parseLong(BangApplication.getInstance().getCurrentUser().uid);
            isReply = getIntent().getBooleanExtra("is_post_thread", false);
            draft.type = isReply ? ThreadDraft.TYPE_POST_THREAD : ThreadDraft.TYPE_CREATE_THREAD;
            // Missing forum, thread and post ids default to 0.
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

        // initTitleBar reads hasHolderHint, so the hint check has to come first.
        initTitleBar();

        titleEdit = (EditText) findViewById(R.id.title);
        contentEdit = (EditText) findViewById(R.id.content);

        ((KeyboardDetectorScrollView) findViewById(R.id.myScrollView)).addKeyboardListener(new KeyboardListener(this));
        findViewById(R.id.myScrollView).setOnTouchListener(new ScrollTouchListener(this));

        // This must follow the two findViewById calls above, since CreateThreadViews copies
        // titleEdit and contentEdit.
        views = new CreateThreadViews(this);

        views.uploadButton.setOnClickListener(new UploadButtonListener(this));
        views.cameraButton.setOnClickListener(new CameraButtonListener(this));
        views.galleryButton.setOnClickListener(new GalleryButtonListener(this));

        // A new thread watches both inputs; a reply hides the title and its divider and watches
        // only the content.
        if (!isReply) {
            views.titleInput.addTextChangedListener(new TitleTextWatcher(this));
        } else {
            views.titleInput.setVisibility(View.GONE);
            views.titleDivider.setVisibility(View.GONE);
        }
        views.contentInput.addTextChangedListener(new ContentTextWatcher(this));
        // This runs after the watchers and the views are set up, because the thumbnails go into
        // views.imageContainer.
        populateViews();

        if (hasHolderHint) {
            appTitle.setTitleAndIcon(R.string.knowledge_publish_title, 0);
        } else if (isReply) {
            appTitle.setTitleTextAndIcon("回贴", 0);
        } else {
            appTitle.setTitleTextAndIcon("发布主题贴", 0);
        }

        // raise the image limit when the setting allows it
        AppPreferences settingHelper = AppPreferences.getInstance(this);
        // This runs after populateViews, so the gallery button visibility is set again here with
        // the new limit.
        if (settingHelper.isMoreImagesEnabled()) {
            maxImageCount = 15;
        } else {
            maxImageCount = 3;
        }
        // populateViews set the visibility with the old limit. E.g. a draft with 4 images and the
        // setting off gives a limit of 3, so the button is hidden; with the setting on the limit
        // is 15 and the button shows.
        views.galleryButton.setVisibility(draft.imageUrlList.size() < maxImageCount ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed only when confirmSaveDraft shows its dialog; with nothing to save it
        // falls through to the base handling.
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
        // Shows a centered short toast and turns the send button back on, because the send handler
        // disables it before validating.
        Toast toast = Toast.makeText(getApplicationContext(), stringId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
        appTitle.setRightButtonEnabled(true);
    }

    protected final void showImageOptions(View v) {
        // The tag is the path set when the thumbnail was inflated. The option order must match
        // ImageOptionListener, where 0 deletes and 1 edits.
        String path = (String) v.getTag();
        String[] options = new String[]{"删除图片", "编辑图片"};
        DialogUtils.showListDialog(this, options, new ImageOptionListener(this, path, v));
    }

    protected final void updateSubmitState() {
        // The content must be at least 4 characters after trimming, and a new thread also needs a
        // non-blank title. E.g. content "  hi  " trims to length 2, so canSubmit is false.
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
        // At or above the limit it shows the limit toast and returns false, and callers stop
        // before opening any picker.
        if (draft.imageUrlList.size() >= maxImageCount) {
            Toast toast = Toast.makeText(getApplicationContext(), R.string.upload_pic_maxsize, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.debug("Result Code=" + resultCode);
        views.uploadButton.setEnabled(true);

        if (resultCode == 2007) {
            String tmpUrl = data.getStringExtra("url");
            DebugLog.debug("CAMERA URL:" + tmpUrl);
            // A new image goes at the end, so the index equals the current size and addImageView
            // appends the path.
            addImageView(tmpUrl, draft.imageUrlList.size());
            // Turns back on the buttons that CameraButtonListener disabled before starting the
            // editor.
            views.cameraButton.setEnabled(true);
            views.galleryButton.setEnabled(true);
        }

        if (resultCode == 2008) {
            String tmpUrl = data.getStringExtra("url");
            DebugLog.debug("GALLERY URL:" + tmpUrl);
            // A non-negative index comes from the edit option, so the result replaces that image
            // instead of being added.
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

        KeyboardUtil.setVisible(views.titleInput, true, 200);
    }

    protected final boolean confirmSaveDraft() {
        // Returns false without a dialog when the trimmed content is empty and there are no
        // images; a title alone does not count. Otherwise it shows the save dialog and returns
        // true, and the dialog's listener finishes the activity.
        if (views.contentInput.getText().toString().trim().length() == 0
                && draft.imageUrlList.size() == 0)
            return false;
        DialogUtils.showTwoButtonDialog(CreateThreadActivity.this, null, getString(R.string.confirm_save_draft),
                getString(R.string.save), getString(R.string.back),
                new SaveDraftDialogListener(this));
        return true;
    }

    protected final void saveDraft() {
        if (!isReply) {
            // A reply's title input is hidden, so its draft title is left as received.
            draft.title = views.titleInput.getText().toString();
        }
        draft.content = views.contentInput.getText().toString();
        // A positive return from the draft database is stored as draft.id; zero or a negative
        // value leaves the id unchanged.
        long result = BangApplication.getInstance().getDraftDatabase().saveDraft(draft);
        if (result > 0) {
            draft.id = (int) result;
        }
        // A draft state event with code 3 goes out, followed by a request to update the draft
        // count.
        EventBus.getDefault().post(new ThreadPublisher.ThreadDraftStateEvent(draft, 3));
        EventBus.getDefault().post(new CenterHomeEvent(CenterHomeEvent.TYPE_ASYNC_CENTER_DRAFT_COUNT));
    }

    /** The views of the form, looked up once. */
    static final class CreateThreadViews {
        final EditText titleInput;
        final EditText contentInput;
        final View titleDivider;
        final ViewGroup imageContainer;
        final View uploadButton;
        final View cameraButton;
        final View galleryButton;

        /**
         * These two copy the activity's fields, so they are null if this object is built before
         * those fields are assigned.
         */
        CreateThreadViews(CreateThreadActivity activity) {
            titleInput = activity.titleEdit;
            contentInput = activity.contentEdit;
            titleDivider = activity.findViewById(R.id.title_divider);
            imageContainer = (ViewGroup) activity.findViewById(R.id.image_container);
            uploadButton = activity.findViewById(R.id.upload_image_button);
            cameraButton = activity.findViewById(R.id.camera_button);
            galleryButton = activity.findViewById(R.id.gallery_button);
        }
    }

    /** A thumbnail tapped: offers to delete or edit that image. */
    static class AddImageClickListener implements View.OnClickListener {
        private final CreateThreadActivity activity;

        AddImageClickListener(CreateThreadActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.showImageOptions(v);
        }
    }

    /** A replaced thumbnail tapped: same options as a newly added one. */
    static class ReplaceImageClickListener extends AddImageClickListener {
        ReplaceImageClickListener(CreateThreadActivity activity) {
            super(activity);
        }
    }

    /** Item 0 deletes the image, item 1 opens the editor and replaces the image with the result. */
    static class ImageOptionListener implements MaterialDialog.ListCallback {
        private final CreateThreadActivity activity;
        private final String path;
        private final View imageView;

        ImageOptionListener(CreateThreadActivity activity, String path, View imageView) {
            this.activity = activity;
            this.path = path;
            this.imageView = imageView;
        }

        @Override
        public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
            if (which == 0) {
                // The index is read from the container before the view is removed; this relies on
                // the view order matching the list order. indexOfChild returns an int, so
                // remove(int) drops by position.
                activity.draft.imageUrlList.remove(activity.views.imageContainer.indexOfChild(imageView));
                activity.views.imageContainer.removeView(imageView);
                // After a delete the count is below the limit, so the gallery button is shown
                // again.
                activity.views.galleryButton.setVisibility(View.VISIBLE);
            } else if (which == 1) {
                // Remembers the slot so that the editor's result replaces this image.
                activity.selectedImageIndex = activity.views.imageContainer.indexOfChild(imageView);
                // The current path goes to the editor, with 2008 as both the type and the request
                // code.
                activity.startActivityForResult(PhotoEditActivity.createIntent(activity, 2008, false, path), 2008);
            }
        }
    }

    /** Send: posts the draft for publishing when the input is complete. */
    static class PublishCallback implements AppTitle.OnRightClickListener {
        private final CreateThreadActivity activity;

        PublishCallback(CreateThreadActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Disabled first to block repeated taps; showToastMessage enables it again when
            // validation fails, and on success the activity finishes.
            activity.appTitle.setRightButtonEnabled(false);
            activity.updateSubmitState();
            if (!activity.canSubmit) {
                // The message names the title when a new thread has a blank title, and the content
                // in every other failing case.
                activity.showToastMessage(!activity.isReply && activity.views.titleInput.getText().toString().trim().length() == 0
                        ? R.string.thread_title_not_null : R.string.thread_content_not_null);
                return;
            }
            if (!activity.isReply) {
                activity.draft.title = activity.views.titleInput.getText().toString();
            }
            activity.draft.content = activity.views.contentInput.getText().toString();
            // Publishing is left to the subscriber of this event; the activity closes right after
            // posting it.
            EventBus.getDefault().post(new BangApplication.ThreadPublishEvent(activity.draft, activity.isJumpFromLink, false));
            activity.trackEvent("content", "post", activity.label);
            activity.finish();
        }
    }

    /** Back: asks to save a draft when there is content or images, otherwise closes. */
    static class ImageUploadClickListener implements AppTitle.OnLeftClickListener {
        private final CreateThreadActivity activity;

        ImageUploadClickListener(CreateThreadActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLeftClick(View v) {
            if (!activity.confirmSaveDraft()) {
                activity.finish();
            }
        }
    }

    /** Save draft dialog: save and close, or close without saving. */
    static class SaveDraftDialogListener implements MaterialDialog.SingleButtonCallback {
        private final CreateThreadActivity activity;

        SaveDraftDialogListener(CreateThreadActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
            // Any action other than positive or negative leaves the activity open.
            if (action == DialogAction.POSITIVE) {
                activity.saveDraft();
                activity.finish();
            } else if (action == DialogAction.NEGATIVE) {
                activity.finish();
            }
        }
    }

    /** Keeps the input being typed in sight when the keyboard opens. */
    static class KeyboardListener implements KeyboardDetectorScrollView.KeyboardListener {
        private final CreateThreadActivity activity;

        KeyboardListener(CreateThreadActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onKeyboardShown() {
            // Asks the focused input to bring its whole bounds into view; the rectangle is in the
            // view's own coordinates.
            View focused = activity.getCurrentFocus();
            if (focused != null) {
                focused.requestRectangleOnScreen(new android.graphics.Rect(0, 0, focused.getWidth(), focused.getHeight()));
            }
        }

        @Override
        public void onKeyboardHidden() {
        }
    }

    /** Touching the scroll area outside the inputs closes the keyboard. */
    static class ScrollTouchListener implements View.OnTouchListener {
        private final CreateThreadActivity activity;

        ScrollTouchListener(CreateThreadActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false lets the scroll view still handle the touch, so it keeps scrolling
            // while the keyboard hides.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                KeyboardUtil.hideKeyboard(activity);
            }
            return false;
        }
    }

    /** Picks the image source: camera or gallery. */
    static class UploadButtonListener implements View.OnClickListener {
        private final CreateThreadActivity activity;

        UploadButtonListener(CreateThreadActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (!activity.checkImageLimit()) {
                return;
            }
            // Option 0 clicks the camera button and option 1 the gallery button, reusing their
            // listeners and their own limit check.
            DialogUtils.showListDialog(activity, new String[]{"相机拍摄", "手机相册"}, new MaterialDialog.ListCallback() {
                @Override
                public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                    (which == 0 ? activity.views.cameraButton : activity.views.galleryButton).performClick();
                }
            });
        }
    }

    /** Opens the photo editor on the camera (result code 2007 adds the image). */
    static class CameraButtonListener implements View.OnClickListener {
        final CreateThreadActivity activity;
        /**
         * Used as both the editor type and the request code: 2007 for the camera button, 2008 for
         * the gallery button.
         */
        final int type;

        CameraButtonListener(CreateThreadActivity activity) {
            this(activity, 2007);
        }

        CameraButtonListener(CreateThreadActivity activity, int type) {
            this.activity = activity;
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            if (!activity.checkImageLimit()) {
                return;
            }
            // -1 makes the result append a new image rather than replace one.
            activity.selectedImageIndex = -1;
            // Both buttons stay disabled until onActivityResult enables them again.
            activity.views.cameraButton.setEnabled(false);
            activity.views.galleryButton.setEnabled(false);
            activity.startActivityForResult(PhotoEditActivity.createIntent(activity, type, false), type);
        }
    }

    /** Opens the photo editor on the gallery (result code 2008 adds the image). */
    static class GalleryButtonListener extends CameraButtonListener {
        GalleryButtonListener(CreateThreadActivity activity) {
            super(activity, 2008);
        }
    }

    /** Re-checks whether the form can be sent after each edit. */
    static class TitleTextWatcher implements TextWatcher {
        final CreateThreadActivity activity;

        TitleTextWatcher(CreateThreadActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            activity.updateSubmitState();
        }
    }

    /**
     * Behaves the same as the title watcher; it is attached to the content input.
     */
    static class ContentTextWatcher extends TitleTextWatcher {
        ContentTextWatcher(CreateThreadActivity activity) {
            super(activity);
        }
    }
}
