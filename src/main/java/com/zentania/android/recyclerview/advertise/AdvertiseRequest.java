/*
 * Empty request type accepted by loadAdvertise; it carries no fields.
 */
package com.zentania.android.recyclerview.advertise;

@Deprecated
public class AdvertiseRequest {
}
