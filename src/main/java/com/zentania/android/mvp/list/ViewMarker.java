/*
 * Declares no methods, so implementing it only adds this type.
 */
package com.zentania.android.mvp.list;

public interface ViewMarker {
}
