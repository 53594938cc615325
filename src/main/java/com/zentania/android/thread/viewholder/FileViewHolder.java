/*
 * Shows one file attachment in a thread, with an icon chosen from its extension, its name and its
 * formatted size. setContentData picks the icon and fills the texts. The click listener set in the
 * constructor reads currentContent when tapped. Attachments with a price above zero open the
 * thread page in the in-app browser, while free ones pass a download URL built from the content
 * field to whatever app handles ACTION_VIEW.
 */
package com.zentania.android.thread.viewholder;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.util.CommonUtil;
import com.zentania.android.thread.pojo.ThreadContentMessage;
import com.zentania.android.thread.viewholder.data.ThreadContentData;
import com.zentania.android.util.ApiUrls;

import java.util.HashMap;
import java.util.Locale;

public class FileViewHolder extends ContentViewHolder {

  @BindView(R.id.title)
  TextView title;

  @BindView(R.id.text)
  TextView text;

  @BindView(R.id.download)
  ImageView download;

  @BindView(R.id.wraper)
  RelativeLayout wraper;

  /**
   * Maps a file extension to its icon. Keys are lowercase, so setContentData lowercases the
   * extension before lookup.
   */
  public static HashMap<String,Integer> iconByExtension = new HashMap<String, Integer>();

  static{
    // Old and new office formats share one icon each; the "default" entry is the fallback that
    // setIconForExtension uses.
    iconByExtension.put("doc",R.drawable.bang_attach_word);
    iconByExtension.put("docx",R.drawable.bang_attach_word);
    iconByExtension.put("ppt",R.drawable.bang_attach_ppt);
    iconByExtension.put("pptx",R.drawable.bang_attach_ppt);
    iconByExtension.put("pdf",R.drawable.bang_attach_pdf);
    iconByExtension.put("default",R.drawable.bang_attach_default);
    iconByExtension.put("xls",R.drawable.bang_attach_excel);
    iconByExtension.put("xlsx",R.drawable.bang_attach_excel);
  }

  public FileViewHolder(View view, ViewHolderContext holderContext) {
    super(view, holderContext);
    ButterKnife.bind(this, view);
    wraper.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ThreadContentMessage message = currentContent.getContent();
        if(message.price > 0){
          // Paid files without thread content do nothing when tapped, and a non-numeric threadId
          // throws NumberFormatException here.
          if(message.threadContent != null){
            String link = ApiUrls.threadPageUrl(Long.parseLong(message.threadContent.threadId));
            String gaShareEventLabel = "share-\u5e16\u5b50-" + message.threadContent.threadId;
            new BrowserActivity.BrowserIntentBuilder(v.getContext(), link).setTitle(message.threadContent.subject).setGaShareLabel(gaShareEventLabel).start();
          }
        }else{
          Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://files.example/forum/" + message.content));
          v.getContext().startActivity(intent);
        }
      }
    });
  }

  /**
   * The last dot-separated part picks the icon, lowercased with Locale.ROOT so the device locale
   * cannot change its letters. "report.PDF" gives pdf, and "archive.tar.gz" gives gz and so the
   * default icon. "README" and "notes." split into one part and also get the default.
   */
  @Override public void setContentData(ThreadContentData data) {
    super.setContentData(data);
    ThreadContentMessage message = data.getContent();
    String []namePart = message.name.split("\\.");
    if(namePart.length > 1){
      setIconForExtension(namePart[namePart.length -1 ].toLowerCase(Locale.ROOT));
    }else{
      setIconForExtension("");
    }

    title.setText(message.name);
    text.setText(CommonUtil.formatFileSize(message.size,false));
  }

  /**
   * Sets the icon as the wrapper's background; unknown or empty extensions fall back to the
   * default entry.
   */
  public void setIconForExtension(String extension){
    if(iconByExtension.containsKey(extension)){
      wraper.setBackgroundResource(iconByExtension.get(extension));
    }else{
      wraper.setBackgroundResource(iconByExtension.get("default"));
    }
  }
}
