/*
 * Drives a classroom web page screen. A view owns the title bar, a WebView and a comment input
 * bar, and a presenter wraps that WebView in a WebViewController and talks to a comment API
 * through RxJava. The view forwards title-bar taps, reply taps and comment-count taps to the
 * presenter. The presenter pushes titles and comment counts back through the view contract.
 * initialize must receive the BrowserArgs before setVisible, share, openComments or postComment
 * run, since each of them reads those args. setVisible loads the page, takes audio focus for two
 * content types and fetches the comment count, and onStop and onDestroy give the focus back and
 * release the controller.
 */
package com.zentania.android.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.weltario.bang.R;
import com.weltario.bang.WebViewController;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.DialogUtils;
import com.zentania.android.base.legacy.LegacyFragmentView;
import com.zentania.android.base.legacy.LegacyPresenter;
import com.zentania.android.base.legacy.LegacyPresenterView;
import com.zentania.android.base.legacy.LegacyViewContract;
import com.zentania.android.classroom.ClassRoomBrowserActivity;
import com.zentania.android.classroom.ClassRoomCommentActivity;
import com.zentania.android.interactor.ClassRoomInteractor;
import com.zentania.android.pojo.ClassRoomCommentAddResult;
import com.zentania.android.pojo.ClassRoomCommentPostData;
import com.zentania.android.webview.EmptyWebViewCallback;
import com.zentania.android.webview.WebViewCallback;
import com.daldaza.BaseActivity;
import com.daldaza.widget.AppTitle;
import com.evnera.develop.log.DebugLog;
import com.evnera.develop.log.Logger;
import com.evnera.develop.view.improve.keyboard.util.KeyboardUtil;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ClassRoomBrowserComponent {


    /**
     * Calls the presenter makes on the screen; getWebView and getAppTitle hand the inflated
     * widgets to the presenter so its WebViewController can drive them.
     */
    public interface ClassRoomBrowserViewContract extends LegacyViewContract<ClassRoomBrowserPresenterContract> {
        void setTitle(String title);

        /**
         * Lets the host report a layout pass; with adjusting true it fixes the baseline bottom
         * that the keyboard check measures against.
         */
        void onLayoutMeasured(boolean adjusting);

        void setCommentCount(int commentCount);

        void updateCommentCount(int commentCount);

        void setInputBarVisible(boolean visible);

        WebView getWebView();

        AppTitle getAppTitle();
    }

    public interface ClassRoomBrowserPresenterContract extends LegacyPresenterView<ClassRoomBrowserViewContract> {
        void initialize(ClassRoomBrowserActivity.BrowserArgs args);

        void postComment(String comment);

        void handleCommentInfo(String commentInfo);

        void share();

        void openComments();

        void goBack();

        @Override
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public static class ClassRoomBrowserView extends LegacyFragmentView<ClassRoomBrowserPresenterContract> implements ClassRoomBrowserViewContract {

        private View inputBar;
        /**
         * Shared scratch rect, overwritten by both onLayoutMeasured and getKeyboardHeight; its
         * value is only read right after one of them fills it.
         */
        private Rect visibleRect = new Rect();
        /**
         * Screen-space bottom of the content view, captured once by onLayoutMeasured; it stays 0
         * until then.
         */
        private int visibleBottom;
        /**
         * Pixel gap above which the input bar is taken to be pushed up by the soft keyboard.
         */
        private final int keyboardThreshold = 180;

        private TextView discussCount;
        private Button replyButton;
        public WebView webView;
        private EditText discussInput;

        protected AppTitle appTitle;

        /**
         * onInitialize wires the listeners before the presenter is created; the listeners look up
         * presenter only when they fire, so they reach whichever presenter is current at that
         * time.
         */
        public ClassRoomBrowserView(BaseActivity activity, View contentView) {
            super(activity, contentView);
            onDetach();
            onInitialize();
            this.presenter = new ClassRoomBrowserPresenter(activity, this);
        }


        @Override
        public void initViews() {
            super.initViews();
            appTitle = (AppTitle) findView(R.id.appTitle);
            appTitle.setSecondRightVisibility(View.GONE);
            appTitle.setRightIconRes(R.drawable.ic_share);
            appTitle.setOnRightClickListener(new AppTitle.OnRightClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.share();
                }
            });
            appTitle.setOnLeftClickListener(new AppTitle.OnLeftClickListener() {
                @Override
                public void onLeftClick(View view) {
                    presenter.goBack();

                }
            });
            webView = (WebView) findView(R.id.webView);

            discussInput = (EditText) findView(R.id.discuss_input);
            discussCount = (TextView) findView(R.id.discuss_count);
            // Shows zero until the presenter sets the fetched count.
            discussCount.setText("0");

            replyButton = (Button) findView(R.id.discuss_reply);

            inputBar = findView(R.id.discuss_input_bar);
        }

        @Override
        public void onCreateView() {
            super.onCreateView();
            // Replaces the presenter built in the constructor with a fresh one tied to this view,
            // so each created view gets its own presenter, WebViewController and callbacks.
            this.presenter = new ClassRoomBrowserPresenter(activity, this);
        }



        @Override
        public void onInitialize() {

            discussInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Guest users get a login prompt when the finger lifts; returning true
                    // consumes that event so the EditText's own touch handling does not receive
                    // it, while other users and other actions fall through.
                    if (event.getAction() == MotionEvent.ACTION_UP
                            && AppPreferences.getInstance(activity).isYoukeUser()) {
                        DialogUtils.showNoLoginDialog(activity, getString(R.string.info_see_user_no_login));
                        return true;
                    }
                    return false;
                }
            });

            // Runs before every draw of the input bar and swaps the count label for the reply
            // button while the keyboard is up, so the toggle follows the keyboard without a
            // separate keyboard listener.
            inputBar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {

                    if (isKeyboardShown()) {
                        discussCount.setVisibility(View.GONE);
                        replyButton.setVisibility(View.VISIBLE);
                    } else {
                        replyButton.setVisibility(View.GONE);
                        discussCount.setVisibility(View.VISIBLE);
                    }

                    // Returning true lets the pending draw go ahead.
                    return true;
                }
            });

            discussCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.openComments();
                }
            });

            discussInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Only warns once the text reaches 200 characters and does not shorten it; the
                    // toast repeats on each further edit at or above that length.
                    if (editable.length() >= 200) {
                        activity.showToast("评论最多200字", Toast.LENGTH_SHORT);
                    }
                }
            });

            replyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Trimmed so whitespace-only input counts as empty and gets the prompt toast
                    // instead of a post; the field is cleared and the keyboard hidden right after
                    // the text goes to the presenter, before the server answers.
                    String comment = discussInput.getText().toString().trim();
                    if (comment.length() > 0) {
                        presenter.postComment(comment);
                        discussInput.setText("");
                        KeyboardUtil.hideKeyboard(discussInput);
                    } else {
                        activity.showToast("请先输入评论内容", Toast.LENGTH_SHORT);
                    }
                }
            });
        }


        @Override
        public void onLayoutMeasured(boolean adjusting) {
            // Captures the baseline only once: later calls, and any call with adjusting false,
            // leave it as it is for the life of the view.
            if (adjusting && visibleBottom <= 0) {
                contentView.getGlobalVisibleRect(visibleRect);
                visibleBottom = visibleRect.bottom;
            }
        }

        @Override
        public void setCommentCount(int commentCount) {
            // Concatenation turns the int into text, because setText with a bare int would be read
            // as a string resource id.
            discussCount.setText(commentCount + "");
        }


        @Override
        public void updateCommentCount(int commentCount) {
            setCommentCount(commentCount);
        }


        @Override
        public void setInputBarVisible(boolean visible) {
            inputBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        /**
         * Distance from the captured baseline to the input bar's current visible bottom; for
         * example, a baseline of 1920 and a bar bottom of 1100 give 820 while the keyboard is up,
         * and equal bottoms give 0.
         */
        private int getKeyboardHeight() {
            inputBar.getGlobalVisibleRect(visibleRect);
            return this.visibleBottom - visibleRect.bottom;
        }

        private boolean isKeyboardShown() {
            // With the 820 example this returns true, and with 0 it returns false; before a
            // baseline is captured visibleBottom is 0, the difference is at most zero and the
            // keyboard always reads as hidden.
            return getKeyboardHeight() > keyboardThreshold;
        }

        @Override
        public WebView getWebView() {
            return webView;
        }

        @Override
        public AppTitle getAppTitle() {
            return appTitle;
        }

        @Override
        public void setTitle(String title) {
            appTitle.setTitleTextAndIcon(title, 0);
        }

    }

    /**
     * Holds the page args, the WebViewController and the last fetched comment count, and turns
     * view events into controller calls, API requests and analytics events.
     */
    public static class ClassRoomBrowserPresenter extends LegacyPresenter<ClassRoomBrowserViewContract> implements ClassRoomBrowserPresenterContract {

        private WebViewController browser;


        private ClassRoomBrowserActivity.BrowserArgs browserArgs;

        /**
         * Last count response from the server; it stays null until the count request in setVisible
         * succeeds, and while it is null postComment and handleCommentInfo leave the shown count
         * untouched.
         */
        private ClassRoomCommentAddResult commentAddResult;

        private AudioManager.OnAudioFocusChangeListener audioFocusListener = null;
        private ClassRoomInteractor.Api interactor;
        /**
         * Title read from the loaded page; goBack restores it before navigating back.
         */
        private String pageTitle;

        private AudioManager audioManager = null;

        public ClassRoomBrowserPresenter(BaseActivity context, ClassRoomBrowserViewContract view) {
            super(context, view);
            // Builds the WebViewController straight away, so the view passed in must already
            // return its WebView and AppTitle from getWebView and getAppTitle.
            onInitialize();
        }

        /**
         * Page events from the controller; only title handling has a body, and URL loading is
         * never overridden because shouldOverrideUrlLoading returns false.
         */
        private WebViewCallback webViewCallback = new EmptyWebViewCallback() {

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onUrlLoaded(WebView view, String url) {
                // Copies the page's own title to the title bar only when the args ask for a title
                // but supplied none.
                if (browserArgs.showTitle && browserArgs.title == null) {
                    DebugLog.d("mBuilder.title = " + browserArgs.title);
                    pageTitle = view.getTitle();
                    ClassRoomBrowserPresenter.this.view.setTitle(pageTitle);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onUrlChanged(String url) {
                // Stores the URL as the title, so unless url is null, later onUrlLoaded calls find
                // a non-null title and stop copying the page title.
                browserArgs.title = url;
            }


            @Override
            public void onScriptLoaded(String script) {
            }

        };

        @Override
        protected void onInitialize() {
            super.onInitialize();
            interactor = new ClassRoomInteractor.ApiImpl();

            // The callback and title bar are attached before setupWebView runs.
            browser = new WebViewController(activity, view.getWebView(), null);
            browser.webCallback = webViewCallback;
            browser.setTitleBar(view.getAppTitle());
            browser.setupWebView();

        }

        @Override
        public void initialize(ClassRoomBrowserActivity.BrowserArgs args) {
            this.browserArgs = args;

            // The comment input bar appears only for pages that carry comments, which is the same
            // flag that gates the count request in setVisible.
            view.setInputBarVisible(browserArgs.showContent);

            browser.start();
            browser.setupPullToRefresh();

            // An explicit title is shown at once; otherwise onUrlLoaded may fill it from the page.
            if (!TextUtils.isEmpty(browserArgs.title)) {
                view.setTitle(browserArgs.title );
            }
        }


        @Override
        public void setVisible(boolean visible) {
            // Loads the page on every call, whatever the visible flag is.
            browser.loadAuthorizedUrl(browserArgs.url);

            // Only these two content types take audio focus, so that the listener below can stop
            // and resume them.
            if ("sccourse".equals(browserArgs.type) || "broadcast".equals(browserArgs.type)) {
                // The listener is built once and reused on later calls; requestAudioFocus repeats
                // the same SDK check.
                if (android.os.Build.VERSION.SDK_INT > 7 && audioFocusListener == null) {
                    audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
                        @Override
                        public void onAudioFocusChange(int focusChange) {
                            // Permanent loss stops the controller and regained focus resumes it;
                            // transient losses and ducking are ignored.
                            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                                browser.onStop();
                            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                                browser.onResume();
                            }
                        }
                    };
                }

                requestAudioFocus();
            }

            // The count request runs on a new thread and delivers on the main thread; errors are
            // only printed, so the shown count keeps its last value.
            if (browserArgs.showContent) {
                interactor.getCommentCount2(browserArgs.itemId, browserArgs.type)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(Object o) {
                                handleCommentCount((ClassRoomCommentAddResult) o);
                            }

                            public void handleCommentCount(ClassRoomCommentAddResult result) {
                                if (result != null) {
                                    // Kept so postComment and handleCommentInfo can adjust this
                                    // object's count later.
                                    commentAddResult = result;
                                    view.setCommentCount(result.count);
                                }
                            }
                        });
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            // The controller is paused and resumed along with the screen.
            browser.onStop();
        }

        @Override
        public void onResume() {
            super.onResume();
            browser.onResume();
        }

        @Override
        public void onStop() {
            super.onStop();
            // The manager and the listener both exist only after setVisible has run for an audio
            // content type, so other pages skip this.
            if (audioManager != null && audioFocusListener != null) {
                audioManager.abandonAudioFocus(audioFocusListener);
            }
        }

        /**
         * Destroys the browser on destroy, not on stop, so a screen left and come back to
         * resumes a live controller.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            browser.onDestroy();
        }

        private void requestAudioFocus() {
            // 请求焦点，主要是为了监听是否需要停止音乐播放
            if (android.os.Build.VERSION.SDK_INT > 7) {
                if (audioManager == null) {
                    audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                }
                if (audioManager != null) {
                    // Asks for lasting focus on the music stream; the grant result it returns is
                    // ignored.
                    audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                            AudioManager.AUDIOFOCUS_GAIN);
                }
            }
        }

        @Override
        public void postComment(String comment) {
            // The analytics event is sent before the request, so it counts attempts, not
            // successes.
            AnalyticsHelper.trackEventWithContext(activity, "03_学堂", "写评论", browserArgs.buildTitle());
            ClassRoomCommentPostData commentPostData = new ClassRoomCommentPostData();
            commentPostData.content = comment;
            commentPostData.id = browserArgs.itemId;
            commentPostData.type = browserArgs.type;
            // A result counts as a success when its contentType is non-empty; otherwise its
            // errorMsg is shown if present, or else a generic failure toast.
            interactor.addComment2(commentPostData)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            activity.showToast("评论失败", Toast.LENGTH_LONG);
                        }

                        @Override
                        public void onNext(Object o) {
                            handleResult((ClassRoomCommentAddResult) o);
                        }

                        public void handleResult(ClassRoomCommentAddResult result) {
                            Logger.debug("classRoomCommentAddResult = " + result.toString());
                            if (!TextUtils.isEmpty(result.contentType)) {
                                activity.showToast("评论成功", Toast.LENGTH_LONG);
                                // Raises the locally held count by one instead of fetching it
                                // again, so 12 becomes 13; this is skipped when no count was ever
                                // fetched.
                                if (commentAddResult != null) {
                                    commentAddResult.count += 1;
                                    view.setCommentCount(commentAddResult.count);
                                }
                            } else if (!TextUtils.isEmpty(result.errorMsg)) {
                                activity.showToast(result.errorMsg, Toast.LENGTH_LONG);
                            } else {
                                activity.showToast("评论失败", Toast.LENGTH_LONG);
                            }
                        }
                    });
        }


        @Override
        public void openComments() {
            AnalyticsHelper.trackEventWithContext(activity, "03_学堂", "查看评论", browserArgs.buildTitle());
            Logger.debug("viewComment -- >");
            // Opens the comment list screen for the same item id and type.
            new ClassRoomCommentActivity.CommentArgs(activity, browserArgs.itemId, browserArgs.type).start();
        }

        @Override
        public void share() {
            AnalyticsHelper.trackEventWithContext(activity, "03_学堂", "分享", browserArgs.buildTitle());
            browser.share();
        }


        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Forwards activity results so the share flow started by share() can finish; the
            // controller's page component must exist by then.
            browser.pageComponent.getShareManager().onActivityResult(requestCode, resultCode, data);
        }


        @Override
        public void handleCommentInfo(String commentInfo) {
            try {
                // commentInfo: "<count>,<argument for patriarchFn>"
                Logger.debug("comment info = " + commentInfo);
                if (commentAddResult != null) {
                    // For the input "12,abc" the count becomes 12 and the page then runs
                    // patriarchFn('abc'); a non-numeric first field or a missing comma throws, and
                    // the catch below swallows it, so the steps after that point do not run. Any
                    // fields after the second are ignored.
                    commentAddResult.count = Integer.valueOf(commentInfo.split(",")[0]);
                    view.setCommentCount(commentAddResult.count);
                }

                browser.loadUrl("javascript:patriarchFn('" + commentInfo.split(",")[1] + "')");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public void goBack() {
            WebView webView = browser.getWebView();
            if (webView != null) {
                // Steps back in the WebView history when it can, restoring the stored page title
                // first; with no history left the activity is closed, and with no WebView the
                // press does nothing.
                if (webView.canGoBack()) {

                    if (!TextUtils.isEmpty(pageTitle)) {
                        view.setTitle(pageTitle);
                    }
                    webView.goBack();
                } else {
                    activity.finish();
                }
            }
        }

    }

}
