/*
 * Downloads an exam paper into the file cache and shows it, sends it by mail, prints it and
 * submits a rating. openDocument shows a cached file at once or downloads it on an io thread,
 * passing percent values to the view and showing the file when the download completes.
 * showDocument stores pdfFile, which printDocument needs, so printing does nothing until a paper
 * has been shown. setIds supplies the ids that sendToEmail and submitMark send; a successful
 * rating is posted on the EventBus with the paper id.
 */
package com.zentania.android.examdata;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;

import com.weltario.bang.BangApplication;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.model.Result;
import com.zentania.android.component.pdfviewer.PdfViewerView;
import com.zentania.android.interactor.ExamDataInteractor;
import com.zentania.android.mvp.BasePresenter;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.util.FileCache;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Downloads an exam paper into the file cache and shows it; mails the paper, prints it and sends
 * the reader's rating.
 */
public class ExamDocumentPresenter extends BasePresenter<ExamDocumentView> implements ExamDocumentPresenterContract {

    protected ExamDataInteractor.ExamDataSource interactor;
    protected long aid;
    protected long cid;
    /**
     * The paper id: sent as text with the mail request, and used for rating and for the posted
     * event.
     */
    protected long id;
    protected String documentName;
    protected String fileUrl;
    protected File pdfFile;

    public ExamDocumentPresenter(ViewHost host, ExamDocumentView view) {
        super(host, view);
        interactor = BangApplication.getInstance().getInteractors().examDataSource;
    }

    @Override
    public void setIds(long aid, long cid, long id) {
        this.aid = aid;
        this.cid = cid;
        this.id = id;
    }

    @Override
    public void setDocumentName(String name) {
        this.documentName = name;
    }

    @Override
    public void openDocument(final String fileUrl) {
        this.fileUrl = fileUrl;
        // With no cache file for the url, nothing is shown and no download starts.
        final File target = FileCache.getFile(host.getActivity(), fileUrl);
        if (target == null) {
            return;
        }
        if (FileCache.isCached(host.getActivity(), fileUrl)) {
            showDocument(target, false);
            return;
        }
        // Progress starts at 0 so a value left from an earlier download is not shown.
        view.setLoading(true);
        view.setProgress(0);
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                try {
                    // onCompleted is reached only after download returns normally, that is, after
                    // the renamed file is in place.
                    download(fileUrl, target, subscriber);
                    subscriber.onCompleted();
                } catch (IOException e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onNext(Integer progress) {
                        // The value is -1 throughout when the server gives no content length.
                        view.setProgress(progress);
                    }

                    @Override
                    public void onCompleted() {
                        view.setLoading(false);
                        showDocument(target, true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        view.setLoading(false);
                        // Shows a long snackbar asking the reader to try again later.
                        Snackbar.make(view.getSnackbarParent(), "文档下载失败，请稍后重试", Snackbar.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Writes the body to a temporary file that replaces the target only when complete, so an
     * interrupted download is never taken for a cached paper.
     */
    protected void download(String url, File target, Subscriber<? super Integer> progress) throws IOException {
        Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
        // A failed status closes the response and throws, for example "HTTP 404", which reaches
        // onError.
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("HTTP " + response.code());
        }
        // OkHttp reports -1 when the length is unknown, which turns the percent below into -1.
        long total = response.body().contentLength();
        // The partial body goes to a sibling file with a ".part" suffix in the same directory as
        // the target.
        File part = new File(target.getPath() + ".part");
        InputStream in = response.body().byteStream();
        OutputStream out = new FileOutputStream(part);
        try {
            byte[] buffer = new byte[8192];
            long done = 0;
            // Starting at -2 makes the first chunk always report, even when the percent is -1.
            int lastPercent = -2;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                // Long arithmetic: for total 200000 after 8192 bytes, 819200 / 200000 gives 4
                // percent.
                int percent = total > 0 ? (int) (done * 100 / total) : -1;
                // Only changed values are sent, so a download of known length reports at most 101
                // times.
                if (percent != lastPercent) {
                    lastPercent = percent;
                    progress.onNext(percent);
                }
            }
        } finally {
            out.close();
            in.close();
            response.close();
        }
        // The rename comes after the streams are closed; if it fails, the thrown error reaches
        // onError.
        if (!part.renameTo(target)) {
            throw new IOException("cannot keep " + target);
        }
    }

    protected void showDocument(File file, boolean postDelay) {
        pdfFile = file;
        view.showPdf(file);
        view.showDownloadState(PdfViewerView.MODE_FILE, postDelay);
    }

    @Override
    public void sendToEmail(String email) {
        // A null or empty address sends nothing.
        if (TextUtils.isEmpty(email)) {
            return;
        }
        interactor.sendMail2(email, aid, cid, String.valueOf(id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result>() {
                    @Override
                    public void onNext(Result result) {
                        // errorCode 0 means sent; the success text is then followed by the
                        // address, otherwise the server's errorMsg or a generic failure text is
                        // shown.
                        boolean sent = result != null && result.errorCode == 0;
                        String message = sent ? "已发送到邮箱 " : (result != null && !TextUtils.isEmpty(result.errorMsg) ? result.errorMsg : "发送失败，请稍后重试");
                        Snackbar.make(view.getSnackbarParent(), sent ? message + email : message, Snackbar.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Snackbar.make(view.getSnackbarParent(), "发送失败，请稍后重试", Snackbar.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public void printDocument() {
        // Printing needs a shown file and API 19, the first level with PrintManager.
        if (pdfFile == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        PrintManager printManager = (PrintManager) host.getActivity().getSystemService(Context.PRINT_SERVICE);
        // The stored document name is preferred, falling back to the cached file's name.
        String name = TextUtils.isEmpty(documentName) ? pdfFile.getName() : documentName;
        printManager.print(name, new PdfPrintAdapter(pdfFile, name), null);
    }

    @Override
    public void submitMark(int star) {
        // The star value is passed on unchanged, with no range check.
        interactor.markExam2(id, star)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result>() {
                    @Override
                    public void onNext(Result result) {
                        // The lists match the paper by this id and show it as rated.
                        if (result != null && result.errorCode == 0) {
                            EventBus.getDefault().post(new PushEvent(PushEvent.EventType.EXAM_MARK_SUCCESS, id));
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed rating is only logged; the reader sees no message.
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Hands the downloaded PDF as it is to the print framework.
     */
    static class PdfPrintAdapter extends PrintDocumentAdapter {
        private final File file;
        private final String name;

        PdfPrintAdapter(File file, String name) {
            this.file = file;
            this.name = name;
        }

        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                             CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
            // A layout that was cancelled before it started reports cancellation and builds no
            // info.
            if (cancellationSignal.isCanceled()) {
                callback.onLayoutCancelled();
                return;
            }
            // No page count is set, so the framework does not know the number of pages ahead of
            // time.
            PrintDocumentInfo info = new PrintDocumentInfo.Builder(name)
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .build();
            // The layout is always reported as changed, so the framework asks for a fresh write.
            callback.onLayoutFinished(info, true);
        }

        @Override
        public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                            CancellationSignal cancellationSignal, WriteResultCallback callback) {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new FileInputStream(file);
                out = new FileOutputStream(destination.getFileDescriptor());
                byte[] buffer = new byte[8192];
                int read;
                // Cancellation is checked after each read, so the chunk read when the cancel is
                // seen is not written.
                while ((read = in.read(buffer)) != -1 && !cancellationSignal.isCanceled()) {
                    out.write(buffer, 0, read);
                }
                if (cancellationSignal.isCanceled()) {
                    callback.onWriteCancelled();
                } else {
                    // The whole file is written whatever pages were requested, so all pages are
                    // reported.
                    callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                }
            } catch (IOException e) {
                callback.onWriteFailed(e.getMessage());
            } finally {
                // Errors while closing are ignored because the callback has already been told the
                // outcome.
                try {
                    if (in != null) in.close();
                    if (out != null) out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
