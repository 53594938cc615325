/*
 * Shows one school news article in a WebView, with a comment bar below it, as a view
 * implementation and a presenter joined by two interfaces. setNewsArgs must be called first; it
 * reads any cached copy of the article and then requests either the full article or only its
 * counters. The presenter pulls each img src out of the HTML, builds JSON for the header and the
 * body, and has the view load a local HTML template. When that page finishes, the WebView client
 * calls showContent, which injects the JSON through page functions and then hands over each
 * image's local disk-cache file. Follow taps and source-link taps come back from the page as
 * custom-scheme URLs, which the client sends to the presenter.
 */
package com.weltario.bang.school.album;

import rx.schedulers.Schedulers;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.BangActivity;
import com.weltario.bang.app.CompleteInfoActivity;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.interactor.SchoolNewsListInteractor;
import com.weltario.bang.model.Result;
import com.weltario.bang.school.SchoolDetailActivity;
import com.weltario.bang.school.SchoolNewsDiscussActivity;
import com.weltario.bang.school.model.SchoolNewsDetailsResult;
import com.weltario.bang.school.model.SchoolNewsDiscussResult;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.DialogUtils;
import com.weltario.bang.util.SchoolNewsCache;
import com.zentania.android.base.legacy.LegacyFragmentView;
import com.zentania.android.base.legacy.LegacyPresenter;
import com.zentania.android.base.legacy.LegacyPresenterView;
import com.zentania.android.base.legacy.LegacyViewContract;
import com.zentania.android.component.ShareHelper.BaseSharePresenter;
import com.zentania.android.component.ShareHelper.SharePresenter;
import com.zentania.android.component.ShareHelper.SharePresenterImpl;
import com.zentania.android.interactor.SchoolInteractor;
import com.zentania.android.util.ApiUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.daldaza.BaseActivity;
import com.daldaza.widget.AppTitle;
import com.evnera.develop.view.improve.keyboard.util.KeyboardUtil;

import java.io.File;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Only a container that groups the view, the presenter and their two interfaces as static nested
 * types.
 */
public class SchoolNewsDetailContract {

	/**
	 * The view side: it owns the WebView and the comment bar, and sends every user action to the
	 * presenter.
	 */
	public static class SchoolNewsDetailViewImpl extends LegacyFragmentView<NewsDetailPresenterApi> implements NewsDetailView{

		private WebView webView;
		private View inputBar;
		private EditText discussInput;
		private TextView discussCount;
		private Button replyButton;

		/**
		 * The share panel; showShareDialog fills in its data, and the title bar's right icon opens
		 * it.
		 */
		protected SharePresenter shareHelper;

		// 键盘弹出的判定高度
		private final int keyboardThreshold = 180;

		// 屏幕底部坐标，用于判定软键盘弹出
		private int screenBottom;

		// visibleRect为当前view可见区域的rect
		private Rect visibleRect = new Rect();

		/**
		 * The presenter is created in onCreateView before onInitialize runs. onInitialize adds
		 * listeners to the views found in initViews, so those fields must already be set by then.
		 */
		public SchoolNewsDetailViewImpl(BaseActivity context, View rootView) {
			super(context, rootView);
			onCreateView();
			onInitialize();
		}

		@Override
		public void onCreateView() {
			// The presenter gets this view straight away, but it does no work until setNewsArgs is
			// called.
			presenter = new SchoolNewsDetailPresenter(activity, this);
			shareHelper = new SharePresenterImpl(activity);
			BaseSharePresenter basePresenter = new BaseSharePresenter(activity, shareHelper);
			shareHelper.setShareHandler(basePresenter);
			// Collect, report and copy-link are all turned off, so the panel offers only the share
			// targets.
			shareHelper.setCollectEnabled(false);
			shareHelper.setReportEnabled(false);
			shareHelper.setCopyLinkEnabled(false);
		}

		@Override
		public void initViews() {
			super.initViews();
			activity.initTitle();
			activity.appTitle.setTitleAndIcon(R.string.school_news_details_title, 0);
			activity.appTitle.setTitleColor(activity.getResources().getColor(R.color.app_frame_text_color));
			activity.appTitle.setRightIconRes(R.drawable.ic_share);
			// The share icon stays hidden until showShareDialog has built the share data after a
			// successful load.
			activity.appTitle.setRightVisible(false); // 初始隐藏分享按钮

			// 内容显示区
			webView = (WebView) findView(R.id.school_news_container);
			webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			WebSettings settings = webView.getSettings();
			// JavaScript must be on, because every update is pushed into the template by calling
			// its setN, setF and setImg functions.
			settings.setJavaScriptEnabled(true);
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			settings.setAppCacheEnabled(true); // 设置缓存
			settings.setDatabaseEnabled(true);
			settings.setGeolocationEnabled(true);// 启用地理定位
			// The geolocation database is kept in the app's private files directory.
			settings.setGeolocationDatabasePath(activity.getFilesDir().getPath());// 设置定位的数据库路径
			settings.setDomStorageEnabled(true);// 开启 DOM storage API 功能
			settings.setDatabaseEnabled(true);  //其为本地缓存提供了方便
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// From Lollipop on, pages loaded over https may also load http resources.
				settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
			}
			// This client tells the presenter when the template has loaded and catches the page's
			// custom-scheme links.
			webView.setWebViewClient(new NewsWebViewClient());

			// 评论区
			inputBar = findView(R.id.discuss_input_bar);
			discussInput = (EditText) findView(R.id.discuss_input);
			discussCount = (TextView) findView(R.id.discuss_count);
			replyButton = (Button) findView(R.id.discuss_reply);
		}

		@Override
		public void recordScreenBottom(boolean visible) {
			// The bottom is recorded only once, on the first call made while visible. Later calls,
			// such as after the keyboard has opened, cannot replace it with a smaller value.
			if (visible && screenBottom <= 0) {
				contentView.getGlobalVisibleRect(visibleRect);
				screenBottom = visibleRect.bottom;
			}
		}

		// 获取软键盘高度，只工作在输入框区域
		private int getKeyboardHeight() {
			// This reuses the shared visibleRect, so it overwrites the value that
			// recordScreenBottom read earlier.
			inputBar.getGlobalVisibleRect(visibleRect);
			// For example, with screenBottom 1920 and the bar's bottom at 1100 while the keyboard
			// is up, this gives 820. With the keyboard down it gives about 0. Until screenBottom
			// is recorded it is 0, so the result is zero or negative.
			return screenBottom - visibleRect.bottom;
		}

		// 判定键盘是否弹出
		private boolean isKeyboardShown() {
			int height = getKeyboardHeight();
			// With the 180 threshold, 820 counts as shown, while small layout shifts under 180 do
			// not.
			return height > keyboardThreshold;
		}

		@Override
		public void loadTemplate() {
			// This loads only the empty template; the article is injected later, from
			// onPageFinished through showContent.
			webView.loadUrl("file:///android_asset/newsTemplate.html");
		}

		@Override
		public void renderContent(JSONObject params) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// Putting the JSONObject into the string writes out its JSON text, which the page
				// reads as an object literal. Before KitKat the same call goes through a
				// javascript: URL, because evaluateJavascript is not available there.
				webView.evaluateJavascript("javascript:setN(" + params + ")", null);
			} else {
				webView.loadUrl("javascript:setN(" + params + ")");
			}
		}

		@Override
		public void renderFollowState(JSONObject params) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				webView.evaluateJavascript("javascript:setF(" + params + ")", null);
			} else {
				webView.loadUrl("javascript:setF(" + params + ")");
			}
		}

		@Override
		public void setImage(String src, int position) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// JSONObject.quote escapes the file path into a JS string literal. The position,
				// which starts at 1 and comes from loadImages, is sent as a quoted string.
				webView.evaluateJavascript("javascript:setImg(" + JSONObject.quote(src) + ",\"" + position + "\")", null);
			} else {
				webView.loadUrl("javascript:setImg(" + JSONObject.quote(src) + ",\"" + position + "\")");
			}
		}

		@Override
		public void setDiscussCount(int discussCount) {
			this.discussCount.setText(String.valueOf(discussCount));
		}

		@Override
		public void showShareDialog(String title, long newsId, int schoolId) {
			// The description is a fixed promotional line; only the title and the URL change from
			// article to article.
			String shareUrl = ApiUrls.newsShareUrl(newsId, schoolId);
			String desc = "使用学堂通学校库，了解最新最全的院校新闻动态";
			shareHelper.getShareManager().getShareData().build(activity, title, desc, shareUrl);
			// The share icon is shown only here, so it appears only once the details have loaded.
			activity.appTitle.setRightVisible(true);
		}

		@Override
		public void setDiscussEnabled(boolean enabled) {
			// Called when the article is gone (404), so no new comments can be typed.
			discussInput.setEnabled(enabled);
		}

		@Override
		public SharePresenter getShareHelper() {
			return shareHelper;
		}

		@Override
		public void onInitialize() {
			activity.appTitle.setOnLeftClickListener(new AppTitle.OnLeftClickListener() {
				@Override
				public void onLeftClick(View view) {
					// Any login redirect is started before the screen finishes.
					presenter.checkLoginRedirect();
					if (isKeyboardShown()) {
						KeyboardUtil.hideKeyboard(discussInput);
						// The keyboard is hidden first, and the finish is delayed by 500 ms so the
						// keyboard can close before the activity goes away.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								activity.finish();
							}
						}, 500);
					} else {
						activity.finish();
					}
				}
			});

			activity.appTitle.setOnRightClickListener(new AppTitle.OnRightClickListener() {
				@Override
				public void onClick(View view) {
					SchoolNewsDetailViewImpl.this.shareHelper.show();
				}
			});

			// 游客下不允许评论
			discussInput.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					// The check is made only on the finger's release. Returning true uses up that
					// touch, so the EditText never handles it and does not take focus or open the
					// keyboard for that user.
					if (action == MotionEvent.ACTION_UP && AppPreferences.getInstance(activity).isYoukeUser()) {
						DialogUtils.showNoLoginDialog(activity, getString(R.string.info_see_user_no_login));
						return true;
					} else {
						return false;
					}
				}
			});

			// 监视键盘弹出，输入框的高度变化时，动态更改评论按钮为发表评论按钮
			inputBar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				public boolean onPreDraw() {
					// This runs before every frame of the bar's view tree. It swaps the count
					// label and the reply button to match the keyboard state, and returns true so
					// drawing goes on.
					if (isKeyboardShown()) {
						discussCount.setVisibility(View.GONE);
						replyButton.setVisibility(View.VISIBLE);
					} else {
						replyButton.setVisibility(View.GONE);
						discussCount.setVisibility(View.VISIBLE);
					}
					return true;
				}
			});

			discussInput.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// At 200 or more characters this only shows a toast; the text itself is not
					// cut here.
					if (s.length() >= 200) {
						activity.showToast("评论最多200字", Toast.LENGTH_SHORT);
					}
				}
			});

			discussCount.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The presenter ignores this tap until the details have loaded.
					presenter.openDiscussList();
				}
			});

			replyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Input made of spaces trims to empty and gets the prompt toast instead of
					// being sent.
					String msg = discussInput.getText().toString().trim();
					if (msg.length() > 0) {
						presenter.submitDiscuss(msg);
						// The box is cleared and the keyboard hidden straight away, before the
						// server answers; the result arrives later as a toast.
						discussInput.setText("");
						KeyboardUtil.hideKeyboard(discussInput);
					} else {
						activity.showToast("请先输入评论内容", Toast.LENGTH_SHORT);
					}
				}
			});
		}

		/**
		 * Links back from the template to the presenter: one for the load finishing, and one for
		 * the page's custom-scheme link taps.
		 */
		private class NewsWebViewClient extends WebViewClient {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Runs each time the template finishes loading, and pushes the JSON that
				// bindDetails has already built.
				presenter.showContent();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only these two exact URLs are caught; returning true stops the WebView from
				// trying to open them. Any other URL uses the default handling.
				if (url.equals("jzb://follow")) {
					presenter.toggleFollow();
					return true;
				} else if (url.equals("jzb://schoolDetail")) {
					presenter.openSchoolDetail();
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		}
	}

	/**
	 * Loads and caches the article, turns its HTML into JSON for the template, and handles follow,
	 * comment and navigation actions.
	 */
	public static class SchoolNewsDetailPresenter extends LegacyPresenter<NewsDetailView> implements NewsDetailPresenterApi{

		private long newsId;
		private String md5;
		/**
		 * Used only by checkLoginRedirect, on the way out of the screen.
		 */
		private boolean loginRequired;
		/**
		 * null means fetch the full article. "views,discuss,follow" means the cached copy is still
		 * current and only its counters are fetched.
		 */
		private String requestFields;

		/**
		 * The article as last stored in SchoolNewsCache: HTML already processed, and image URLs
		 * already resized.
		 */
		private SchoolNewsDetailsResult cachedDetails; // 缓存的详情
		private SchoolNewsDetailsResult details; // 用以绑定完整的详情信息

		private DisplayImageOptions imageOptions;
		private SchoolInteractor.SchoolApi schoolInteractor;

		private JSONObject headerJson;
		private JSONObject contentJson;

		public SchoolNewsDetailPresenter(BaseActivity activity, NewsDetailView view) {
			super(activity, view);
		}

		@Override
		public void setNewsArgs(long newsId, String md5, boolean loginRequired) {
			// These must be set before onInitialize, which reads newsId for the cache key and md5
			// for the freshness check.
			this.newsId = newsId;
			this.md5 = md5;
			this.loginRequired = loginRequired;
			onInitialize();
		}

		@Override
		public void showContent() {
			// The body goes in first, then the header and follow label, and only then the images.
			view.renderContent(contentJson);
			view.renderFollowState(headerJson);
			loadImages();
		}

		@Override
		public void toggleFollow() {
			// The current follow flag decides whether to unfollow or follow. Both branches do
			// their network work on the io thread and deliver results on the main thread.
			if (details.follow) {
				schoolInteractor.unfollowSchoolObservable(details.schoolId)
						.observeOn(AndroidSchedulers.mainThread())
						.subscribeOn(Schedulers.io())
						.subscribe(new Subscriber() {
							@Override
							public void onNext(Object result) {
								handleUnfollowResult((Result) result);
							}

							@Override
							public void onStart() {
								activity.getPresenter().showLoading();
							}

							@Override
							public void onCompleted() {
								activity.getPresenter().hideLoading();
							}

							@Override
							public void onError(Throwable e) {
								activity.getPresenter().hideLoading();
								activity.showToast("取消失败", Toast.LENGTH_SHORT);
							}

							public void handleUnfollowResult(Result result) {
								// errorCode 0 is the only success. A null or failed result leaves
								// the flag and the label as they were, with no message.
								if (result != null && result.errorCode == 0) {
									details.follow = false;
									try {
										// Only the button label in headerJson changes; the whole
										// header is then sent to the page again.
										headerJson.put("butt", "点击关注");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									view.renderFollowState(headerJson);
								}
							}
						});
			} else {
				schoolInteractor.followSchoolObservable(details.schoolId)
						.observeOn(AndroidSchedulers.mainThread())
						.subscribeOn(Schedulers.io())
						.subscribe(new Subscriber() {
							@Override
							public void onNext(Object result) {
								handleFollowResult((Result) result);
							}

							@Override
							public void onStart() {
								activity.getPresenter().showLoading();
							}

							@Override
							public void onCompleted() {
								activity.getPresenter().hideLoading();
							}

							@Override
							public void onError(Throwable e) {
								activity.getPresenter().hideLoading();
								activity.showToast("关注失败", Toast.LENGTH_SHORT);
							}

							public void handleFollowResult(Result result) {
								if (result != null && result.errorCode == 0) {
									// This mirrors the unfollow handler, setting the flag and the
									// label to their followed values.
									details.follow = true;
									try {
										headerJson.put("butt", "已关注");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									view.renderFollowState(headerJson);
								}
							}
						});
			}
		}

		@Override
		public void submitDiscuss(String msg) {
			schoolInteractor.commitNewsDiscuss2(newsId, msg)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribeOn(Schedulers.io())
					.subscribe(new Subscriber() {
						@Override
						public void onNext(Object result) {
							handleDiscussResult((SchoolNewsDiscussResult.DiscussItem) result);
						}

						@Override
						public void onStart() {
							activity.getPresenter().showLoading();
						}

						@Override
						public void onCompleted() {
							activity.getPresenter().hideLoading();
						}

						@Override
						public void onError(Throwable e) {
							activity.getPresenter().hideLoading();
							activity.showToast("评论失败", Toast.LENGTH_SHORT);
						}

						public void handleDiscussResult(SchoolNewsDiscussResult.DiscussItem result) {

							// An empty errorMsg means success. The count is raised by one locally
							// rather than fetched again; otherwise the server's message is shown
							// as it is.
							if (TextUtils.isEmpty(result.errorMsg)) {
								details.discuss++;
								view.setDiscussCount(details.discuss);
								activity.showToast("评论成功", Toast.LENGTH_SHORT);
							} else {
								activity.showToast(result.errorMsg, Toast.LENGTH_SHORT);
							}
						}
					});
		}

		@Override
		public void openDiscussList() {
			if (details != null) {
				SchoolNewsDiscussActivity.SchoolNewsDiscussLauncher launcher = new SchoolNewsDiscussActivity.SchoolNewsDiscussLauncher(activity, newsId);
				// The comment list is opened for a result with request code 2010, and the tap is
				// tracked with the news id.
				launcher.startForResult(2010);
				activity.trackEvent("学校_43", "评论", String.valueOf(newsId));
			}
		}

		@Override
		public void updateDiscussCount(int discussCount) {
			// Replaces the local count with one supplied from outside, such as after the comment
			// list returns. This needs details to be loaded already.
			details.discuss = discussCount;
			view.setDiscussCount(details.discuss);
		}

		@Override
		public void checkLoginRedirect() {
			// A redirect happens only when all three hold: login is required,
			// BangActivity.getInstance() returns null, and the stored uid is not "0". isMobUser
			// then picks between the two target activities.
			if (loginRequired && BangActivity.getInstance() == null && !AppPreferences.getInstance(activity).getUser().uid.equals("0")) {
				if (AppPreferences.getInstance(activity).isMobUser()) {
					BangApplication.getInstance().openActivity(activity, BangActivity.class);
				} else {
					BangApplication.getInstance().openActivity(activity, CompleteInfoActivity.class);
				}
			}
		}

		@Override
		public void openSchoolDetail() {
			SchoolDetailActivity.SchoolDetailLauncher launcher = new SchoolDetailActivity.SchoolDetailLauncher(activity, details.schoolId);
			launcher.launch();
		}

		private void loadImages() {
			// Positions start at 1, so the first image in the article is "1" to setImg.
			for (int i = 0; i < details.imageSrc.size(); i++) {
				final String imageSrc = details.imageSrc.get(i);
				final int position = i + 1;
				ImageLoader.getInstance().loadImage(imageSrc, imageOptions, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// The page is given the disk-cache file rather than the bitmap. This
						// depends on cacheOnDisk(true) in imageOptions; with no cached file,
						// nothing is sent. Failed or cancelled loads are ignored.
						File imageFile = ImageLoader.getInstance().getDiskCache().get(imageUri);
						if (imageFile != null) {
							SchoolNewsDetailPresenter.this.view.setImage(imageFile.getAbsolutePath(), position);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
			}
		}

		@Override
		protected void onInitialize() {
			schoolInteractor = BangApplication.getInstance().getInteractors().schoolApi;

			DisplayImageOptions.Builder displayBuilder = new DisplayImageOptions.Builder();
			displayBuilder.cacheInMemory(false).cacheOnDisk(true). // 内存显示一次，不再缓存
					considerExifParams(true);
			imageOptions = displayBuilder.build();

			// The cache is keyed by the news id as a string.
			String cache = SchoolNewsCache.readCache(activity, String.valueOf(newsId));
			if (!TextUtils.isEmpty(cache)) {
				cachedDetails = activity.gson.fromJson(cache, SchoolNewsDetailsResult.class);
				// A matching md5 means the cached HTML is current, so only the counters are
				// requested. A mismatch deletes the entry and leaves requestFields null, so the
				// full article is fetched and cached again.
				if (md5.equals(cachedDetails.md5)) {
					requestFields = "views,discuss,follow";
				} else {
					SchoolNewsCache.deleteCache(activity, String.valueOf(newsId));
				}
			}
			// setVisible(true) is what actually starts the first request.
			setVisible(true);
		}

		@Override
		public void setVisible(boolean visible) {
			super.setVisible(visible);
			// Whatever value visible has, every call shows the loading state and requests the
			// details again.
			activity.getPresenter().showLoading();
			schoolInteractor.getNewsDetails(newsId, requestFields, new Callback<SchoolNewsDetailsResult>() {
				@Override
				public void onResponse(Call<SchoolNewsDetailsResult> call, Response<SchoolNewsDetailsResult> response) {
					activity.getPresenter().hideLoading();
					// Only 404 is treated as a deleted item; any other code with a body goes on
					// to read the body.
					if (response.code() != 404 && response.body() == null) {
						activity.showToast("获取新闻数据失败", Toast.LENGTH_SHORT);
					} else if (response.code() != 404) {
						if (requestFields == null) {
							details = response.body();
						} else {
							// On a counters-only fetch, the cached article is reused as it is, and
							// just views, discuss and follow are copied from the response.
							details = cachedDetails;
							details.views = response.body().views;
							details.discuss = response.body().discuss;
							details.follow = response.body().follow;
						}
						bindDetails();
						view.setDiscussCount(details.discuss);
						// Despite its name, this only prepares the share data and reveals the
						// share icon; the panel itself opens on the icon's click.
						view.showShareDialog(details.title, newsId, details.schoolId);
					} else {
						activity.showToast("该新闻已不存在", Toast.LENGTH_SHORT);
						view.setDiscussEnabled(false);
					}
				}

				@Override
				public void onFailure(Call<SchoolNewsDetailsResult> call, Throwable t) {
					activity.getPresenter().hideLoading();
					activity.showToast("获取新闻数据失败", Toast.LENGTH_SHORT);
				}
			});
		}

		private void bindDetails() {
			// HTML processing and cache writing happen only after a full fetch. A cached article
			// already holds processed HTML and resized image URLs.
			if (requestFields == null) {
				Document document = Jsoup.parse(details.html);
				Elements elements = document.getElementsByTag("img"); // 获取图片标签
				for (Element element : elements) {
					String src = element.attr("src");
					details.imageSrc.add(src);
					// Clearing src stops the WebView from loading the original image URLs; the
					// images are supplied later by loadImages through setImg.
					element.attr("src", "");

					// 宽高缺失或不是纯数字时记为 0
					String widthString = element.attr("width");
					// For example, width "640" gives 640, while "100%" or a missing attribute
					// gives 0.
					int width = TextUtils.isEmpty(widthString) || !TextUtils.isDigitsOnly(widthString) ? 0 : Integer.parseInt(widthString);
					details.imageWidths.add(width);

					String heightString = element.attr("height");
					int height = TextUtils.isEmpty(heightString) || !TextUtils.isDigitsOnly(heightString) ? 0 : Integer.parseInt(heightString);
					details.imageHeights.add(height);
				}

				// 去掉外层的 <body> 与 </body>
				String body = document.body().html();
				// The inner html of the body is taken, so the <body> tags are not included and
				// an empty body gives "".
				details.html = body;
				// The three lists were filled together in one loop, so index i refers to the same
				// image in each.
				for (int i = 0; i < details.imageSrc.size(); i++) {
					String src = details.imageSrc.get(i);
					int width = details.imageWidths.get(i);
					int height = details.imageHeights.get(i);
					// Each src is replaced by a URL built by ApiUrls.resizeImageUrl from the
					// image's width and height.
					details.imageSrc.set(i, ApiUrls.resizeImageUrl(src, width, height));
				}

				// 存入缓存
				String json = activity.gson.toJson(details);
				// This is written after the resizing, so the next open with the same md5 reuses
				// these URLs without parsing again.
				SchoolNewsCache.writeCache(activity, String.valueOf(newsId), json);
			}

			contentJson = new JSONObject();
			String sourceValue = "<a href=\"jzb://schoolDetail\">" + TextUtils.htmlEncode(String.valueOf(details.sourceAuthor)) + "</a>";
			try {
				contentJson.put("title", details.title);
				contentJson.put("time", details.publishDate);
				// The HTML is filtered through Jsoup's relaxed whitelist before it is injected
				// into the page.
				contentJson.put("content", Jsoup.clean(details.html, Whitelist.relaxed()));
				contentJson.put("sourse", sourceValue);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			headerJson = new JSONObject();
			try {
				headerJson.put("readN", String.valueOf(details.views));
				headerJson.put("follow", details.schoolName + "-新闻动态");
				// These labels match the ones the follow and unfollow handlers write later.
				headerJson.put("butt", details.follow ? "已关注" : "点击关注");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Both JSON objects must exist before the template loads, because onPageFinished calls
			// showContent, which reads them.
			view.loadTemplate();
			// A view is reported every time the details are bound, whether they came from a full
			// fetch or from the cache.
			reportViews();
		}

		private void reportViews() {
			new SchoolNewsListInteractor.SchoolNewsListImpl().addNewsViews(newsId + "", new retrofit2.Callback<Object>() {
				@Override
				public void onResponse(Call<Object> call, Response<Object> response) {
					Object result = response.body();
					if (response.body() != null) {
						// The body is cast to a Map and read as JSON. A missing "views" key gives
						// 0 through optInt.
						JSONObject jsonObject = new JSONObject((Map<String, Object>) result);
						int views = jsonObject.optInt("views");
						Bundle bundle = new Bundle();
						bundle.putLong("newsId", newsId);
						bundle.putInt("views", views);
						// The new count is posted on the EventBus with the news id, so other
						// screens can update their own copy.
						EventBus.getDefault().post(new PushEvent(PushEvent.EventType.SCHOOL_NEWS_VIEWS_CHANGE, bundle));
					}
				}

				@Override
				public void onFailure(Call<Object> call, Throwable t) {
					t.printStackTrace();
				}
			});
		}
	}

	/**
	 * Calls the presenter makes on the view: template loading, JavaScript injection into the page,
	 * comment-bar state, and share setup.
	 */
	public interface NewsDetailView extends LegacyViewContract<NewsDetailPresenterApi> {
		void loadTemplate();

		void renderContent(JSONObject params);

		void renderFollowState(JSONObject params);

		void setImage(String src, int position);

		void setDiscussEnabled(boolean enabled);

		void setDiscussCount(int discussCount);

		void showShareDialog(String title, long newsId, int schoolId);

		void recordScreenBottom(boolean visible);

		SharePresenter getShareHelper();
	}

	/**
	 * Calls the view and the WebView client make on the presenter. setNewsArgs must come first,
	 * because it starts loading the article.
	 */
	public interface NewsDetailPresenterApi extends LegacyPresenterView<NewsDetailView> {

		void setNewsArgs(long newsId, String md5, boolean loginRequired);

		void showContent();

		void toggleFollow();

		void submitDiscuss(String msg);

		void openDiscussList();

		void updateDiscussCount(int discussCount);

		void checkLoginRedirect();

		void openSchoolDetail();
	}
}
