/*
 * Binds one home-page exam entry (icon, title, price, summary and type label) and routes taps on
 * it. Row taps first pass a login check. Row taps and icon or type taps then report a tracking
 * event and branch on examCount. For 1, openExamList shows the introduce screen until the current
 * uid is recorded as having agreed. For 2, icon or type taps open a paper list and row taps call
 * openExamByType, which chooses between the pay screen and the PDF, with openPdfWithSizeCheck
 * possibly putting a confirmation dialog before openExamPdf. The listeners read item when tapped,
 * not when bound.
 */
package com.zentania.android.v2.home.mainpage.viewholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.util.DialogUtils;
import com.weltario.bang.util.AppPreferences;
import com.github.mzule.activityrouter.router.Routers;
import com.zentania.android.analytics.Tracker2;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.examdata.DataExamData;
import com.zentania.android.examdata.ExamIntroduceActivity;
import com.zentania.android.examdata.ExamPdfActivity;
import com.zentania.android.examdata.pay.ExamPayActivity;
import com.zentania.android.mvp.ChildViewHost;
import com.zentania.android.util.FileUtils;
import com.zentania.android.v2.home.mainpage.model.DataHomeExamV2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltario.bang.util.DensityUtil;

import org.json.JSONArray;
import org.json.JSONException;

public class VHHomeExamSeries extends ItemViewHolder {

	/**
	 * Takes the current DataAdapter.nextViewType and then advances it, so another view type
	 * declared the same way receives a different number.
	 */
	public static final int TYPE_EXAM_SERIES = DataAdapter.nextViewType++;

	@BindView(R.id.icon)
	ImageView icon;
	@BindView(R.id.title)
	TextView title;
	@BindView(R.id.price)
	TextView price;
	@BindView(R.id.summary)
	TextView summary;
	@BindView(R.id.type)
	TextView type;

	/**
	 * Shared by icon and type. Unlike the row listener it runs no login check, and for examCount 2
	 * it routes straight to the paper list with coverUrl as the type instead of calling
	 * openExamByType.
	 */
	protected View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			Context ctx = v.getContext();

			DataHomeExamV2 data = (DataHomeExamV2) item.getData();
			if (data != null) {
				trackExamClick(data);
				// Any examCount other than 1 or 2 does nothing after tracking.
				switch (data.examCount) {
				case 1:
					// 先检查用户是否同意了考试说明
					// 套题
					openExamList(data);
					return;
				case 2:
					// 试题分类
					Routers.open(ctx, "jzb://paper_list?type=" + data.coverUrl);
					return;
				}
			}

		}
	};

	/**
	 * 其实是上报点击“套题”或“试题”的情况
	 * 
	 * @param data
	 *            点击时的数据对象
	 */
	protected void trackExamClick(DataHomeExamV2 data) {
		// Reporting needs a presenter that is a ChildViewHost and a non-null tracker; otherwise
		// the click goes unreported but navigation still proceeds.
		if (data == null || !(presenter instanceof ChildViewHost)) {
			return;
		}
		Tracker2 t = ((ChildViewHost) presenter).getTracker();
		if (t == null) {
			return;
		}

		String labelText = "";
		// For any other count, labelText keeps its initial value.
		switch (data.examCount) {
		case 1:
			labelText = "套题_" + data.examTitle;
			break;
		case 2:
			labelText = "试题_" + data.examTitle;
			break;
		}
		t.trackEvent("每日一练", labelText);
	}

	public VHHomeExamSeries(final View itemView, ItemPresenter presenter) {
		super(itemView, presenter);

		ButterKnife.bind(this, itemView);

		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// When checkLogin returns false the row does nothing, not even tracking.
				if (!BangApplication.getInstance().getInteractors().loginChecker.checkLogin(v.getContext())) {
					return;
				}

				// Guards against a tap arriving while no item is bound.
				if (null == item) {
					return;
				}
				DataHomeExamV2 data = (DataHomeExamV2) item.getData();
				if (data != null) {
					trackExamClick(data);
					switch (data.examCount) {
					case 1:
						// 先检查用户是否同意了考试说明
						// 套题
						openExamList(data);
						return;
					case 2:
						// 试题分类
						openExamByType(data);
						return;
					}
				}
			}
		});

		icon.setOnClickListener(clickListener);
		type.setOnClickListener(clickListener);
	}

	/**
	 * 打开试题PDF，未购买的付费试题跳转到付费页面
	 * 
	 * @param data
	 */
	protected void openExamByType(DataHomeExamV2 data) {
		Context ctx = itemView.getContext();

		// A coverUrl accepted by isValidSource opens the PDF whatever isFree or isVip hold. Only
		// entries failing both tests reach the pay screen, keyed by updateTime.
		if (DataExamData.isValidSource(data.coverUrl)) {
			openPdfWithSizeCheck(ctx, data);
		} else if (data.isFree || data.isVip) {
			// 免费，或者VIP
			openPdfWithSizeCheck(ctx, data);
		} else {
			// 付费
			new ExamPayActivity.ExamPayIntentBuilder(ctx, data.updateTime).launch();
		}
	}

	/**
	 * 打开套题列表
	 * 
	 * @param data
	 */
	protected void openExamList(DataHomeExamV2 data) {

		Context ctx = itemView.getContext();
		String uid = BangApplication.getInstance().getCurrentUser().uid;
		String value = AppPreferences.getInstance(ctx)
				.getExamDataIntroduceShow();

		// The preference holds a JSON array of uids that agreed to the exam introduction. With no
		// stored value, the introduce screen is launched with coverUrl.
		if (TextUtils.isEmpty(value)) {
			// 没有同意记录，跳转到考试说明
			new ExamIntroduceActivity.IntroduceIntentBuilder(ctx, true,
					data.coverUrl).launch();

			return;
		}

		try {
			JSONArray array = new JSONArray(value);
			boolean find = false;
			// Each element is compared through optString; for example, stored ["7","12"] with uid
			// "12" matches on the second element and routes to the paper list.
			for (int i = 0; i < array.length(); i++) {
				if (array.optString(i).equals(uid)) {
					find = true;
					break;
				}
			}
			if (find) {
				// 找到了，直接跳转到套题列表
				Routers.open(ctx, "jzb://paper_list?type=" + data.coverUrl);
				return;
			} else {
				// 没有找到，跳转到考试说明
				new ExamIntroduceActivity.IntroduceIntentBuilder(ctx, true,
						data.coverUrl).launch();
				return;
			}
		} catch (JSONException e) {
			// A stored value that fails to parse is only logged, so neither screen opens and the
			// tap has no visible effect.
			e.printStackTrace();
		}

	}

	/**
	 * 用户没有WIFI，数据超过1M的时候，弹出确认框
	 * 
	 * @param ctx
	 * @param exam
	 */
	protected void showWifiWarning(final Context ctx, final DataHomeExamV2 exam) {
		// The message is formatted with exam.downloadCount, and only the positive button continues
		// to openExamPdf.
		DialogUtils.showConfirmDialog(ctx,
				ctx.getString(R.string.tips_confirm_pdf_size_not_wifi,
						exam.downloadCount),
				new MaterialDialog.SingleButtonCallback() {

					@Override
					public void onClick(@NonNull MaterialDialog alertDialog, @NonNull DialogAction which) {
						switch (which) {
						case POSITIVE:
							openExamPdf(ctx, exam);
							break;
						}
					}
				});
	}

	/**
	 * 检查文件情况，是否需要警告用户
	 * 
	 * @param ctx
	 * @param exam
	 */
	protected void openPdfWithSizeCheck(Context ctx, DataHomeExamV2 exam) {
		// 移动网络下，文件较大且未下载时有文件大小告警提示
		if (DensityUtil.getActiveNetworkType(ctx) == DensityUtil.NETWORK_MOBILE) {
			// createTime is compared with ONE_MB, and description is what FileUtils.isDownloaded
			// checks. For example, createTime 2000000 on mobile with no downloaded file shows the
			// warning, while 500000, or any value on another network type, opens directly.
			if (exam.createTime > ONE_MB
					&& !FileUtils.isDownloaded(ctx, exam.description)) {
				showWifiWarning(ctx, exam);
				return;
			}
		}
		openExamPdf(ctx, exam);

	}

	/**
	 * 打开试题PDF
	 */
	protected void openExamPdf(final Context ctx, final DataExamData data) {

		new ExamPdfActivity.PdfIntentBuilder(ctx, data.description, data.name,
				data.id, data.seriesId, data.updateTime, data.coverUrl,
				data.isHot).launch();
	}

	/**
	 * Equals 1024 * 1024; openPdfWithSizeCheck warns only above it.
	 */
	public static final long ONE_MB = 1048576L;

	// 1M以上时，弹出wifi警告

	@Override
	public void bindItem(int position, ListItem data) {
		super.bindItem(position, data);

		if (data == null) {
			return;
		}
		DataHomeExamV2 realData = (DataHomeExamV2) data.getData();

		if (realData == null) {
			return;
		}
		VHHomeTopic.TopicOptions opts = null;

		// The type is checked on the presenter but the provider is taken from get2(), so both
		// must match for image options to apply.
		if (presenter instanceof VHHomeTopic.TopicOptionsProvider) {
			VHHomeTopic.TopicOptionsProvider provider = (VHHomeTopic.TopicOptionsProvider) presenter
					.get2();
			if (provider != null) {
				opts = provider.getOptions();
			}
		}

		// Options are null when the presenter supplies none.
		ImageLoader.getInstance().displayImage(realData.examSubtitle, icon,
				opts != null ? opts.thumbnailOptions : null);

		// The price text is set even while hidden, and it shows only when examFinished is true.
		price.setVisibility(realData.examFinished ?  View.VISIBLE: View.GONE);
		price.setText(realData.price);
		title.setText(realData.examTitle);
		summary.setText(realData.examCover);
		type.setText(realData.examUrl);
	}

	public static VHHomeExamSeries create(LayoutInflater inflater,
			ViewGroup parent, ItemPresenter presenter) {
		// With attachToRoot false, parent only supplies layout parameters and the view is returned
		// unattached.
		View view = inflater.inflate(R.layout.item_home_exam_series, parent,
				false);

		return new VHHomeExamSeries(view, presenter);
	}

}
