package com.zentania.android.util.rx;

/**
 * Rxjava工具类
 */
public class RxHelper {
}
