/*
 * Shows the user's third-party account bindings for QQ, Weibo and WeChat as three rows, and lets
 * each row start a bind or confirm an unbind. AccountManagerView creates AccountPresenter. The
 * presenter's setHasOptionsMenu fetches the bind result off the main thread. renderBindings then
 * has the view clear its container and inflates one AccountItemHolder row per platform. Tapping an
 * unbound row hands the platform to the shared ThirdPartyLogin listener. Tapping a bound row may
 * show a confirm dialog, call the unbind service and post a BIND_CHANGE event when it succeeds.
 */
package com.zentania.android.component;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.component.ThirdPartyLogin;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.interactor.UserInteractor;
import com.zentania.android.recyclerview.BaseViewHolder;
import com.weltario.bang.model.Result;
import com.weltario.bang.model.ThirdBindResult;
import com.weltario.bang.util.DialogUtils;
import com.zentania.android.mvp.BasePresenter;
import com.zentania.android.mvp.BaseView;
import com.zentania.android.mvp.MvpView;
import com.zentania.android.mvp.Presenter;
import com.zentania.android.mvp.ViewHost;
import com.daldaza.widget.AppTitle;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.evnera.develop.log.DebugLog;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class AccountManagerComponent {
    /**
     * One platform row. The position passed to bind selects both the icon and the label, so ICONS,
     * the TYPE_ constants and the R.array.login_third entries must stay in the same order (0 QQ, 1
     * Weibo, 2 WeChat).
     */
    public static class AccountItemHolder extends BaseViewHolder {
        public static final int[] ICONS = new int[]{
                R.drawable.bang_icon_qq,
                R.drawable.bang_icon_wb,
                R.drawable.bang_icon_wx
        };
        public static final int TYPE_QQ = 0;
        public static final int TYPE_WEIBO = 1;
        public static final int TYPE_WEIXIN = 2;
        @BindView(R.id.action)
        public TextView mTvBind;
        public String[] labels;
        /**
         * Receives login requests from unbound rows. It is whatever the presenter held when the
         * row was built and may be null if none was set.
         */
        private ThirdPartyLogin.UmengLoginView listener;
        /**
         * Number of platforms currently bound across all rows, not just this one. handleClick
         * reads it to decide whether unbinding is allowed.
         */
        private int bindCount;
        private Context context;
        /**
         * Kept so the unbind dialog can show the bound account's name.
         */
        private ThirdBindResult.ThirdInfo thirdInfo;
        private View rootView;

        public AccountItemHolder(View view) {
            super(view);
            labels = view.getContext().getResources().getStringArray(R.array.login_third);
            context = view.getContext();
            rootView = view;
            mTvBind = (TextView) view.findViewById(R.id.action);
        }

        public void setListener(ThirdPartyLogin.UmengLoginView listener) {
            this.listener = listener;
        }

        /**
         * Fills the row for one platform. A non-null info means the platform is bound: the row
         * shows its ID, a grey "bound" button and a click that leads to unbinding. A null info
         * shows the "bind" style and a click that starts login for the matching platform. Position
         * must be 0 to 2, or the ICONS and labels lookups throw.
         */
        public void bind(final int position, final ThirdBindResult.ThirdInfo info) {
            this.thirdInfo = info;
            icon.setImageResource(ICONS[position]);
            title.setText(labels[position]);
            if (info != null) {
                //unbind
                summary.setText("ID:" + info.name);
                mTvBind.setText("已绑定");
                mTvBind.setTextColor(context.getResources().getColor(R.color.text_C7));
                mTvBind.setBackgroundResource(R.drawable.selector_button_unfollow);
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleClick(info);
                    }
                });
            } else {
                //bind
                summary.setVisibility(View.GONE);
                mTvBind.setText("绑定");
                mTvBind.setTextColor(context.getResources().getColor(R.color.button_follow));
                mTvBind.setBackgroundResource(R.drawable.selector_button_follow);
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DebugLog.d("type = " + position);
                        // Maps the row position to the social platform passed to login. Positions
                        // outside 0 to 2 do nothing.
                        switch (position) {
                            case TYPE_QQ:
                                listener.login(SHARE_MEDIA.QQ);
                                break;
                            case TYPE_WEIBO:
                                listener.login(SHARE_MEDIA.SINA);
                                break;
                            case TYPE_WEIXIN:
                                listener.login(SHARE_MEDIA.WEIXIN);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        }

        /**
         * Decides whether the user may unbind. With no mobile number on the current user,
         * unbinding is refused with a toast unless more than one platform is bound. For example,
         * no mobile and only QQ bound gives bindCount 1, so the toast shows. With a mobile number,
         * unbinding always proceeds to the dialog. bindCount is set after bind, but it is read
         * only at click time, so that order is harmless.
         */
        private void handleClick(ThirdBindResult.ThirdInfo info) {
            String mobile = BangApplication.getInstance().getCurrentUser().mobile;
            if (TextUtils.isEmpty(mobile)) {
                //没有手机号
                if (bindCount <= 1) {
                    Toast.makeText(context, context.getString(R.string.toast_third_bind), Toast.LENGTH_LONG).show();
                } else {
                    unbind(info.type);
                }
            } else {
                unbind(info.type);
            }
        }

        /**
         * Asks for confirmation, naming the account and the platform label. Only the positive
         * button calls the service. The request runs on a new thread and is observed on the main
         * thread, so the toasts and the event post happen on the UI thread.
         */
        private void unbind(final int type) {
            DialogUtils.showConfirmDialog(context, context.getString(R.string.toast_third_unbind, thirdInfo.name, title.getText().toString()), new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction materialDialogActionButton) {
                    if (materialDialogActionButton == DialogAction.POSITIVE) {
                        //执行解绑操作
                        UserInteractor.UserServiceImpl service = new UserInteractor.UserServiceImpl();
                        service.unbindThirdAccount(type)
                                .subscribeOn(rx.schedulers.Schedulers.newThread())
                                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // Failures are printed and shown as a toast; the row
                                        // stays as it was.
                                        e.printStackTrace();
                                        Toast.makeText(context, "解绑失败", Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onNext(Object o) {
                                        onUnbindResult((Result) o);
                                    }

                                    // Only state 1 counts as success. It posts BIND_CHANGE and
                                    // shows a success toast. Any other state ends silently and the
                                    // row is left unchanged.
                                    public void onUnbindResult(Result result) {
                                        if (result.state == 1) {
                                            org.greenrobot.eventbus.EventBus.getDefault().post(new PushEvent(PushEvent.EventType.BIND_CHANGE));
                                            Toast.makeText(context, "解绑成功", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                    }
                }
            });
        }

        public void setBindCount(int count) {
            this.bindCount = count;
        }
    }

    /**
     * Hosts the rows in a LinearLayout and wires the title bar. It creates its own presenter in
     * the constructor.
     */
    public static class AccountManagerView extends BaseView<AccountPresenterContract> implements AccountViewContract {
        @BindView(R.id.wraper)
        public LinearLayout mWrap;
        public AppTitle title;


        public AccountManagerView(@Nullable ViewHost host, View view) {
            super(host, view);
            presenter = new AccountPresenter(host, this);
        }

        @Override
        public void onPayClick() {
            super.onPayClick();
            // mWrap and title are looked up here, so addView and onBindResult need this method to
            // have run before results arrive.
            mWrap = (LinearLayout) findViewInDecor(R.id.account_wraper);
            title = (AppTitle) findViewInDecor(R.id.appTitle);
            title.setTitleTextAndIcon("账号绑定管理", 0);
            title.setTitleColor(host.getActivity().getResources().getColor(R.color.app_frame_text_color));
            title.setOnBackClickListener(new AppTitle.OnBackClickListener() {
                @Override
                public void onBackClick(View view) {
                    host.getActivity().finish();
                }
            });
        }

        @Override
        public void onBindResult(ThirdBindResult result) {
            if (result != null && result.res != null) {
                mWrap.removeAllViews();
            }
        }

        @Override
        public void addView(View view) {
            mWrap.addView(view);
        }
    }

    /**
     * Loads the bind state and builds the rows. The login listener is stored here and forwarded to
     * each row and to activity results.
     */
    public static class AccountPresenter extends BasePresenter<AccountViewContract> implements AccountPresenterContract {
        public LinearLayout container;
        private LayoutInflater inflater;
        private View currentView;
        private ThirdPartyLogin.UmengLoginView listener;
        private UserInteractor.UserService interactor = new UserInteractor.UserServiceImpl();

        public AccountPresenter(ViewHost host, AccountViewContract view) {
            super(host, view);
        }

        @Override
        public void setHasOptionsMenu(boolean hasMenu) {
            super.setHasOptionsMenu(hasMenu);
            interactor.getThirdBindResult().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(rx.schedulers.Schedulers.newThread()).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    Toast.makeText(host.getActivity(), "加载失败", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onNext(Object o) {
                    handleResult((ThirdBindResult) o);
                }

                public void handleResult(ThirdBindResult result) {
                    renderBindings(result);
                }
            });

        }

        /**
         * Tells the view first so it clears its container, then counts the non-null platform
         * entries and adds three rows in QQ, Weibo, WeChat order. For example, QQ and Weibo bound
         * gives binded.size() 2, and every row gets bindCount 2, so either can be unbound without
         * a mobile number.
         */
        private void renderBindings(ThirdBindResult result) {
            view.onBindResult(result);
            if (result != null && result.res != null) {
                List<ThirdBindResult.ThirdInfo> binded = new ArrayList<>();
                if (result.res.info.qq != null) {
                    binded.add(result.res.info.qq);
                }
                if (result.res.info.weixin != null) {
                    binded.add(result.res.info.weixin);
                }
                if (result.res.info.weibo != null) {
                    binded.add(result.res.info.weibo);
                }
                // Each row is inflated with no parent and attached through view.addView, so the
                // view decides where rows go.
                inflater = LayoutInflater.from(host.getActivity());
                currentView = inflater.inflate(R.layout.layout_account, null, false);

                ThirdBindResult.ThirdBindItem info = result.res.info;
                view.addView(currentView);
                AccountItemHolder holder = new AccountItemHolder(currentView);
                holder.setListener(listener);
                holder.bind(AccountItemHolder.TYPE_QQ, info.qq);
                holder.setBindCount(binded.size());

                currentView = inflater.inflate(R.layout.layout_account, null, false);
                view.addView(currentView);
                holder = new AccountItemHolder(currentView);
                holder.setListener(listener);
                holder.bind(AccountItemHolder.TYPE_WEIBO, info.weibo);
                holder.setBindCount(binded.size());

                currentView = inflater.inflate(R.layout.layout_account, null, false);
                view.addView(currentView);
                holder = new AccountItemHolder(currentView);
                holder.setListener(listener);
                holder.bind(AccountItemHolder.TYPE_WEIXIN, info.weixin);
                holder.setBindCount(binded.size());
            }

        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (listener != null) {
                listener.onActivityResult(requestCode, resultCode, data);
            }
        }

        /**
         * Must be called before bind results arrive, because rows copy the listener when they are
         * built.
         */
        @Override
        public void setListener(ThirdPartyLogin.UmengLoginView listener) {
            this.listener = listener;
        }
    }

    public interface AccountViewContract extends MvpView<AccountPresenterContract> {
        void onBindResult(ThirdBindResult result);

        void addView(View view);
    }

    public interface AccountPresenterContract extends Presenter<AccountViewContract> {
        void setListener(ThirdPartyLogin.UmengLoginView listener);
    }
}
