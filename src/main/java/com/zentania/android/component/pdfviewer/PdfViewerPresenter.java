/*
 * Holds the PDF source, as a parsed Uri or as a File, for the view's loadDocument to read. On API
 * 19 and above it reads a bridge script from the app assets during construction and passes it to
 * the view as a url to load. Because the constructor calls onInit, the view must already accept
 * loadWebUrl when this presenter is built.
 */
package com.zentania.android.component.pdfviewer;

import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;

import com.zentania.android.mvp.BasePresenter;
import com.zentania.android.mvp.ViewHost;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.io.Charsets;

public class PdfViewerPresenter extends BasePresenter<PdfViewerViewContract> implements PdfViewerPresenterContract {

    private Uri uri = null;
    private File file = null;

    public PdfViewerPresenter(ViewHost host, PdfViewerViewContract view) {
        super(host, view);
        onInit();
    }

    @Override
    protected void onInit() {
        if (Build.VERSION.SDK_INT >= 19) {
            String jsBridge = readBridgeScript();
            if (jsBridge.length() > 0) {
                view.loadWebUrl(jsBridge);
            }
        }
    }

    /**
     * The asset is read line by line and the lines are joined with no separator, so line breaks
     * are dropped. On an IOException the trace is printed and whatever was read so far is
     * returned, possibly an empty string, which onInit then skips.
     */
    private String readBridgeScript() {
        AssetManager assetManager = host.getActivity().getAssets();
        StringBuffer jsBuffer = new StringBuffer();
        InputStream is = null;
        try {
            is = assetManager.open("jsbridge");
            InputStreamReader isr = new InputStreamReader(is, Charsets.UTF_8);
            BufferedReader br = new BufferedReader(isr);
            String data = br.readLine();
            while (data != null) {
                jsBuffer.append(data);
                data = br.readLine();
            }
            br.close();
            isr.close();
            is.close();
            return jsBuffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return jsBuffer.toString();
        }
    }

    @Override
    public void setUrl(String url) {
        // getUri returns null until this is called; the string is stored only in parsed form.
        this.uri = Uri.parse(url);
    }

    @Override
    public Uri getUri() {
        return this.uri;
    }

    @Override
    public void setFile(File file) {
        this.file = file;
    }

    @Override
    public File getFile() {
        return this.file;
    }

}
