/*
 * Keeps the signed-in user's emoji packet list and local packet folders, and turns packet URLs and
 * codes into file paths, cache keys and download URLs. getInstance builds the singleton, whose
 * constructor sets the static emojiDir under the user's storage directory and creates it. The
 * static path helpers read emojiDir, so getInstance must have run first. fetchPackets replaces the
 * shared static packet list with the server's list and flags each packet whose zip is already in
 * emojiDir. The downloaded and not-downloaded getters filter that same list, while getLocalPackets
 * rebuilds packets from folders on disk.
 */
package com.weltario.bang.emoji;

import android.app.Activity;
import android.text.TextUtils;

import com.weltario.bang.BangApplication;
import com.weltario.bang.ParamKeys;
import com.weltario.bang.emoji.model.EmojiResult;
import com.zentania.android.util.ApiUrls;
import com.daldaza.RestClient;
import com.daldaza.http.ResponseCallback;
import com.evnera.develop.storage.FileUtil;
import com.evnera.develop.log.Logger;
import com.evnera.develop.util.file.StorageHelper;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.utils.URLEncodedUtils;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.io.Charsets;
import org.json.JSONException;
import org.json.JSONObject;

public final class EmojiManager implements ParamKeys {
    public static final String TAG = EmojiManager.class.getSimpleName();
    public static final String URL_FORMAT = "https://attachments.example/website/public_js/app/expression/%s/source/%s.gif";
    public static final String JSON_KEY_NAME = "name";
    public static final String PACKET_JSON_NAME = "1.json";
    public static final String COVER_FILE_NAME = "small.png";

    public static final String EMOJI_DIR_NAME = "emojis";
    public static final String THUMB_DIR_NAME = "thumb";
    public static final String SOURCE_DIR_NAME = "source";
    /**
     * Single shared instance; getInstance keeps it across calls and only swaps the activity it
     * holds.
     */
    private static EmojiManager instance = null;

    private static File rootDir;
    private static File emojiDir;

    /**
     * Static results of the last fetch. They are cleared when a fetch starts and set when it
     * succeeds, so readers see null while a request is in flight or after a failure.
     */
    private static EmojiResult lastResult;
    private static List<EmojiResult.EmojiPacket> packets;

    private Activity activity;

    /**
     * Creates the instance on the first call; later calls only replace the stored activity, so
     * requests run against the caller's current screen.
     */
    public synchronized static EmojiManager getInstance(Activity activity) {
        if (instance == null)
            instance = new EmojiManager(activity);

        instance.activity = activity;
        return instance;
    }

    /**
     * Drops the singleton and clears the fragment's loaded flag, so the next getInstance
     * recomputes the directories from whichever user is current then.
     */
    public synchronized static void reset() {
        instance = null;
        if (instance != null)
            instance.activity = null;
        EmojiconsFragment.emojiLoaded = false;
    }

    private EmojiManager(Activity activity) {
        this.activity = activity;
        // The folder is per user: it comes from the current user's uid, and emojiDir is that
        // folder's emojis subfolder.
        rootDir = StorageHelper.getUserDir(this.activity, BangApplication.getInstance().getCurrentUser().uid);
        emojiDir = new File(rootDir.getAbsolutePath() + File.separator + EMOJI_DIR_NAME);
        // Runs mkdirs when the folder is missing or when a plain file has that name.
        if (!emojiDir.exists() || emojiDir.isFile()) {
            emojiDir.mkdirs();
        }
    }

    /**
     * Callbacks of fetchPackets. After a successful response, onPacketsUpdated gets the list,
     * which may be null when the response has no list. After a failure, onPacketsLoaded gets null.
     */
    public interface PacketsListener {
        void onPacketsUpdated(List<EmojiResult.EmojiPacket> packets);

        void onPacketsLoaded(List<EmojiResult.EmojiPacket> packets);
    }

    public static File getEmojiDir() {
        return emojiDir;
    }


    public static String addUidParam(String url, String uid) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("uid", uid));
        String paramString = URLEncodedUtils.format(params, Charsets.UTF_8);
        StringBuffer buffer = new StringBuffer();
        buffer.append(url);
        if (buffer.indexOf("?") >= 0) {
            buffer.append("&");
        } else {
            buffer.append("?");
        }
        buffer.append(paramString);
        return buffer.toString();
    }

    public void fetchPackets(final PacketsListener listener) {
        // Cleared first so getPackets and the filters return null until this request answers.
        lastResult = null;
        packets = null;
        String url = ApiUrls.emotionListUrl();
        url = addUidParam(url, BangApplication.getInstance().getCurrentUser().uid);
        RestClient.getRestful(url, new ResponseCallback<EmojiResult>() {
            @Override
            public void onSuccess(int statusCode, EmojiResult result) {
                Logger.info(TAG, "\t\t\t\t\tonSuccess \t\t\t\t\t" + result);
                Logger.info(TAG, "\t\t\t\t\ttypedClass.res \t\t\t\t\t" + (result != null ? result.res : null));
                Logger.info(TAG, "\t\t\t\t\ttypedClass.res.list \t\t\t\t\t" + (result != null && result.res != null ? result.res.list : null));
                lastResult = result;
                // Only a response with res and res.list present replaces packets; otherwise
                // packets stays null and the listener receives null.
                if (result != null && result.res != null && result.res.list != null) {
                    packets = result.res.list;
                    for (EmojiResult.EmojiPacket packet : packets) {
                        String packetPath = getPacketPath(packet);
                        Logger.error(TAG, "\t\t\tzipFile\t\t\tpacketPath－－－－－－》" + packetPath);
                        // Packets without a usable URL have no zip path and keep the flag the
                        // server sent.
                        if(TextUtils.isEmpty(packetPath)){
                            Logger.error(TAG, "\t\t\tzipFile\t\t\t判断－－－－－－》"+"\t\t\tcontinue");
                            continue;
                        }
                        File zipFile = new File(packetPath);
                        Logger.error(TAG, "\t\t\tzipFile\t\t\t判断－－－－－－》" + zipFile.getAbsolutePath());
                        // A zip left in emojiDir by an earlier download marks the packet as
                        // downloaded. For example, a url ending in .../pack1.zip is checked as
                        // emojiDir/pack1.zip.
                        if (zipFile.exists() && zipFile.isFile()) {
                            Logger.error(TAG, "\t\t\tzipFile\t\t\t判断－－－－－－》" + true);
                            packet.isDownloaded = true;
                        }
                    }
                }
                listener.onPacketsUpdated(packets);
            }

            @Override
            public void onFailure(Throwable error, String text) {
                Logger.info(TAG, "\t\t\t\t\tonFailure \t\t\t\t\t");
                super.onFailure(error, text);
                // Failure is reported through onPacketsLoaded, not onPacketsUpdated, so listeners
                // can tell the two outcomes apart.
                listener.onPacketsLoaded(null);
            }
        }, false, activity);
    }


    public List<EmojiResult.EmojiPacket> getPackets() {
        return packets;
    }

    /**
     * Builds packets from disk alone, without needing a fetch, and returns an empty list when
     * emojiDir is unset or has no valid folders.
     */
    public List<EmojiResult.EmojiPacket> getLocalPackets() {
        List<EmojiResult.EmojiPacket> ret = new ArrayList<EmojiResult.EmojiPacket>();
        if (emojiDir != null) {
            File[] dirs = emojiDir.listFiles();
            if (dirs != null) {
                for (int i = 0, k = dirs.length; i < k; i++) {
                    // A child counts as a packet only if it holds 1.json; plain files and folders
                    // without it are skipped.
                    File one = new File(dirs[i].getAbsoluteFile() + File.separator + PACKET_JSON_NAME);
                    if (one.exists() && one.isFile()) {
                        String json = FileUtil.readFile(one.getAbsolutePath());
                        try {
                            JSONObject obj = new JSONObject(json);
                            EmojiResult.EmojiPacket packet = new EmojiResult.EmojiPacket();
                            // Local packets are treated as owned and present. url points at the
                            // json file rather than a zip, and unique comes from the json's name
                            // field.
                            packet.isDownloaded = true;
                            packet.is_buy = true;
                            packet.unique = obj.getString(JSON_KEY_NAME);
                            packet.url = one.getAbsolutePath();
                            packet.cover = dirs[i].getAbsolutePath() + File.separator + COVER_FILE_NAME;
                            ret.add(packet);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }
        return ret;
    }

    public List<EmojiResult.EmojiPacket> getDownloadedPackets() {

        return getPacketsByDownloaded(true);
    }

    /**
     * Returns null, not an empty list, when no fetch has succeeded; otherwise returns a new list
     * in server order.
     */
    private List<EmojiResult.EmojiPacket> getPacketsByDownloaded(boolean downloaded) {
        List<EmojiResult.EmojiPacket> ret = null;
        if (packets != null) {
            ret = new ArrayList<EmojiResult.EmojiPacket>();
            for (EmojiResult.EmojiPacket packet : packets) {
                if (packet.isDownloaded == downloaded)
                    ret.add(packet);
            }
        }

        return ret;
    }

    /**
     * @param localNames 去除服务器在本地的面板
     */
    public List<EmojiResult.EmojiPacket> filterUndownloaded(ArrayList<String> localNames) {
        // Returns null when no list is loaded; otherwise returns the fetched packets that are
        // neither flagged downloaded nor named in localNames.
        List<EmojiResult.EmojiPacket> ret = null;
        if (packets != null) {
            ret = new ArrayList<EmojiResult.EmojiPacket>();
            for (EmojiResult.EmojiPacket packet : packets) {
                // A name match sets the flag on the shared packet, so later getDownloadedPackets
                // calls include it too.
                if (localNames.indexOf(packet.name) >= 0)
                    packet.isDownloaded = true;
                if (!packet.isDownloaded)
                    ret.add(packet);

            }
        }

        return ret;
    }

    public List<EmojiResult.EmojiPacket> getNotDownloadedPackets() {

        return getPacketsByDownloaded(false);
    }

    public static final String getPacketPath(EmojiResult.EmojiPacket packet) {
        String path = null;
        if (packet != null)
            path = getZipPath(packet.url);
        return path;
    }

    /**
     * Maps a packet URL to its local zip path directly in emojiDir; it returns null for an empty
     * URL or one without a separator.
     */
    public static final String getZipPath(String url) {
        String zipFilePath = null;
        if (!TextUtils.isEmpty(url)) {
            int last = url.lastIndexOf(File.separator);
            if (last >= 0) {
                String zipFileName = url.substring(last + 1);
                // Cuts the name just after .zip to drop any trailing text: pack1.zip?v=2 becomes
                // pack1.zip.
                zipFileName = zipFileName.substring(0, zipFileName.indexOf(".zip") + ".zip".length());
                // This is the same path fetchPackets checks and the downloader saves to.
                zipFilePath = emojiDir.getAbsolutePath() + File.separator + zipFileName;
            }
        }
        return zipFilePath;
    }

    /**
     * Joins the parts with underscores into one key: ("p", "01", 64, 64) gives "p_01_64_64".
     */
    public static final String buildKey(String packetName, String emojiCode, int width, int height) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(packetName);
        buffer.append("_");
        buffer.append(emojiCode);
        buffer.append("_");
        buffer.append(width);
        buffer.append("_");
        buffer.append(height);
        return buffer.toString();
    }


    /**
     * Paths inside an extracted packet: thumbnails are thumb/<code>.png and full images are
     * source/<code>.gif under packetRoot.
     */
    public static String getThumbPath(String packetRoot, String code) {
        return packetRoot + File.separator + THUMB_DIR_NAME + File.separator + code + ".png";
    }

    public static String getSourcePath(String packetRoot, String code) {
        return packetRoot + File.separator + SOURCE_DIR_NAME + File.separator + code + ".gif";
    }

    /**
     * Fills URL_FORMAT with the packet name first and the code second, giving the remote gif for
     * one emoji.
     */
    public static final String getSourceUrl(String packetName, String emojiCode) {
        return String.format(URL_FORMAT, packetName, emojiCode);
    }


}
