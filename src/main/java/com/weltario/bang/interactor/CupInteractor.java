/*
 * Cup-game requests behind CupRepository. The home list is fetched with a Callback, while
 * following and unfollowing return Observables that send nothing until subscribed. Each method
 * calls BaseInteractor.createService afresh rather than keeping a service in a field.
 */
package com.weltario.bang.interactor;

import com.weltario.bang.home.model.HomeCupResult;
import com.weltario.bang.model.Result;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public class CupInteractor extends BaseInteractor {


	private interface CupWebInterface {

		@GET("cupgame/res/")
		Call<HomeCupResult> getHomeCupList(@Query("limit") int limit);

		@POST("cupgame/attention/{id}")
		Observable<Result> follow(@Path("id") int id);

		@POST("cupgame/attention/cancel/{id}")
		Observable<Result> cancelFollow(@Path("id") int id);

	}

	public static class CupInteractorImpl implements CupRepository {

		@Override
		public void getHomeCups(Callback<HomeCupResult> callback) {
			// The limit is fixed, so this request always sends limit=3.
			BaseInteractor.createService(CupWebInterface.class).getHomeCupList(3).enqueue(callback);
		}

		@Override
		public Observable<Result> followCup(int cupId) {
			return BaseInteractor.createService(CupWebInterface.class).follow(cupId);
		}

		@Override
		public Observable<Result> cancelFollowCup(int cupId) {
			return BaseInteractor.createService(CupWebInterface.class).cancelFollow(cupId);
		}

	}

	public interface CupRepository {

		void getHomeCups(Callback<HomeCupResult> callback);

		Observable<Result> followCup(int cupId);

		Observable<Result> cancelFollowCup(int cupId);
	}


}
