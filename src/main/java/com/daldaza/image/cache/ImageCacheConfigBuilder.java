package com.daldaza.image.cache;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * 图片缓存参数：内存缓存大小（按可用内存的比例）、磁盘缓存目录和大小、压缩格式
 */
public class ImageCacheConfigBuilder {

    public static final int DEFAULT_MEM_CACHE_SIZE = 5 * 1024; // 5MB, in kilobytes
    public static final int DEFAULT_DISK_CACHE_SIZE = 10 * 1024 * 1024; // 10MB
    public static final int DEFAULT_COMPRESS_QUALITY = 70;

    /** 内存缓存大小，单位KB */
    public int memCacheSize = DEFAULT_MEM_CACHE_SIZE;
    /** 磁盘缓存大小，单位字节 */
    public int diskCacheSize = DEFAULT_DISK_CACHE_SIZE;
    public File diskCacheDir;
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    public int compressQuality = DEFAULT_COMPRESS_QUALITY;
    public boolean memoryCacheEnabled = true;
    public boolean diskCacheEnabled = true;

    /**
     * @param diskCacheDirectoryName a folder under the app's cache directory
     */
    public ImageCacheConfigBuilder(Context context, String diskCacheDirectoryName) {
        diskCacheDir = new File(context.getCacheDir(), diskCacheDirectoryName);
    }

    /**
     * Sets the memory cache to a share of the VM's maximum memory.
     *
     * @param ratio between 0.01 and 0.8
     */
    public void setMemoryCacheRatio(float ratio) {
        if (ratio < 0.01f || ratio > 0.8f) {
            throw new IllegalArgumentException("setMemoryCacheRatio - ratio must be between 0.01 and 0.8");
        }
        memCacheSize = Math.round(ratio * Runtime.getRuntime().maxMemory() / 1024);
    }
}
