/*
 * Drives the create-anonymous-post screen: it lets the user attach a photo from the camera or
 * gallery, checks the typed text, and uploads both as a multipart request. pickPhoto shows a
 * bottom sheet whose choices run a Dexter permission check and then start an activity for a
 * result. onActivityResult stores the chosen URI, plus EXIF data for camera shots, and hands it to
 * the view. send reads the view's content and the stored imageUri, and the sending flag blocks
 * repeat submissions until a failure resets it; on success a PushEvent is posted and the view is
 * closed.
 */
package com.zentania.android.anonymous.createAnonymous;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.weltario.bang.R;
import com.weltario.bang.app.PhotoEditActivity;
import com.weltario.bang.event.PushEvent;
import com.zentania.android.anonymous.AnonymousInteractor;
import com.zentania.android.base2.ListItem;
import com.zentania.android.mvp.BasePresenter;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.pojo.AnonymousSendResult;
import com.zentania.android.recyclerview.DividerHolder;
import com.zentania.android.util.permission.PermissionUtils;
import com.zentania.android.widget.bottomsheet.BottomSheetBuilder;
import com.zentania.android.widget.bottomsheet.BottomSheetItem;
import com.zentania.android.widget.bottomsheet.NoOpBottomSheetListener;
import com.karumi.dexter.PermissionToken;
import com.daldaza.BaseActivity;
import com.evnera.develop.graphics.BitmapCreator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.acra.ACRA;

import rx.Subscriber;

public class CreateAnonymousPresenterImpl extends BasePresenter<CreateAnonymousViewContract> implements CreateAnonymousPresenter{
    /**
     * Optional topic; only values above zero are sent as a form field, so the default 0 means no
     * topic part.
     */
    private int topicId;

    /**
     * Built lazily on the first pickPhoto call and reused afterwards; only create().show() runs on
     * each call.
     */
    private BottomSheetBuilder imageChooser;
    private AnonymousInteractor.AnonymousService interactor;
    /**
     * Guards send against double submission; it is set before the request starts and cleared only
     * by onError or a response with a non-zero errorCode, so after a success further sends are
     * ignored.
     */
    private boolean sending = false;

    /**
     * Photo to upload: set by onActivityResult from either source and nulled by clearPhoto.
     */
    private Uri imageUri;
    /**
     * File URI handed to the camera as EXTRA_OUTPUT; the camera result intent is not read for the
     * image, so this value is copied into imageUri when request 2013 succeeds.
     */
    private Uri cameraUri;
    /**
     * Only set after a camera result and cleared when a gallery photo is picked.
     */
    private ExifInterface exifInfo = null;

    public CreateAnonymousPresenterImpl(ViewHost host, CreateAnonymousViewContract view) {
        super(host, view);
        onInit();
    }

    @Override
    protected void onInit() {
        interactor = new AnonymousInteractor.AnonymousServiceImpl();
    }

    @Override
    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    @Override
    public void pickPhoto() {
        if(imageChooser == null) {
            List<ListItem> items = new ArrayList<>();

            items.add(BottomSheetItem.of("拍照", "photo").toListEntry());
            items.add(DividerHolder.createLineDivider(host.getActivity().getResources()));
            items.add(BottomSheetItem.of("从手机相册选择", "gallery").toListEntry());
            items.add(DividerHolder.createPlainSpace(host.getActivity().getResources()));
            items.add(BottomSheetItem.of("取消", "cancel").toListEntry());

            imageChooser = new BottomSheetBuilder(host.getActivity()).setItems(items).setListener(new NoOpBottomSheetListener() {

                @Override
                public void onItemSelected(BottomSheetItem item) {
                    // Items are matched by their subtitle key, not the shown label; the "cancel"
                    // item matches neither branch and only has its selection reset.
                    if(item.subtitle.equals("photo")) {
                        openCamera();
                    }else if(item.subtitle.equals("gallery")) {
                        openGallery();
                    }
                    // Resets the item's selected flag; the sheet is reused across calls, so the
                    // flag would otherwise carry over to the next show.
                    item.setSelected(false);
                }
            });
        }
        imageChooser.create().show();
    }

    @Override
    public void clearPhoto() {
        imageUri = null;
    }

    @Override
    public void send() {
        if(sending)
            return;

        String content = view.getContent();
        // Counts the trimmed text from getContent, so "  abc  " counts as 3 characters and is
        // rejected; the check runs before sending is set, so a rejected attempt can be retried.
        if(content.length() < 5) {
            Toast.makeText(host.getActivity(), "内容不得少于5个字", Toast.LENGTH_SHORT).show();
            return;
        }
        sending = true;

        RequestBody topicIdParam = null;
        // topicIdParam stays null when topicId is 0 or negative.
        if(topicId > 0) {
            topicIdParam = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(topicId));
        }

        // Calls getContent again instead of reusing content; both give the same trimmed text
        // unless the input changed in between.
        RequestBody contentParam = RequestBody.create(MediaType.parse("multipart/form-data"), view.getContent());
        MultipartBody.Part file = null;
        if(imageUri != null) {
            String path = imageUri.getPath();
            // A path already under /storage is used directly; anything else, such as a content URI
            // from the gallery whose getPath is not a file path, is resolved to a file path by
            // BitmapCreator.
            if(!path.startsWith("/storage")) {
                path = BitmapCreator.resolveImagePath(host.getActivity(), imageUri);
            }

            File f = new File(path);

            // The file is always uploaded under the form name "image" with the fixed filename
            // anonymous.jpg, whatever the source file is called.
            file = MultipartBody.Part.createFormData("image", "anonymous.jpg", RequestBody.create(MediaType.parse("multipart/form-data"), f));
        }

        // Progress is shown in onStart and hidden in onCompleted or onError through the host
        // activity's presenter; host.getActivity() must be a BaseActivity or the cast fails.
        this.interactor.sendAnonymous2(topicIdParam, contentParam, file).subscribe(new Subscriber<AnonymousSendResult>() {
            @Override
            public void onNext(AnonymousSendResult anonymousSendResult) {
                handleSendResult(anonymousSendResult);
            }

            @Override
            public void onStart() {
                ((BaseActivity)host.getActivity()).getPresenter().showProgress();
            }

            @Override
            public void onCompleted() {
                ((BaseActivity)host.getActivity()).getPresenter().dismissProgress();
            }

            @Override
            public void onError(Throwable e) {
                ((BaseActivity)host.getActivity()).getPresenter().dismissProgress();
                e.printStackTrace();
                ACRA.getErrorReporter().handleException(e);
                sending = false;
            }
        });
    }

    /**
     * A null response is ignored. errorCode 0 means success: anonymousInfo is put in a Bundle
     * under "anonymousInfo" and broadcast on the default EventBus as ANONYMOUS_SEND_SUCCESS before
     * the view closes; any other code shows errorMsg and re-enables send.
     */
    private void handleSendResult(AnonymousSendResult response) {
        if(response != null) {
            if(response.errorCode == 0) {
                Toast.makeText(host.getActivity(), "发表成功", Toast.LENGTH_SHORT).show();
                Bundle b = new Bundle();
                b.putParcelable("anonymousInfo", response.anonymousInfo);
                org.greenrobot.eventbus.EventBus.getDefault().post(new PushEvent(PushEvent.EventType.ANONYMOUS_SEND_SUCCESS, b));
                view.close();
            } else {
                Toast.makeText(host.getActivity(), response.errorMsg, Toast.LENGTH_SHORT).show();
                sending = false;
            }
        }
    }

    private void openCamera() {
        // Asks for CAMERA through Dexter; a rationale request just continues the request, and a
        // denial shows the shared denied-permission dialog with the camera entry.
        com.karumi.dexter.Dexter.checkPermission(new com.karumi.dexter.listener.single.PermissionListener() {
            @Override
            public void onPermissionGranted(com.karumi.dexter.listener.PermissionGrantedResponse dexterResult) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // createImageFile may return null; then a toast is shown, the camera is not
                // started and cameraUri keeps its previous value.
                File file = PhotoEditActivity.createImageFile(host.getActivity());
                if(file == null) {
                    Toast.makeText(host.getActivity(), "读取图片存储地址失败", Toast.LENGTH_SHORT).show();
                }else{
                    cameraUri = Uri.fromFile(file);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                    // Request code 2013 marks a camera result in onActivityResult.
                    host.getActivity().startActivityForResult(intent, 2013);
                }
            }

            @Override
            public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse dexterResult) {
                List<String> denied = new ArrayList<String>();
                denied.add("相机");
                PermissionUtils.showDeniedDialog(host.getActivity(), denied);
            }

            @Override
            public void onPermissionRationaleShouldBeShown(com.karumi.dexter.listener.PermissionRequest permission, PermissionToken token) {
                token.continuePermissionRequest();
            }
        }, Manifest.permission.CAMERA);
    }

    private void openGallery() {
        // Same permission flow as openCamera but for WRITE_EXTERNAL_STORAGE; when granted it opens
        // a picker over the external images collection with request code 2012.
        com.karumi.dexter.Dexter.checkPermission(new com.karumi.dexter.listener.single.PermissionListener() {
            @Override
            public void onPermissionGranted(com.karumi.dexter.listener.PermissionGrantedResponse dexterResult) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                host.getActivity().startActivityForResult(intent, 2012);
            }

            @Override
            public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse dexterResult) {
                List<String> denied = new ArrayList<String>();
                denied.add("存储");
                PermissionUtils.showDeniedDialog(host.getActivity(), denied);
            }

            @Override
            public void onPermissionRationaleShouldBeShown(com.karumi.dexter.listener.PermissionRequest permission, PermissionToken token) {
                token.continuePermissionRequest();
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed camera and gallery results are dropped and leave the current photo
        // as it is; other request codes fall through with imageUri unchanged, so they re-show the
        // current photo or show the failure toast.
        if((requestCode == 2012 || requestCode == 2013) && resultCode != Activity.RESULT_OK) {
            return;
        }
        if(requestCode == 2012) {
            imageUri = data.getData();
            // Gallery picks carry no EXIF data here, so any orientation from an earlier camera
            // shot is discarded.
            exifInfo = null;
        }
        if(requestCode == 2013) {
            imageUri = cameraUri;
            exifInfo = null;
            try {
                // Reads EXIF from the file path of cameraUri; if reading fails exifInfo stays null
                // and the photo is shown unrotated.
                exifInfo = new ExifInterface(imageUri.getPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A gallery result whose intent has no data URI leaves imageUri null, which leads to the
        // failure toast.
        if (imageUri != null) {
            view.showPhoto(imageUri, exifInfo);
        } else {
            Toast.makeText(host.getActivity(), R.string.photo_obtain_fail, Toast.LENGTH_SHORT).show();
        }
    }
}
