/*
 * Declares one native method; a loaded native library must supply it.
 */
package com.garrora.media.player.ffmpeg;

public class FFmpegApi {
    public static native String av_base64_encode(byte[] in);
}
