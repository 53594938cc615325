/*
 * Shows a QR card either for the signed-in user or for a group, and lets the user save the card to
 * the photo album. Which card is shown depends on whether the launching intent carries an id
 * extra. onCreate binds the views, then bindData reads the intent, fills the texts and draws the
 * QR bitmap. Only after that does initTitle build the title bar, because its text depends on the
 * id that bindData set. The save button reads qrBitmap to tell whether a code was produced, and
 * the code itself encodes a detail URL for the user or the group.
 */
package com.weltario.bang.app;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.util.BitmapUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zentania.android.component.titlebar.EmptyTitleBarListener;
import com.zentania.android.component.titlebar.TitleBarMVPView;
import com.zentania.android.component.titlebar.TitleBarView;
import com.zentania.android.util.ApiUrls;
import com.zentania.android.util.ImageCacheLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.daldaza.SwipeBackActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码名片
 * 群二维码
 */
public class BangCodeActivity extends SwipeBackActivity {

    protected TitleBarView titleBar;

    @BindView(R.id.avatar)
    ImageView mAvatar;
    @BindView(R.id.tv_group_natural_name)
    TextView mTextViewName;
    @BindView(R.id.tv_group_id)
    TextView mTextViewID;
    @BindView(R.id.location)
    LinearLayout mLocationLayout;
    @BindView(R.id.tv_location)
    TextView mTextViewLocation;
    @BindView(R.id.icon)
    ImageView mImageViewQRCode;
    @BindView(R.id.text)
    TextView mTextViewDesc;
    @BindView(R.id.button)
    Button mButton;

    /**
     * Set only when QR encoding succeeds. It stays null after a WriterException, which makes the
     * save button report failure.
     */
    private Bitmap qrBitmap;
    private String location;
    /**
     * Empty or null means the card belongs to the current user; otherwise it holds a group id.
     * bindData fills it from the intent.
     */
    private String id;
    private String name;

    @Override
    public void initTitle() {

        titleBar = new TitleBarMVPView(mvpContext, contentView);
        // Relies on bindData having run first; before that, id is null and the personal title
        // would be chosen.
        if (TextUtils.isEmpty(id)) {
            titleBar.setLeftButton(R.drawable.ic_arrow_left_blue, R.string.mine_qr_text);
        } else {
            titleBar.setLeftButton(R.drawable.ic_arrow_left_blue, R.string.group_qr_text);
        }

        titleBar.setListener(new EmptyTitleBarListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        ButterKnife.bind(this);

        initContext();
        setupSaveButton();
        bindData();
        initTitle();
        this.trackScreen("群组_" + id + "[二维码]");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void setupSaveButton() {
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving is refused when no QR bitmap exists or external storage returns no
                // directory.
                if (qrBitmap != null && Environment.getExternalStorageDirectory() != null) {
                    ContentResolver cr = getContentResolver();
                    // Captures the catch_bitmap view rather than qrBitmap, so the saved image is
                    // whatever that view draws, not just the code.
                    Bitmap bm = BitmapUtil.captureView(BangCodeActivity.this, findViewById(R.id.catch_bitmap));
                    String saved = MediaStore.Images.Media.insertImage(cr, bm, "二维码", "来源自示例应用");
                    // Asks the media scanner to scan the external storage root so the inserted
                    // image can appear in gallery apps.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                    if (bm != null) {
                        // Only the captured copy is recycled; qrBitmap is left alone and stays on
                        // screen.
                        bm.recycle();
                    }
                    // insertImage returns null when the insert fails, and that null picks the
                    // failure message.
                    Toast.makeText(BangCodeActivity.this, saved != null ? R.string.save_to_album_success : R.string.save_to_album_fail, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(BangCodeActivity.this, R.string.save_to_album_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void bindData() {
        int size = getResources().getDimensionPixelSize(R.dimen.avatar_size_qr);
        DisplayImageOptions options = buildRoundedDisplayOptions(R.drawable.bang_icon_avatar_default, R.drawable.bang_icon_avatar_default, size, size)
                .build();
        name = getIntent().getStringExtra("name");
        // The name extra is shown first; in the personal branch it is replaced by the current
        // user's uname.
        mTextViewName.setText(name);
        id = getIntent().getStringExtra("id");
        String icon;
        // Personal card: shows the user's address, hides the group number, and encodes the user's
        // friend detail URL.
        if (TextUtils.isEmpty(id)) {
            mLocationLayout.setVisibility(View.VISIBLE);
            mTextViewID.setVisibility(View.GONE);
            location = BangApplication.getInstance().getCurrentUser().address;
            mTextViewLocation.setText(location);
            mTextViewDesc.setText(String.format(getString(R.string.group_scan_code), getString(R.string.group_scan_friend)));
            String uid = BangApplication.getInstance().getCurrentUser().uid;
            String uname = BangApplication.getInstance().getCurrentUser().uname;
            mTextViewName.setText(uname);
            generateQrCode(ApiUrls.friendDetailUrl(uid));
            icon = BangApplication.getInstance().getCurrentUser().getAvatarUrlById(size);
        } else {
            mTextViewID.setText("群号：" + id);
            mTextViewDesc.setText(String.format(getString(R.string.group_scan_code), getString(R.string.group_scan_group)));
            generateQrCode(ApiUrls.groupDetailUrl(id));
            icon = getIntent().getStringExtra("icon");
        }
        ImageCacheLoader.display(icon, mAvatar, options);
    }

    private void generateQrCode(String url) {
        // The code is drawn as a square half the screen width wide; on a 1080-pixel-wide screen it
        // asks for 540 by 540.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        width = width / 2;
        QRCodeWriter writer = new QRCodeWriter();
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        // UTF-8 is set so that any non-ASCII characters in the URL are encoded as UTF-8 bytes.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        try {
            BitMatrix matrix = writer.encode(url, BarcodeFormat.QR_CODE, width, width, hints);
            int matrixWidth = matrix.getWidth();
            int matrixHeight = matrix.getHeight();
            // Pixels are stored row by row: the cell at x 3, y 2 of a 540-wide matrix lands at
            // index 2*540+3 = 1083.
            int[] pixels = new int[matrixWidth * matrixHeight];
            for (int y = 0; y < matrixHeight; y++) {
                int offset = y * matrixWidth;
                for (int x = 0; x < matrixWidth; x++) {
                    // Each set module becomes black and each clear one becomes white, giving a
                    // fully opaque image.
                    pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            qrBitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
            // The stride equals the matrix width because the array has no padding between rows.
            qrBitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
            mImageViewQRCode.setImageBitmap(qrBitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
}
