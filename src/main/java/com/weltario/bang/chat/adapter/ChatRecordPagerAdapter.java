/*
 * Feeds a ViewPager with chat records. Each position gets a new ChatRecordFragment that carries
 * its record in the arguments under "record", the key that fragment reads. Records only
 * accumulate, through addRecords, which also tells the pager to refresh.
 */
package com.weltario.bang.chat.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.weltario.bang.chat.ChatRecordFragment;
import com.weltario.bang.chat.bean.AlbumDetailResult;

import java.util.ArrayList;
import java.util.List;

public class ChatRecordPagerAdapter extends FragmentStatePagerAdapter {
    private List<AlbumDetailResult.ChatRecordMessage> records;

    public ChatRecordPagerAdapter(FragmentManager fm) {
        super(fm);
        records = new ArrayList<AlbumDetailResult.ChatRecordMessage>();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentStatePagerAdapter may destroy pages and ask for them again, so a fresh fragment
        // is built on each call. The position must be below getCount.
        ChatRecordFragment fragment = new ChatRecordFragment();
        Bundle args = new Bundle();
        args.putParcelable("record", records.get(position));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    public void addRecords(List<AlbumDetailResult.ChatRecordMessage> records) {
        this.records.addAll(records);
        notifyDataSetChanged();
    }
}
