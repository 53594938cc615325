/*
 * Buys a course through a Retrofit form POST to order/buy, exposed behind the CoursePayer
 * interface as an RxJava Observable of CoursePayResult.
 */
package com.zentania.android.interactor;

import com.weltario.bang.interactor.BaseInteractor;
import com.zentania.android.model.CoursePayResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class PayInteracotr extends BaseInteractor {

    public interface CoursePayer {

        rx.Observable<CoursePayResult> payCourse(int classId);
    }

    // Pays for a course with gold through the order endpoint
    public static class DefaultCoursePayer implements CoursePayer {

        @Override
        public rx.Observable<CoursePayResult> payCourse(int classId) {
            // classId goes out as the form field id, paired with the fixed type "course".
            return BaseInteractor.createService(GroupThirdPayInterface.class).courseGoldPay("course", classId);
        }
    }

    private interface GroupThirdPayInterface {

        /**
         * FormUrlEncoded makes Retrofit send the two Field parameters as an
         * application/x-www-form-urlencoded request body.
         */
        @FormUrlEncoded
        @POST("order/buy")
        rx.Observable<CoursePayResult> courseGoldPay(
                @Field("type")
                String type,
                @Field("id")
                int productId
        );
    }
}
