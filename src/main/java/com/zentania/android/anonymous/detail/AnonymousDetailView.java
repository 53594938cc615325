/*
 * Drives the anonymous-post detail screen: it binds the layout's widgets, shows the post, its
 * recommendation card and a full-screen photo viewer, and turns taps into presenter calls. The
 * constructor builds the presenter first, then initView binds widgets and creates the title bar
 * and share sheet, then getTracker wires listeners that depend on both. A global layout listener
 * checks on each pass whether the soft keyboard is up and switches the comment box between a
 * collapsed and an expanded form. The presenter drives state back through setters that flip flags
 * such as shareEnabled and savingPhoto, which the listeners read before acting.
 */
package com.zentania.android.anonymous.detail;

import android.Manifest;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bm.library.PhotoView;
import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.thread.ThreadContentParser;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.DensityUtil;
import com.weltario.bang.util.DialogUtils;
import com.zentania.android.anonymous.content.TopicLink;
import com.zentania.android.anonymous.content.TopicSpan;
import com.zentania.android.base.pullrefresh.BPTRRecyclerMVPView;
import com.zentania.android.component.ShareHelper.SharePresenter;
import com.zentania.android.component.ShareHelper.SharePresenterImpl;
import com.zentania.android.component.titlebar.EmptyTitleBarListener;
import com.zentania.android.component.titlebar.TitleBarMVPView;
import com.zentania.android.component.titlebar.TitleBarView;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.pojo.AnonDetailRecommendResult;
import com.zentania.android.util.JzbUrlJump;
import com.zentania.android.util.permission.PermissionUtils;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.daldaza.BaseActivity;
import com.evnera.develop.graphics.BitmapCreator;
import com.evnera.develop.view.improve.keyboard.util.KeyboardUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AnonymousDetailView extends BPTRRecyclerMVPView<AnonDetailPresenter, AnonDetailProvider> implements AnonDetailView {

    /**
     * Not bound by ButterKnife; initView creates it as a TitleBarMVPView over the same root view.
     */
    TitleBarView titleBar;
    @BindView(R.id.inputLayout) View inputLayout;
    @BindView(R.id.userIcon) ImageView userIcon;
    @BindView(R.id.commentInput) EditText commentInput;
    @BindView(R.id.sendButton) TextView sendButton;
    @BindView(R.id.photoFrame) View photoFrame;
    @BindView(R.id.photoView) PhotoView photoView;
    @BindView(R.id.photoSave) ImageView photoSave;
    @BindView(R.id.touchHandle) View touchHandle;
    @BindView(R.id.inputHandle) View inputHandle;
    @BindView(R.id.icon) ImageView icon;
    @BindView(R.id.name) TextView name;
    @BindView(R.id.follow) TextView follow;
    @BindView(R.id.content) TextView content;
    @BindView(R.id.mainImage) ImageView mainImage;
    @BindView(R.id.source) TextView source;
    @BindView(R.id.praise) TextView praise;
    @BindView(R.id.comment) TextView comment;
    @BindView(R.id.report) TextView report;
    @BindView(R.id.delete) TextView delete;
    @BindView(R.id.recommendHeader) View recommendHeader;
    @BindView(R.id.recommendLayout) View recommendLayout;
    @BindView(R.id.recommendImage) ImageView recommendImage;
    @BindView(R.id.title) TextView title;
    @BindView(R.id.goHint) TextView goHint;
    @BindView(R.id.intro) TextView intro;

    /**
     * In dp, converted to pixels on each check. At density 3.0 a visible-frame shortfall of more
     * than 300 px counts as the keyboard showing.
     */
    private final int keyboardThreshold = 100;
    /**
     * The three margins are pixel values computed once in initView and reapplied by the layout
     * listener. The right margin drops to 0 while the keyboard shows.
     */
    private int leftMargin;
    private int topMargin;
    private int rightMargin;

    /**
     * The same LayoutParams object that inputLayout holds, so setMargins in the layout listener
     * changes the live layout parameters in place.
     */
    private RelativeLayout.LayoutParams inputLayoutParams;
    /**
     * Captured from mainImage when the viewer opens, then used as the target of the closing
     * animation.
     */
    private com.bm.library.Info photoInfo;

    SharePresenter sharePresenter;

    private boolean shareEnabled = false;
    private boolean photoShowing = false;
    private boolean savingPhoto;

    /**
     * Reused on every keyboard check; getWindowVisibleDisplayFrame overwrites it each time.
     */
    private Rect keyboardRect = new Rect();

    public AnonymousDetailView(@NonNull ViewHost host, View view) {
        super(host, view);

        // The presenter must exist before getTracker runs, because the share loader is read from
        // it there.
        presenter = new AnonymousDetailPresenter(host, this);

        // Must run before getTracker, which dereferences titleBar, sharePresenter and the bound
        // widgets created here. Reversing the order would throw a NullPointerException.
        initView();
        getTracker();
        // Runs last because it touches titleBar and inputHandle. The input starts disabled and
        // shows inputHandle until the presenter enables it.
        setCommentInputEnabled(false);
    }

    @Override
    public void initView() {
        super.initView();
        // Must precede any use of the @BindView fields; they stay null until this call.
        ButterKnife.bind(this, view);

        titleBar = new TitleBarMVPView(host, view);
        titleBar.setLeftButton(R.drawable.icon_white_back, null);
        titleBar.setTitle(R.string.title_anonymous_detail);
        titleBar.setActionsVisible(true);
        Drawable share = ResourcesCompat.getDrawable(host.getActivity().getResources(), R.drawable.ic_share, null);
        // A second setLeftButton call with an empty label and the share icon tinted white.
        // getTracker's onLeftClick handles this button as the share action.
        titleBar.setLeftButton("", BitmapCreator.tint(share, ColorStateList.valueOf(Color.WHITE)));

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleBar.getTitleBarView().getLayoutParams();
        titleBar.setLogo(R.color.anonymous_title_bar_background);
        titleBar.setMenuBackgroundRes(R.color.anonymous_title_bar_background);
        titleBar.setBarBackground(host.getActivity().getResources().getColor(R.color.text_C8));

        // The cast throws ClassCastException if the host activity is not a BaseActivity.
        sharePresenter = new SharePresenterImpl((BaseActivity) host.getActivity());
        // Collect, report and delete are turned off in the share sheet; report and delete are
        // reached through the page's own buttons instead.
        sharePresenter.setCollectEnabled(false);
        sharePresenter.setReportEnabled(false);
        sharePresenter.setDeleteEnabled(false);

        inputLayoutParams = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
        // Example at density 2.0: left 20 px, top 12 px, right 20 px.
        leftMargin = DensityUtil.dipToPx(host.getActivity(), 10);
        topMargin = DensityUtil.dpToPxFloat(host.getActivity(), 6.0F);
        rightMargin = DensityUtil.dpToPxFloat(host.getActivity(), 10.0F);

        photoView.enable();
    }

    @Override
    public void getTracker() {
        // Fires on every layout pass, including when the window resizes as the keyboard opens or
        // closes. Each branch sets fixed values, so repeated passes in the same state change
        // nothing. The expanded form gives three lines, top gravity, a visible send button and no
        // right margin.
        view.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {

                            @Override
                            public void onGlobalLayout() {
                                if (isKeyboardShowing()) {
                                    commentInput.requestFocus();
                                    commentInput.setMinLines(3);
                                    commentInput.setGravity(Gravity.TOP);
                                    sendButton.setVisibility(View.VISIBLE);
                                    inputLayoutParams.setMargins(leftMargin, topMargin, 0, 0);
                                    // touchHandle is shown only with the keyboard up; tapping it
                                    // hides the keyboard, which collapses the input on the next
                                    // layout pass.
                                    touchHandle.setVisibility(View.VISIBLE);
                                } else {
                                    commentInput.clearFocus();
                                    commentInput.setMinLines(1);
                                    commentInput.setGravity(Gravity.CENTER_VERTICAL);
                                    sendButton.setVisibility(View.GONE);
                                    inputLayoutParams.setMargins(leftMargin, topMargin, rightMargin, 0);
                                    touchHandle.setVisibility(View.GONE);
                                }
                            }
                        });

        titleBar.setListener(new EmptyTitleBarListener() {
            @Override
            public void onBackClick() {
                // With the keyboard up, it is hidden first and the activity finishes 500 ms later.
                // new Handler() binds to the calling thread's looper, the main thread for a click.
                if (isKeyboardShowing()) {
                    KeyboardUtil.hideKeyboard(commentInput);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            host.getActivity().finish();
                        }
                    }, 500);
                } else {
                    host.getActivity().finish();
                }
            }

            @Override
            public void onLeftClick() {
                // This only acts after setShareEnabled(true). It shows the share sheet and reloads
                // the data.
                if (shareEnabled && sharePresenter != null) {
                    sharePresenter.show();
                    presenter.trackShare();
                }
            }
        });

        sharePresenter.setShareView(presenter.getShareView());

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only text count as empty. For example, "   " becomes
                // "", shows a toast and sends nothing.
                String content = commentInput.getText().toString().trim();
                if (content.length() == 0) {
                    Toast.makeText(host.getActivity(), "请先输入内容", Toast.LENGTH_SHORT).show();
                } else {
                    // The input is cleared and the keyboard hidden only after the text is handed
                    // to the presenter. Hiding the keyboard lets the layout listener collapse the
                    // box.
                    presenter.sendComment(content);
                    commentInput.setText(null);
                    KeyboardUtil.hideKeyboard(commentInput);

                    AnalyticsHelper.trackEvent("真心话", "发表", "");
                }
            }
        });

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Animates back to the main image bounds saved in photoInfo. The frame is hidden
                // and photoShowing cleared only when the animation finishes, so the viewer reports
                // visible until then.
                photoView.animaTo(photoInfo, new Runnable() {
                    @Override
                    public void run() {
                        photoFrame.setVisibility(View.GONE);
                        photoShowing = false;
                    }
                });
            }
        });

        photoSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks Dexter for external-storage write permission on each tap. savingPhoto is
                // toggled by the presenter through setSavingPhoto.
                Dexter.checkPermission(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        // This is skipped while savingPhoto is true, so repeated taps during
                        // an ongoing operation do nothing.
                        if (!savingPhoto) {
                            presenter.savePhoto();
                        }
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // Builds a one-item list of permission labels for the denied-permission
                        // dialog.
                        List<String> permissions = new ArrayList<>();
                        permissions.add("存储");
                        PermissionUtils.showDeniedDialog(host.getActivity(), permissions);
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken token) {
                        // Continues straight to the system request without showing a rationale of
                        // its own.
                        token.continuePermissionRequest();
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        });

        touchHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideKeyboard(commentInput);
            }
        });

        // inputHandle covers the input while it is disabled or while isYoukeUser is true (see
        // setCommentInputEnabled). A tap shows the no-login dialog only in the isYoukeUser case;
        // otherwise the handle absorbs the tap and does nothing.
        inputHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppPreferences.getInstance(host.getActivity()).isYoukeUser()) {
                    DialogUtils.showNoLoginDialog(host.getActivity(), null);
                }
            }
        });

        // The follow, praise, comment, report and delete handlers share one gate: when isYoukeUser
        // is true, showNoLoginDialog runs instead of the presenter call.
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppPreferences.getInstance(host.getActivity()).isYoukeUser()) {
                    DialogUtils.showNoLoginDialog(host.getActivity(), null);
                } else {
                    presenter.toggleFollow();
                }
            }
        });

        mainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the bitmap arrives are ignored, because the viewer copies
                // mainImage's drawable and bounds.
                if (mainImageLoaded) {
                    setPhotoViewerVisible(true);
                }
            }
        });

        praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppPreferences.getInstance(host.getActivity()).isYoukeUser()) {
                    DialogUtils.showNoLoginDialog(host.getActivity(), null);
                } else {
                    presenter.togglePraise();
                }
            }
        });

        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppPreferences.getInstance(host.getActivity()).isYoukeUser()) {
                    DialogUtils.showNoLoginDialog(host.getActivity(), null);
                } else {
                    presenter.commentOnPost();
                }
            }
        });

        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppPreferences.getInstance(host.getActivity()).isYoukeUser()) {
                    DialogUtils.showNoLoginDialog(host.getActivity(), null);
                } else {
                    presenter.reportPost();
                }
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppPreferences.getInstance(host.getActivity()).isYoukeUser()) {
                    DialogUtils.showNoLoginDialog(host.getActivity(), null);
                } else {
                    // Only the POSITIVE action deletes; any other dialog action just closes the
                    // dialog.
                    DialogUtils.showConfirmDialog(host.getActivity(), "确认删除？", new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (which == DialogAction.POSITIVE) {
                                presenter.deletePost();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Compares the root view's bottom with the bottom of the visible window frame. Example at
     * density 3.0: bottom 1920 and visible bottom 1100 give 820 > 300, so true; with no keyboard,
     * 1920 - 1920 = 0 gives false.
     */
    private boolean isKeyboardShowing() {
        view.getWindowVisibleDisplayFrame(keyboardRect);
        int screenHeight = view.getBottom();
        int keyboardHeight = screenHeight - keyboardRect.bottom;
        return keyboardHeight > DensityUtil.dipToPx(host.getActivity(), keyboardThreshold);
    }

    /**
     * Fills the header from one item: avatar, tinted avatar background, name, follow state, linked
     * content, source, praise and comment counts, delete or report, and the sized main image.
     */
    @Override
    public void setDetailItem(AnonDetailItem item) {

        ImageLoader.getInstance().displayImage(item.avatarUrl, icon, presenter.getProvider().getTopAvatarConfig().imageOptions);
        // mutate() gives this drawable its own state, so setColor does not recolor other drawables
        // loaded from the same resource.
        GradientDrawable bg = (GradientDrawable) host.getActivity().getResources().getDrawable(R.drawable.shape_anonymous_avatar_bg).mutate();
        // the avatar color arrives as a decimal number; only RRGGBB or AARRGGBB values are applied
        if (!TextUtils.isEmpty(item.avatarColor) && TextUtils.isDigitsOnly(item.avatarColor)) {
            // The decimal value is converted to hex, padded to at least six digits, and only 6- or
            // 8-digit results become a colour. For example, 16711680 becomes "ff0000", which is
            // red, and 255 becomes "0000ff". Values too large for a long would throw here.
            String hex = String.format("%06x", Long.parseLong(item.avatarColor));
            if (hex.length() == 6 || hex.length() == 8) {
                bg.setColor(Color.parseColor("#" + hex));
            }
        }
        icon.setBackgroundDrawable(bg);

        name.setText(item.nickname);

        // Repeats setFollowed's text and colours; the two must be changed together to stay
        // consistent.
        follow.setText(item.followed ? R.string.followed : R.string.anonymous_detail_main_follow);
        follow.setTextColor(item.followed ? Color.parseColor("#999999") : Color.parseColor("#555555"));

        bindContent(content, item);

        source.setText(item.source);

        // A count of 0 or less shows the fallback label instead of a number.
        praise.setText(item.praiseCount > 0 ? String.valueOf(item.praiseCount) : "赞");
        praise.setCompoundDrawablesWithIntrinsicBounds(item.praised ? R.drawable.icon_anonymous_praise_done : R.drawable.icon_anonymous_praise, 0, 0, 0);

        comment.setText(String.valueOf(item.commentCount));

        // Delete and report are mutually exclusive, chosen by item.deletable.
        delete.setVisibility(item.deletable ? View.VISIBLE : View.GONE);
        report.setVisibility(item.deletable ? View.GONE : View.VISIBLE);

        // Screen width minus 20 dp; at density 3.0 on a 1080 px screen, 1020 px.
        final int maxWidth = BangApplication.getInstance().getDisplayInfo().screenWidth - DensityUtil.dipToPx(host.getActivity(), 20);
        if (!TextUtils.isEmpty(item.image)) {
            mainImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(item.image, presenter.getProvider().getTopImageOptions(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    if (mainImage != null) {
                        mainImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                }
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (mainImage != null) {
                        float width = loadedImage.getWidth();
                        float height = loadedImage.getHeight();

                        // Height is fixed at 380 raw pixels, width keeps the bitmap's aspect
                        // ratio, then is capped at maxWidth. Example: an 800x400 bitmap gives
                        // 380/400*800 = 760 wide. It is taller than 380, so CENTER_INSIDE shrinks
                        // it without distortion. A 200x100 bitmap also gives 760x380 and fits the
                        // box, so FIT_XY stretches it to fill.
                        int desiredHeight = 380;
                        int desiredWidth = (int) (desiredHeight / height * width);

                        ViewGroup.LayoutParams params = mainImage.getLayoutParams();
                        params.height = desiredHeight;
                        params.width = desiredWidth >= maxWidth ? maxWidth : desiredWidth;

                        if (height <= desiredHeight && width <= params.width) {
                            mainImage.setScaleType(ImageView.ScaleType.FIT_XY);
                        } else {
                            mainImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        }

                        mainImage.setImageBitmap(loadedImage);

                        // Set only here, after a bitmap is shown; enables the tap that opens the
                        // photo viewer.
                        mainImageLoaded = true;
                    }
                }
            });
        } else {
            mainImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void setFollowEnabled(boolean enabled) {
        follow.setEnabled(enabled);
    }


    @Override
    public void setFollowed(boolean followed) {
        // Followed uses the lighter grey #999999, unfollowed the darker #555555.
        follow.setText(followed ? R.string.followed : R.string.anonymous_detail_main_follow);
        follow.setTextColor(followed ? Color.parseColor("#999999") : Color.parseColor("#555555"));
    }

    @Override
    public void setPraiseEnabled(boolean enabled) {
        praise.setEnabled(enabled);
    }

    /**
     * Unlike setDetailItem, the praised branch shows the number even when it is 0. Example:
     * praised with 0 shows "0", unpraised with 0 shows the fallback label.
     */
    @Override
    public void setPraiseState(boolean praised, int praise) {
        if (praised) {
            this.praise.setText(String.valueOf(praise));
            this.praise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_anonymous_praise_done, 0, 0, 0);
        } else {
            this.praise.setText(praise > 0 ? String.valueOf(praise) : "赞");
            this.praise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_anonymous_praise, 0, 0, 0);
        }
    }

    /**
     * Reveals the recommendation header and card, which stay hidden until this is called. Each
     * call replaces the card's click listener with one bound to the new info.
     */
    @Override
    public void setRecommendInfo(final AnonDetailRecommendResult.RecommendInfo info) {
        recommendHeader.setVisibility(View.VISIBLE);
        recommendLayout.setVisibility(View.VISIBLE);

        ImageLoader.getInstance().displayImage(info.image, recommendImage, presenter.getProvider().getReplyImageOptions());
        title.setText(info.title);

        Drawable goHintImg = ResourcesCompat.getDrawable(host.getActivity().getResources(), R.drawable.icon_arrow_right_blue, null);
        goHint.setCompoundDrawablesWithIntrinsicBounds(null, null, BitmapCreator.tint(goHintImg, ColorStateList.valueOf(Color.parseColor("#BBBBBB"))), null);
        intro.setText(info.intro);

        recommendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JzbUrlJump.jump(host.getActivity(), info.url);
                AnalyticsHelper.trackEvent("真心话", "卡片广告", info.url);
            }
        });
    }

    /**
     * Rebuilds detail.spannableContent from detail.content. Each URL_PATTERN match is replaced by
     * its TopicLink's topic text wrapped in a TopicSpan, and text between matches is copied
     * unchanged. A null detail clears the view; empty content yields an empty text.
     */
    private void bindContent(final TextView textView, AnonDetailItem detail) {
        if (textView != null) {
            if (detail == null) {
                textView.setText(null);
            } else {
                detail.spannableContent = new SpannableStringBuilder();
                Pattern pattern = Pattern.compile(ThreadContentParser.URL_PATTERN);
                int last = 0;
                if (!TextUtils.isEmpty(detail.content)) {
                    Matcher matcher = pattern.matcher(detail.content);
                    int startIndex, topicLength;
                    TopicSpan topicSpan;
                    TopicLink topicLink;
                    String leftText, topicText;
                    int count = 0;
                    while (matcher.find()) {
                        String result = matcher.group();
                        // Searches from last, the end of the previous match, so a repeated piece
                        // of text maps to this occurrence rather than an earlier one.
                        startIndex = detail.content.indexOf(result, last);
                        // Despite its name, topicLength holds the end index of the match in the
                        // original content, not a length.
                        topicLength = startIndex + result.length();

                        leftText = detail.content.substring(last, startIndex);
                        detail.spannableContent.append(leftText);

                        // The link gets positions in the original content plus the pattern's first
                        // capture group.
                        topicLink = new TopicLink(startIndex, topicLength, matcher.group(1));
                        topicText = topicLink.getTopicText();

                        detail.spannableContent.append(topicText);

                        // the span covers the topic text just appended to the built text
                        startIndex = detail.spannableContent.length() - topicText.length();

                        topicSpan = new TopicSpan(textView.getContext(), topicLink);
                        detail.spannableContent.setSpan(topicSpan, startIndex, startIndex + topicText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        count++;

                        last = topicLength;
                    }

                    // Appends the tail after the last match. With no matches, last is 0 and the
                    // whole content is copied.
                    if (last < detail.content.length()) {
                        leftText = detail.content.substring(last);
                        detail.spannableContent.append(leftText);
                    }
                }

                textView.setText(detail.spannableContent);
                // LinkMovementMethod lets clickable spans in the text respond to taps.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    @Override
    public ImageView getAvatarView() {
        // Returns the comment bar's userIcon, not the post author's icon.
        return userIcon;
    }

    @Override
    public void showCommentInput(String hint) {
        // Opening the keyboard triggers the layout listener, which expands the input.
        commentInput.requestFocus();
        KeyboardUtil.showKeyboard(commentInput);
        commentInput.setHint(hint);
    }

    @Override
    public void setCommentInputEnabled(boolean enable) {
        // inputHandle ends up hidden only when enable is true and isYoukeUser is false; any other
        // combination leaves it covering the input.
        commentInput.setEnabled(enable);
        titleBar.getTitleBarView().setEnabled(enable);

        inputHandle.setVisibility(enable && !AppPreferences.getInstance(host.getActivity()).isYoukeUser() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setShareEnabled(boolean enabled) {
        // Read by the title bar's share click; until this is set true, that click does nothing.
        this.shareEnabled = enabled;
    }

    @Override
    public void setPhotoViewerVisible(boolean show) {
        if (show) {
            // Saves mainImage's bounds so the viewer can zoom out of them and later animate back
            // into them.
            photoInfo = PhotoView.getImageViewInfo(mainImage);
            photoFrame.setVisibility(View.VISIBLE);
            photoView.setImageDrawable(mainImage.getDrawable());
            photoView.animaFrom(photoInfo);
            photoShowing = true;
        } else {
            // Closing goes through photoView's click listener, which runs the close animation and
            // clears photoShowing when it finishes.
            photoView.performClick();
        }
    }

    @Override
    public boolean isPhotoViewerVisible() {
        // True from opening until the close animation completes.
        return photoShowing;
    }

    @Override
    public void setSavingPhoto(boolean saving) {
        savingPhoto = saving;
    }

    /**
     * A field initializer runs before the constructor body whatever its position in the class.
     * This flag is set true only in the image-load callback and never reset in this class.
     */
    private boolean mainImageLoaded = false;
}
