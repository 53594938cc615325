/*
 * Shows a grid of default background pictures. Tapping one asks the server to switch the personal
 * center background to that choice. The tapped position is sent as a 1-based choice id. When the
 * server accepts it, a CenterHomeEvent carrying the same index is posted on the default EventBus
 * and the screen closes. The presenter's loading indicator stays up while the request runs.
 */
package com.weltario.bang.mycenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.weltario.bang.R;
import com.weltario.bang.model.Result;
import com.weltario.bang.mycenter.adapter.BgPickAdapter;
import com.weltario.bang.mycenter.model.CenterHomeEvent;
import com.zentania.android.util.ApiUrls;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldaza.ApiClient;
import com.daldaza.SwipeBackActivity;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;

public class DefaultBgPicActivity extends SwipeBackActivity {

    private Activity activity;
    private PickerHolder holder;
    private BgPickAdapter adapter;

    public static void start(Context context) {
        Intent intent = createIntent(context);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, DefaultBgPicActivity.class);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_home_bgpick);
        // Kept so the anonymous listeners below can use the activity for toasts.
        activity = this;
        // The holder looks up the grid in the content view, so it has to be built after
        // setContentView.
        holder = new PickerHolder(activity);
        initTitle();
		setupAdapter();
		setupItemClick();
        trackScreen("个人中心_更换页面");
    }

	private void setupItemClick() {
		holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				getPresenter().showLoading();
				RequestParams params = new RequestParams();
				// Grid positions start at 0 but the server choice id starts at 1, so tapping the
				// first cell (position 0) sends choice_id "1".
				params.put("choice_id", String.valueOf(position + 1));
				ApiClient.get(ApiUrls.backgroundUpdateUrl(), params, new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						// A network failure closes the screen after the toast. A rejected reply
						// below leaves the grid open for another try.
						Toast.makeText(activity, R.string.center_home_bg_update_failure, Toast.LENGTH_SHORT).show();
						getPresenter().hideLoading();
						finish();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						// A 200 reply with an empty body shows nothing; the loading indicator is
						// still hidden in onFinish.
						if (statusCode == 200 && !TextUtils.isEmpty(responseString)) {
							Result result = gson.fromJson(responseString, Result.class);
							// Only state 1 counts as accepted. Any other value shows the failure
							// toast and keeps the screen open.
							if (result.state == 1) {
								Bundle bundle = new Bundle();
								// Same 1-based value as choice_id, so a listener gets index 1 for
								// the first cell.
								bundle.putInt("index", position+1);
								EventBus.getDefault().post(new CenterHomeEvent(CenterHomeEvent.TYPE_REPLACE_BG_DEFAULT, bundle));
								Toast.makeText(activity, R.string.center_home_bg_update, Toast.LENGTH_SHORT).show();
								finish();
							} else {
								Toast.makeText(activity, R.string.center_home_bg_update_failure, Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFinish() {
						getPresenter().hideLoading();
					}
				});
			}
		});
	}

    @Override
    public void initTitle() {
        super.initTitle();
        appTitle.setTitleAndIcon(R.string.wrapper_default_title, 0);
        appTitle.setTitleColor(getResources().getColor(R.color.app_frame_text_color));
    }

	private void setupAdapter() {
		adapter = new BgPickAdapter(activity);
		holder.gridView.setAdapter(adapter);
	}

	public static class PickerHolder {
		public GridView gridView;
		public PickerHolder(Activity activity) {
			this.gridView = (GridView) activity.findViewById(R.id.bg_picker);
		}
	}

}
