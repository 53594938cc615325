/*
 * Everyday-read block for the home page: one header info plus the entries shown under it.
 */
package com.zentania.android.v2.home.mainpage.model;

import com.zentania.android.pojo.EverydayReadResult;

import java.util.List;

public class EverydayReadData {

    public EverydayReadResult.ReadInfo info;
    public List<EverydayReadResult.ReadItem> items;
}
