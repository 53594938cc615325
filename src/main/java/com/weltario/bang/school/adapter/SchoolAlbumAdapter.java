/*
 * Binds a list of album photos into RecyclerView rows, each showing the author, text and time, a
 * photo behind a placeholder, an avatar and a praise counter. Tapping the counter flips the
 * photo's praise state and count on screen at once. It then posts the change on an io thread and
 * flips it back on an error or a non-positive result state. A single tap on the photo opens the
 * album viewer at that row. A double tap plays a bounce and, for a photo not yet praised, clicks
 * the counter. addPhotos appends photos, clear removes them, and each then refreshes every row.
 */
package com.weltario.bang.school.adapter;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.interactor.PraiseInteractor;
import com.weltario.bang.model.Result;
import com.weltario.bang.mycenter.PersonalHomeActivity;
import com.weltario.bang.school.SchoolAlbumViewActivity;
import com.weltario.bang.school.album.holder.PhotoItemHolder;
import com.weltario.bang.school.model.SchoolAlbumResult;
import com.zentania.android.util.ApiUrls;
import com.zentania.android.util.ImageCacheLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.daldaza.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class SchoolAlbumAdapter extends RecyclerView.Adapter  {
  public static final int itemLayout = R.layout.item_school_album;

  /**
   * Index 0 is the unpraised icon and index 1 the praised one; binds pick by ifpraise, where 1
   * means praised.
   */
  private static final int[] praiseIcons = {
      R.drawable.icon_photo_praise,
      R.drawable.icon_photo_praised
  };
  /**
   * Static, so every adapter instance shares it; each constructor call reloads both drawables and
   * overwrites the two slots.
   */
  private static Drawable[] praiseDrawables = new Drawable[2];

  private Context context;
  private List<SchoolAlbumResult.SchoolAlbumPhoto> photos;
  private Options options;
  private PraiseInteractor.PraiseApi praiseInteractor;
  /**
   * threadId and albumId are set only through setIds and are sent with each praise request;
   * options.albumId is a separate value, used for photo urls and the viewer.
   */
  private int threadId;
  private long albumId;
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast holds because onCreateViewHolder only returns PhotoItemHolder.
    bindPhoto((PhotoItemHolder)holder,position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent,viewType);
  }

  public static class Options {
    public DisplayImageOptions avatarOptions;
    public DisplayImageOptions photoOptions;
    public long albumId;
    public int screenWidth;
    public int schoolId;
    public int avatarSize;
  }

  public SchoolAlbumAdapter(Options options, Context context) {
    photos = new ArrayList<SchoolAlbumResult.SchoolAlbumPhoto>();
    this.options = options;
    this.context = context;

    Drawable d = this.context.getResources().getDrawable(praiseIcons[0]);
    // Bounds are set to each drawable's minimum size because setCompoundDrawables draws with
    // whatever bounds the drawable already has, unlike setCompoundDrawablesWithIntrinsicBounds;
    // without bounds the icon would not show.
    d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
    Drawable praised = this.context.getResources().getDrawable(praiseIcons[1]);
    praised.setBounds(0, 0, praised.getMinimumWidth(), praised.getMinimumHeight());
    praiseDrawables[0] = d;
    praiseDrawables[1] = praised;



    subscriptions = new rx.subscriptions.CompositeSubscription();
    praiseInteractor = new PraiseInteractor.PraiseImpl();
  }
  public PhotoItemHolder createHolder(ViewGroup parent, int viewType) {
    // Inflated with no parent, so the layout attributes of the XML root are not applied.
    View view = View.inflate(parent.getContext(), R.layout.item_school_album, null);

    PhotoItemHolder holder = new PhotoItemHolder(view);
    return holder;
  }
  public void bindPhoto(final PhotoItemHolder holder, final int position) {
    final SchoolAlbumResult.SchoolAlbumPhoto photo = photos.get(position);
    // Read on every bind and compared as a string with photo.authorId, so a user cannot praise
    // their own photo.
    final String uid = BangApplication.getInstance().getCurrentUser().uid;

    holder.nameText.setText(photo.author);
    holder.summaryText.setText(photo.message);
    holder.timeText.setText(photo.dateline2);

    // The photo is three quarters as tall as the screen is wide, in integer math: a width of 1080
    // gives 810, and 1001 gives 750 after truncation.
    int height = options.screenWidth * 3 / 4;
    ViewGroup.LayoutParams params = holder.photoImage.getLayoutParams();
    params.height = height;

    final String photoUrl = photo.getPhotoUrl(options.albumId, options.screenWidth);
    // The bitmap is set by hand in the listener rather than through displayImage, so the scale
    // type can switch: CENTER_INSIDE for the placeholder while loading, on failure or on cancel,
    // CENTER_CROP only for the real image. The view is tagged with its url, so a late result for
    // a photo the recycled holder no longer shows is dropped.
    holder.photoImage.setTag(photoUrl);
    ImageLoader.getInstance().loadImage(photoUrl, options.photoOptions, new ImageLoadingListener() {
      @Override
      public void onLoadingStarted(String s, View view) {
        // This callback does not check the tag, so it always resets the view to the placeholder
        // and clears the image the recycled holder showed before.
        holder.photoImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        holder.photoImage.setImageResource(R.drawable.bang_icon_default_image);
      }

      @Override
      public void onLoadingFailed(String s, View view, FailReason failReason) {
        if (holder.photoImage.getTag() != photoUrl) return;
        holder.photoImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        holder.photoImage.setImageResource(R.drawable.bang_icon_default_image);
      }

      @Override
      public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        if (holder.photoImage.getTag() != photoUrl) return;
        holder.photoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.photoImage.setImageBitmap(bitmap);
      }

      @Override
      public void onLoadingCancelled(String s, View view) {
        if (holder.photoImage.getTag() != photoUrl) return;
        holder.photoImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        holder.photoImage.setImageResource(R.drawable.bang_icon_default_image);
      }
    });
    ImageCacheLoader.display(ApiUrls.scaledAvatarUrl(photo.authorId, options.avatarSize),
        holder.avatarImage, options.avatarOptions);

    // With no praises the counter shows a text label instead of 0; otherwise it shows the count
    // itself.
    holder.favoriteCountText.setText(photo.praisenum == 0? "赞" : photo.praisenum + "");
    if (photo.ifpraise == 1) {
      holder.favoriteCountText.setCompoundDrawables(praiseDrawables[1], null, null, null);
    } else {
      holder.favoriteCountText.setCompoundDrawables(praiseDrawables[0], null, null, null);
    }
    holder.favoriteCountText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((BaseActivity)context).trackEvent("学校_43", "学校详情_校园生活", "点赞");
        // On the user's own photo only a toast appears; nothing changes and no request is sent.
        if (String.valueOf(photo.authorId).equals(uid)) {
          ((BaseActivity)context).showToast("不能给自己点赞", Toast.LENGTH_SHORT);
        } else {
          // action is 0 when adding a praise and -1 when withdrawing one, taken from the state
          // before the flip below.
          int action = 0;
          if (photo.ifpraise == 0) {
            action = 0;
          }else {
            action = -1;
          }

          // The model and the view change before the request is sent: praisenum 3 with ifpraise 0
          // becomes 4 with ifpraise 1 and shows 4, while withdrawing from a count of 1 gives 0 and
          // shows the text label.
          photo.ifpraise = photo.ifpraise == 0 ? 1 : 0;
          if (photo.ifpraise == 1) {
            photo.praisenum++;
            holder.favoriteCountText.setText(String.valueOf(photo.praisenum));
          } else {
            photo.praisenum--;
            holder.favoriteCountText.setText(photo.praisenum == 0 ? "赞" : String.valueOf(photo.praisenum));
          }
          holder.favoriteCountText.setCompoundDrawables(photo.ifpraise == 1 ? praiseDrawables[1] : praiseDrawables[0], null, null, null);

          // Work runs on the io scheduler and results arrive on the main thread, so the callbacks
          // below can touch views.
          praiseInteractor.postThreadPraise(threadId, albumId, photo.replyFloorId, photo.authorId, action)
              .observeOn(AndroidSchedulers.mainThread())
              .subscribeOn(Schedulers.io())
              .subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                  ((BaseActivity) context).showToast(photo.ifpraise == 0 ? "取消失败" : "点赞失败", Toast.LENGTH_SHORT);
                  // Undoes the click by flipping the state back and moving the count one step the
                  // other way, through the same branches the click used. The toast text was chosen
                  // before this flip, so ifpraise 0 there meant a withdrawal had failed.
                  photo.ifpraise = photo.ifpraise == 0 ? 1 : 0;

                  if (photo.ifpraise == 1) {
                    photo.praisenum++;
                    holder.favoriteCountText.setText(String.valueOf(photo.praisenum));
                  } else {
                    photo.praisenum--;
                    holder.favoriteCountText.setText(photo.praisenum == 0 ? "赞" : String.valueOf(photo.praisenum));
                  }
                  holder.favoriteCountText.setCompoundDrawables(photo.ifpraise == 1 ? praiseDrawables[1] : praiseDrawables[0], null, null, null);
                }

                @Override
                public void onNext(Object object) {
                  handleResult((Result) object);
                }

                public void handleResult(Result result) {
                  // A null result or a state of 0 or less counts as failure and runs the same
                  // revert as a request error; the null argument is never read by onError.
                  if (result == null || result.state <= 0) {
                    onError(null);
                  }
                }
              });
        }
      }
    });

    // A new detector and animation are made on each bind, so every bind replaces the listeners on
    // the holder's views.
    final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener());
    final Animation bounceAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_big_praise_bounce);

    // 覆盖 ImageView 的触摸事件
    holder.photoImage.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Every touch goes to the detector and is consumed, so taps on the image reach only the
        // double-tap listener below.
        detector.onTouchEvent(event);
        return true;
      }
    });

    holder.avatarImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = PersonalHomeActivity.createIntent(context,photo.authorId+"", "");
        context.startActivity(intent);
      }
    });

    detector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
      @Override
      public boolean onSingleTapConfirmed(MotionEvent e) {
        // The viewer gets the whole photo list and this row's position. The cast works because
        // photos is the ArrayList made in the constructor. It is called only once the detector is
        // sure no second tap follows, so a double tap does not also open the viewer.
        new SchoolAlbumViewActivity.SchoolAlbumViewLauncher(context, options.albumId, (ArrayList) photos, position).launchForResult
            (2018);
        ((BaseActivity)context).trackEvent("学校_43", "学校详情_校园生活", "图片点击");
        return true;
      }

      @Override
      public boolean onDoubleTap(MotionEvent e) {
        // Returns false and does nothing here, because the praise is handled in onDoubleTapEvent.
        return false;
      }

      @Override
      public boolean onDoubleTapEvent(MotionEvent e) {
        // onDoubleTapEvent receives every event of the second tap; acting only on ACTION_UP makes
        // the praise run once per double tap.
        if (e.getAction() == MotionEvent.ACTION_UP) {
          if (String.valueOf(photo.authorId).equals(uid)) {
            ((BaseActivity)context).showToast("不能给自己点赞", Toast.LENGTH_SHORT);
          } else {
            // The bounce plays even on a photo that is already praised, but only an unpraised
            // photo gets the click, so a double tap never withdraws a praise.
            holder.favoriteBigImage.setVisibility(View.VISIBLE);
            holder.favoriteBigImage.startAnimation(bounceAnimation);

            if (photo.ifpraise == 0) {
              // performClick runs the counter's listener and so reuses its toggle, request, revert
              // and tracking.
              holder.favoriteCountText.performClick();
            }
          }
        }
        return true;
      }
    });

    bounceAnimation.setAnimationListener(new Animation.AnimationListener() {

      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // Hides the big icon when the bounce ends, so it is visible only while the animation runs.
        holder.favoriteBigImage.setVisibility(View.GONE);
      }
    });
  }
  @Override
  public int getItemCount() {
    return photos.size();
  }
  public void setIds(int threadId, long albumId) {
    this.threadId = threadId;
    this.albumId = albumId;
  }

  public void addPhotos(List<SchoolAlbumResult.SchoolAlbumPhoto> album) {
    // Photos are appended to the end with no duplicate check, and the full refresh rebinds every
    // visible row.
    photos.addAll(album);
    notifyDataSetChanged();
  }
  public void clear() {
    photos.clear();
    notifyDataSetChanged();
  }

  protected rx.subscriptions.CompositeSubscription subscriptions;
}
