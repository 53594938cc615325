/*
 * Runs the reply bar at the bottom of a thread screen. It has a text field for replying to the
 * thread or to one floor, a photo panel for attached images, and a page picker that jumps between
 * pages of posts. The constructor only stores collaborators, and initViews must run before
 * bindListeners because every listener reads the views holder and page adapter that initViews
 * creates. Typing goes through a TextWatcher into the activity's shared replyDraft, which the send
 * button copies into a ThreadPublisher. enterReplyMode loads the thread's stored draft and deletes
 * it from the database, and closeReplyPanel writes the in-memory draft back through
 * resetReplyState.
 */
package com.weltario.bang.thread;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.PhotoEditActivity;
import com.weltario.bang.model.ThreadDraft;
import com.weltario.bang.thread.adapter.ThreadPageAdapter;
import com.weltario.bang.thread.adapter.ThreadPostAdapter;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.CommonUiUtil;
import com.weltario.bang.util.DensityUtil;
import com.weltario.bang.util.DialogUtils;
import com.weltario.bang.util.DraftDatabase;
import com.weltario.bang.util.ThreadPublisher;
import com.weltario.bang.util.BitmapUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主楼回复栏
 */
public class ThreadReplyBar {

    private static final String TAG = ThreadReplyBar.class.getSimpleName();

    private ThreadActivity activity;
    private PullToRefreshListView listView;
    /**
     * Adapter for the page picker list; it is created in initViews, so it is null until then,
     * which is why updatePages checks it.
     */
    private ThreadPageAdapter pageAdapter;
    private ThreadPostAdapter postAdapter;
    /**
     * Draft database taken from the application in initViews; it serves enterReplyMode, saveDraft
     * and trimDraftCache.
     */
    private DraftDatabase draftStore;
    private ReplyBarViews views;
    private View wrapper;

    /**
     * Kept in a field so resetReplyState can detach and re-attach the same watcher around clearing
     * the text.
     */
    private TextWatcher textWatcher;
    /**
     * Keeps the caret after the quote prefix; the watcher detaches it during edits and restores it
     * at the end of afterTextChanged.
     */
    private ActionPreImeEditText.SelectionListener selectionListener;
    /** 每页帖子数，用于计算分页偏移 **/
    private int postsPerPage;

    /**
     * Upper bound on stored drafts counted by countTypeTwoDrafts; trimDraftCache deletes the
     * oldest until the count falls below it.
     */
    private int maxDrafts = 20;
    /**
     * True while the photo panel area has its open height; the plus button uses it to choose
     * between closing and opening.
     */
    protected boolean photoPanelOpen = false;
    /**
     * Once the draft holds this many image URLs, the empty slot for adding another photo is
     * hidden.
     */
    private int maxPhotos = 3;
    /**
     * Draft loaded from the store for this thread by enterReplyMode, or null when none was stored.
     */
    private ThreadDraft draft = null;
    /**
     * Set by enterReplyMode and cleared by resetReplyState; a touch on the field re-enters reply
     * mode only while it is true.
     */
    private boolean replyMode = false;
    /**
     * Set when a thumbnail is added and cleared when the last one is deleted; it stops
     * enterReplyMode from adding a stored draft's thumbnails a second time.
     */
    private boolean photoInserted = false;
    /**
     * Length of the coloured floor prefix at the start of the field; text before this offset is
     * treated as the quote and excluded from the reply content.
     */
    private int quoteLength = 0; // 引用文字的长度

    /**
     * Reply target captured in enterReplyMode; it is used to reset replyDraft after a send or
     * after the quote is deleted.
     */
    private long postId;
    private int floor;

    /**
     * Only stores references; no view is touched until initViews runs.
     */
    public ThreadReplyBar(ThreadActivity activity, PullToRefreshListView listView, ThreadPostAdapter postAdapter, int postsPerPage) {
        this.activity = activity;
        this.listView = listView;
        this.postAdapter = postAdapter;
        this.postsPerPage = postsPerPage;
    }

    public void initViews() {
        // All bar views are looked up inside this wrapper once, through ReplyBarViews.
        wrapper = activity.findViewById(R.id.myWrapper);
        views = new ReplyBarViews(wrapper);
        pageAdapter = new ThreadPageAdapter(activity);
        views.pageList.setAdapter(pageAdapter);
        draftStore = BangApplication.getInstance().getDraftDatabase();
    }

    public void bindListeners() {
        // Tapping the dimmed background behind the page list re-clicks the page button, which
        // toggles the page panel closed.
        views.pageBgWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                views.pageDisplayButton.performClick();
            }
        });
        views.replyEditText.setPopupView(views.replyPlusButton);
        views.replyEditText.setSwitchViews(views.replyDoneButton, views.pageDisplayButton);
        views.replyEditText.setActivity(activity);
        // On ACTION_UP this closes any open page panel and stops guests with a login dialog.
        // Otherwise it either re-enters reply mode or starts a reply to the thread with post id 0
        // and floor 0, but only when the first post has loaded and its ifreply is 0. It returns
        // false on the allowed paths so the field still takes focus and places the caret.
        views.replyEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (views.animWrapper.getVisibility() == View.VISIBLE) {
                        CommonUiUtil.slideOutView(activity, views.animWrapper, false);
                    }
                    if (AppPreferences.getInstance(activity).isYoukeUser()) {
                        DialogUtils.showNoLoginDialog(activity, activity.getString(R.string.info_see_user_no_login));
                        // Returning true consumes the touch, so a guest never gets the keyboard.
                        return true;
                    }
                    if (replyMode) {
                        enterReplyMode();
                    } else {
                        if (activity.firstPost == null || activity.firstPost.ifreply != 0) {
                            Toast.makeText(activity, R.string.post_thread_ban, Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        activity.replyToPost(0L, 0);
                    }
                }
                return false;
            }
        });

        textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Detaches the selection listener while the text changes, so caret moves caused by
                // the edit itself are not pushed past the quote; afterTextChanged re-attaches it.
                views.replyEditText.setSelectionListener(null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A caret inside the prefix means the user backspaced into the quote. For example,
                // with quote "回复5楼:" (length 5), deleting its colon leaves the caret at 4, so the
                // whole field is wiped and the bar goes back to an unquoted reply.
                if (views.replyEditText.getSelectionStart() < quoteLength) {
                    // If we've deleted the quote or otherwise backed up into it, remove it
                    // completely and reset the HINT & counter.
                    if (!TextUtils.isEmpty(views.replyEditText.getText())) {
                        // setText re-enters this watcher; on that pass the text is empty, so this
                        // branch does not call setText again.
                        views.replyEditText.setText(null);
                    }
                    if (floor > 0) {
                        views.replyEditText.setHint(String.format("回复%d楼", floor));
                    } else {
                        views.replyEditText.setHint("我也来说一句...");
                    }
                    // The removeViews calls on this layout keep its last child, so a count above 1
                    // means thumbnails are present.
                    int count = views.photoListLayout.getChildCount();
                    if ( count > 1 ) {
                        views.photoListLayout.removeViews(0, count-1);
                        setPanelState(1);
                    }
                    views.replyDoneButton.setEnabled(false);
                    // Points the draft back at the target captured in enterReplyMode and drops its
                    // text and image URLs.
                    activity.replyDraft.postId = postId;
                    activity.replyDraft.floor = floor;
                    activity.replyDraft.content = null;
                    activity.replyDraft.imageUrlList.clear();
                    quoteLength = 0;
                } else {
                    String reply = s.toString();
                    // Strips the quote prefix before trimming; for example "回复5楼:hi " with
                    // quoteLength 5 stores "hi" as the draft content, and whitespace-only input
                    // disables send.
                    reply = reply.substring(quoteLength).trim();
                    activity.replyDraft.content = reply;

                    if (reply.length() > 0) {
                        views.replyDoneButton.setEnabled(true);
                    } else {
                        views.replyDoneButton.setEnabled(false);
                    }
                }

                views.replyEditText.setSelectionListener(selectionListener);
            }
        };
        views.replyEditText.addTextChangedListener(textWatcher);

        // Any attempt to place the caret inside the quote, such as a tap on it, snaps the caret to
        // just after the prefix.
        selectionListener = new ActionPreImeEditText.SelectionListener() {
            @Override
            public void onSelectionChanged(int selStart, int selEnd) {
                if (selStart < quoteLength) {
                    // Trying to write before the quote, move to after it
                    views.replyEditText.setSelection(quoteLength);
                }
            }
        };
        views.replyEditText.setSelectionListener(selectionListener);

        views.replyPlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through setPanelState(0), which also reopens the keyboard; opening
                // hides the keyboard inside setPhotoPanelVisible.
                if (photoPanelOpen) {
                    setPanelState(0);
                } else {
                    setPhotoPanelVisible(true);
                }
            }
        });

        views.replyDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 回复内容需超过3个字
                if (activity.replyDraft.content.length() > 3) {
                    // Sends a copy so that clearing replyDraft right after does not change what
                    // the publisher received; the image lists are copied into new ArrayLists for
                    // the same reason.
                    ThreadDraft draft = new ThreadDraft();
                    draft.userId = activity.replyDraft.userId;
                    draft.forumId = activity.replyDraft.forumId;
                    draft.threadId = activity.replyDraft.threadId;
                    draft.type = activity.replyDraft.type;
                    draft.postId = activity.replyDraft.postId;
                    draft.title = activity.replyDraft.title;
                    draft.content = activity.replyDraft.content;
                    draft.imageIdList = new ArrayList<>(activity.replyDraft.imageIdList);
                    draft.imageUrlList = new ArrayList<>(activity.replyDraft.imageUrlList);
                    new ThreadPublisher(activity.getApplicationContext(), draft, false,false);
                    // Resets the shared draft to an empty reply aimed at the captured target, so
                    // the closeReplyPanel below has no content or images to save as a draft.
                    activity.replyDraft.content = null;
                    activity.replyDraft.imageUrlList.clear();
                    activity.replyDraft.postId = postId;
                    activity.replyDraft.floor = floor;
                    activity.trackEvent("回复交互", "发送", "");
                    views.replyDoneButton.setEnabled(false);
                    // Removes every thumbnail and keeps the layout's last child.
                    views.photoListLayout.removeViews(0, views.photoListLayout.getChildCount()-1);
                    setPanelState(1);
                    quoteLength = 0;
                    closeReplyPanel();
                } else {
                    Toast.makeText(activity, R.string.thread_content_not_null, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Returning true consumes touches on the draft layout, so they do not fall through to
        // views behind it.
        views.photoDraftLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        views.photoEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 opens the editor for the camera and index 1 for the gallery. Each case
                // passes the same code to createIntent and startActivityForResult, so the
                // activity's result callback can tell the two sources apart.
                DialogUtils.showListDialog(activity,new String[] {"相机拍摄", "手机相册"} ,new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View v, int which, CharSequence text) {
                        switch (which) {
                            case 0:
                                Intent cameraIntent = PhotoEditActivity.createIntent(activity, 2007, false);
                                activity.startActivityForResult(cameraIntent, 2007);
                                break;
                            case 1:
                                Intent galleryIntent = PhotoEditActivity.createIntent(activity, 2008, false);
                                activity.startActivityForResult(galleryIntent, 2008);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });

        views.pageDisplayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the page list panel: it slides in when INVISIBLE and slides out
                // otherwise. Several handlers below call performClick on this button to close the
                // panel after a choice.
                if (views.animWrapper.getVisibility() == View.INVISIBLE) {
                    CommonUiUtil.slideInView(activity, views.animWrapper, false, 0L);
                } else {
                    CommonUiUtil.slideOutView(activity, views.animWrapper, false);
                }
            }
        });

        views.firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.pageResult != null && activity.pageResult.totalSize > 0) {
                    // Ceiling division of posts by page size; for example totalSize 45 and
                    // pageSize 20 gives 2 + 1 = 3 pages, while 40 gives exactly 2.
                    int pageCount = (activity.pageResult.totalSize / activity.pageResult.pageSize) + (activity.pageResult.totalSize % activity.pageResult.pageSize == 0 ? 0 : 1);
                    ((Button) views.pageDisplayButton).setText("1/" + pageCount);
                    pageAdapter.setSelectedIndex(0);
                    pageAdapter.notifyDataSetChanged();
                    // Shows loading, closes the page panel through the toggle, then asks the
                    // activity for the first page.
                    activity.getPresenter().showLoading();
                    views.pageDisplayButton.performClick();
                    activity.loadFirstPage();
                }
            }
        });
        views.lastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.pageResult != null && activity.pageResult.totalSize > 0) {
                    int pageCount = (activity.pageResult.totalSize / activity.pageResult.pageSize) + (activity.pageResult.totalSize % activity.pageResult.pageSize == 0 ? 0 : 1);
                    ((Button) views.pageDisplayButton).setText("" + pageCount + "/" + pageCount);
                    // The last page is at zero-based index pageCount - 1; for 3 pages the label
                    // reads "3/3" and index 2 is selected.
                    pageAdapter.setSelectedIndex(pageCount - 1);
                    pageAdapter.notifyDataSetChanged();
                    activity.getPresenter().showLoading();
                    views.pageDisplayButton.performClick();
                    activity.loadLastPage();
                }
            }
        });
        views.pageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the page that is already selected does nothing.
                if (pageAdapter == null || pageAdapter.getSelectedIndex() != position) {
                    if (activity.pageResult != null && activity.pageResult.totalSize > 0) {
                        int pageCount = (activity.pageResult.totalSize / activity.pageResult.pageSize) + (activity.pageResult.totalSize % activity.pageResult.pageSize == 0 ? 0 : 1);
                        ((Button) views.pageDisplayButton).setText("" + (position + 1) + "/" + pageCount);
                        pageAdapter.setSelectedIndex(position);
                        pageAdapter.notifyDataSetChanged();
                        // The offset is the number of posts before the chosen page; with 20 posts
                        // per page, position 2 (the third page) gives offset 40.
                        activity.setPageOffset(postsPerPage * position);
                        activity.getPresenter().showLoading();
                        views.pageDisplayButton.performClick();
                        activity.requestPosts();
                    }
                }
            }
        });
        // Any touch on the post list closes the reply bar and saves the draft; returning false
        // lets the list still scroll and handle clicks.
        listView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeReplyPanel();
                return false;
            }
        });
    }


    /**
     * Opens the area under the field to 220dp, hiding the keyboard first, or collapses it to zero
     * height. When the draft already has images, it switches the panel to the thumbnail view.
     */
    protected void setPhotoPanelVisible(boolean visible) {
        photoPanelOpen = visible;
        LinearLayout.LayoutParams blp;
        if (visible) {
            DensityUtil.hideSoftKeyboard(activity, views.replyEditText);
            blp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPxFloat(activity, 220));
        } else {
            blp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        }
        views.moreActionArea.setLayoutParams(blp);
        if (activity.replyDraft.imageUrlList.size() > 0) {
            setPanelState(2);
        }
    }

    /**
     * State 0 collapses the area and brings back the keyboard; it shows the count badge if
     * thumbnails remain. State 1 shows the default action layout, and state 2 shows the photo
     * draft layout. Any other value changes nothing.
     */
    protected void setPanelState(int state) {
        switch (state) {
            // 关闭面板
            case 0:
                LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                views.moreActionArea.setLayoutParams(blp);
                DensityUtil.showSoftKeyboard(activity, views.replyEditText);
                photoPanelOpen = false;
                if (views.photoListLayout.getChildCount() > 1) {
                    views.photoDraftFlag.setVisibility(View.VISIBLE);
                }
                break;
            // 默认内容
            case 1:
                views.moreActionLayout.setVisibility(View.VISIBLE);
                views.photoDraftLayout.setVisibility(View.GONE);
                views.photoDraftFlag.setVisibility(View.GONE);
                break;
            // 草稿状态
            case 2:
                views.photoDraftLayout.setVisibility(View.VISIBLE);
                views.moreActionLayout.setVisibility(View.GONE);
                views.photoDraftFlag.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Expands the bar for typing and restores a saved draft when its target fits the current one.
     * A draft fits when the current reply is to the thread (floor 0) or to the same floor as the
     * draft. A draft for another floor only causes the shown thumbnails to be cleared. The stored
     * draft is then deleted, because its content now lives in replyDraft until closing saves it
     * again.
     */
    protected void enterReplyMode() {
        replyMode = true;
        // Blocks replying from the post list while the bar is in reply mode; closeReplyPanel
        // re-enables it.
        postAdapter.setCanReply(false);

        if (photoPanelOpen) {
            setPhotoPanelVisible(false);
        }

        views.replyEditText.requestFocus();
        DensityUtil.showSoftKeyboard(activity, views.replyEditText);

        views.replyPlusButton.setVisibility(View.VISIBLE);
        views.pageDisplayButton.setVisibility(View.GONE);
        views.replyDoneButton.setVisibility(View.VISIBLE);

        // Drafts are looked up by thread id only, so each thread has at most one restorable draft
        // here.
        draft = draftStore.getDraftByThread(activity.replyDraft.threadId);
        postId = activity.replyDraft.postId;
        floor = activity.replyDraft.floor;

        if (draft != null && (activity.replyDraft.floor == 0 || activity.replyDraft.floor == draft.floor)) {
            // The reply targets the thread itself or the same floor as the saved draft
            if (TextUtils.isEmpty(draft.content)) {
                draft.content = "";
            }
            // Reached only when the current reply is to floor 0 and the draft is for a floor. In
            // that case the draft's floor is rebuilt as a quote; for floor 12 the prefix is
            // "回复12楼:", so quoteLength becomes 6.
            if (draft.floor == 0 || activity.replyDraft.floor == draft.floor) {
                views.replyEditText.setText(draft.content);
            } else {
                // The draft replied to a floor: restore it with the floor quote in front
                String quoteTo = String.format("回复%d楼:", draft.floor);
                quoteLength = quoteTo.length();
                SpannableString spannableString = buildQuoteSpan(quoteTo);
                views.replyEditText.append(spannableString);
                views.replyEditText.append(draft.content);
            }
            if (!photoInserted) {
                for ( int i = 0; i<draft.imageUrlList.size(); i++ ) {
                    // Each thumbnail is inserted at the index equal to the current number of draft
                    // URLs, so thumbnails keep their order ahead of the layout's last child.
                    addPhotoThumbnail(draft.imageUrlList.get(i),activity.replyDraft.imageUrlList.size(),false);
                }
            }
            activity.replyDraft.content = draft.content;
            // The draft's target replaces the current one, so sending a restored quoted draft
            // answers the floor it was written for.
            activity.replyDraft.postId = draft.postId;
            activity.replyDraft.floor = draft.floor;
        } else if (draft != null) {
            // The draft belongs to another floor of this thread
            int count = views.photoListLayout.getChildCount();
            if ( count > 1 ) {
                views.photoListLayout.removeViews(0, count-1);
                activity.replyDraft.imageUrlList.clear();
                setPanelState(1);
            }
        }
        // The hint reads replyDraft.floor after the restore above, so it names the draft's floor
        // when one was restored.
        if (activity.replyDraft.floor > 0) {
            views.replyEditText.setHint(String.format("回复%d楼", activity.replyDraft.floor));
        } else {
            views.replyEditText.setHint("我也来说一句...");
        }
        if (draft != null) {
            draftStore.deleteDraft(draft.threadId);
        }
        int size = activity.replyDraft.imageUrlList.size();
        if ( size > 0 ) {
            views.photoDraftFlag.setVisibility(View.VISIBLE);
            views.photoDraftFlag.setText("" + size);
        } else {
            views.photoDraftFlag.setVisibility(View.GONE);
        }
    }

    /**
     * Colours the whole prefix with a single span flagged SPAN_INCLUSIVE_EXCLUSIVE, so text typed
     * right after the prefix does not take the colour.
     */
    private SpannableString buildQuoteSpan(String quoteTo) {
        SpannableString spannableString = new SpannableString(quoteTo);
        // Use a different color for the quote
        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(0xffff0000);
        spannableString.setSpan(foregroundSpan, 0, quoteTo.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * The page button and post-list replying are restored only if the send button was showing,
     * that is, if reply mode had really been entered. The draft is saved and the field cleared in
     * every case.
     */
    protected void closeReplyPanel() {
        DensityUtil.hideSoftKeyboard(activity, views.replyEditText);
        if (views.replyPlusButton.isShown()) {
            views.replyPlusButton.setVisibility(View.GONE);
        }
        if ( views.replyDoneButton.isShown() ) {
            views.replyDoneButton.setVisibility(View.GONE);
            views.pageDisplayButton.setVisibility(View.VISIBLE);
            postAdapter.setCanReply(true);
        }
        if (photoPanelOpen) {
            setPhotoPanelVisible(false);
        }
        resetReplyState();
    }


    /**
     * Saves the draft before clearing the field, because clearing would otherwise lose the
     * content. The watcher and selection listener are detached during setText(null) so that
     * afterTextChanged does not run its reset on replyDraft; both are re-attached afterwards.
     */
    protected void resetReplyState() {
        if (activity.replyDraft != null) {
            saveDraft();
        }
        replyMode = false;
        views.replyEditText.setSelectionListener(null);
        views.replyEditText.removeTextChangedListener(textWatcher);
        views.replyEditText.setHint("我也来说一句...");
        views.replyEditText.setText(null);
        quoteLength = 0;
        views.replyEditText.setSelectionListener(selectionListener);
        views.replyEditText.addTextChangedListener(textWatcher);
    }

    /**
     * Decodes a bitmap bounded by 160 by 240 and inserts a thumbnail at the given index. If
     * decoding returns null, nothing is added at all, not even the URL. The URL is stored as the
     * view's tag so the delete handler can find it later. display set to true switches the panel
     * to the draft state.
     */
    protected void addPhotoThumbnail( String imageUrl, int index, boolean display ) {
        Bitmap bitmap = BitmapUtil.decodeSampledBitmap(imageUrl, 160, 240);
        if (bitmap != null) {
            BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_photo_insert, null);
            view.setTag(imageUrl);
            ImageView deleteImageView = (ImageView) view.findViewById(R.id.photo_insert_delete);
            ImageView imageView = (ImageView) view.findViewById(R.id.photo_insert);
            imageView.setImageDrawable(drawable);
            photoInserted = true;
            views.photoListLayout.addView(view,index);
            // Adds the URL only if it is not already in the draft, so restoring a draft whose URLs
            // are already listed does not duplicate them or change the count.
            if ( activity.replyDraft.imageUrlList.indexOf(imageUrl) == -1 ) {
                activity.replyDraft.imageUrlList.add(imageUrl);
                updatePhotoCount(activity.replyDraft.imageUrlList.size());
            }
            // With maxPhotos 3, the add slot stays visible for 1 or 2 images and is hidden at 3.
            if ( activity.replyDraft.imageUrlList.size() < maxPhotos ) {
                views.photoEmptyView.setVisibility(View.VISIBLE);
            } else {
                views.photoEmptyView.setVisibility(View.GONE);
            }
            if ( display ) {
                setPanelState(2);
            }
            deleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete icon's parent is the inflated thumbnail, and its tag holds the
                    // URL that is removed from the draft.
                    View view = (View) v.getParent();
                    String imageUrl = (String) view.getTag();
                    activity.replyDraft.imageUrlList.remove(imageUrl);
                    ViewGroup viewGroup = (ViewGroup) view.getParent();
                    viewGroup.removeView(view);
                    views.photoEmptyView.setVisibility(activity.replyDraft.imageUrlList.size() > 0 ? View.VISIBLE : View.INVISIBLE);
                    if (activity.replyDraft.imageUrlList.size() > 0) {
                        updatePhotoCount(activity.replyDraft.imageUrlList.size());
                    } else {
                        photoInserted = false;
                        // When the last image is removed, the panel returns to the default action
                        // layout and photoInserted is cleared.
                        setPanelState(1);
                    }
                }
            });
        }
    }

    /**
     * Sets the badge to the count and picks a reminder text for 1, 2 or 3 images; any other count
     * leaves the reminder text unchanged.
     */
    private void updatePhotoCount(int count) {
        views.photoDraftFlag.setText("" + count);
        switch (count) {
            case 1:
                views.photoRemainText.setText(R.string.photo_insert_remind_one);
                break;
            case 2:
                views.photoRemainText.setText(R.string.photo_insert_remind_two);
                break;
            case 3:
                views.photoRemainText.setText(R.string.photo_insert_remind_three);
                break;
        }
    }

    /** 管理草稿缓存 **/
    private void trimDraftCache() {
        // Deletes the oldest draft repeatedly until the count is below maxDrafts. For example,
        // with a count of 20 and a limit of 20, one deletion leaves 19, and the insert that
        // follows in saveDraft brings it back to 20.
        if (draftStore.countTypeTwoDrafts() >= maxDrafts) {
            draftStore.deleteOldestDraft();
            trimDraftCache();
        }
    }

    /** 保存草稿 **/
    protected void saveDraft() {
        // Stores a draft only when it has non-empty text or at least one image, and trims the
        // store before inserting.
        if (!TextUtils.isEmpty(activity.replyDraft.content) || activity.replyDraft.imageUrlList.size()>0) {
            trimDraftCache();
            draftStore.insertDraft(activity.replyDraft);
        }
    }

    protected void setReplyEnabled(boolean enabled) {
        views.replyEditText.setEnabled(enabled);
    }

    /**
     * Relabels the page button and rebuilds the list with one "第n页" entry per page. A currentPage
     * of 0 or less falls back to selecting the first entry. Nothing happens when totalPages is 0
     * or the adapter is not yet created.
     */
    protected void updatePages(int currentPage, int totalPages) {
        if (totalPages > 0 && pageAdapter != null) {
            ((Button)views.pageDisplayButton).setText(currentPage + "/" + totalPages);

            List<String> pages = new ArrayList<String>();
            for (int i = 0; i < totalPages; i++) {
                pages.add("第" + (i + 1) + "页");
            }
            pageAdapter.clearPages();
            pageAdapter.addPages(pages);
            if ((currentPage - 1) >= 0) {
                pageAdapter.setSelectedIndex(currentPage - 1);
            } else {
                pageAdapter.setSelectedIndex(0);
            }
        }
    }

    /**
     * Returns true only if the page panel was on screen and this call slid it out, so the caller
     * can tell whether anything was closed; before initViews it returns false.
     */
    protected boolean dismissAnimPanel() {
        boolean visible = false;
        if (views != null && views.animWrapper.isShown()) {
            CommonUiUtil.slideOutView(activity, views.animWrapper, false);
            visible = true;
        }
        return visible;
    }

    //--------------------------------------------------------------------------
    // Inner classes
    //--------------------------------------------------------------------------

    static class ReplyBarViews {
        public View rootView;
        public View firstButton;
        public View lastButton;
        public ActionPreImeEditText replyEditText;
        public View pageDisplayButton;
        public View pageWrapper;
        public View pageBgWrapper;
        public ListView pageList;
        public View animWrapper;
        public View replyPlusButton;
        public TextView photoDraftFlag;
        private ImageView photoEmptyView;
        private View replyDoneButton;
        private TextView photoRemainText;
        private View moreActionArea;
        private View moreActionLayout;
        private View photoDraftLayout;
        private ViewGroup photoListLayout;

        /**
         * Finds every bar view once inside the given root; the casts assume the layout uses these
         * widget types for these ids.
         */
        public ReplyBarViews(View rootView) {
            this.rootView = rootView;
            this.firstButton = rootView.findViewById(R.id.myFirst);
            this.lastButton = rootView.findViewById(R.id.myLast);
            this.replyEditText = (ActionPreImeEditText) rootView.findViewById(R.id.myReply);
            this.pageDisplayButton = rootView.findViewById(R.id.myPageDisplay);
            this.pageWrapper = rootView.findViewById(R.id.myPageWrapper);
            this.pageBgWrapper = rootView.findViewById(R.id.myPageBgWrapper);
            this.pageList = (ListView) rootView.findViewById(R.id.myPageList);
            this.animWrapper = rootView.findViewById(R.id.myAnimWrapper);
            this.replyPlusButton = rootView.findViewById(R.id.myReplyPlus);
            this.photoDraftFlag = (TextView) rootView.findViewById(R.id.photoDraftFlag);
            this.replyDoneButton = rootView.findViewById(R.id.replyDone);
            this.moreActionArea = rootView.findViewById(R.id.more_action_area_layout);
            this.moreActionLayout = rootView.findViewById(R.id.thread_more_action_layout);
            this.photoDraftLayout = rootView.findViewById(R.id.thread_photo_draft_layout);
            this.photoRemainText = (TextView) rootView.findViewById(R.id.photo_insert_remain);
            this.photoListLayout = (ViewGroup) rootView.findViewById(R.id.photo_list_layout);
            this.photoEmptyView = (ImageView) rootView.findViewById(R.id.photo_empty);
        }
    }

}
