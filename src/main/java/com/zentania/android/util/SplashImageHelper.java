/*
 * Fetches the splash ad list, then either shows the first ad's image from a local copy or arranges
 * a copy for a later launch. On a response it derives a file under the app's "splash" directory
 * from the first image URL. When that file is absent it reports no splash, creates the file and
 * starts SplashHelperService with the URL and path. When the file is present it reports the item
 * and fades the decoded bitmap into the ImageView. A failed call, an empty result, an empty URL
 * and any exception all report null to the callback.
 */
package com.zentania.android.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.weltario.bang.model.LoopPictureResult;
import com.weltario.bang.model.ViewFlowItem;
import com.weltario.bang.util.CacheUtils;
import com.weltario.bang.util.CommonUtil;
import com.zentania.android.interactor.SplashInteractor;
import com.daldaza.BaseApplication;
import com.evnera.develop.log.Logger;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashImageHelper {
    public static void loadSplash(final Context context, final ImageView imageView, final SplashCallback callback){
        SplashInteractor.SplashApiImpl splashApiImpl = new SplashInteractor.SplashApiImpl();
        splashApiImpl.getSplashAds(0, BaseApplication.getInstance().getChannel(), CacheUtils.getVersionCode(context), new Callback<LoopPictureResult>() {
            @Override
            public void onResponse(Call<LoopPictureResult> call, Response<LoopPictureResult> response) {
                try {
                    LoopPictureResult result = response.body();
                    // A null objects list throws here and lands in the catch, which reports null.
                    if (result != null && result.objects.size() > 0){
                        String splashUrl = CommonUtil.toAbsoluteUrl(result.objects.get(0).image);
                        Logger.warn("splashUrl =" + splashUrl);
                        if (!TextUtils.isEmpty(splashUrl)){
                            File dir = context.getFileStreamPath("splash");
                            if(!dir.exists())dir.mkdirs();
                            // The name is everything after the last slash, so .../img/a.png
                            // becomes a.png.
                            String fileName = splashUrl.substring(splashUrl.lastIndexOf("/")+1,splashUrl.length());
                            String filePath = dir.getAbsoluteFile()
                                    + File.separator + fileName;
                            File localFile = new File(filePath);
                            // The caller hears null before the file is created and goes on without
                            // a splash this time. The file now exists, so a later call finds it
                            // and takes the other branch.
                            if (localFile != null && !localFile.exists()){
                                if (callback != null) callback.onSplashReady(null);
                                // createNewFile leaves an empty file, and the service receives the
                                // URL and this path as extras.
                                localFile.createNewFile();
                                Intent intent = new Intent(context, SplashHelperService.class);
                                intent.putExtra("splash_file_url", splashUrl);
                                intent.putExtra("splash_file_path",filePath);
                                context.startService(intent);
                            }else{
                                if (imageView != null){
                                    if (callback != null) callback.onSplashReady(result.objects.get(0));
                                    // decodeFile returns null for an empty or undecodable file.
                                    // The ImageView then stays as it is, although the callback
                                    // already received the item.
                                    Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                                    if (bitmap != null){
                                        // Alpha from 0.1 to 1.0 over 500 ms fades the image in.
                                        Animation animation = new AlphaAnimation(0.1f,1.0f);
                                        animation.setDuration(500);
                                        imageView.startAnimation(animation);
                                        imageView.setImageBitmap(bitmap);
                                    }
                                }
                            }
                        }else {
                            if (callback != null) callback.onSplashReady(null);
                        }
                    }else {
                        if (callback != null) callback.onSplashReady(null);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) callback.onSplashReady(null);
                }
            }

            @Override
            public void onFailure(Call<LoopPictureResult> call, Throwable t) {
                t.fillInStackTrace();
                if (callback != null) callback.onSplashReady(null);
            }
        });
    }

    public static void loadSplash(final Context context, final ImageView imageView){
        loadSplash(context, imageView, null);
    }

    /**
     * Receives the first ad item when its image is on disk, or null when there is nothing to show.
     */
    public interface SplashCallback {
        void onSplashReady(ViewFlowItem item);
    }

}
