/*
 * Declares no methods, so implementing it only adds this type.
 */
package com.zentania.android.mvp.contract.view;

public interface Marker {

}
