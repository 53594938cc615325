/*
 * Requests a verification code for a mobile number by two routes. The Retrofit route POSTs mobile,
 * type and chcode as query parameters through a service from BaseInteractor.getWebApi. The static
 * route shows the activity's loading state, sends a signed GET through ApiClient, and hands the
 * raw status and body to a ValidateCodeCallback.
 */
package com.weltario.bang.interactor;

import android.widget.Toast;

import com.weltario.bang.R;
import com.weltario.bang.model.Result;
import com.weltario.bang.util.CommonUiUtil;
import com.zentania.android.util.ApiUrls;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldaza.ApiClient;
import com.daldaza.BaseActivity;

import cz.msebera.android.httpclient.Header;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class GetValidateCodeInteractor extends BaseInteractor {


	private interface GetValidateCodeInterface {

		@POST("/user/vip/sendcode")
		Call<Result> getValidateCode(@Query("mobile") String mobile, @Query("type") int type, @Query("chcode") String chcode);

	}


	public static class GetValidateCodeInteractorImpl implements ValidateCodeRepository {


		@Override
		public void requestValidateCode(retrofit2.Callback<Result> callback, String mobile, int type, String chcode) {
			BaseInteractor.getWebApi(GetValidateCodeInterface.class).getValidateCode(mobile, type, chcode).enqueue(callback);
		}
	}


	public interface ValidateCodeCallback {
		void onValidateResult(int statusCode, String responseBody);
	}

	public interface ValidateCodeRepository {

		void requestValidateCode(retrofit2.Callback<Result> callback, String mobile, int type, String chcode);
	}

	/**
	 * On failure this method shows a no-network toast and hides the loading state itself. On
	 * success it only forwards status and body, so hiding the loading state is left to the
	 * callback.
	 */
	public static void requestValidateCode(final BaseActivity activity, final String mobileNumber, int type, String invitationCode, final ValidateCodeCallback callback) {

		activity.getPresenter().showLoading();

		RequestParams params = new RequestParams();
		params.put("mobile", mobileNumber);
		// The type travels as text, so 2 becomes "2", and the sign is derived from the mobile
		// number alone.
		params.put("type", type + "");
		params.put("sign", CommonUiUtil.signMobileRequest(mobileNumber));
		params.put("version", "5.1");

		// A null invitation code leaves chcode out entirely instead of sending an empty value.
		if (invitationCode != null) {
			params.put("chcode", invitationCode);
		}

		ApiClient.get(ApiUrls.vipSendCodeUrl(), params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
				Toast.makeText(activity, activity.getString(R.string.has_no_network), Toast.LENGTH_SHORT).show();
				activity.getPresenter().hideLoading();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				callback.onValidateResult(statusCode, response);
			}
		});
	}
}
