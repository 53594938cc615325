/*
 * Lets the user pick one of three text sizes for thread or chat text, chosen by the "from" extra,
 * with a live preview. The seek bar snaps to 0, 50 or 100, which set a size offset of 0, 3 or 6
 * that is added to a base size for the preview. Going back saves the offset and the matching level
 * in AppPreferences, then posts a PushEvent so other screens can apply the size. FontSizeIntent
 * builds the launching intent carrying "from".
 */
package com.weltario.bang.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.model.TextSizeItem;
import com.weltario.bang.util.AppPreferences;
import com.daldaza.BaseActivity.IntentLauncher;
import com.daldaza.SwipeBackActivity;
import com.daldaza.widget.AppTitle;
import com.evnera.develop.log.Logger;

import org.greenrobot.eventbus.EventBus;

public class FontActivity extends SwipeBackActivity implements ParamKeys {
	/**
	 * Values of the "from" extra; they pick which preview is shown and which preference is
	 * written.
	 */
	public static final int SOURCE_THREAD = 0;
	public static final int SOURCE_CHAT = 1;

	/**
	 * Levels stored per source; small, medium and large map to progress 0, 50 and 100 and to
	 * offsets 0, 3 and 6.
	 */
	public static final int TEXT_LEVEL_SMALL = 0;
	public static final int TEXT_LEVEL_MEDIUM = 1;
	public static final int TEXT_LEVEL_LARGE = 2;

	/**
	 * Preview size is base plus offset, in sp as TextView.setTextSize(float) uses, e.g. medium
	 * chat is 16+3=19.
	 */
	public static final int THREAD_TITLE_BASE_SIZE = 18;
	public static final int THREAD_CONTENT_BASE_SIZE = 16;
	public static final int CHAT_BASE_SIZE = 16;
	public static final int SIZE_FALLBACK = 14;

	private SeekBar seekBar;
	private int currentLevel = TEXT_LEVEL_LARGE;
	/**
	 * The single value that onBackPressed saves and turns back into a level.
	 */
	private int sizeOffset;
	/**
	 * -1 when the extra is missing; then no preview is built, and onBackPressed takes the chat
	 * branch for any value other than SOURCE_THREAD.
	 */
	private int source;
	private ThreadFontPreview threadPreview;
	private ChatFontPreview chatPreview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_size);
		initSeekBar();
		initPreview();
		trackPage();
	}

	private void initPreview() {
		source = getIntent().getIntExtra("from", -1);

		TextSizeItem size = AppPreferences.getInstance(this).getTextSize();
		if (source != -1) {
			currentLevel = AppPreferences.getInstance(this)
					.getTextSizeUpdate(source);
			appTitle.setTitleColor(getResources().getColor(
					R.color.app_frame_text_color));
			if (source == SOURCE_THREAD) {
				appTitle.setTitleTextAndIcon(getString(R.string.thread_text_size), 0);
				threadPreview = new ThreadFontPreview(getWindow()
						.getDecorView(), this);
				// The first preview uses the stored sizes from preferences, and only a seek-bar
				// release switches it to base plus offset.
				threadPreview.titleView.setTextSize(size.threadTitleTextSize);
				threadPreview.contentView
						.setTextSize(size.threadContentTextSize);
				// Sets both the bar position and sizeOffset, so going back without touching the
				// bar saves the same level.
				applyLevel(currentLevel);
			} else if (source == SOURCE_CHAT) {
				appTitle.setTitleTextAndIcon(getString(R.string.appTitle_size), 0);
				chatPreview = new ChatFontPreview(getWindow().getDecorView(),
						this);
				chatPreview.titleView.setTextSize(size.chatTextSize);
				chatPreview.subtitleView.setTextSize(size.chatTextSize);
				chatPreview.contentView.setTextSize(size.chatTextSize);
				applyLevel(currentLevel);
			}
		}

	}

	/**
	 * Moves the bar to the stop for a stored level and sets the matching offset; an unknown level
	 * leaves both unchanged.
	 */
	private void applyLevel(int level) {
		switch (level) {
		case TEXT_LEVEL_SMALL:
			seekBar.setProgress(0);
			sizeOffset = 0;
			break;
		case TEXT_LEVEL_MEDIUM:
			seekBar.setProgress(50);
			sizeOffset = 3;
			break;
		case TEXT_LEVEL_LARGE:
			seekBar.setProgress(100);
			sizeOffset = 6;
			break;

		default:
			break;
		}

	}

	/**
	 * 聊天布局
	 */
	static class ChatFontPreview {
		private ViewStub stub;
		private TextView titleView, contentView;
		private TextView subtitleView;
		private LinearLayout wrap;

		public ChatFontPreview(View rootView, Context context) {
			stub = (ViewStub) rootView.findViewById(R.id.group_chat_wrap);
			wrap = (LinearLayout) stub.inflate();
			contentView = (TextView) wrap.findViewById(R.id.content);
			titleView = (TextView) wrap.findViewById(R.id.text1);
			subtitleView = (TextView) wrap.findViewById(R.id.text2);
			contentView.setText(context.getString(R.string.font_size_text_3));
			titleView.setText(context.getString(R.string.font_size_text_2));
			subtitleView.setText(context.getString(R.string.font_size_text_1));
		}

		/**
		 * Applies one size to all three chat preview lines.
		 */
		public void setPreviewSize(int size) {
			contentView.setTextSize(size);
			titleView.setTextSize(size);
			subtitleView.setTextSize(size);
		}
	}

	/**
	 * Inflates the thread preview's stub once and fills its title and body with sample text.
	 */
	static class ThreadFontPreview {
		ViewStub stub;
		private TextView titleView, contentView;
		private LinearLayout wrap;

		public ThreadFontPreview(View rootView, Context context) {
			stub = (ViewStub) rootView.findViewById(R.id.thread_wrap);
			wrap = (LinearLayout) stub.inflate();
			titleView = (TextView) wrap.findViewById(R.id.title);
			contentView = (TextView) wrap.findViewById(R.id.content);
			titleView.setText(context.getString(R.string.font_size_text_5));
			contentView.setText(context.getString(R.string.font_size_text_4));
		}

		/**
		 * Title and body get separate sizes, since their base sizes differ by 2.
		 */
		public void setPreviewSize(int title, int content) {
			titleView.setTextSize(title);
			contentView.setTextSize(content);
		}
	}

	/**
	 * onCreate runs this before initPreview because applyLevel needs seekBar, and initTitle here
	 * sets up appTitle before initPreview styles it.
	 */
	private void initSeekBar() {
		initTitle();
		seekBar = (SeekBar) findViewById(R.id.seekBar_text_size);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				Logger.warn("seekBar.getProgress() " + seekBar.getProgress());
				// Release snaps to a stop: 0–24 goes to 0, 25–74 goes to 50 and 75–100 goes to
				// 100, so releasing at 30 yields progress 50 and offset 3.
				if (seekBar.getProgress() >= 0 && seekBar.getProgress() < 25) {
					FontActivity.this.seekBar.setProgress(0);
					sizeOffset = 0;

				} else if (seekBar.getProgress() >= 25
						&& seekBar.getProgress() < 50) {
					FontActivity.this.seekBar.setProgress(50);
					sizeOffset = 3;

				} else if (seekBar.getProgress() >= 50
						&& seekBar.getProgress() < 75) {
					FontActivity.this.seekBar.setProgress(50);
					sizeOffset = 3;

				} else if (seekBar.getProgress() >= 75
						&& seekBar.getProgress() <= 100) {
					FontActivity.this.seekBar.setProgress(100);
					sizeOffset = 6;
				}
				// The preview size is base plus offset. At the large stop the thread title is
				// 18+6=24 and the content 16+6=22. If neither preview exists, nothing is resized.
				if (threadPreview != null) {
					threadPreview.setPreviewSize(
							THREAD_TITLE_BASE_SIZE + sizeOffset,
							THREAD_CONTENT_BASE_SIZE + sizeOffset);
				} else if (chatPreview != null) {
					chatPreview.setPreviewSize(CHAT_BASE_SIZE + sizeOffset);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});

	}

	@Override
	public void initTitle() {
		// appTitle is looked up here if it is still null, and its back button is routed to
		// onBackPressed so both exits save the choice.
		if (appTitle == null) {
			appTitle = (AppTitle) findViewById(R.id.appTitle);
		}
		appTitle.setOnBackClickListener(new AppTitle.OnBackClickListener() {

			@Override
			public void onBackClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		Logger.warn("onBackPressed  ====== ");

		// The level is derived from the offset: 3 gives medium, 6 gives large and anything else
		// gives small.
		int level = TEXT_LEVEL_SMALL;
		if (sizeOffset != 0) {
			if (sizeOffset == 3) {
				level = TEXT_LEVEL_MEDIUM;
			} else if (sizeOffset == 6) {
				level = TEXT_LEVEL_LARGE;
			}
		}

		// Stored sizes are read fresh, updated with the offset and written back together with the
		// level for this source.
		TextSizeItem size = AppPreferences.getInstance(this).getTextSize();
		if (source == SOURCE_THREAD) {
			size.setThreadUpdate(sizeOffset);
			AppPreferences.getInstance(this).setTextSizeUpdate(source,
					level);
			AppPreferences.getInstance(this).setTextSize(size);
			EventBus
					.getDefault()
					.post(new PushEvent(
							PushEvent.EventType.THREAD_TEXT_SIZE_CHANGE));
		} else {
			size.setChatUpdate(sizeOffset);
			AppPreferences.getInstance(this).setTextSizeUpdate(source,
					level);
			AppPreferences.getInstance(this).setTextSize(size);
			EventBus.getDefault().post(
					new PushEvent(PushEvent.EventType.CHAT_TEXT_SIZE_CHANGE));
		}

		// Runs only after the new size is saved and the event posted.
		super.onBackPressed();
	}

	public void trackPage() {
		trackEvent("content", "字体大小", "");
	}

	/**
	 * 创建跳转小能手
	 * 
	 */
	public static final class FontSizeIntent extends IntentLauncher {

		private Context context;
		private int from = SOURCE_THREAD;

		public FontSizeIntent(Context context, int from) {
			super(context);
			this.context = context;
			this.from = from;
		}

		@Override
		public Intent createIntent() {
			// initPreview reads the "from" key to choose the preview.
			return new Intent(context, FontActivity.class)
					.putExtra("from", from);
		}
	}
}
