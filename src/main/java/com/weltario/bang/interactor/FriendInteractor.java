/*
 * Fetches the followed-friends list through a Retrofit service, paged by psize and skip, and
 * returns it as a raw Observable.
 */
package com.weltario.bang.interactor;

import com.weltario.bang.model.FriendResult;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public class FriendInteractor extends BaseInteractor {


	private interface FriendInterface {

		/**
		 * The leading slash makes Retrofit resolve this path from the host root, dropping any path
		 * in the base URL.
		 */
		@GET("/friend/follow/list/get")
		Observable<FriendResult> getMyFollowFriend(@Query("psize") int psize, @Query("skip") int skip);

	}

	public static class FriendInteractorImpl implements FriendRepository {

		@Override
		public Observable getFollowFriends(int psize, int skip) {
			return BaseInteractor.createService(FriendInterface.class).getMyFollowFriend(psize, skip);
		}

	}

	public interface FriendRepository {

		Observable getFollowFriends(int psize, int skip);

	}


}
