/*
 * Binds the create-anonymous layout and forwards user actions to a CreateAnonymousPresenterImpl
 * that it creates itself. Listeners on the title bar, text input, image and clear button call the
 * presenter's send, pickPhoto and clearPhoto, while the presenter reads getContent and calls
 * showPhoto and close. Keyboard visibility is estimated by comparing the input count bar's
 * on-screen bottom with a baseline recorded in setKeyboardShown. Both the back action and close
 * wait briefly after hiding the keyboard before finishing the activity.
 */
package com.zentania.android.anonymous.createAnonymous;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.util.DensityUtil;
import com.zentania.android.component.titlebar.EmptyTitleBarListener;
import com.zentania.android.component.titlebar.TitleBarMVPView;
import com.zentania.android.component.titlebar.TitleBarView;
import com.zentania.android.mvp.BaseView;
import com.zentania.android.mvp.ViewHost;
import com.evnera.develop.graphics.BitmapCreator;
import com.evnera.develop.net.PlayerControl;
import com.evnera.develop.view.improve.keyboard.util.KeyboardUtil;

import java.io.IOException;
import java.io.InputStream;

public class CreateAnonymousView extends BaseView<CreateAnonymousPresenter> implements CreateAnonymousViewContract {

    /**
     * Not bound by ButterKnife; it is created in onPayClick.
     */
    TitleBarView titleBar;
    @BindView(R.id.topicText)
    TextView topicText;
    @BindView(R.id.inputCountBar)
    View inputCountBar;
    @BindView(R.id.inputCount)
    TextView inputCount;
    @BindView(R.id.anonymousInput)
    EditText anonymousInput;
    @BindView(R.id.anonymousImage)
    ImageView anonymousImage;
    @BindView(R.id.clearImage)
    ImageView clearImage;

    /**
     * Scratch rect reused by every getGlobalVisibleRect call in setKeyboardShown and
     * isKeyboardShown.
     */
    private Rect visibleRect = new Rect();
    /**
     * Baseline bottom edge, recorded once; 0 means not yet measured.
     */
    private int screenBottom = 0;
    /**
     * Pixel gap above which the keyboard is treated as open.
     */
    private final int keyboardThreshold = 180;

    public CreateAnonymousView(@NonNull ViewHost host, View view) {
        super(host, view);
        presenter = new CreateAnonymousPresenterImpl(host, this);
        getTracker();
    }

    @Override
    public void onPayClick() {
        super.onPayClick();
        // Fields annotated with @BindView are only valid after this bind.
        ButterKnife.bind(this, view);

        titleBar = new TitleBarMVPView(host, view);
        titleBar.setLeftButton(R.drawable.icon_white_back, null);
        titleBar.setTitle(R.string.title_create_anonymous);
        titleBar.setActionsVisible(true);
        titleBar.setRightButton(R.string.send, 0);
        titleBar.setTitleColor(host.getActivity().getResources().getColor(R.color.text_C8));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleBar.getTitleBarView().getLayoutParams();
        // Adds a 10dp right margin to the title bar view, converted to pixels for the device
        // density.
        layoutParams.setMargins(0, 0, DensityUtil.dipToPx(host.getActivity(), 10), 0);
        titleBar.setLogo(R.color.anonymous_title_bar_background);
        titleBar.setMenuBackgroundRes(R.color.anonymous_title_bar_background);
        titleBar.setBarBackground(host.getActivity().getResources().getColor(R.color.text_C8));

        // The counter starts at 0 of the 300-character display limit; afterTextChanged keeps it
        // updated.
        inputCount.setText("0/300");
    }

    @Override
    public void getTracker() {
        titleBar.setListener(new EmptyTitleBarListener() {
            @Override
            public void onBackClick() {
                if (isKeyboardShown()) {
                    KeyboardUtil.hideKeyboard(anonymousInput);
                    // finish after a short delay once the keyboard is hidden
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            host.getActivity().finish();
                        }
                    }, 500);
                } else {
                    host.getActivity().finish();
                }
            }

            @Override
            public void onLeftClick() {
                // Sends only when a network is available; the presenter still runs its own length
                // and double-send checks.
                if (PlayerControl.isNetworkAvailable(host.getActivity())) {
                    presenter.send();
                } else {
                    Toast.makeText(host.getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                }
            }
        });

        anonymousInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Above 300 characters the counter keeps its last shown value instead of showing
                // the overflow; nothing here trims the extra text.
                if (s.length() > 300) {
                    return;
                }
                String count = String.valueOf(s.length()) + "/300";
                inputCount.setText(count);
            }
        });
        anonymousImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.pickPhoto();
            }
        });
        clearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the empty, clickable image slot that showPhoto disabled, then drops the
                // presenter's URI so send uploads no image.
                anonymousImage.setImageDrawable(null);
                clearImage.setVisibility(View.GONE);
                anonymousImage.setEnabled(true);
                presenter.clearPhoto();
            }
        });
    }

    @Override
    public void setTopic(String topic) {
        // Null or empty topics leave topicText as it was; others are wrapped in "#", so "cats" and
        // "#cats" both become "#cats#".
        if(!TextUtils.isEmpty(topic)) {
            topicText.setVisibility(View.VISIBLE);
            if(!topic.startsWith("#")) {
                topic = "#" + topic;
            }
            if(!topic.endsWith("#")) {
                topic = topic + "#";
            }
            topicText.setText(topic);
        }
    }

    @Override
    public void setKeyboardShown(boolean shown) {
        // Records the baseline only on the first call with shown true while screenBottom is still
        // 0; later calls never update it.
        if (shown && screenBottom <= 0) {
            view.getGlobalVisibleRect(visibleRect);
            screenBottom = visibleRect.bottom;
        }
    }

    @Override
    public void showPhoto(Uri uri, ExifInterface exifInfo) {
        InputStream in = null;
        try {
            in = host.getActivity().getContentResolver().openInputStream(uri);
            // Opens a second stream on the same URI for decodeBitmapFromStreams, which needs two
            // readers over the image.
            InputStream in2 = host.getActivity().getContentResolver().openInputStream(uri);
            // Decoded with 160 and 160 as the size arguments to BitmapCreator.
            Bitmap bitmap = BitmapCreator.decodeBitmapFromStreams(in, in2, 160, 160);
            in.close();
            in2.close();

            // Get the orientation information and rotate if necessary
            if(exifInfo == null) {
                anonymousImage.setImageBitmap(bitmap);
            }else {
                // -1 means no rotation; ORIENTATION_NORMAL, flips and unknown values all fall
                // through the switch and keep it.
                int angle = -1;
                Matrix matrix = new Matrix();
                int orientation = exifInfo.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        angle = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        angle = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        angle = 270;
                        break;
                }

                if (angle == -1) {
                    anonymousImage.setImageBitmap(bitmap);
                } else {
                    matrix.postRotate(angle);
                    // Makes a filtered, rotated copy; a 120x160 bitmap with angle 90 becomes
                    // 160x120. The unrotated source is recycled once the copy is set.
                    Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                    anonymousImage.setImageBitmap(rotated);
                    bitmap.recycle();
                }
            }
            // After a photo is shown the image slot is disabled, so taps don't reopen the chooser
            // until clearImage resets it.
            clearImage.setVisibility(View.VISIBLE);
            anonymousImage.setEnabled(false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getContent() {
        // Returns trimmed text; the presenter's minimum-length check counts this trimmed value.
        return anonymousInput.getText().toString().trim();
    }

    @Override
    public void close() {
        // When the keyboard looks open it is hidden first and the activity finishes 500 ms later
        // through a Handler on the current thread's looper.
        if (isKeyboardShown()) {
            KeyboardUtil.hideKeyboard(anonymousInput);
            // finish after a short delay once the keyboard is hidden
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    host.getActivity().finish();
                }
            }, 500);
        } else {
            host.getActivity().finish();
        }
    }

    /**
     * Compares the count bar's current bottom with screenBottom: a baseline of 1800 and a current
     * bottom of 1500 give 300 > 180, so the keyboard counts as shown. If no baseline was recorded,
     * screenBottom is 0, the difference is negative and this returns false.
     */
    private boolean isKeyboardShown() {
        inputCountBar.getGlobalVisibleRect(visibleRect);
        final int heightDiff = screenBottom - visibleRect.bottom;
        return heightDiff > keyboardThreshold;
    }
}
