/*
 * Shows an about screen. onCreate builds a fixed multi-line build description into the text view
 * and sets the title and its colour, and onResume and onPause pass lifecycle events to the
 * analytics agent. A private helper can encode the current API domain as a QR code bitmap and
 * place it in the icon view.
 */
package com.weltario.bang.app;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zentania.android.pojo.SDomainResult;
import com.daldaza.SwipeBackActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.EnumMap;
import java.util.Map;

public class AboutUsActivity extends SwipeBackActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);

		// The fixed build values are joined with newlines so the whole description fits in the
		// single text view.
		StringBuilder sb = new StringBuilder("6.0.1");
		sb.append(" for Android");
		sb.append("\nDate:").append("2017-01-17 19:55:18 +0800");
		sb.append("\nBranch:").append("packPublish");
		sb.append("\nRevision:").append("c53959f");
		((TextView) findViewById(R.id.text)).setText(sb.toString());
		initTitle();
		appTitle.setTitleAndIcon(R.string.about_us, 0);
		appTitle.setTitleColor(getResources().getColor(R.color.app_frame_text_color));
		
		trackScreen((String) getText(R.string.about_us));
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

	// Draws the current API domain as a QR code into the icon view
	private void generateQrCode() {
		// The QR side is a third of the display width. For example, a 1080 px wide display asks
		// the encoder for a 360 by 360 matrix.
		int min = getWindowManager().getDefaultDisplay().getWidth() / 3;
		ImageView icon = (ImageView) findViewById(R.id.icon);

		QRCodeWriter qrCodeWriter = new QRCodeWriter();
		Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
		// UTF-8 is set so non-ASCII characters in the domain string encode consistently.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");

		try {
			BitMatrix bitMatrix = qrCodeWriter
					.encode(SDomainResult.getCurrentDomain(AboutUsActivity.this).domainInfo.api, BarcodeFormat.QR_CODE,
							min, min, hints);
			int width = bitMatrix.getWidth();
			int height = bitMatrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				// Pixels are stored row by row, so y * width + x lines up with the stride of width
				// passed to setPixels below.
				int offset = y * width;
				for (int x = 0; x < width; x++) {
					// Set modules become opaque black and unset modules opaque white.
					pixels[offset + x] = bitMatrix.get(x, y) ? 0XFF000000 : 0xFFFFFFFF;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			icon.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
}
