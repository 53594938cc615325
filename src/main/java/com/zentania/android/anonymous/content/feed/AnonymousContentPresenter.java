/*
 * Runs an anonymous-content list. onInit creates the interactor and sets a page size of 20, and
 * getPresenter builds the item params and the adapter. incrementPage leads into
 * setHasOptionsMenu(true), which FollowListPresenter and PagedListPresenter override to fetch the
 * page held in page, stepping it back on failure. Row clicks are routed by item type to the
 * detail, topic, create or verify-code screens. Likes go to the interactor and are applied locally
 * by updateLikeState, and push events insert a new post or refresh the list.
 */
package com.zentania.android.anonymous.content.feed;

import android.os.Bundle;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.zentania.android.anonymous.AnonymousDetailActivity;
import com.zentania.android.anonymous.AnonymousInteractor;
import com.zentania.android.anonymous.AnonymousTopicActivity;
import com.zentania.android.anonymous.CreateAnonymousActivity;
import com.zentania.android.anonymous.VerifyCodeListActivity;
import com.zentania.android.anonymous.content.ContentItem;
import com.zentania.android.anonymous.content.TopicItem2;
import com.zentania.android.anonymous.content.VHAnonymousContent;
import com.zentania.android.anonymous.content.VHAnonymousTopic;
import com.zentania.android.base2.ListItem;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.mvp.list.GaPresenter;
import com.zentania.android.pojo.AnonymousInfo;
import com.zentania.android.pojo.BaseGetResult;
import com.zentania.android.pojo.SAnonymousHomeListResult;
import com.zentania.android.user.AnonymousUserManager;

import org.acra.ACRA;

import rx.Subscriber;

public abstract class AnonymousContentPresenter

		extends GaPresenter<AnonymousContentViewContract, AnonymousContentAdapter, AnonymousContentParams>
		implements AnonymousContentPresenterContract {
	/**
	 * Created in onInit, and every like and list request goes through it.
	 */
	protected AnonymousInteractor.AnonymousService interactor;
	/**
	 * Never assigned here, so it stays false unless a subclass sets it. When true, updateLikeState
	 * ignores every response and checkLogin never lets a logged-in user through.
	 */
	protected boolean requireLogin;

	public AnonymousContentPresenter(ViewHost host,
									 AnonymousContentViewContract view) {
		super(host, view);
	}

	@Override public void onStop() {
		super.onStop();

		trackEvent("翻页", maxPosition + "页");
	}

	@Override
	protected void onInit() {
		super.onInit();
		interactor = new AnonymousInteractor.AnonymousServiceImpl();
		pageSize = 20;
		gaCategory = "真心话";
	}

	@Override
	public void getPresenter() {
		// One params instance gets the activity and is handed to the view, which attaches its
		// click listeners to it. It is then passed to the new adapter, which starts with no data.
		itemPresenter = new AnonymousContentParamsImpl();
		itemPresenter.setContext(host.getActivity());
		view.setItemPresenter(itemPresenter);
		adapter = new AnonymousContentAdapter(host.getActivity(), null,
				itemPresenter);
	}

	protected void onLoadError(Throwable e) {
		// A failed page load clears the loading indicators and steps page back, so the next
		// attempt asks for the same page again. Page 0 never goes below zero.
		finishLoading();
		if (page > 0) {
			page--;
		}

	}

	protected void finishLoading() {
		// The refresh spinner always stops, but the load-more footer is only cleared once page is
		// above 0.
		view.setRefreshing(false);
		if (page > 0) {
			view.setLoadingMore(false);
		}
	}

	protected void showResult(SAnonymousHomeListResult dataAll) {
		// A null result is replaced by an empty one so the flag, the message handling and
		// showItems below still run.
		if (dataAll == null) {
			dataAll = new SAnonymousHomeListResult();
		}
		// isLastPage returns this stored hasMore value.
		trackingEnabled = dataAll.hasMore();
		// An error message wins. The empty message is only used when no error was handled, and
		// page > 0 tells it whether this is a later page.
		if (!dataAll.handleErrorMessage()) {
			dataAll.handleEmptyMessage(page > 0);
		}
		showItems(dataAll.getRecyclerViewData(host.getActivity()));

		adapter.resetColor();
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean isLastPage() {
		return trackingEnabled;
	}

	@Override
	public void incrementPage() {
		super.incrementPage();

		setHasOptionsMenu(true);
	}

	@Override
	public void toggleLike(int position) {
		// Null rows, non-content rows and content rows without data are ignored. The request asks
		// for the opposite of data.praised, and the local state only changes once a response
		// arrives.
		ListItem item = adapter.getItem(position);
		if (item == null) {
			return;
		}

		int viewType = item.getType();
		if (viewType != VHAnonymousContent.TYPE_CONTENT) {
			return;
		}
		final ContentItem data = (ContentItem) item.getData();
		final int currentPosition = position;
		if (data == null) {
			return;
		}

		trackEvent("点赞", String.valueOf(data.id));
		interactor.updateLike2(data.id, !data.praised).subscribe(
				new Subscriber<BaseGetResult>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						// On failure the praise state stays as it was.
						ACRA.getErrorReporter().handleException(e);

						host.showToastRes(R.string.tips_error_server);
					}

					@Override
					public void onNext(BaseGetResult response) {
						deliver(response);
					}

					public void deliver(BaseGetResult response) {
						updateLikeState(currentPosition, data, response);
					}
				});
	}

	@Override
	public void openContent(int position) {
		ListItem item = adapter.getItem(position);
		if (item == null) {
			return;
		}

		int viewType = item.getType();
		if (viewType != VHAnonymousContent.TYPE_CONTENT) {
			return;
		}
		openContentDetail((ContentItem) item.getData());
	}

	@Override
	public void onItemClick4(int position) {
		super.onItemClick4(position);

		ListItem item = adapter.getItem(position);
		if (item == null) {
			return;
		}

		int viewType = item.getType();
		if (viewType == VHAnonymousContent.TYPE_CONTENT) {
			openContentDetail((ContentItem) item.getData());
		} else if (VHAnonymousTopic.TYPE_TOPIC == viewType) {
			openTopic((TopicItem2) item.getData(), false);
		}
	}

	protected void openContentDetail(ContentItem data) {
		if (data == null) {
			return;
		}

		trackEvent("真心话内容", String.valueOf(data.id));
		new AnonymousDetailActivity.DetailIntentBuilder(host.getActivity(),
				data.id).launch();
	}

	/**
	 * Nothing happens while requireLogin is true. A response whose handleErrorMessage() returns
	 * false counts as success and flips the local state, for example praised false with
	 * praiseCount 4 becomes true with 5. After that only that row is redrawn.
	 */
	protected void updateLikeState(int currentPosition, ContentItem data,
								   BaseGetResult response) {
		if (!requireLogin) {
			if (response == null) {
				host.showToastRes(R.string.tips_error_server);
				return;
			}
			if (!response.handleErrorMessage()) {
				data.praised = !data.praised;
				if (data.praised) {
					data.praiseCount++;
				} else {
					data.praiseCount--;
				}
				adapter.notifyItemChanged(currentPosition);
			}
		}
	}

	@Override
	public void onPushEvent(PushEvent event, boolean isCurrentPage) {
		if (event == null) {
			return;
		}

		// Send and delete events act only on the current page. A follow event refreshes any
		// FollowListPresenter, current or not.
		switch (event.getType()) {
			case ANONYMOUS_SEND_SUCCESS:
				if (isCurrentPage) {
					view.onItemClick4(0);
					view.showError(false);
					addNewContent(event.getBundle());
				}
				break;
			case ANONYMOUS_DELETE_SUCCESS:
				if (isCurrentPage) {
					refresh();
				}
				break;
			case ANONYMOUS_FOLLOW_SUCCESS:
				if (this instanceof FollowListPresenter) {
					refresh();
				}
				break;
			default:
				break;
		}

	}

	protected void addNewContent(Bundle bundle) {
		if (bundle == null) {
			return;
		}
		// A missing bundle or a missing anonymousInfo entry leaves the list untouched.
		AnonymousInfo info = bundle.getParcelable("anonymousInfo");
		if (info == null) {
			return;
		}

		// The new row goes to index 0, then colours are reset and the whole list rebinds after the
		// insert notice.
		adapter.insertItem(0, info.toDataAnonymousContent().toViewItem());
		adapter.resetColor();
		adapter.notifyItemInserted(0);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onTopicClick(int position) {
		// checkLogin returns true when the user may not go on.
		if (checkLogin()) {
			return;
		}

		ListItem item = adapter.getItem(position);
		if (item == null) {
			return;
		}

		int viewType = item.getType();
		if (VHAnonymousTopic.TYPE_TOPIC == viewType) {
			openTopic((TopicItem2) item.getData(), true);
		}

	}

	protected void openTopic(TopicItem2 item, boolean fromHeader) {
		// Login is checked here as well, which covers the onItemClick4 path, so the onTopicClick
		// path checks twice.
		if (checkLogin()) {
			return;
		}
		if (item == null) {
			return;
		}

		// Cards are told apart by description. A topic card opens the create screen with its id
		// and name when fromHeader is true, and otherwise the topic screen. An invite card opens
		// the verify-code list, and any other value does nothing.
		switch (item.description) {
			case "topic":
				if (fromHeader) {
					new CreateAnonymousActivity.CreateIntentBuilder(host
							.getActivity()).setTopicId(item.id)
							.setTopicName(item.title).launch();
				} else {
					trackEvent("话题卡片", item.title);
					new AnonymousTopicActivity.TopicIntentBuilder(
							host.getActivity(), item.id).setColor(item.backgroundColor)
							.setTitle(item.title).launch();
				}
				break;
			case "invite":
				trackEvent("邀请码卡片", "邀请好友");
				new VerifyCodeListActivity.VerifyCodeListIntentBuilder(
						host.getActivity()).launch();
				break;
		}
	}

	protected boolean checkLogin() {
		boolean isNeedCheckLogin = true;
		// Only a logged-in user with anonymous support and no requireLogin flag passes. Otherwise
		// the else branch opens the verify-code screen.
		if (BangApplication.getInstance().getInteractors().loginChecker.checkLogin(host.getActivity())) {
			if (!requireLogin
					&& AnonymousUserManager.getInstance().isSupported()) {
				isNeedCheckLogin = false;
			} else {
				new VerifyCodeListActivity.VerifyCodeListIntentBuilder(
						host.getActivity()).launch();
			}
		}
		// When loginChecker.checkLogin returns false, nothing is launched here and true is still
		// returned.
		return isNeedCheckLogin;
	}
}
