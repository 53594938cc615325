/*
 * Turns the exam-paper web API into RxJava Observables for listing, searching, introductions,
 * ratings, paid lists, payment info, orders and mail. ExamDataInteractorImpl gets one
 * IExamInterface proxy in its constructor, and each ExamDataSource method calls one endpoint per
 * invocation. Some methods only forward the call, while others add schedulers, report failures to
 * ACRA, or turn list responses into List<DataExamData>. The list loaders catch network errors and
 * emit a null item, so subscribers must handle null. Payment and order calls deliver on the
 * Android main thread, list calls stay on io threads, and plain forwards leave threading to the
 * subscriber.
 */
package com.zentania.android.interactor;

import com.weltario.bang.interactor.BaseInteractor;
import com.weltario.bang.model.Result;
import com.zentania.android.examdata.DataExamData;
import com.zentania.android.pojo.BaseGetResult;
import com.zentania.android.pojo.ExamIntroduceResult;
import com.zentania.android.pojo.SExamDataAoShuResult;
import com.zentania.android.pojo.SExamDataResultBase;
import com.zentania.android.pojo.SExamDataV2Result;
import com.zentania.android.pojo.SExamOrderParam;
import com.zentania.android.pojo.SExamPaidData;
import com.zentania.android.pojo.SExamPay;
import com.zentania.android.pojo.SExamPostOrder;
import com.zentania.android.pojo.SHomeExamData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.acra.ACRA;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Only a container for the nested implementation, contract and Retrofit interface; it declares no
 * members of its own.
 */
public class ExamDataInteractor extends BaseInteractor {

    public static class ExamDataInteractorImpl implements ExamDataSource {
        /**
         * The only state here, set once in the constructor and shared by every method below.
         */
        private IExamInterface api;

        public ExamDataInteractorImpl() {
            api = BaseInteractor.getWebApi(IExamInterface.class);
        }

        @Override
        public Observable<ExamIntroduceResult> loadExamIntro(String type) {
            // No schedulers are applied, so the request runs on whatever thread the subscriber
            // picks, and errors reach the subscriber unchanged.
            return api.getExamFirstIntro(type);
        }

        @Override
        public Observable<Result> markExam2(long categoryId, int star) {
            // Sent as the form fields id and star to shiti/show/mark.
            return api.markExam(categoryId, star);
        }

        @Override
        public Observable<SExamPaidData> loadPaidList(String categoryId) {
            return api.getExamPaidList(categoryId);
        }

        @Override
        public Observable<List<DataExamData>> searchExamData(String key, int skip, int psize) {
            // The key becomes a single "search" query entry, and loadV2Data sends it with skip and
            // psize to shiti/show/list, for example search=math, skip=0, psize=20.
            Map<String, String> queryMap = new HashMap<String, String>();
            queryMap.put("search", key);
            return loadV2Data(queryMap, skip, psize);
        }

        @Override
        public Observable<SExamDataResultBase> loadExamData(int type, Map<String, String> params, int skip, int psize) {
            // The caller's map is passed to Retrofit as is, so a null map is swapped for an empty
            // one and the @QueryMap argument is never null.
            Map<String, String> queryMap = params;
            if (queryMap == null) {
                queryMap = new HashMap<String, String>();
            }


            // A type of 0 selects cms/tiku/list and any other value selects shiti/show/list; each
            // identity map only widens the result to SExamDataResultBase so both branches share
            // one Observable type.
            return (type == 0 ?
                    api.getAoShuData(queryMap, skip, psize).observeOn(Schedulers.io()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).map(new Func1<SExamDataAoShuResult, SExamDataResultBase>() {
                        @Override
                        public SExamDataResultBase call(SExamDataAoShuResult result) {
                            return result;
                        }
                    })
                    : api.getV2Data(queryMap, skip, psize).observeOn(Schedulers.io()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).map(new Func1<SExamDataV2Result, SExamDataResultBase>() {
                        @Override
                        public SExamDataResultBase call(SExamDataV2Result result) {
                            return result;
                        }
                    })
            )
                    .observeOn(Schedulers.io()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                    .onErrorReturn(new Func1<Throwable, SExamDataResultBase>() {
                        @Override
                        public SExamDataResultBase call(Throwable throwable) {
                            ACRA.getErrorReporter().handleException(throwable);
                            return null;
                        }
                    });
        }

        @Override
        public Observable<List<DataExamData>> loadAoShuData(Map<String, String> params, int skip, int psize) {
            Map<String, String> queryMap = params;
            if (queryMap == null) {
                queryMap = new HashMap<String, String>();
            }
            // The error handler sits before map, so after a failure map receives null and the
            // chain emits a null list.
            return api.getAoShuData(queryMap, skip, psize).observeOn(Schedulers.io()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                    .onErrorReturn(new Func1<Throwable, SExamDataAoShuResult>() {
                        @Override
                        public SExamDataAoShuResult call(Throwable throwable) {
                            ACRA.getErrorReporter().handleException(throwable);
                            return null;
                        }
                    })
                    .map(new Func1<SExamDataAoShuResult, List<DataExamData>>() {
                        @Override
                        public List<DataExamData> call(SExamDataAoShuResult aoShuResult) {
                            // A missing result, resData or data each yields null instead of a
                            // NullPointerException, so callers cannot tell an empty response from
                            // a failed request.
                            if (aoShuResult == null
                                    || aoShuResult.resData == null
                                    || aoShuResult.resData.data == null) {
                                return null;
                            } else {
                                // Converts the endpoint-specific payload into the shared
                                // DataExamData list.
                                return aoShuResult.resData.data.toExamData();
                            }
                        }
                    });

        }

        /**
         * Works like loadAoShuData but calls shiti/show/list; it is not part of ExamDataSource and
         * is reached through searchExamData or by direct callers.
         */
        public Observable<List<DataExamData>> loadV2Data(Map<String, String> params, int skip, int psize) {
            Map<String, String> queryMap = params;
            if (queryMap == null) {
                queryMap = new HashMap<String, String>();
            }
            return api.getV2Data(queryMap, skip, psize).observeOn(Schedulers.io()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                    .onErrorReturn(new Func1<Throwable, SExamDataV2Result>() {
                        @Override
                        public SExamDataV2Result call(Throwable throwable) {
                            ACRA.getErrorReporter().handleException(throwable);
                            return null;
                        }
                    })
                    .map(new Func1<SExamDataV2Result, List<DataExamData>>() {
                        @Override
                        public List<DataExamData> call(SExamDataV2Result aoShuResult) {
                            // As above, any missing level or an earlier error produces a null
                            // list.
                            if (aoShuResult == null
                                    || aoShuResult.resData == null
                                    || aoShuResult.resData.data == null) {
                                return null;
                            } else {
                                return aoShuResult.resData.data.toExamData();
                            }
                        }
                    });
        }

        @Override
        public Observable<SExamPay> loadPayInfo(long categoryId) {
            // Results are observed on the Android main thread, while subscription happens on the
            // Schedulers.io() scheduler.
            return api.getPayInfo(categoryId).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io());
        }

        @Override
        public Observable<SExamPostOrder> postOrder(SExamOrderParam param, int type) {
            // Stays null when param is null, so callers get a null Observable rather than an empty
            // one and must check before subscribing.
            Observable<SExamPostOrder> re = null;
            if (param != null) {
                // A type of 1 sets "month" and every other value, including 0, sets "day"; param
                // is changed in place, so the caller's object keeps the new payType.
                switch (type) {
                    case 1:
                        param.payType = "month";
                        break;
                    default:
                        param.payType = "day";
                }

                // getParamMap runs after payType is assigned, so the form body includes the chosen
                // pay type.
                re = api.makeOrder(param.getParamMap()).observeOn(AndroidSchedulers.mainThread())
                        .unsubscribeOn(Schedulers.io()).subscribeOn(Schedulers.io());

            }
            return re;
        }

        @Override
        public Observable<BaseGetResult> payExam(long oid, long uid) {
            // oid is sent as query aid and uid as query cid to cms/tiku/info; results arrive on
            // the main thread.
            return api.pay(oid, uid).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io());
        }


        @Override
        public Observable<Result> sendMail2(String email, long cid, long walletId, String oid) {
            // Form fields go out as email, aid=cid, cid=walletId and sign=oid, with no schedulers
            // applied.
            return api.sendMail(email, cid, walletId, oid);
        }

        @Override
        public Observable<SHomeExamData> loadHomeExam() {
            // A plain GET of shiti/show/ with no parameters or scheduling.
            return api.getHomeExam();
        }
    }


    /**
     * Contract the presentation side depends on; ExamDataInteractorImpl supplies every method, and
     * loadV2Data stays outside it.
     */
    public interface ExamDataSource {
        Observable<SHomeExamData> loadHomeExam();

        Observable<SExamDataResultBase> loadExamData(int type, Map<String, String> params, int skip, int psize);

        Observable<SExamPay> loadPayInfo(long categoryId);

        Observable<Result> markExam2(long categoryId, int star);

        Observable<List<DataExamData>> loadAoShuData(Map<String, String> params, int skip, int psize);

        Observable<List<DataExamData>> searchExamData(String key, int skip, int psize);

        Observable<ExamIntroduceResult> loadExamIntro(String categoryId);

        Observable<Result> sendMail2(String email, long cid, long walletId, String oid);

        Observable<SExamPaidData> loadPaidList(String id);

        Observable<BaseGetResult> payExam(long oid, long cid);

        Observable<SExamPostOrder> postOrder(SExamOrderParam param, int type);
    }

    public interface IExamInterface {
        @GET("shiti/show/intro")
        Observable<ExamIntroduceResult> getExamFirstIntro(@Query("type") String categoryId);

        @GET("shiti/buy/list")
        Observable<SExamPaidData> getExamPaidList(@Query("id") String id);

        @GET("shiti/show/")
        Observable<SHomeExamData> getHomeExam();

        /**
         * Entries from the params map are sent alongside the explicit skip and psize values.
         */
        @GET("cms/tiku/list")
        Observable<SExamDataAoShuResult> getAoShuData(@QueryMap Map<String, String> params, @Query("skip") int skip, @Query("psize") int psize);

        @GET("shiti/show/list")
        Observable<SExamDataV2Result> getV2Data(@QueryMap Map<String, String> params, @Query("skip") int skip, @Query("psize") int psize);


        @GET("shiti/buy/")
        Observable<SExamPay> getPayInfo(@Query("id") long id);

        @GET("cms/tiku/info")
        Observable<BaseGetResult> pay(@Query("aid") long oid, @Query("cid") long uid);

        @FormUrlEncoded
        @POST("cms/tiku/sendmail")
        Observable<Result> sendMail(@Field("email") String email, @Field("aid") long cid, @Field("cid") long walletId, @Field("sign") String oid);


        /**
         * Every entry of the map becomes a form field; postOrder builds it from
         * SExamOrderParam.getParamMap.
         */
        @FormUrlEncoded
        @POST("shiti/buy/order")
        Observable<SExamPostOrder> makeOrder(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("shiti/show/mark")
        Observable<Result> markExam(@Field("id") long id, @Field("star") int star);
    }


}
