/*
 * Declares a caller-facing Api and a public Retrofit interface for the forum list request, whose
 * page and num arguments become the skip and psize query parameters.
 */
package com.zentania.android.interactor;

import com.weltario.bang.bbs.model.BBSBangResult;
import com.weltario.bang.interactor.BaseInteractor;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public class BBSBangInteractor extends BaseInteractor {

    public interface Api {
        Observable<BBSBangResult> getBangList2(int page, int num);
    }

    public interface BBSBangInterface {
        @GET("/forum/my/MoreForum")
        Observable<BBSBangResult> getBangList(
                @Query("skip") int page,
                @Query("psize") int num
        );
    }


}
