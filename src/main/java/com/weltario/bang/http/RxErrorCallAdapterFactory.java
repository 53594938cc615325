/*
 * Retrofit call-adapter factory that lets the standard RxJava adapter build each Observable and
 * then replaces any error it emits with a RetrofitException. get asks the wrapped factory first
 * and wraps only what that factory accepts. adapt hands the Call to the delegate and attaches
 * onErrorResumeNext, where toRetrofitException sorts the throwable into HTTP, network or
 * unexpected.
 */
package com.weltario.bang.http;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.HttpException;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.functions.Func1;

public class RxErrorCallAdapterFactory extends CallAdapter.Factory {

    /**
     * One delegate per factory instance; it decides which return types are supported and which
     * response type Retrofit converts bodies to.
     */
    private final RxJavaCallAdapterFactory rxAdapterFactory = RxJavaCallAdapterFactory.create();

    private RxErrorCallAdapterFactory() {
    }

    public static CallAdapter.Factory create() {
        return new RxErrorCallAdapterFactory();
    }

    @Override
    public CallAdapter<?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        CallAdapter delegate = rxAdapterFactory.get(returnType, annotations, retrofit);
        // A null result tells Retrofit this factory cannot handle the return type, so Retrofit
        // tries the next registered factory.
        return delegate == null ? null : new ErrorHandlingCallAdapter(retrofit, delegate);
    }

    private static class ErrorHandlingCallAdapter implements CallAdapter {
        private final Retrofit retrofit;
        private final CallAdapter<?> delegate;

        @Override
        public Object adapt(Call call) {
            return adaptToObservable(call);
        }

        public ErrorHandlingCallAdapter(Retrofit retrofit, CallAdapter<?> delegate) {
            this.retrofit = retrofit;
            this.delegate = delegate;
        }

        @Override
        public Type responseType() {
            return delegate == null ? null : delegate.responseType();
        }

        public <R> Observable<?> adaptToObservable(Call<R> call) {
            // The delegate's result is cast to Observable; onErrorResumeNext rewrites only the
            // error signal, so successful emissions pass through untouched.
            return delegate == null ? null : ((Observable) delegate.adapt(call))
                    .onErrorResumeNext(new Func1<Throwable, Observable>() {
                        @Override
                        public Observable call(Throwable throwable) {
                            return Observable.error(toRetrofitException(throwable));
                        }
                    });
        }

        private RetrofitException toRetrofitException(Throwable e) {
            RetrofitException ex = null;
            // Non-2xx replies keep their Response and the URL of the request actually sent. Any
            // other IOException is treated as a transport failure, and everything left, such as
            // conversion errors, becomes UNEXPECTED.
            if (e instanceof HttpException) {
                Response response = ((HttpException) e).response();
                ex = RetrofitException.httpError(response.raw().request().url().toString(), response, retrofit);
            } else if (e instanceof IOException) {
                ex = RetrofitException.networkError((IOException) e);
            } else {
                ex = RetrofitException.unexpectedError(e);
            }
            return ex;
        }
    }
}
