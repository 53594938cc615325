package com.zentania.android.user.profile;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldaza.BaseActivity;
import com.daldaza.BaseFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.BangActivity;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.interactor.GetValidateCodeInteractor;
import com.weltario.bang.interactor.UserInteractor;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.BangActions;
import com.zentania.android.pojo.SParamPostThirdPartyBind;
import com.zentania.android.pojo.SRegThirdPartyUserRes;
import com.zentania.android.pojo.SUserThirdPartyInfo;
import com.zentania.android.util.ImageCacheLoader;
import com.zentania.android.util.rx.SchedulerTransformers;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * Registration of a QQ / WeChat / Sina user who has no account yet (ThirdPartyLogin opens it in
 * JZBDynamicActivity when the open-id login answers state 0). The argument "data" is the
 * {@link SUserThirdPartyInfo}; the user confirms a nickname (the third-party one is proposed) and
 * gives a mobile number with its SMS code. A successful answer logs the new user in and opens the
 * home screen.
 */
public class ThirdPartyBindFragment extends BaseFragment {
    public static final String ARG_DATA = "data";
    /** SMS code type of registrations (the one RegPhoneUserActivity asks for). */
    public static final int CODE_TYPE_REGISTER = 5;
    private static final long CODE_WAIT_MS = 60 * 1000L;

    private SUserThirdPartyInfo thirdPartyInfo;
    private EditText nicknameEdit;
    private EditText mobileEdit;
    private EditText codeEdit;
    private Button codeButton;
    private Button submitButton;
    private CountDownTimer codeTimer;
    private boolean submitting;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_third_party_bind, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        thirdPartyInfo = args != null ? (SUserThirdPartyInfo) args.getParcelable(ARG_DATA) : null;
        View root = getView();
        nicknameEdit = (EditText) root.findViewById(R.id.third_party_nickname);
        mobileEdit = (EditText) root.findViewById(R.id.third_party_mobile);
        codeEdit = (EditText) root.findViewById(R.id.third_party_code);
        codeButton = (Button) root.findViewById(R.id.third_party_get_code);
        submitButton = (Button) root.findViewById(R.id.third_party_submit);
        ImageView avatar = (ImageView) root.findViewById(R.id.third_party_avatar);
        TextView hint = (TextView) root.findViewById(R.id.third_party_hint);

        if (thirdPartyInfo == null) {
            // Nothing to register: the screen was opened without the third-party user.
            Toast.makeText(getActivity(), R.string.tips_open_failed, Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return;
        }
        nicknameEdit.setText(thirdPartyInfo.openUserName);
        hint.setText(getString(R.string.third_party_bind_hint, platformName(thirdPartyInfo.type)));
        if (!TextUtils.isEmpty(thirdPartyInfo.avatarUrl)) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.bang_icon_avatar_default)
                    .showImageOnFail(R.drawable.bang_icon_avatar_default)
                    .cacheInMemory(true).cacheOnDisk(true).build();
            ImageCacheLoader.display(thirdPartyInfo.avatarUrl, avatar, options);
        }
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCode();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        trackScreen("第三方账号注册");
    }

    private String platformName(int type) {
        switch (type) {
            case SUserThirdPartyInfo.TYPE_QQ_ZONE:
                return "QQ";
            case SUserThirdPartyInfo.TYPE_WECHAT:
                return getString(R.string.third_party_wechat);
            case SUserThirdPartyInfo.TYPE_WEIBO:
                return getString(R.string.third_party_weibo);
            default:
                return getString(R.string.third_party_account);
        }
    }

    /** An 11-digit number starting with 1 (spaces ignored). */
    public static boolean isMobileNumber(String text) {
        if (text == null) {
            return false;
        }
        String digits = text.replaceAll(" ", "");
        return digits.length() == 11 && digits.charAt(0) == '1' && TextUtils.isDigitsOnly(digits);
    }

    private void requestCode() {
        final String mobile = mobileEdit.getText().toString().replaceAll(" ", "");
        if (!isMobileNumber(mobile)) {
            Toast.makeText(getActivity(), R.string.third_party_mobile_invalid, Toast.LENGTH_SHORT).show();
            return;
        }
        codeButton.setEnabled(false);
        GetValidateCodeInteractor.requestValidateCode((BaseActivity) getActivity(), mobile, CODE_TYPE_REGISTER, null,
                new GetValidateCodeInteractor.ValidateCodeCallback() {
                    @Override
                    public void onValidateResult(int statusCode, String responseBody) {
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        if (statusCode == 200) {
                            Toast.makeText(activity, R.string.third_party_code_sent, Toast.LENGTH_SHORT).show();
                            startCodeCountDown();
                        } else {
                            Toast.makeText(activity, R.string.third_party_code_failed, Toast.LENGTH_SHORT).show();
                            codeButton.setEnabled(true);
                        }
                    }
                });
    }

    /** The code button stays disabled for a minute after a code was sent, showing the seconds left. */
    private void startCodeCountDown() {
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        codeTimer = new CountDownTimer(CODE_WAIT_MS, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                codeButton.setText(getString(R.string.third_party_code_wait, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                codeButton.setText(R.string.third_party_get_code);
                codeButton.setEnabled(true);
            }
        }.start();
    }

    private void submit() {
        if (submitting) {
            return;
        }
        String nickname = nicknameEdit.getText().toString().trim();
        String mobile = mobileEdit.getText().toString().replaceAll(" ", "");
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            Toast.makeText(getActivity(), R.string.third_party_nickname_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isMobileNumber(mobile)) {
            Toast.makeText(getActivity(), R.string.third_party_mobile_invalid, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(getActivity(), R.string.third_party_code_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        SParamPostThirdPartyBind param = new SParamPostThirdPartyBind();
        param.update(thirdPartyInfo);
        param.userName = nickname;
        param.mobile = mobile;
        param.verifyCode = code;

        submitting = true;
        submitButton.setEnabled(false);
        final BaseActivity activity = (BaseActivity) getActivity();
        activity.getPresenter().showProgress();
        new UserInteractor.UserServiceImpl().registerByOpenId(param)
                .compose(SchedulerTransformers.<SRegThirdPartyUserRes>ioToMain())
                .subscribe(new Subscriber<SRegThirdPartyUserRes>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        finishSubmit(activity);
                        Toast.makeText(activity, R.string.third_party_register_failed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(SRegThirdPartyUserRes result) {
                        finishSubmit(activity);
                        onRegistered(activity, result);
                    }
                });
    }

    private void finishSubmit(BaseActivity activity) {
        submitting = false;
        if (submitButton != null) {
            submitButton.setEnabled(true);
        }
        activity.getPresenter().dismissProgress();
    }

    /** state 1 with a user logs the user in and opens the home screen; anything else shows the server's message. */
    private void onRegistered(BaseActivity activity, SRegThirdPartyUserRes result) {
        if (result != null && result.state == 1 && result.userInfo != null) {
            AppPreferences.getInstance(activity).setUser(result.userInfo);
            BangActions.asyncUserInfo();
            EventBus.getDefault().post(new PushEvent(PushEvent.EventType.PROFILECHANGE_EVENT));
            BangApplication.getInstance().openActivity(activity, BangActivity.class);
            activity.finish();
        } else {
            String message = result != null && !TextUtils.isEmpty(result.errorMessage)
                    ? result.errorMessage : getString(R.string.third_party_register_failed);
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer = null;
        }
        super.onDestroyView();
    }
}
