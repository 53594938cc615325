/*
 * Builds the share payload that is handed to the UMeng share SDK: a title, text, target URL, an
 * image wrapped as UMImage, and extras such as copy text, group URL, award info and a tracking
 * event. Each build method fills the payload from a different source, such as a thread, a school
 * page, a knowledge item, a JS bridge request, a web page or plain strings. These methods also
 * choose the image, using a remote URL when one is valid and otherwise the bundled logo_share
 * drawable through setDefaultImage. Chainable setters and update refine a built instance, and
 * reset clears it for reuse.
 */
package com.zentania.android.component.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.weltario.bang.R;
import com.weltario.bang.model.KnowledgeResult;
import com.weltario.bang.thread.bean.ThreadPostResult;
import com.weltario.bang.util.AppPreferences;
import com.zentania.android.analytics.EventTracker;
import com.zentania.android.thread.pojo.ThreadContentThreadInfo;
import com.zentania.android.util.ApiUrls;
import com.umeng.socialize.media.UMImage;

public class ShareData extends BaseShareData {

    /**
     * Set by the knowledge-item build to the same value as groupUrl.
     */
    public String copyData;
    public String groupUrl;
    /**
     * Always replaced by the build methods, either with a remote URL image or with the default
     * logo bitmap.
     */
    public UMImage image;
    public ShareAwardInfo awardInfo;

    public EventTracker gaData;

    /**
     * Clears the share fields and returns this for chaining; icon and awardInfo keep their current
     * values.
     */
    public ShareData reset() {
        title = null;
        text = null;
        targetUrl = null;
        image = null;
        gaData = null;
        copyData = null;
        groupUrl = null;
        return this;
    }

    public ShareData awardInfo(ShareAwardInfo info) {
        awardInfo = info;
        return this;
    }

    public ShareData gaData(EventTracker data) {
        gaData = data;
        return this;
    }

    /**
     * Uses the thread subject as both title and text, and builds the thread page URL from postId.
     */
    public void build(Context context, long postId, ThreadPostResult.ThreadInfo info) {
        title = info.subject;
        text = info.subject;
        setDefaultImage(context);
        targetUrl = ApiUrls.threadPageUrl(postId);
    }

    public void buildThread(Context context, String postId, ThreadContentThreadInfo info) {
        title = info.subject;
        text = info.subject;
        setDefaultImage(context);
        // Long.parseLong throws NumberFormatException if postId is null or not a decimal number.
        targetUrl = ApiUrls.threadPageUrl(Long.parseLong(postId));
    }

    public void buildSchoolReputation(Context context, int schoolId) {
        title = "选学校？口碑好才是真的好！";
        text = "选学校，大家说好才是真的好，来示例应用看学校真实评价，读最受家长认可的学校。";
        setDefaultImage(context);
        // The city comes from the stored user info in AppPreferences, so the link depends on that
        // stored city_id as well as schoolId.
        targetUrl = ApiUrls.schoolKoubeiShareUrl(AppPreferences.getInstance(context).getUserAdditionalInfo().city_id, schoolId);
    }

    public void buildSchoolAlbum(final Context context, final int schoolId) {
        title = context.getString(R.string.school_share_title);
        text = context.getString(R.string.school_share_content);
        setDefaultImage(context);
        targetUrl = ApiUrls.schoolPicShareUrl(schoolId);
    }

    /**
     * Title and body come from the knowledge item; its image is used when it is non-empty, and the
     * default logo otherwise.
     */
    public void build(Context context, KnowledgeResult.KnowledgeItem knowledgeItem) {
        title = knowledgeItem.title;
        text = knowledgeItem.body;
        if (TextUtils.isEmpty(knowledgeItem.image)) {
            setDefaultImage(context);
        } else {
            image = new UMImage(context, knowledgeItem.image);
        }

        // User knowledge entries are shared by their own id; others by user_knowledge_id.
        long id = knowledgeItem.isUserKnowledge ? knowledgeItem.id : knowledgeItem.user_knowledge_id;
        targetUrl = ApiUrls.knowledgeShareUrl(knowledgeItem.unique, id);

        // Keeps the part of the share URL before the first "share"; for example "a/b/share/c"
        // gives "a/b/", so groupUrl becomes "a/b/app/". If the URL contains no "share", the whole
        // URL is kept.
        String url = targetUrl.split("share")[0];
        groupUrl = url + "app/";
        copyData = groupUrl;
    }

    /**
     * Copies title, description, award and URL from the JS bridge request; display and
     * buttonShowValue are not copied.
     */
    public void build(Context context, JsBridgeShareData shareData) {
        title = shareData.title;
        text = shareData.desc;
        awardInfo = shareData.award;

        // URLUtil.isValidUrl decides the image, so an img value that does not parse as a URL falls
        // back to the logo.
        if (!URLUtil.isValidUrl(shareData.img))
            setDefaultImage(context);
        else
            image = new UMImage(context, shareData.img);

        targetUrl  = shareData.url;
    }

    /**
     * Delegates with a null image URL.
     */
    public ShareData buildWebViewShareData(Context context, String shareTitle, String shareUrl) {
        return buildWebViewShareData(context, shareTitle, shareUrl, null);
    }

    /**
     * Clears the text to an empty string, and uses the image only when it is an http or https URL.
     */
    public ShareData buildWebViewShareData(Context context, String shareTitle, String shareUrl, String imgUrl) {
        title = shareTitle;
        text = "";
        targetUrl = shareUrl;
        if (URLUtil.isHttpUrl(imgUrl) || URLUtil.isHttpsUrl(imgUrl)) {
            image = new UMImage(context, imgUrl);
        }
        else {
            setDefaultImage(context);
        }
        return this;
    }

    /**
     * Decodes the logo_share drawable into a new Bitmap on each call and wraps it as the share
     * image.
     */
    public void setDefaultImage(Context context) {
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_share);
        image = new UMImage(context, bmp);
    }

    public ShareData setShareIcon(Context context, @DrawableRes int iconId) {
        image = new UMImage(context, iconId);
        return this;
    }

    /**
     * Unlike the five-argument form, always uses the default logo and does not return this.
     */
    public void build(Context context, String shareTitle, String msg, String shareUrl) {
        title = shareTitle;
        text = msg;
        targetUrl = shareUrl;
        setDefaultImage(context);
    }

    /**
     * Image rule: an http or https imgUrl becomes a UMImage; anything else, including a local
     * path, gives the default logo.
     */
    public ShareData build(Context context, String shareTitle, String msg, String imgUrl, String shareUrl) {
        title = shareTitle;
        text = msg;
        targetUrl = shareUrl;
        
        if (URLUtil.isHttpUrl(imgUrl) || URLUtil.isHttpsUrl(imgUrl)) {
            image = new UMImage(context, imgUrl);
        }
        else {
            setDefaultImage(context);
        }

        return this;
    }

    /**
     * Replaces only the image, using the same http or https rule as the build methods.
     */
    public ShareData imageUrl(Context context, String shareImage) {
        if (URLUtil.isHttpUrl(shareImage) || URLUtil.isHttpsUrl(shareImage)) {
            image = new UMImage(context, shareImage);
        }
        else {
            setDefaultImage(context);
        }

        return this;
    }

    public ShareData text(String shareText) {
        text = shareText;
        return this;
    }

    public ShareData title(String shareTitle) {
        title = shareTitle;
        return this;
    }

    public ShareData targetUrl(String shareUrl) {
        targetUrl = shareUrl;
        return this;
    }

    /**
     * Copies title, text, image, targetUrl and icon from data, leaving the extras (copyData,
     * groupUrl, awardInfo, gaData) untouched. Returns null without changes when data is null, so
     * chained calls on the result would fail.
     */
    public ShareData update(ShareData data) {
        if (data == null) return null;
        title = data.title;
        text = data.text;
        image = data.image;
        targetUrl = data.targetUrl;
        icon = data.icon;
        return this;
    }
}
