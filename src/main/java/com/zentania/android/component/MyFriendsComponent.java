/*
 * Builds the followed-users screen. FriendsView hosts a pull-to-refresh recycler with a title bar
 * and empty view, and it creates FriendsPresenter, which pages through followed friends and feeds
 * list items to FriendsAdapter. A successful page-0 result starts with three fixed rows of types 0
 * to 2 before the friend rows. The adapter therefore creates RecommendFriendViewHolder for every
 * type other than TYPE_FRIEND. The presenter's page and pageSize set the request offset, decide
 * which indicator a load stops, and drive the last-page count check. Avatar size and image options
 * are stored once in itemPresenter and read by every friend holder.
 */
package com.zentania.android.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.R;
import com.weltario.bang.app.InviteFriendActivity;
import com.weltario.bang.app.RecmdAddressBookFriendActivity;
import com.weltario.bang.model.AddressBookRecmdCountResult;
import com.weltario.bang.model.Friend;
import com.weltario.bang.model.FriendResult;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.mycenter.FriendsActivity;
import com.weltario.bang.mycenter.PersonalHomeActivity;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.DialogUtils;
import com.weltario.bang.util.ViewBadgeHelper;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.base2.ListPresenter;
import com.zentania.android.base2.ListView2;
import com.zentania.android.component.titlebar.EmptyTitleBarListener;
import com.zentania.android.component.titlebar.TitleBarMVPView;
import com.weltario.bang.interactor.FriendInteractor;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.recyclerview.adapter.BaseRecyclerPresenter;
import com.zentania.android.recyclerview.adapter.PullRefreshRecyclerView;
import com.zentania.android.recyclerview.adapter.RecyclerConfig;
import com.zentania.android.util.ApiUrls;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldaza.ApiClient;
import com.daldaza.BaseActivity;
import com.daldaza.http.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Subscriber;


/**
 * 我的关注组件
 */
public class MyFriendsComponent {
  /**
   * View side of the screen; it adds an empty-view toggle to the generic list view.
   */
  public interface FriendsViewContract extends ListView2<FriendsPresenterContract, RecyclerConfig> {
    @Override void showError(boolean emptyView);
  }

  public interface FriendsPresenterContract extends ListPresenter<FriendsViewContract> {
  }

  /**
   * Drives paging for the followed-users list and turns results into ListItems for the adapter.
   */
  public static class FriendsPresenter extends BaseRecyclerPresenter<FriendsViewContract, FriendsAdapter>
                                       implements FriendsPresenterContract {

    /**
     * Created in onInit, so it is null until then; setHasOptionsMenu needs it.
     */
    private FriendInteractor.FriendRepository interactor;

    public FriendsPresenter(ViewHost host, FriendsViewContract view) {
      super(host, view);
    }

    /**
     * super advances page, and then setHasOptionsMenu(true) performs the actual fetch for the new
     * page.
     */
    @Override public void incrementPage() {
      super.incrementPage();
      setHasOptionsMenu(true);
    }

    @Override public void onItemClick4(int position) {
      // Only rows whose data is a non-null Friend open a profile. The uid is passed as a string,
      // and the profile activity is started with request code 200.
      Friend friend = (Friend) adapter.getItemData(position);
      if(friend != null) {
        Intent intent = PersonalHomeActivity.createIntent(host.getActivity(),
                                                          String.valueOf(friend.uid),
                                                          null);
        host.getActivity().startActivityForResult(intent, 200);
      }
    }

    @Override protected void onInit() {
      // Fixes the page size at 20; the offset and the isLastPage arithmetic both depend on it.
      pageSize = 20;
      interactor = new FriendInteractor.FriendInteractorImpl();
    }

    /**
     * Avatar options are built only when the host is a BaseActivity. Otherwise
     * itemPresenter.imageOptions is left as it was.
     */
    @Override public void getPresenter() {
      super.getPresenter();
      Activity activity = host.getActivity();
      Resources resources = activity.getResources();
      // count is the avatar size in pixels. It sets both the width and height of the avatar
      // options and the size requested from friend.getAvatar.
      itemPresenter.count = resources.getDimensionPixelSize(R.dimen.bang_avatar_size);
      if(activity instanceof BaseActivity) {
        BaseActivity baseActivity = (BaseActivity) activity;
        itemPresenter.imageOptions =
            baseActivity
                .buildAvatarDisplayOptions(R.drawable.bang_icon_avatar_default,
                                           R.drawable.icon_avatar_default_circle,
                                           itemPresenter.count,
                                           itemPresenter.count)
                .build();
      }
      // The adapter starts with no data and receives itemPresenter as its config, which every
      // holder later reads.
      adapter = new FriendsAdapter(host.getActivity(), null, itemPresenter);
    }

    @Override public boolean isLastPage() {
      if(page == 0) {
        // On page 0 the list also holds the three fixed rows, so it returns true only when there
        // are exactly 23 items (20 friends plus 3).
        return adapter.getItemCount() == (page + 1) * pageSize + 3;
      } else {
        return super.isLastPage();
      }
    }

    /**
     * The offset is pageSize * page, so page 1 requests 20 users starting at 20. onCompleted
     * stops the pull-to-refresh indicator for page 0 and the load-more indicator for later pages.
     */
    @Override public void setHasOptionsMenu(boolean loading) {
      // The request runs on a new thread, and its results are delivered on the main thread where
      // the views are touched.
      interactor.getFollowFriends(pageSize, pageSize * page).
          subscribeOn(Schedulers.newThread()).
          observeOn(AndroidSchedulers.mainThread()).
          subscribe(new Subscriber<FriendResult>() {
            @Override public void onCompleted() {
              if(page == 0) {
                view.setRefreshing(false);
              } else {
                view.setLoadingMore(false);
              }
            }

            @Override public void onError(Throwable e) {
              e.printStackTrace();
              // A failed page 0 also reveals the empty view; for a later page only the load-more
              // indicator stops, and page keeps its value.
              if(page == 0) {
                view.setRefreshing(false);
                view.showError(true);
              } else {
                view.setLoadingMore(false);
              }
            }

            @Override public void onNext(FriendResult friendResult) {
              handleResult(friendResult);
            }
          });
    }

    /**
     * A non-null result hides the empty view before anything else. A non-empty page is shown, with
     * page 0 prefixed by the three fixed rows. An empty page 0 still shows the fixed rows, an
     * empty later page only shows a "data loading finished" toast, and a null result shows the
     * empty view.
     */
    private void handleResult(FriendResult result) {
      List<ListItem> resultList = new ArrayList<>();
      if(result != null && result.result != null) {
        view.showError(false);
        if(result.result.list.size() > 0) {
          List<ListItem> data = result.result.getDataRecyclerView();
          if(page == 0) {
            // i runs 0, 1, 2, which are TYPE_RECOMMEND_ICON, TYPE_RECOMMEND_ADD and
            // TYPE_RECOMMEND_FOLLOW, in that display order.
            for(int i = 0; i <= 2; i++) {
              resultList.add(DefaultListItem.ofType(i));
            }
          }
          resultList.addAll(data);
          showItems(resultList);
        } else {
          if(page == 0) {
            // With no friends on the first page, the three fixed rows are still shown, so the
            // recommend, add and follow-count entries remain reachable.
            for(int i = 0; i <= 2; i++) {
              resultList.add(DefaultListItem.ofType(i));
              showItems(resultList);
            }
          } else {
            ((BaseActivity) host.getActivity()).showToast("数据加载完毕", 1);
          }
        }
      } else {
        view.showError(true);
      }
    }
  }

  /**
   * Screen view: pull-to-refresh list, title bar with a back button, and an empty view.
   */
  public static class FriendsView extends PullRefreshRecyclerView<FriendsPresenterContract> implements FriendsViewContract {
    private static final int layoutId = R.layout.list_friend_header;
    private TitleBarMVPView titleBar;
    private EmptyViewComponent.EmptyViewImpl emptyView;

    public FriendsView(@Nullable ViewHost host, View rootView) {
      super(host, rootView);
      // Fields are bound before the presenter is created, so the presenter's hooks find them
      // ready.
      ButterKnife.bind(this, rootView);
      presenter = new FriendsPresenter(host, this);
    }

    @Override public void onPayClick() {
      super.onPayClick();
      // The right button is hidden, the left shows a back arrow with the follow-centre label, and
      // back finishes the host activity.
      titleBar = new TitleBarMVPView(host, view);
      titleBar.setRightVisible(false);
      titleBar.setLeftButton(R.drawable.ic_arrow_left_blue, R.string.center_follow);
      titleBar.setListener(new EmptyTitleBarListener() {
        @Override public void onBackClick() {
          host.getActivity().finish();
        }
      });
      // The recycler is set up before the empty view, all inside onPayClick.
      addDivider();
      initTitleBar();
    }

    @Override public void initTitleBar() {
      super.initTitleBar();
      // Built from a ViewStub in the window decor; showError needs it to exist first.
      emptyView = new EmptyViewComponent.EmptyViewImpl(host, (ViewStub) findViewInDecor(R.id.emptyViewStub));
    }

    @Override public void showError(boolean emptyView) {
      // true shows the empty view and false hides it.
      this.emptyView.getEmptyView().setVisible(emptyView);
    }
  }

  public static class FriendsAdapter extends DataAdapter {
    public FriendsAdapter(Context context, List<ListItem> data,
                          RecyclerConfig itemViewHolderEnvironment) {
      super(context, data, itemViewHolderEnvironment);
    }

    @Override public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
      // Every type except TYPE_FRIEND, which covers fixed row types 0 to 2, gets the simple
      // icon-and-text holder. Both holders receive the adapter's presenter cast to RecyclerConfig.
      if(viewType != ViewHolderMyFriends.TYPE_FRIEND) {
        return new RecommendFriendViewHolder(RecommendFriendViewHolder.inflateView(inflater, parent),
                                             (RecyclerConfig) presenter);
      } else {
        return new ViewHolderMyFriends(ViewHolderMyFriends.inflateView(inflater, parent),
                                       (RecyclerConfig) presenter);
      }
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return createItemViewHolder(parent, viewType);
    }
  }

  /**
   * Shows one of the three fixed header rows, choosing the icon, text and click action by item
   * type.
   */
  public static class RecommendFriendViewHolder extends ItemViewHolder<RecyclerConfig> {
    @BindView(android.R.id.icon) public ImageView icon;
    @BindView(android.R.id.text1) public TextView textView;

    public RecommendFriendViewHolder(View itemView, RecyclerConfig presenter) {
      super(itemView, presenter);
      ButterKnife.bind(this, itemView);
    }

    public static View inflateView(LayoutInflater inflater, ViewGroup group) {
      // attachToRoot is false because RecyclerView adds the item view itself.
      return inflater.inflate(R.layout.layout_simple_image_text, group, false);
    }

    @Override public void bindItem(int position, ListItem item) {
      super.bindItem(position, item);
      Context context = itemView.getContext();
      int type = item.getType();
      // The text colour is reset on each bind, since recycled holders may carry styling from an
      // earlier row.
      textView.setTextColor(Color.BLACK);
      if(type == ViewHolderMyFriends.TYPE_RECOMMEND_ICON) {
        icon.setImageResource(R.drawable.bang_icon_friend_rcmd_default);
        textView.setText(context.getString(R.string.friend_recommend));
        itemView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            // When isYoukeUser is true, a login dialog is shown instead of opening any screen.
            if(AppPreferences.getInstance(context).isYoukeUser()) {
              DialogUtils.showNoLoginDialog(context, context.getString(R.string.loginDialog_add_friend));
            } else {
              // Phone type 0 opens address-book recommendations directly for result 200, which
              // requires the context to be a FriendsActivity. Any other value first asks for
              // confirmation.
              if(AppPreferences.getInstance(context).getPhoneType() == 0) {
                Intent intent = new Intent(context, RecmdAddressBookFriendActivity.class);
                ((FriendsActivity) context).startActivityForResult(intent, 200);
              } else {
                DialogUtils.showConfirmDialog(context, context.getString(R.string.eduu_post_txl),
                                              new MaterialDialog.SingleButtonCallback() {
                  @Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    if(which == DialogAction.POSITIVE) {
                      // Accepting stores phone type 0, so later taps skip the dialog. The badge is
                      // refreshed after the screen is launched.
                      AppPreferences.getInstance(context).setPhoneType(0);
                      Intent intent = new Intent(context, RecmdAddressBookFriendActivity.class);
                      ((FriendsActivity) context).startActivityForResult(intent, 200);
                      refreshBadge();
                    }
                  }
                });
              }
            }
          }
        });
      } else if(type == ViewHolderMyFriends.TYPE_RECOMMEND_ADD) {
        icon.setImageResource(R.drawable.bang_icon_friend_add);
        textView.setText(context.getString(R.string.friend_add));
        itemView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            if(AppPreferences.getInstance(context).isYoukeUser()) {
              DialogUtils.showNoLoginDialog(context, context.getString(R.string.loginDialog_add_friend));
            } else {
              Intent intent = new Intent(context, InviteFriendActivity.class);
              // Tells the invite screen it was opened from this list, with the value 1.
              intent.putExtra("from", 1);
              context.startActivity(intent);
            }
          }
        });
      } else if(type == ViewHolderMyFriends.TYPE_RECOMMEND_FOLLOW) {
        icon.setVisibility(View.GONE);
        // The followed count comes from the locally stored user info and is turned into a string
        // for the format argument.
        textView.setText(context.getString(R.string.friend_my_followed,
            "" + AppPreferences.getInstance(context).getUserAdditionalInfo().follow_num));
        // A no-op listener replaces any listener left by an earlier bind of this recycled holder,
        // so this row does nothing when tapped.
        itemView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
          }
        });
      }
    }

    /**
     * Asks the server for new address-book recommendations. A count above 0 switches to the "has
     * new" icon, and a zero count or missing result restores the default icon.
     */
    private void refreshBadge() {
      ApiClient.getOrCacheWithCallback(ApiUrls.addressBookNewUrl(), true,
                                       new ResponseCallback<AddressBookRecmdCountResult>() {
                                         @Override public void onSuccess(AddressBookRecmdCountResult result) {
                                           super.onSuccess(result);
                                           if(result != null && result.result != null) {
                                             if(result.result.count > 0) {
                                               icon.setImageResource(R.drawable.bang_icon_friend_rcmd_hasnew);
                                             } else {
                                               icon.setImageResource(R.drawable.bang_icon_friend_rcmd_default);
                                             }
                                           } else {
                                             icon.setImageResource(R.drawable.bang_icon_friend_rcmd_default);
                                           }
                                         }
                                       }, itemView.getContext());
    }
  }

  public static class ViewHolderMyFriends extends ItemViewHolder<RecyclerConfig> {
    /**
     * Values 0 to 2 are the fixed header rows in the order handleResult adds them; 3 marks a
     * followed user.
     */
    public static final int TYPE_RECOMMEND_ICON = 0;
    public static final int TYPE_RECOMMEND_ADD = 1;
    public static final int TYPE_RECOMMEND_FOLLOW = 2;
    public static final int TYPE_FRIEND = 3;
    @BindView(R.id.image) public ImageView avatar;
    @BindView(R.id.title) public TextView username;
    @BindView(R.id.friend_role) public TextView role;
    @BindView(R.id.descr) public TextView descr;
    @BindView(R.id.action) public View followEach;

    public ViewHolderMyFriends(View itemView, RecyclerConfig presenter) {
      super(itemView, presenter);
      ButterKnife.bind(this, itemView);
      avatar = (ImageView) itemView.findViewById(R.id.image);
      bindListeners();
    }

    public static View inflateView(LayoutInflater inflater, ViewGroup group) {
      return inflater.inflate(R.layout.list_friend_item, group, false);
    }

    /**
     * Null items are skipped, which leaves the views as last bound.
     */
    @Override public void bindItem(int position, ListItem item) {
      super.bindItem(position, item);
      if(item != null) {
        bindFriend(position, item);
      }
    }

    private void bindFriend(int position, ListItem item) {
      Friend friend = (Friend) item.getData();
      if(friend != null) {
        username.setText(friend.username);
        // certRole is used as an ordinal into UserIdentity, so it must lie between 0 and the
        // number of identities minus one; for example, 0 maps to the first identity.
        ViewBadgeHelper.setIdentityBadge(role, UserItem.UserIdentity.values()[friend.certRole]);
        // A non-empty subRole is shown as is; otherwise the description is derived from the friend
        // and the context.
        if(!TextUtils.isEmpty(friend.subRole)) {
          descr.setText(friend.subRole);
        } else {
          descr.setText(friend.getFriendDescr(itemView.getContext()));
        }
        // The mutual-follow marker is visible only when both users follow each other.
        followEach.setVisibility(friend.isFollowedEach ? View.VISIBLE : View.GONE);
        // The avatar URL is requested at the shared pixel size and shown with the shared avatar
        // options.
        ImageLoader.getInstance().
            displayImage(friend.getAvatar(presenter.count), avatar, presenter.imageOptions);
      }
    }
  }
}
