/*
 * Renders a chat room's messages in a ListView and keeps the list they come from. getView inflates
 * one layout per view type the first time; after that, bindView fills a layout from its tagged
 * holder. bindView covers text with clickable links, sized images, audio bars, emoji GIFs, system
 * notices, rich cards and member-welcome cards. Shared helpers set send status, tag, avatar, name,
 * level and identity on each bubble. The list is changed through the add, append, merge, prepend
 * and set methods, and of these only setMessages and setShowLevel call notifyDataSetChanged. The
 * static helpers let listeners reach the owning activity and the copy popup.
 */
package com.weltario.bang.chat.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.PopupWindow;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.chat.ChatActivity;
import com.weltario.bang.chat.bean.ChatClickSpan;
import com.weltario.bang.chat.bean.ChatMessageType;
import com.weltario.bang.chat.bean.ChatMessageType.ChatMessageSubType;
import com.weltario.bang.chat.bean.MemberJoinedMessageBody;
import com.weltario.bang.chat.bean.RichSystemMessageBody;
import com.weltario.bang.emoji.EmojiFiles;
import com.weltario.bang.emoji.EmojiLoader;
import com.weltario.bang.model.UserItem.UserIdentity;
import com.weltario.bang.model.XmppMessageBody;
import com.weltario.bang.model.XmppRoomChatInfo;
import com.weltario.bang.util.AvatarHelper;
import com.weltario.bang.util.DialogHelper;
import com.weltario.bang.util.SettingsHelper;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldaza.log.LogUtil;
import com.evnera.develop.debug.DebugLog;
import com.evnera.develop.debug.TraceLog;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.droidsonroids.gif.GifDrawable;

public class ChatAdapter extends BaseAdapter {
	static final String TAG = ChatAdapter.class.getSimpleName();

	/**
	 * Backing list for every position; the constructor swaps a null argument for an empty list,
	 * but setMessages can still store null, which getCount and getMessage allow for.
	 */
	private ArrayList<XmppRoomChatInfo> items;
	
	private String userName;

	private boolean showLevel;

	private DisplayImageOptions imageOptions;

	private DisplayImageOptions avatarOptions;

	/**
	 * Holds the absolute emoji directory path, not an audio path; GIF files are looked up under it
	 * by package name.
	 */
	private String audioDir;
	
	private EmojiLoader emojiLoader;
	
	/**
	 * Pixel size put into avatar URLs so the server returns an image at the bubble's size.
	 */
	private int avatarSize; 
	
	private Gson gson;

	ChatActivity activity;

	PopupWindow popupWindow;

	LayoutInflater inflater;

	/**
	 * Zero means not yet measured; showCopyPopup fills screenHeight and contentHeight from the
	 * display and the content view the first time either is zero.
	 */
	int screenHeight = 0;

	int contentHeight = 0;

	/**
	 * Set by setTopInset and setBottomInset; while either is zero, showCopyPopup asks the activity
	 * to measure insets before placing the popup.
	 */
	int topInset = 0;

	int bottomInset = 0;

	/**
	 * An audio bubble's width runs linearly from minAudioWidth at 0 seconds to maxAudioWidth at 60
	 * seconds.
	 */
	private int minAudioWidth = 0;

	private int maxAudioWidth = 0;

	/**
	 * Two fifths of the display width, e.g. 432 px on a 1080 px wide screen; it caps the longer
	 * side of image bubbles.
	 */
	private int maxImageSize = 0;

	/**
	 * Finds links that start with a scheme or "www" and run on through non-space, non-CJK
	 * characters. The lazy part stops at the first dot followed by a listed suffix or by nothing,
	 * since the last alternative is empty, and the rest of the run is taken too.
	 */
	private Pattern linkPattern = Pattern.compile("(http://|ftp://|https://|www){1}[^\u4e00-\u9fa5\\s]*?\\.(com|net|cn|me|tw|fr|)[^\u4e00-\u9fa5\\s]*");

	/**
	 * Reads dimensions and the display width once, so the audio and image sizes stay fixed for
	 * this adapter's life.
	 */
	public ChatAdapter(ChatActivity activity, ArrayList<XmppRoomChatInfo> items, DisplayImageOptions avatarOptions, DisplayImageOptions imageOptions, Gson gson, String userName) {
		this.activity = activity;
		this.items = items;
		if (this.items == null) {
			this.items = new ArrayList<XmppRoomChatInfo>();
		}
		this.avatarOptions = avatarOptions;
		this.imageOptions = imageOptions;
		this.userName=userName;

		inflater = LayoutInflater.from(this.activity);
		minAudioWidth = (int) activity.getResources().getDimension(
				R.dimen.audio_wraper_min_width);
		maxAudioWidth = (int) activity.getResources().getDimension(
				R.dimen.audio_wraper_max_width);
		maxImageSize = this.activity.getWindowManager().getDefaultDisplay().getWidth()
				* 2 / 5;

		audioDir = EmojiFiles.getEmojiDir().getAbsolutePath();
		emojiLoader = EmojiLoader.getInstance();
		this.gson = gson;
		
		avatarSize = this.activity.getResources().getDimensionPixelSize(R.dimen.avatar_size);
	}

	/**
	 * Right-hand text styling: white text with every link made clickable and colored blue. Each
	 * call resets the underline, color and container click listener, because recycled views keep
	 * what the last message set.
	 */
	private TextHolder bindTextMessage(final XmppRoomChatInfo msg, Object tag) {
		TextHolder holder = (TextHolder) tag;
		holder.text.getPaint().setUnderlineText(false);
		holder.text.setTextColor(Color.WHITE);
		holder.container.setOnClickListener(null);

		// A chat text size of 0 in the settings means none was chosen, so 18 sp is used.
		int textSize = SettingsHelper.getInstance(activity).getSettings().chatTextSize;
		if (textSize != 0) {
			holder.text.setTextSize(textSize);
		} else {
			holder.text.setTextSize(18);
		}
		String body = msg.messageBody.content;
		if (!TextUtils.isEmpty(body)) {
			holder.text.setMovementMethod(LinkMovementMethod.getInstance());
			SpannableStringBuilder builder = new SpannableStringBuilder(body);
			Matcher matcher = linkPattern.matcher(body);
			int index = 0;
			while (matcher.find()) {
				String link = matcher.group();
				// Each search starts where the last link ended, so a link that appears twice gets
				// two spans instead of marking its first spot twice.
				index = body.indexOf(link, index);

				builder.setSpan(new ChatClickSpan(link), index, index
						+ link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.setSpan(
						new ForegroundColorSpan(Color.argb(255, 0, 121, 255)),
						index, index + link.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				index = index + link.length();
			}
			holder.text.setText(builder);
		}
		return holder;
	}

	/**
	 * For an outgoing message (isSend == 1) the URL uses the passed userId; otherwise it uses the
	 * sender's name. Both are URL-encoded, and an encoding failure is caught and returns "", which
	 * callers treat as no avatar.
	 */
	private String buildAvatarUrl(XmppRoomChatInfo msg, String userId) {
		String avatarUrl = "";
		try {
			avatarUrl = msg.isSend == 1 ? String.format("https://media.example/atth/u/%1$s_%2$d.png", URLEncoder.encode(userId), avatarSize) : String.format("https://media.example/atth/u/%1$s_%2$d.png", URLEncoder.encode(msg.getName()), avatarSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return avatarUrl;
	}

	/**
	 * Fills an already built layout from its holder. A null view or a view with no tag is skipped,
	 * since no holder exists to bind.
	 */
	private void bindView(View layoutView, XmppRoomChatInfo msg, int position) {
		if (layoutView == null) {
			new StringBuilder("------>\t\t\t\tbindView\t\t跑了   ").append(msg.messageBody.content);
			DebugLog.log(TAG);
			return;
		}
		Object tag = layoutView.getTag();
		if (tag == null) {
			return;
		}
		
		// getItemViewType is zero-based, so it indexes ViewTypes.values() directly; the value
		// stored there, less one, indexes ViewTypeCases.index to pick the case below.
		int itemViewType = ViewTypes.values()[getItemViewType(position)];
		// the view type is mapped to the layout case used below and in getView
		switch (ViewTypeCases.index[itemViewType - 1]) {
		// Left-hand text bubble: black text with clickable links but no link color.
		case 2: {
			bindTextHolder(msg, bindPlainText(msg, tag));
			break;
		}
		case 3:
		case 9: {
			ImageHolder holder = (ImageHolder) tag;
			bindBaseHolder(msg, holder);
			// The image's tag is reset to false on every bind, before any image loads, so a
			// recycled view never keeps the flag from a previous message.
			holder.image.setTag(false);
			holder.image.setScaleType(ScaleType.CENTER_INSIDE);
			holder.image.setBackgroundDrawable(null);
			XmppMessageBody body = msg.messageBody;
			String url = body.content;
			ImageView im = holder.image;
			// Only when both dimensions are known is the bubble resized and a server-side crop or
			// resize filter chosen; otherwise the content URL is used unchanged.
			if (body.imgWidth > 0 && body.imgHeight > 0) {
				LogUtil.d("___width=" + body.imgWidth + ",height=" + body.imgHeight);
				
				Uri uri = Uri.parse(body.content);
				
				String filter = null;
				
				LayoutParams lp = im.getLayoutParams();
				// Integer division picks the case: 1000x400 gives 2, so it is cropped square to
				// min(400, 432) = 400. 800x600 gives 1, so it is resized to 432 wide and
				// 600/800*432 = 324 high.
				if (body.imgWidth > body.imgHeight) {
					if (body.imgWidth / body.imgHeight >= 2) {
						int min = Math.min(body.imgHeight, maxImageSize);
						filter = String.format("/crop/%d_%d_0", min, min);
						lp.width = min;
						lp.height = min;
					} else {
						filter = String.format("/resize/%d_-_0", maxImageSize);
						lp.width = maxImageSize;
						lp.height = (int) (body.imgHeight / (float)body.imgWidth * maxImageSize);
					}
				} else if (body.imgHeight / body.imgWidth >= 2) {
					int min = Math.min(body.imgWidth, maxImageSize);
					filter = String.format("/crop/%d_%d_0", min, min);
					lp.width = min;
					lp.height = min;
				} else {
					filter = String.format("/resize/-_%d_0", maxImageSize);
					im.getLayoutParams().width = (int) (body.imgWidth / (float)body.imgHeight * maxImageSize);
					im.getLayoutParams().height = maxImageSize;
				}
				im.setLayoutParams(lp);
				im.setScaleType(ScaleType.CENTER_INSIDE);
				im.requestLayout();
				// A URL with a scheme is rebuilt as scheme, host, filter, then path, so any query
				// string is dropped. Content with no scheme, such as a local file path, is kept as
				// is.
				if (uri.getScheme() == null) {
					url = body.content;
				} else {
				url = uri.getScheme() + "://" + uri.getHost() + filter + uri.getPath();
				}
			}
			new StringBuilder("image url=").append(url);
			TraceLog.d();
			if (!TextUtils.isEmpty(url)) {
				// Remote images load asynchronously through the image loader. Local files are
				// decoded on this thread, and the default picture stays in place if decoding fails
				// or the file is missing.
				if (ChatActivity.isRemoteUrl(url)) {
					ImageLoader.getInstance().displayImage(url, holder.image,
							imageOptions, new ImageLoadListener(this, holder));
					holder.image.setOnClickListener(new ImageClickListener(this, msg));
				} else {
					Bitmap bitmap = loadLocalBitmap(url);
					holder.image.setImageResource(R.drawable.bang_icon_chat_image_default);
					if (null != bitmap) {
						holder.image.setImageBitmap(bitmap);
						holder.image.setScaleType(ScaleType.CENTER_CROP);
						holder.image.setOnClickListener(new BitmapClickListener(this, msg));
					}
				}
			}
			break;
		}
		case 4:
		case 10: {
			AudioHolder holder = (AudioHolder) tag;
			bindBaseHolder(msg, holder);
			// Example: with a 80 px minimum and a 200 px maximum, a 30 s clip gets 80 + 30*120/60
			// = 140 px. A zero duration leaves the layout width as it was.
			if (msg.messageBody.duration > 0) {
				LayoutParams lp = holder.durationView.getLayoutParams();
				lp.width = minAudioWidth + msg.messageBody.duration
						* (maxAudioWidth - minAudioWidth) / 60;
				holder.durationView.setLayoutParams(lp);
				holder.durationView.requestLayout();
			}
			new StringBuilder(" message.status ").append(msg.status);
			DebugLog.log(TAG);
			// isPlayed == 0 shows the unread dot, and any other value hides it.
			if (msg.isPlayed == 0) {
				holder.unreadView.setVisibility(View.VISIBLE);
			} else {
				holder.unreadView.setVisibility(View.GONE);
			}

			final XmppMessageBody body = msg.getXmppMessageBody();
			holder.durationView.setText(body.duration + "''");

			holder.playView.setOnClickListener(new VoiceClickListener(this, msg, holder, body));
			break;
		}
		case 5:
		case 11: {
			GifHolder holder = (GifHolder) tag;
			bindBaseHolder(msg, holder);
			
			XmppMessageBody messageBody = msg.getXmppMessageBody();
			// Emoji content must hold at least four underscore-separated parts: package, GIF name,
			// width and height. Fewer parts, or a non-numeric size, show the large default emoji.
			String[] segs = messageBody.content.split("_");
			if (segs.length < 4) {
				holder.image.setImageResource(R.drawable.default_emoji_big);
				break;
			}
			String packageName = segs[0];
			String gifName = segs[1];
			int width;
			int height;
			try {
				width = Integer.parseInt(segs[2]);
				height = Integer.parseInt(segs[3]);
			} catch (NumberFormatException e) {
				holder.image.setImageResource(R.drawable.default_emoji_big);
				break;
			}
			String dirPath = audioDir + File.separator + packageName;
			File gifFile = new File(EmojiFiles.getGifPath(dirPath, gifName));
			// The canonical path must lie strictly inside the emoji directory, so names holding
			// ".." or absolute paths show the default picture instead of reading elsewhere.
			if (!isInsideDir(gifFile, audioDir)) {
				holder.image.setImageResource(R.drawable.default_emoji_big);
			} else if (gifFile.exists() && gifFile.isFile()) {
				GifDrawable gifDrawable = null;
				try {
					// If decoding throws, the drawable stays null and the image view is cleared.
					gifDrawable = new GifDrawable(gifFile);
				} catch (IOException e) {
					e.printStackTrace();
				}
				holder.image.setImageDrawable(gifDrawable);
			} else {
				holder.image.setImageResource(R.drawable.default_emoji_big);
				// A missing file shows the default picture, and the download starts only when the
				// network is available, so an offline view stays on the placeholder.
				if (BangApplication.getInstance().isNetworkAvailable())
					EmojiLoader.load(packageName, gifName, gifFile.getAbsolutePath(), holder.image);
			}
			break;
		}
		// Video layouts get no binding.
		case 6:
		case 12:
			break;
		// Right-hand text bubble: white text with blue clickable links.
		case 8: {
			bindTextHolder(msg, bindTextMessage(msg, tag));
			break;
		}
		case 13: {
			SystemHolder sh = (SystemHolder) tag;
			sh.text.setText(msg.getXmppMessageBody().content);
			break;
		}
		case 14: {
			CardHolder ch = (CardHolder) tag;
			XmppMessageBody body = msg.getXmppMessageBody();
			// An empty extra hides the whole card. Member-joined notices are skipped here because
			// getItemViewType sends them to the welcome layout.
			if (!TextUtils.isEmpty(body.extra)) {
				ch.root.setVisibility(View.VISIBLE);
				ChatMessageSubType type = ChatMessageSubType.getType(body.subType);
				switch (type) {
				case MEMBER_JOINED_MESSAGE:
					break;
				default: {
					// Any other subtype is parsed as a rich system message. The root click opens
					// it through RichMessageClickListener, and the icon loads only when a URL is
					// present.
					RichSystemMessageBody richBody = gson.fromJson(body.extra, RichSystemMessageBody.class);
					ch.title.setText(richBody.title);
					ch.text.setText(richBody.content);
					ch.root.setOnClickListener(new RichMessageClickListener(this, richBody));
					
					String iconUrl = richBody.icon;
					if (!TextUtils.isEmpty(iconUrl)) {
						ImageLoader.getInstance().displayImage(iconUrl, ch.icon, avatarOptions);
					}
					break;
				}
				}
			} else {
				ch.root.setVisibility(View.GONE);
			}
			break;
		}
		case 15: {
			WelcomeHolder holderX = (WelcomeHolder) tag;
			XmppMessageBody body = msg.getXmppMessageBody();
			// Only a member-joined subtype with a non-empty extra fills the card; anything else
			// leaves whatever a recycled view showed before.
			if (!TextUtils.isEmpty(body.extra)) {
				ChatMessageSubType type = ChatMessageSubType.getType(body.subType);
				switch (type) {
				case MEMBER_JOINED_MESSAGE:
					MemberJoinedMessageBody richBody;
					richBody = gson.fromJson(body.extra, MemberJoinedMessageBody.class);
					
					holderX.name.setText(richBody.name);
					holderX.city.setText(richBody.city);
					holderX.grade.setText(richBody.grade);
					holderX.text.setText(richBody.text);
					holderX.root.setOnClickListener(new MemberClickListener(this, richBody));
					
					AvatarHelper.init(activity);
					String avatarUrl = AvatarHelper.getAvatarUrl(richBody.id);
					if (!TextUtils.isEmpty(avatarUrl)) {
						ImageLoader.getInstance().displayImage(avatarUrl,
								holderX.avatar, avatarOptions);
					}
					
					break;
				default:
					break;
				}
			}
			break;
		}
		default: {
			TextHolder holder = (TextHolder) tag;
			bindBaseHolder(msg, holder);
			holder.text.setText(R.string.unknown_message_type_notification);
			break;
		}
		}
	}

	/**
	 * Toggles the copy popup: a showing popup is dismissed, otherwise it is measured and placed at
	 * the anchor. It does nothing until popupWindow has been set.
	 */
	static void showCopyPopup(ChatAdapter adapter, View anchor, View popupView) {
		if (adapter.popupWindow != null) {
			if (!adapter.popupWindow.isShowing()) {
				int[] location = new int[2];
				anchor.getLocationOnScreen(location);
				Rect rect = new Rect(location[0], location[1], location[0] + anchor.getWidth(),
						location[1] + anchor.getHeight());
				View contentView = adapter.popupWindow.getContentView();
				// Measuring with unspecified sizes gives the popup's natural size before it is
				// shown, which the placement needs.
				contentView.measure(0, 0);
				int rootHeight = contentView.getMeasuredHeight();
				int rootWidth = contentView.getMeasuredWidth();
				new StringBuilder("rootHeight --->").append(rootHeight).append("     rootWidth------>")
						.append(rootWidth);
				DebugLog.print("wiki");
				int xPos;
				// The popup is centered over an anchor wider than itself, and otherwise
				// left-aligned with it.
				if (anchor.getWidth() > rootWidth) {
					xPos = rect.centerX() - rootWidth / 2;
				} else {
					xPos = rect.left;
				}
				if (adapter.screenHeight == 0 || adapter.contentHeight == 0) {
					adapter.screenHeight = adapter.activity.getWindowManager().getDefaultDisplay().getHeight();
					adapter.contentHeight = adapter.activity.getWindow().findViewById(android.R.id.content).getHeight();
				}
				if (adapter.topInset == 0 || adapter.bottomInset == 0) {
					adapter.activity.measureInsets();
				}
				int yPos;
				// above the anchor if it fits, else below it, else in the middle of the screen
				if (rect.top - rootHeight >= adapter.topInset + adapter.screenHeight - adapter.contentHeight) {
					yPos = rect.top - rootHeight;
				} else if (rootHeight + rect.bottom <= adapter.screenHeight - adapter.bottomInset) {
					// Below the anchor the background is swapped to the reversed version, with the
					// pointer on the other side.
					popupView.findViewById(R.id.tv_copy_wrapper).setBackgroundResource(R.drawable.bang_bg_copy_reverse);
					yPos = rect.bottom;
				} else {
					yPos = adapter.screenHeight / 2;
				}
				new StringBuilder("xPos --->").append(xPos).append("     yPos------>").append(yPos);
				DebugLog.print("wiki");
				adapter.popupWindow.showAtLocation(anchor, 0, xPos, yPos);
			} else {
				adapter.popupWindow.dismiss();
			}
		}
	}

	static void playVoice(ChatAdapter adapter, XmppMessageBody body) {
		adapter.activity.playVoice(body);
	}

	static void showResendDialog(ChatAdapter adapter, XmppRoomChatInfo msg) {
		DialogHelper.showConfirmDialog(adapter.activity, null, adapter.activity.getString(R.string.chat_room_resend_title),
				adapter.activity.getString(R.string.chat_room_resend), adapter.activity.getString(R.string.chat_room_cancel),
				new ResendDialogListener(adapter, msg));
	}

	/**
	 * Shared bubble setup. Status 0 or 1 hides both progress and resend, 2 shows progress, and 3
	 * or 4 shows a resend button that opens the resend dialog; any other status leaves both views
	 * untouched.
	 */
	private void bindBaseHolder(XmppRoomChatInfo msg, BaseHolder holder) {
		if (holder.progress != null && holder.resend != null) {
			if (msg.status == 1
					|| msg.status == 0) {
				holder.progress.setVisibility(View.GONE);
				holder.resend.setVisibility(View.GONE);
			} else if (msg.status == 2) {
				holder.progress.setVisibility(View.VISIBLE);
				holder.resend.setVisibility(View.GONE);
			} else if (msg.status == 3
					|| msg.status == 4) {
				holder.progress.setVisibility(View.GONE);
				holder.resend.setVisibility(View.VISIBLE);
				holder.resend.setOnClickListener(new StatusClickListener(this, msg));
			}
		}
		
		if (TextUtils.isEmpty(msg.tag)) {
			holder.tagView.setVisibility(View.GONE);
		} else {
			holder.tagView.setText(msg.tag);
			holder.tagView.setVisibility(View.VISIBLE);
		}
		
		String avatarUrl = buildAvatarUrl(msg, userName);
		if (!TextUtils.isEmpty(avatarUrl)) {
			ImageLoader.getInstance().displayImage(avatarUrl, holder.avatar, avatarOptions);
		}
		// Only received messages (isSend == 0) set a name, using the body's nickname and falling
		// back to getName when it is empty.
		if (msg.isSend == 0) {
			String name = msg.getXmppMessageBody().nickname;
			name = TextUtils.isEmpty(name) ? msg.getName() : name;
			holder.nameView.setText(name);
		}
		if (holder.levelView != null) {
			String level = msg.getXmppMessageBody().level;
			// The level shows only when showLevel is on and the message has a level; setShowLevel
			// redraws the list so this takes effect.
			if (showLevel && !TextUtils.isEmpty(level)) {
				holder.levelView.setVisibility(View.VISIBLE);
				holder.levelView.setText(level);
			} else {
				holder.levelView.setVisibility(View.GONE);
			}
		}
		
		if (holder.identityView != null) {
			int idCard = msg.getXmppMessageBody().idCard;
			// The identity index is range-checked against UserIdentity, so out-of-range or
			// negative values leave the view as it was.
			if (idCard >= 0 && idCard < UserIdentity.values().length) {
				DialogHelper.setIdentity(holder.identityView ,UserIdentity.values()[idCard]);
			}
		}
		
		holder.avatar.setOnClickListener(new AvatarClickListener(this, msg));
	}

	/**
	 * Text bubbles also get a long-click listener holding the holder, used for the copy popup.
	 */
	private void bindTextHolder(XmppRoomChatInfo msg, TextHolder holder) {
		bindBaseHolder(msg, holder);
		holder.text.setOnLongClickListener(new LongClickListener(this, holder));
	}

	/**
	 * Compares canonical paths, so symlinks and ".." are resolved first. Appending the separator
	 * stops a sibling such as "emoji2" from matching "emoji". Any IOException counts as outside.
	 */
	private static boolean isInsideDir(File file, String baseDir) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 从本地加载图片
	 */
	private static Bitmap loadLocalBitmap(String url) {
		Bitmap bitmap = null;
		try {
			File fle = new File(url);
			if (fle.exists()) {
				bitmap = BitmapFactory.decodeFile(fle.getAbsolutePath());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 *以普通方式绑定文本内容
	 * @param body
	 * @param tag
	 */
	private TextHolder bindPlainText(final XmppRoomChatInfo body, Object tag) {
		TextHolder holder = (TextHolder) tag;
		holder.text.getPaint().setUnderlineText(false);
		holder.text.setTextColor(Color.BLACK);
		//Linkify 这种ClickableSpan是取自TextView的Movementmethod
		holder.container.setOnClickListener(null);

		int textSize = SettingsHelper.getInstance(activity).getSettings().chatTextSize;
		if (textSize != 0) {
			holder.text.setTextSize(textSize);
		} else {
			holder.text.setTextSize(18);
		}
		String msg = body.messageBody.content;
		if (!TextUtils.isEmpty(msg)) {
			holder.text.setMovementMethod(LinkMovementMethod.getInstance());
			SpannableStringBuilder builder = new SpannableStringBuilder(msg);
			Matcher matcher = linkPattern.matcher(msg);
			int index = 0;
			while (matcher.find()) {
				String link = matcher.group();
				index = msg.indexOf(link, index);

				builder.setSpan(new ChatClickSpan(link), index, index
						+ link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				index = index + link.length();
			}
			holder.text.setText(builder);
		}
		return holder;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return ViewTypes.values().length;// 聊天内容格式的种数。
	}

	/**
	 * Maps a message to a 1-based ViewTypes constant by type and direction (isSend == 1 means
	 * right side), then subtracts one to return the zero-based value ListView needs. Null or
	 * unrecognised messages map to UNKNOWN, and system notices with the member-joined subtype map
	 * to WELCOME.
	 */
	@Override
	public int getItemViewType(int position) {
		int viewType = ViewTypes.UNKNOWN;
		XmppRoomChatInfo chat = getMessage(position);
		if (chat != null) {
			XmppMessageBody body = chat.getXmppMessageBody();
			
			boolean selfOrOther = chat.isSend == 1 ? true : false;
			
			switch (ChatMessageType.getType(body.type)) {
			case TEXT_MESSAGE:
				viewType = selfOrOther ? ViewTypes.RIGHT_TEXT : ViewTypes.LEFT_TEXT;
				break;
			case IMAGE_MESSAGE:
				viewType = selfOrOther ? ViewTypes.RIGHT_IMAGE : ViewTypes.LEFT_IMAGE;
				break;
			case AUDIO_MESSAGE:
				viewType = selfOrOther ? ViewTypes.RIGHT_AUDIO : ViewTypes.LEFT_AUDIO;
				break;
			case EMOJI_MESSAGE:
				viewType = selfOrOther ? ViewTypes.RIGHT_GIF : ViewTypes.LEFT_GIF;
				break;
			case SYSTEM_NOTIFICATION:
				viewType = ViewTypes.SYSTEM;
				switch (ChatMessageSubType.getType(body.subType)) {
				case MEMBER_JOINED_MESSAGE:
					viewType = ViewTypes.WELCOME;
					break;
				default:
					break;
				}
				break;
			case EXTENDED_MESSAGE:
				viewType = ViewTypes.EXTENDED;
				break;
			default:
				break;
			}
		}
		return viewType - 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// An unmatched case leaves layoutView null, and bindView returns early on a null view.
		View layoutView = null;
		XmppRoomChatInfo msg = getMessage(position);
		if (convertView == null) {
			int itemViewType = ViewTypes.values()[getItemViewType(position)];
			// each holder attaches itself to the inflated view as its tag
			switch (ViewTypeCases.index[itemViewType - 1]) {
			case 1:
			case 2:
				layoutView = inflater.inflate(R.layout.list_chat_left_text_item, null);
				new TextHolder(layoutView);
				break;
			case 3:
				layoutView = inflater.inflate(R.layout.list_chat_left_image_item, null);
				new ImageHolder(layoutView);
				break;
			case 4:
				layoutView = inflater.inflate(R.layout.list_chat_left_audio_item, null);
				new AudioHolder(layoutView);
				break;
			case 5:
				layoutView = inflater.inflate(R.layout.list_chat_left_gif_item, null);
				new GifHolder(layoutView);
				break;
			case 6:
				layoutView = inflater.inflate(R.layout.list_chat_left_video_item, null);
				new VideoHolder(layoutView);
				break;
			case 7:
			case 8:
				layoutView = inflater.inflate(R.layout.list_chat_right_text_item, null);
				new TextHolder(layoutView);
				break;
			case 9:
				layoutView = inflater.inflate(R.layout.list_chat_right_image_item, null);
				new ImageHolder(layoutView);
				break;
			case 10:
				layoutView = inflater.inflate(R.layout.list_chat_right_audio_item, null);
				new AudioHolder(layoutView);
				break;
			case 11:
				layoutView = inflater.inflate(R.layout.list_chat_right_gif_item, null);
				new GifHolder(layoutView);
				break;
			case 12:
				layoutView = inflater.inflate(R.layout.list_chat_right_video_item, null);
				new VideoHolder(layoutView);
				break;
			case 13:
				layoutView = inflater.inflate(R.layout.list_chat_system_item, null);
				new SystemHolder(this, layoutView);
				break;
			case 14:
				layoutView = inflater.inflate(R.layout.list_chat_card, null);
				new CardHolder(this, layoutView);
				break;
			case 15:
				layoutView = inflater.inflate(R.layout.list_chat_welcome_new, null);
				new WelcomeHolder(this, layoutView);
				break;
			default:
				break;
			}
		} else {
			// A recycled view already holds the holder for this view type, because ListView only
			// recycles within one type.
			layoutView = convertView;
		}
		bindView(layoutView, msg, position);
		return layoutView;
	}

	public final void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	public final XmppRoomChatInfo getMessage(int position) {
		// Positions at or past the end return null, which getItemViewType treats as an unknown
		// type.
		if (this.items != null && position < this.items.size()) {
			return this.items.get(position);
		}
		return null;
	}

	public final void setShowLevel(boolean showLevel) {
		this.showLevel = showLevel;
		notifyDataSetChanged();
	}

	/**
	 * addMessage, appendMessages and prependMessages only change the list; the caller must call
	 * notifyDataSetChanged.
	 */
	public final void addMessage(XmppRoomChatInfo message) {
		if (this.items != null) {
			this.items.add(message);
		}
	}

	/**
	 * Replaces one item and rebinds only the given row view, so the rest of the list is not
	 * redrawn.
	 */
	public final void updateMessage(XmppRoomChatInfo item, int position, View view) {
		DebugLog.print(TAG);
		this.items.set(position, item);
		bindView(view, item, position);
	}

	public final void appendMessages(List<XmppRoomChatInfo> messages) {
		if (this.items != null) {
			this.items.addAll(messages);
		}
	}

	/**
	 * Returns how many messages were new and appends only those, matched by equals. Example: items
	 * [a,b,c] and messages [b,c,d] give duplicates [b,c], a count of 1, and d appended. The
	 * caller's list is changed in place.
	 */
	public final int mergeMessages(List<XmppRoomChatInfo> messages) {
		int addCount = 0;
		if (messages != null && messages.size() > 0) {
			addCount = messages.size();
			List<XmppRoomChatInfo> duplicateItems = new ArrayList<XmppRoomChatInfo>(
					items);
			duplicateItems.retainAll(messages);
			if (duplicateItems.size() > 0) {
				addCount -= duplicateItems.size();
			}
			messages.removeAll(items);
			this.items.addAll(messages);
		}
		return addCount;
	}

	public final void prependMessages(List<XmppRoomChatInfo> messages) {
		if (this.items != null) {
			if (messages != null && messages.size() > 0) {
				// Inserting from the last message to the first at index 0 keeps their order: [x,y]
				// before [a] gives [x,y,a]. The caller's list is then cleared.
				for (int index = messages.size() - 1; index >= 0; --index) {
					this.items.add(0, messages.get(index));
				}
				messages.clear();
			}
		}
	}

	/**
	 * Linear search by body id, returning the first match or -1 when none is found or the list is
	 * null.
	 */
	public final int indexOfMessageId(String messageId) {
		int index = -1;
		if (this.items != null) {
			int count = this.items.size();
			for (int i = 0; i < count; i++) {
				XmppMessageBody body = this.items.get(i).getXmppMessageBody();
				if (body.id.equals(messageId)) {
					return i;
				}
			}
		}
		return index;
	}

	public final void setMessages(ArrayList<XmppRoomChatInfo> messages) {
		this.items = messages;
		notifyDataSetChanged();
	}

	public final void setBottomInset(int bottomInset) {
		this.bottomInset = bottomInset;
	}

	public final void setTopInset(int topInset) {
		this.topInset = topInset;
	}
}
