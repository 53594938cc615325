/*
 * Supplies the selectable background images: nine fixed drawable resources, plus a tenth when the
 * current user's selfindex is positive. Each row's ImageView first gets a BgDrawable decoded on
 * the calling thread from the resource, which holds a weak reference to a BgLoadTask. That task
 * then decodes a resized bitmap in the background and swaps it in. shouldReload and getLoadTask
 * read the task back out of the drawable an ImageView is showing. A recycled view with a pending
 * load for another resource has that load cancelled, and a finished task shows its bitmap only if
 * it is still attached to that view.
 */
package com.weltario.bang.mycenter.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.evnera.develop.graphics.BitmapCreator;
import com.evnera.develop.log.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BgPickAdapter extends BaseAdapter {

    /**
     * This order sets adapter positions, and getItemId returns the position itself.
     */
    private static final int[] backgroundIds = new int[]{R.drawable.img_bg1, R.drawable.img_bg2,
            R.drawable.img_bg3, R.drawable.img_bg4, R.drawable.img_bg5, R.drawable.img_bg6,
            R.drawable.img_bg7, R.drawable.img_bg8, R.drawable.img_bg9};

    private Context context;
    private List<Integer> backgroundList;

    public BgPickAdapter(Context context) {
        this.backgroundList = new ArrayList<Integer>();
        this.context = context;
        for (int i = 0; i < backgroundIds.length; i++) {
            backgroundList.add(backgroundIds[i]);
        }
        // The extra background is appended only when selfindex is above zero, so getCount is 9 or
        // 10 depending on the user at construction time.
        if (BangApplication.getInstance()
                .getCurrentUser().selfindex > 0) {
            backgroundList.add(R.drawable.img_bg10);
        }
    }

    @Override
    public int getCount() {
        return backgroundList.size();
    }

    @Override
    public Object getItem(int position) {
        return backgroundList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BgPickViewHolder holder = null;
        // A new row builds its holder, which stores itself as the view's tag; a recycled row reads
        // that tag back.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_bgpick_item, null);
            holder = new BgPickViewHolder(convertView);
        } else {
            holder = (BgPickViewHolder) convertView.getTag();
        }

        if (holder == null) {
            Logger.error("BgPickAdapter", "___getView holder is null");
        } else {
            // The list holds resource ids, so the position maps straight to the drawable to
            // decode.
            loadImage(backgroundList.get(position), holder.image);
        }

        return convertView;
    }

    private void loadImage(int resId, ImageView imageView) {
        // Nothing is done when the view's attached task already targets the same resId, which also
        // avoids decoding the placeholder again.
        if (shouldReload(resId, imageView)) {
            BgLoadTask task = new BgLoadTask(imageView);
            // The placeholder must be set on the view before execute, so that getLoadTask finds
            // this task when its result arrives.
            Drawable drawable = new BgDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(), resId), task);

            imageView.setImageDrawable(drawable);
            task.execute(resId);
        }
    }


    //判断当前bitmap对应的resId与ImageView的resId是否相同，如果相同，则不用重新加载
    public static boolean shouldReload(int resId, ImageView imageView) {
        // Returns true when the view has no attached task or its task targets another resource; in
        // that second case the old task is cancelled with interruption, so showBitmap drops its
        // result.
        BgLoadTask task = getLoadTask(imageView);
        if (task != null) {
            if (task.resId != resId) {
                task.cancel(true);
            } else {
                return false;
            }
        }
        return true;
    }

    //获取对应ImageView的task
    private static BgLoadTask getLoadTask(ImageView imageView) {
        // A null view yields null, and so does any drawable other than BgDrawable, including the
        // plain bitmap set after a load finishes; null means no load is pending.
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof BgDrawable) {
                BgDrawable loadDrawable = (BgDrawable) drawable;
                return loadDrawable.getTask();
            }
        }
        return null;
    }

    class BgDrawable extends BitmapDrawable {
        //弱引用指向LoadTask对象
        private final WeakReference<BgLoadTask> taskRef;

        public BgDrawable(Resources res, Bitmap bitmap, BgLoadTask task) {
            super(res, bitmap);
            // Only a weak reference is held, so getTask can return null once the task is no longer
            // reachable elsewhere, and shouldReload treats that as no pending load.
            taskRef = new WeakReference<BgLoadTask>(task);
        }

        public BgLoadTask getTask() {
            return taskRef.get();
        }

    }

    class BgLoadTask extends AsyncTask<Integer, Void, Bitmap> {
        private final WeakReference<ImageView> imageRef;
        private int resId;

        public BgLoadTask(ImageView imageView) {
            // resId starts at 0 and is only set in decodeBitmap, on the background thread.
            this.resId = 0;
            imageRef = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            return decodeBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showBitmap(bitmap);
        }

        //通过资源文件和放大至指定的大小来获取bitmap
        protected Bitmap decodeBitmap(Integer... params) {
            resId = params[0];
            // The first parameter is taken as the resource id and passed to BitmapCreator with the
            // size arguments 160 and 102; loadImage calls execute with exactly one id.
            return BitmapCreator.createBitmap(context.getResources(), resId, 160, 102);
        }

        protected void showBitmap(Bitmap bitmap) {
            // A cancelled task drops its bitmap instead of showing it.
            if (isCancelled()) {
                bitmap = null;
            }

            if (imageRef != null && bitmap != null) {
                final ImageView imageView = imageRef.get();
                BgLoadTask loadTask = getLoadTask(imageView);
                // The bitmap is set only if the view still shows this task's BgDrawable, so a
                // recycled view now bound to another task keeps that task's image. Afterwards the
                // view holds a plain bitmap, and getLoadTask returns null for it.
                if (this == loadTask && imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }

        }
    }

    /**
     * Caches the image view lookup and attaches itself to the row as its tag.
     */
    public static class BgPickViewHolder {
        public ImageView image;

        public BgPickViewHolder(View itemview) {
            image = (ImageView) itemview.findViewById(R.id.bgImg);
            itemview.setTag(this);
        }
    }

}
