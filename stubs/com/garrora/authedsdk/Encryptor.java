package com.garrora.authedsdk;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Stand-in for the video SDK's Encryptor (vendor code, not in the tree and not served): wraps the
 * JSON of a video-status report for the backend. The vendor's cipher can't be had, so the stand-in
 * sends the UTF-8 JSON Base64-encoded, which the backend stand-in decodes.
 */
public class Encryptor {
    private Encryptor() {
    }

    public static String encrypt(String json) throws Exception {
        if (json == null) throw new IllegalArgumentException("json is null");
        return Base64.encodeToString(json.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
