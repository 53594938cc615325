/*
 * Feeds a list view with the rows of a forum thread, where each post is split into header, text,
 * image and footer rows and the row type picks both the inflated layout and the bind routine. Rows
 * arrive in batches through addItems, and every change to the list triggers a redraw. getView
 * builds a holder for a fresh row or reuses the one tagged on a recycled view, then hands off to
 * bindHeader, bindText, bindImage or bindFooter. Image rows are sized against half the screen
 * width, and tapping a loaded image fetches the full-size file into the hosting ThreadActivity's
 * expanded viewer. Footers wire up reply and report buttons, and a report sends the chosen reason
 * to the thread report endpoint.
 */
package com.weltario.bang.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.model.Auths;
import com.weltario.bang.model.Result;
import com.weltario.bang.model.TextSizeItem;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.thread.ThreadActivity;
import com.weltario.bang.thread.ThreadContentParser;
import com.weltario.bang.thread.adapter.ThreadPostAdapter.FooterViewHolder;
import com.weltario.bang.thread.adapter.ThreadPostAdapter.HeaderViewHolder;
import com.weltario.bang.thread.adapter.ThreadPostAdapter.ImageViewHolder;
import com.weltario.bang.thread.adapter.ThreadPostAdapter.QuoteViewHolder;
import com.weltario.bang.thread.adapter.ThreadPostAdapter.TextViewHolder;
import com.weltario.bang.thread.bean.ThreadPost;
import com.weltario.bang.thread.bean.ThreadPost.BasePostItem;
import com.weltario.bang.thread.bean.ThreadPost.ImagePostItem;
import com.weltario.bang.thread.bean.ThreadPost.PostItemType;
import com.weltario.bang.thread.bean.ThreadPost.TextPostItem;
import com.weltario.bang.thread.bean.ThreadPost.ThreadVerify;
import com.weltario.bang.BangApplication;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.BangActions;
import com.weltario.bang.util.DialogUtils;
import com.weltario.bang.util.ViewBadgeHelper;
import com.zentania.android.util.ApiUrls;
import com.zentania.android.util.ImageCacheLoader;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.daldaza.BaseActivity;
import com.daldaza.ApiClient;
import com.daldaza.http.ResponseCallback;
import com.evnera.develop.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PostListAdapter extends BaseAdapter implements ParamKeys {

	/**
	 * Flat row list in display order; a position indexes it directly and also serves as the item
	 * id.
	 */
	private List<BasePostItem> items = new ArrayList<BasePostItem>();
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Read once in the constructor, so a text size changed in preferences only takes effect in a
	 * newly built adapter.
	 */
	private TextSizeItem textSize;
	private ThreadContentParser htmlRenderer;
	private Auths auths;
	/**
	 * Passed to bindFooter as canReply; when it is false, a reply tap unlocks the list instead of
	 * opening a reply.
	 */
	private boolean allowReply = true;
	private SubsamplingScaleImageView scaleImageView;
	/**
	 * Built on the first tap of a loaded image: caching on disk only keeps full-size bitmaps out
	 * of the memory cache, and EXIF orientation is honoured.
	 */
	private DisplayImageOptions imageOptions;
	/**
	 * Zero until the first resizeImage call, which sets it to half the screen width in pixels and
	 * then keeps it.
	 */
	private float imageMaxSize;
	/**是否是跟帖*/
	private boolean replyMode;


	/**
	 * The context must be a ThreadActivity, because image taps, footer taps and getHalfScreenWidth
	 * cast it to that type or to Activity.
	 */
	public PostListAdapter(Context c, ThreadContentParser htmlRenderer) {
		context = c;
		inflater = LayoutInflater.from(context);
		textSize = AppPreferences.getInstance(context).getTextSize();
		this.htmlRenderer = htmlRenderer;
	}

	/**
	 * Appends rather than replaces, so loads of further pages accumulate; call clearItems before
	 * reloading the thread from the start.
	 */
	public void addItems(List<BasePostItem> morePosts) {
		items.addAll(morePosts);
		notifyDataSetChanged();
	}

	public void clearItems() {
		items.clear();
		notifyDataSetChanged();
	}

	public void setAuths(Auths auths) {
		this.auths = auths;
	}

	public void setAllowReply(boolean allowReply) {
		this.allowReply = allowReply;
	}

	/**
	 * 设置是否是跟帖模式
	 */
	public void setReplyMode(boolean replyMode) {
		this.replyMode=replyMode;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public BasePostItem getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// There is one view type per PostItemType constant and getItemViewType returns the
		// ordinal, so a recycled row is only ever handed back for a row of the same kind.
		return PostItemType.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		return getItemAt(position).type.ordinal();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		BasePostItem item = getItemAt(position);
		Logger.warn("type=" + item.type);
		Object holder = null;

		// A fresh row inflates the layout named by its item type; only the ImageViewHolder also
		// receives the item itself.
		if (view == null) {
			view = inflater.inflate(item.type.getLayoutId(), null);
			switch (item.type) {
			case HEADER:
				holder = new HeaderViewHolder(view);
				break;
			case FOOTER:
				holder = new FooterViewHolder(view);
				break;
			case TEXT:
				holder = new TextViewHolder(view);
				break;
			case IMAGE:
				holder = new ImageViewHolder(view, item);
				break;
			case QUOTE:
				holder = new QuoteViewHolder(view);
				break;
			default:
				break;
			}
		} else {
			// A reused row carries its holder as the view tag, and because recycling keeps view
			// types apart, the casts in the switch below match it.
			holder = view.getTag();
		}

		// Binding runs for fresh and reused rows alike, so every bind routine must set all the
		// state it depends on.
		switch (item.type) {
		case HEADER:
			bindHeader(item, (HeaderViewHolder) holder);
			break;
		case FOOTER:
			bindFooter(item, (FooterViewHolder) holder, auths, allowReply);
			break;
		case TEXT:
			bindText((TextPostItem) item, (TextViewHolder) holder);
			break;
		case IMAGE:
			bindImage((ImagePostItem) item, (ImageViewHolder) holder);
			break;
		default:
			break;
		}
		return view;
	}

	private void bindImage(final ImagePostItem item, ImageViewHolder holder) {

		String imageUrl = item.url;
		// A positive id means the image can be requested at a chosen width, so the row is resized
		// and the URL is rewritten for that width; otherwise the raw url is loaded.
		if (item.id > 0) {
			imageUrl = resizeImage(item, holder);
		}

		// The tag doubles as a loaded flag that stays false until the thumbnail finishes, so taps
		// during loading do nothing. It is reset here because a recycled view may still hold true
		// from its previous image.
		holder.imageView.setTag(false);
		ImageLoader.getInstance().displayImage(imageUrl,
				holder.imageView, BangApplication.getInstance().getDisplayInfo().avatarOptions,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (view != null) {
							view.setTag(true);
						}
					}
				});

		holder.imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				boolean imageDownloaded = (Boolean) v.getTag();
				if (!imageDownloaded) {
					return;
				}

				((ThreadActivity) context).setImageViewerVisible(true);

				if (imageOptions == null) {
					imageOptions = new DisplayImageOptions.Builder()
							.cacheInMemory(false)
							.cacheOnDisk(true)
							.considerExifParams(true)
							.build();
				}

				// Loads the original url rather than the resized one, so the viewer shows the full
				// resolution.
				ImageLoader.getInstance().loadImage(item.url,
						imageOptions, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
								((ThreadActivity) context).setLoadingVisible(true);
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {

								// Load failed, set to default image.
								((ThreadActivity) context).setLoadingVisible(false);
								((ThreadActivity) context)
										.getExpandedImage()
										.setImage(ImageSource
												.resource(R.drawable.bang_icon_default_image_crack));
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								((ThreadActivity) context).setLoadingVisible(false);
								// The viewer reads the file from the disk cache, which the options
								// above write to; the save button's tag carries the uri so saving
								// knows which file to use.
								File imageFile = ImageLoader.getInstance()
										.getDiskCache().get(imageUri);

								if (imageFile != null) {
									((ThreadActivity) context)
											.getExpandedImage().setImage(
													ImageSource.uri(Uri
															.fromFile(imageFile)));
									((ThreadActivity) context).getSaveButton()
											.setTag(imageUri);
									((ThreadActivity) context)
											.showSaveButton();

								} else {
									((ThreadActivity) context)
											.getExpandedImage()
											.setImage(ImageSource
													.resource(R.drawable.bang_icon_default_image_crack));
									// With no cached file to show, any disk cache entry for the
									// url is dropped so that a later tap fetches the image afresh.
									ImageLoader.getInstance().getDiskCache()
											.remove(item.url);
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
								((ThreadActivity) context).setLoadingVisible(false);
								((ThreadActivity) context)
										.getExpandedImage()
										.setImage(ImageSource
												.resource(R.drawable.bang_icon_default_image_crack));
							}
						});
			}
		});
	}

	private void bindText(TextPostItem item, TextViewHolder holder) {
		// Highlighted rows get the copy colour; the others reset to transparent explicitly,
		// because a recycled row may still carry the highlight.
		if (item.isHightLight) {
			holder.rootView
					.setBackgroundResource(R.color.bang_thread_copy_color);
		} else {
			holder.rootView.setBackgroundColor(context.getResources().getColor(
					android.R.color.transparent));
		}
		holder.contentText.setTextSize(textSize.threadContentTextSize);
		final ThreadPost post = item.post;
		// Collapses runs of three or more CRLF pairs to two, then any run of two or more LF
		// characters to one. For example, \r\n\r\n\r\n becomes \r\n\r\n, whose two LFs are split
		// by \r and so survive the second pass. The result is written back to the item, and
		// rebinding leaves it unchanged.
		item.content = item.content.replaceAll("(\r\n){3,}", "\r\n\r\n")
				.replaceAll("\n{2,}", "\n");

		try {
			// A JSONException from rendering is only printed; the row is not cleared.
			htmlRenderer.render(context, holder.contentText, item.content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void bindFooter(final BasePostItem item,
			final FooterViewHolder holder, Auths auths, final boolean canReply) {
		final ThreadPost post = item.post;
		// Reply and report are wired only when there is no auth info, or when the post's ifreply
		// and the user's ifread and ifsaid are all non-negative. For example, ifsaid = -1 takes
		// the else branch.
		if (auths == null
				|| (post.ifreply >= 0 && auths.ifread >= 0 && auths.ifsaid >= 0)) {
			holder.replyButton.setVisibility(View.VISIBLE);
			holder.replyButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Guest users get a login prompt first, whatever canReply says.
					if (AppPreferences.getInstance(context).isYoukeUser()) {					
						DialogUtils.showNoLoginDialog(context, 
								context.getString(R.string.info_see_user_no_login));
					} else if (canReply) {
						Logger.debug("" + post.postId);
						((ThreadActivity) context).replyToPost(post.postId,post.floor);
					} else {
						((ThreadActivity) context).setListLocked(false);
					}
				}
			});
			
			//举报功能实现
			holder.reportButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Seven fixed reasons, and the index the user picks selects the message that
					// is sent, so this array and the dialog list stay in step.
					final String[] reportReasons = new String[7];
					reportReasons[0] = context.getResources().getString(R.string.bang_report_1);
					reportReasons[1] = context.getResources().getString(R.string.bang_report_2);
					reportReasons[2] = context.getResources().getString(R.string.bang_report_3);
					reportReasons[3] = context.getResources().getString(R.string.bang_report_4);
					reportReasons[4] = context.getResources().getString(R.string.bang_report_5);
					reportReasons[5] = context.getResources().getString(R.string.bang_report_6);
					reportReasons[6] = context.getResources().getString(R.string.bang_report_7);
					
					// The dialog opens with the first reason preselected and the post subject in
					// its title.
					DialogUtils.showSingleChoiceDialog(context, "举报：" + post.subject, reportReasons, 0, new MaterialDialog.ListCallbackSingleChoice() {
						@Override
						public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
							RequestParams params = new RequestParams();
							params.put("fid", ""+post.forumId);
							params.put("tid", ""+post.threadId);
							params.put("pid", ""+post.postId);
							params.put("message", reportReasons[which]);
							// The ids go out as strings. The success toast appears only for a
							// non-null parsed result, while a failure shows a toast and logs the
							// message.
							ApiClient.getWithCallback(ApiUrls.threadReportUrl(), params, new ResponseCallback<Result>() {
								@Override
								public void onSuccess(int statusCode, Result result) {
									if(result != null){
										Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
									}
								}
								@Override
								public void onFailure(Throwable error, String message) {
									Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
									Logger.warn(message);
								}
								
							});
							// Returning true accepts the selection.
							return true;
						}
					});
				}
			});
			
			
		} else {
			// INVISIBLE rather than GONE keeps the button's space, so the footer layout does not
			// shift between posts.
			holder.replyButton.setVisibility(View.INVISIBLE);
		}
	}

	private void bindHeader(BasePostItem item, final HeaderViewHolder holder) {

		final ThreadPost post = item.post;
		ThreadVerify verify = post.verify;
		holder.levelText.setText(post.grade);

		holder.nameText.setText(post.author);
		holder.shortDivider.setVisibility(View.VISIBLE);
		// For example, floor 12 is shown as 12楼.
		holder.floorText.setText(String.format("%1$d楼", post.floor));

		// The dimension is in pixels, truncated to an int, and the avatar URL asks for an image of
		// that size.
		int size = (int) context.getResources().getDimension(
				R.dimen.bang_avatar_size);
		String avatarUrl = ApiUrls.scaledAvatarUrl(post.authorId, size);
		ImageCacheLoader.display(avatarUrl, holder.avatar,
				BangApplication.getInstance().getDisplayInfo().avatarOptions);

		holder.avatar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				BangActions.openPersonalHome(context, post.authorId);
			}
		});

		holder.nameText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				BangActions.openPersonalHome(context, post.authorId);
			}
		});

		BangActions.setVipLevelIcon(holder.vipIcon, post.vipLevel);
		// A non-empty role maps 专家, 达人 and 老师 to the expert, doyen and teacher badges and any
		// other role to the unknown badge, then shows the sub-role in the level text. An empty
		// role gets the unknown badge and hides the level text.
		if(!(TextUtils.isEmpty(verify.role))){
			
			if(verify.role.equals("专家")){
				ViewBadgeHelper.setIdentityBadge(holder.userRoleText, UserItem.UserIdentity.EXPERT);
				
			}else if(verify.role.equals("达人")){
				ViewBadgeHelper.setIdentityBadge(holder.userRoleText, UserItem.UserIdentity.DOYEN);
					
			}else if(verify.role.equals("老师")){
				ViewBadgeHelper.setIdentityBadge(holder.userRoleText, UserItem.UserIdentity.TEACHER);
			}else{
				ViewBadgeHelper.setIdentityBadge(holder.userRoleText, UserItem.UserIdentity.UNKNOWN);
			}
			
			holder.levelText.setVisibility(View.VISIBLE);
			holder.levelText.setText(post.verify.subRole);
		}else{
			
			ViewBadgeHelper.setIdentityBadge(holder.userRoleText, UserItem.UserIdentity.UNKNOWN);
			holder.levelText.setVisibility(View.GONE);
		}
	}

	/**
	 * 屏幕宽度的一半
	 */
	public int getHalfScreenWidth() {
		// Integer division, so a 1081-pixel-wide display gives 540.
		return ((Activity) context).getWindowManager().getDefaultDisplay()
				.getWidth() / 2;
	}

	/**
	 * Fetches the activity's expanded image view once and caches it for later calls.
	 */
	private SubsamplingScaleImageView getImageView() {

		if (scaleImageView == null)
			scaleImageView = ((ThreadActivity) context).getExpandedImage();
		return scaleImageView;
	}

	private String resizeImage(ImagePostItem item, ImageViewHolder holder) {

		// Computed lazily on first use and kept for later rows.
		if (imageMaxSize <= 0) {
			imageMaxSize = getHalfScreenWidth();
		}
		float newWidth, newHeight;
		// The longer side is capped at imageMaxSize and the other side is scaled to keep the
		// aspect ratio. For example, with a maximum of 540, 1200x800 becomes 540x360 and 300x600
		// becomes 270x540. Images with unknown dimensions get a square of the maximum size.
		if (item.width > 0 && item.height > 0) {
			if (item.width > item.height) {
				newWidth = Math.min(item.width, imageMaxSize);
				newHeight = newWidth * item.height / item.width;
			} else {
				newHeight = Math.min(item.height, imageMaxSize);
				newWidth = newHeight * item.width / item.height;
			}
		} else {
			newWidth = imageMaxSize;
			newHeight = imageMaxSize;
		}

		holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
		lp.width = (int) newWidth;
		lp.height = (int) newHeight;
		holder.imageView.setLayoutParams(lp);
		holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		holder.imageView.requestLayout();
		// The requested image width is the truncated layout width, so the fetched image matches
		// the size of the row.
		return item.getImageUrlById((int) newWidth);
	}
}
