/*
 * Runs an emoji keyboard: a ViewPager whose pages are one built-in emoji page, one page per
 * locally downloaded sticker packet, and optionally a trailing plus page for packets not yet
 * downloaded. A row of tab views is kept index-aligned with the adapter's fragment list, so every
 * insertion or removal touches both lists. On resume an AsyncTask reads local packets in the
 * background and hands them to onPacketsLoaded, which appends tabs and pages. While server data is
 * not yet loaded, the same task first starts a fetch whose result arrives in onPacketsUpdated and
 * may add the plus page. A GIF download event on the EventBus triggers a reload, and static
 * helpers edit an EditText for emoji input and backspace.
 */
package com.weltario.bang.emoji;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.trinea.android.view.autoscrollviewpager.EmojiParentViewPager;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.chat.bean.ChatEvent;
import com.weltario.bang.emoji.model.EmojiResult.EmojiPacket;
import com.zentania.android.event.EventBusHelper;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.evnera.develop.log.Logger;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EmojiconsFragment extends Fragment implements ViewPager.OnPageChangeListener, EmojiManager.PacketsListener {
	private final static String TAG = EmojiconsFragment.class.getSimpleName();

	/**
	 * Shared by all instances and set true once server packets arrive; when true, onPreExecute
	 * skips the fetch and setupPager adds the plus page straight away.
	 */
	public static boolean emojiLoaded = false;

	private EmojiParentViewPager pager;

    private View newBadge;

    private LinearLayout userEmojiList;

    private View plusLayout;

    /**
     * -1 means no tab is selected yet, so the first onPageSelected(0) is not skipped by its
     * equality check.
     */
    private int currentPosition = -1;

    /**
     * Built-in tabs; a tab's index here is also its page index in the adapter.
     */
    private final int[] tabIds = {R.id.emojis_tab_0_people};

	/**
	 * Entry i is the tab for adapter page i, so additions and removals here must mirror those on
	 * pagerAdapter.
	 */
	private ArrayList<View> tabViews;

	private EmojiPagerAdapter pagerAdapter;

	private Activity hostActivity;

	private BackspaceListener listener;

	/**
	 * Set by a built-in tab click just before paging, so onPageSelected opens the first inner page
	 * instead of the last; cleared after every selection.
	 */
	private boolean userSelected = false;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.emojicons_bang, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		bindViews(view);

		setupPager(view);

		setupListeners(view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created here, after onViewCreated; onPacketsLoaded relies on it being non-null.
		loadedUniques = new ArrayList<>();
	}

    /**
     * True while the plus page is the last adapter page and plusLayout is the last entry of
     * tabViews.
     */
    private boolean tabsVisible = false;
	@Override
	public void onResume() {
		super.onResume();
		loadEmojis();
	}

	@Override
	public void onStop() {
		super.onStop();
		// A cancelled task does not deliver packets, so no tabs are added after the fragment
		// stops.
		if (loadTask != null) {
			loadTask.cancel(true);
		}

		loadTask = null;
	}

	public void loadEmojis() {
		// Only the newest task's result reaches onPacketsLoaded; packets already shown are skipped
		// there by unique anyway.
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		loadTask = new LoadEmojiTask(hostActivity, this);
		loadTask.execute();
	}


	private LoadEmojiTask loadTask;

    private ArrayList<String> loadedUniques;

	private EmojiManager emojiManager;

	/**
	 * Holds the activity through a SoftReference; if it has been cleared, doInBackground returns
	 * null and onPacketsLoaded returns early.
	 */
	static class LoadEmojiTask extends AsyncTask<Void, Integer, List<EmojiPacket>> {
        private SoftReference<Activity> activityRef;
		private EmojiManager.PacketsListener loadListener;

		public LoadEmojiTask(Activity activity, EmojiManager.PacketsListener loadListener) {
            this.activityRef = new SoftReference<Activity>(activity);
			this.loadListener = loadListener;
		}

		@Override
		protected void onPreExecute() {
			// The server fetch starts on the main thread before the background read, only until
			// emojiLoaded is set; its result comes back through onPacketsUpdated.
			if (!emojiLoaded) {
                Activity activity = this.activityRef.get();
                if (activity != null) {
                    EmojiManager manager = EmojiManager.getInstance(activity);
                    manager.fetchPackets(loadListener);
                }
			}
		}

		@Override
		protected List<EmojiPacket> doInBackground(Void... params) {
            Activity activity = this.activityRef.get();
            if (activity != null) {
                EmojiManager manager = EmojiManager.getInstance(activity);
                return manager.getLocalPackets();
            }
            return null;
		}

		@Override
		protected void onPostExecute(List<EmojiPacket> packets) {
			super.onPostExecute(packets);


			// Checked so a task cancelled between the background read and delivery never reaches
			// the listener.
			if (isCancelled() == false && loadListener != null) {
				loadListener.onPacketsLoaded(packets);
			}
		}
	}

	private View createTabView(final EmojiPacket packet, final int position) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.emojicon_tab_item, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.emoji_tab_icon);
        // The icon is read from the packet's own folder under the emoji directory; if the file
        // cannot be decoded the bitmap is null and the tab shows no image.
        Bitmap iconBitmap = BitmapFactory.decodeFile(EmojiManager.getEmojiDir().getAbsolutePath() +
                File.separator + packet.unique + File.separator + "small.png");
		imageView.setImageBitmap(iconBitmap);
		int emojiTabWidth = getResources().getDimensionPixelSize(R.dimen.emojicon_tab_width);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(emojiTabWidth, ViewGroup.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(params);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pager.setCurrentItem(position);
			}
		});
		return view;
	}

	/**
	 * Builds one EmojiconPageFragment per built-in tab, installs the adapter, appends the plus
	 * page if server data is already loaded, then selects page 0.
	 */
	private void setupPager(View root) {

		List<Fragment> fragments = new ArrayList<>();
		tabViews = new ArrayList<>();
        int size = tabIds.length;
		for (int i = 0; i < size; i++) {
            View view = root.findViewById(tabIds[i]);
			final int position = i;
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					userSelected = true;

					pager.setCurrentItem(position);
				}
			});
            tabViews.add(view);
			EmojiconPageFragment fragment = EmojiconPageFragment.newInstance(i);
			// pager must already be bound by bindViews, which is why onViewCreated calls bindViews
			// before setupPager.
			fragment.setParentPager(pager);
			fragments.add(fragment);
		}

		pagerAdapter = new EmojiPagerAdapter(getFragmentManager(), fragments);
		pager.setAdapter(pagerAdapter);
		if (emojiLoaded) loadEmojisSuccess();
		// Reset so the following onPageSelected(0) is not treated as a repeat selection.
		currentPosition = -1;
		this.onPageSelected(0);
	}

	/**
	 * Appends the plus page when some server packets are not downloaded, showing the new badge
	 * only if the current user has not yet opened it; otherwise hides plusLayout.
	 */
	private void loadEmojisSuccess() {
        emojiManager = EmojiManager.getInstance(getActivity());
        List<EmojiPacket> notDownloadedPackets = emojiManager.getNotDownloadedPackets();
        if (notDownloadedPackets != null && notDownloadedPackets.size() > 0) {
            if (BangApplication.getInstance().getPreferences().isClickEmojiNew(BangApplication.getInstance().getCurrentUser().uid)) {
                newBadge.setVisibility(View.GONE);
            } else {
                newBadge.setVisibility(View.VISIBLE);
            }

            tabsVisible = true;
            pagerAdapter.addFragment(EmojiPacksFragment.newInstance());
            pagerAdapter.notifyDataSetChanged();

            // Added at the end of tabViews in the same step as its page, keeping the plus tab and
            // plus page at the same last index.
            tabViews.add(plusLayout);
        } else {
            plusLayout.setVisibility(View.GONE);
        }
    }

	private void setupListeners(View root) {
		pager.setOnPageChangeListener(this);
		// The backspace key fires once on press, again after 1000 ms, then every 50 ms while it is
		// held.
		root.findViewById(R.id.emojis_backspace).setOnTouchListener(new RepeatTouchListener(1000, 50, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onBackspace(v);
						}
					}
				}));
        plusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // plusLayout's index in tabViews equals its page index; it is -1 when the plus
                // page is not present, and then nothing happens.
                int index = tabViews.indexOf(plusLayout);
                if (index >= 0) pager.setCurrentItem(index);
            }
        });
	}

	private void bindViews(View rootView) {
        userEmojiList = (LinearLayout)rootView.findViewById(R.id.user_emojilist);
        plusLayout = rootView.findViewById(R.id.emoji_plus_layout);
        newBadge = rootView.findViewById(R.id.emoji_new);
        pager = (EmojiParentViewPager) rootView.findViewById(R.id.emojis_pager);

		// 初始化第一个表情表情 o ゚v ゚o
		EmojiconTextView firstEmojicon = (EmojiconTextView) rootView.findViewById(R.id.emojis_tab_0_people);
		firstEmojicon.setText(com.rockerhieu.emojicon.emoji.Emojicon.fromCodePoint(0x1F604).getEmoji());

	}

	public EmojiconsFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		hostActivity = activity;
		// Prefers the host activity as the backspace listener and falls back to the parent
		// fragment; anything else throws, so the fragment only attaches under such a host.
		if (getActivity() instanceof BackspaceListener) {
			listener = (BackspaceListener) getActivity();
		} else if (getParentFragment() instanceof BackspaceListener) {
			listener = (BackspaceListener) getParentFragment();
		} else {
			throw new IllegalArgumentException(activity + " must implement interface " + BackspaceListener.class.getSimpleName());
		}
        // Registration here is paired with the unregister in onDetach.
        EventBusHelper.register(this);
    }

	@Override
	public void onDetach() {
		listener = null;
		super.onDetach();
        EventBusHelper.unregister(this);
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatEvent event) {
        // A reload picks up newly downloaded packets; those already shown are skipped by unique.
        if (event != null && event.getType() == ChatEvent.ChatEventType.GIF_DOWNLOAD_SUCCESS) {
            loadEmojis();
        }
    }

	/**
	 * With no selection (start below 0) the emoji is appended; otherwise it replaces the selected
	 * range, and min/max handle a reversed selection, e.g. start 5 and end 2 replace chars 2 to 5.
	 */
	public static void inputEmojicon(EditText editText, com.rockerhieu.emojicon.emoji.Emojicon emojicon) {
		if (editText == null || emojicon == null) {
			return;
		}
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		if (start < 0) {
			editText.append(emojicon.getEmoji());
		} else {
			editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji(), 0, emojicon.getEmoji().length());
		}
	}

	public static void sendBackspace(EditText editText) {
        // Sends only a key-down for DEL, which the EditText handles like a hardware delete.
        editText.dispatchKeyEvent(new KeyEvent(0,0,KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL,0,0,KeyEvent.KEYCODE_UNKNOWN,0,6));
	}

	public interface BackspaceListener {

		public void onBackspace(View beckspaceView);
	}

	public interface EmojiClickListener {

		public void onEmojiSelected(String emojiString);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Selecting the page already current does nothing, which also stops the call in
		// onPacketsLoaded from repeating work.
		if (currentPosition == position) return;
        // Every page fragment must implement EmojiPageControl, or this cast fails.
        EmojiPageControl fragment = (EmojiPageControl) pagerAdapter.getItem(position);
		// Swiping back lands on the last inner page of the earlier tab; e.g. moving from 2 to 1 by
		// swipe calls setCurrentPage(getPageCount()), while forward swipes and tab taps start at
		// 0.
		if (!userSelected && currentPosition > position) {
			fragment.setCurrentPage(fragment.getPageCount());
		} else {
			fragment.setCurrentPage(0);
		}

        userSelected = false;
		// Tab highlighting and currentPosition are only updated for positions 0 to 4; any higher
		// position leaves both unchanged.
		switch (position) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				int count = tabViews.size();
				if (currentPosition >= 0 && currentPosition < count) {
					tabViews.get(currentPosition).setSelected(false);
				}
				tabViews.get(position).setSelected(true);
				currentPosition = position;

                // Reaching the last tab when there are at least two records for the current user
                // that the new packets were seen and hides the badge.
                if (count > 1 && currentPosition == count-1) {
                    BangApplication.getInstance().getPreferences().markClickEmojiNew(BangApplication.getInstance().getCurrentUser().uid);
                    newBadge.setVisibility(View.GONE);
                }
				break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

    @Override
    public void onPacketsLoaded(List<EmojiPacket> downloadedList) {
		Logger.error(TAG, "\t\t表情\t\tonLoadLocalFinish－－－－－－》" + downloadedList);
        // A null list (activity gone) or an empty one returns before the server-loaded check
        // below.
        if (downloadedList == null || downloadedList.size() <= 0) return;
        int count = downloadedList.size();
        Logger.error(TAG, "\t\t表情\t\tdownloadedList－－－－－－》" + count);
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				final EmojiPacket packet = downloadedList.get(i);
                int index;
                // A unique already in loadedUniques is skipped, so repeated loads add no duplicate
                // tabs.
                if ((index =loadedUniques.indexOf(packet.unique)) >=0) {
					Logger.error(TAG, "\t\t表情\t\tdownloadedList\t\t---> continue －－－－－－》");
					continue;
				} else {
					Logger.error(TAG, "\t\t表情\t\tdownloadedList\t\t---> add －－－－－－》");
                    loadedUniques.add(packet.unique);
                    int tempCount = loadedUniques.size();
                    final View tabView = createTabView(packet, tempCount);
					userEmojiList.addView(tabView);

					Fragment fragment = EmojiBigFragment.newInstance(packet.unique);
					// With the plus page present, the new page goes just before it: e.g. with
					// tabViews of size 3 (built-in, one packet, plus) it is inserted at 2 and the
					// plus tab moves to 3.
					if (tabsVisible) {
                        index = tabViews.size();
						Logger.error(TAG, "\t\t表情\t\tdownloadedList\t\t---> add tabSize－－－－－－》" + (index - 1));
                        tabViews.add(index - 1, tabView);
						pagerAdapter.addFragment(index - 1, fragment);
					} else {
						tabViews.add(tabView);
						pagerAdapter.addFragment(fragment);
					}
					pagerAdapter.notifyDataSetChanged();
				}
			}
		}

		Logger.error(TAG, "0------------------------------isServerEmojiLoaded-----------------------------");
		// Once server data is loaded, if no undownloaded packets remain, the last page (the plus
		// page) is removed from both lists, plusLayout is hidden and the last remaining page is
		// selected.
		if (emojiLoaded) {
			Logger.error(TAG, "1------------------------------isServerEmojiLoaded-----------------------------");
            if (tabsVisible) {
				Logger.error(TAG, "2------------------------------isNew-----------------------------");
                emojiManager.filterUndownloaded(loadedUniques);
                List<EmojiPacket> newPackets = emojiManager.filterUndownloaded(loadedUniques);
                if (newPackets == null || newPackets.size() == 0) {
					Logger.error(TAG, "3------------------------------isNew-----------------------------");
					pagerAdapter.removeFragment(pagerAdapter.getCount()-1);
					tabViews.remove(plusLayout);
					pagerAdapter.notifyDataSetChanged();

					plusLayout.setVisibility(View.GONE);
					onPageSelected(pagerAdapter.getCount()-1);
                    tabsVisible = false;
                }
            }
		}


    }

    @Override
    public void onPacketsUpdated(List<EmojiPacket> downloadedList) {
        // Ignored when the fragment is no longer added, since loadEmojisSuccess needs the activity
        // and the bound views.
        if (downloadedList != null && isAdded()) {
            emojiLoaded = true;
            loadEmojisSuccess();
        }
    }

	/**
	 * Calls the click listener on press and then repeatedly while the touch is held, using a
	 * Handler on the thread that created the listener.
	 */
	public static class RepeatTouchListener implements View.OnTouchListener {
		private View targetView;
        private final int repeatInterval;
		private final View.OnClickListener clickListener;
		private int initialDelay;
        private Handler handler = new Handler();
		/**
		 * Each run reschedules itself before calling the listener, with targetView as the token,
		 * so repeats go on until up or cancel removes them by that token.
		 */
		private Runnable repeatRunnable = new Runnable() {
			@Override
			public void run() {
				if (targetView != null) {
					handler.removeCallbacksAndMessages(targetView);
					handler.postAtTime(this, targetView, SystemClock.uptimeMillis() + repeatInterval);
					clickListener.onClick(targetView);
				}
			}
		};

		public RepeatTouchListener(int initialInterval, int normalInterval, View.OnClickListener clickListener) {
			if (clickListener == null) throw new IllegalArgumentException("null runnable");
			// Zero intervals are allowed; only negative ones are rejected.
			if (initialInterval < 0 || normalInterval < 0) throw new IllegalArgumentException("negative interval");
            initialDelay = initialInterval;
            repeatInterval = normalInterval;
			this.clickListener = clickListener;
		}

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					targetView = view;
					// Clears a runnable left from an earlier press before scheduling the first
					// repeat.
					handler.removeCallbacks(repeatRunnable);
					handler.postAtTime(repeatRunnable, targetView, SystemClock.uptimeMillis() + initialDelay);
					clickListener.onClick(view);
					return true;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE:
					// Removing by token stops pending repeats, and nulling targetView makes a run
					// already in progress do nothing.
					handler.removeCallbacksAndMessages(targetView);
					targetView = null;
					return true;
			}

			return false;
		}
	}

	/**
	 * Wraps the same list that setupPager built; callers must call notifyDataSetChanged after each
	 * add or remove.
	 */
	private static class EmojiPagerAdapter extends FragmentStatePagerAdapter {
		private List<Fragment> fragments;

		public EmojiPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		public void addFragment(int position, Fragment fragment) {
			fragments.add(position, fragment);
		}

		public void removeFragment(int position) {
			fragments.remove(position);
		}

		public void addFragment(Fragment fragment) {
			fragments.add(fragment);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so pages
			// inserted in the middle or removed at the end show at their new indices.
			return POSITION_NONE;
		}
	}

}
