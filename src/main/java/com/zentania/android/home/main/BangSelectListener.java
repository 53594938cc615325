/*
 * Callback contract for reacting when the user picks a bang.
 */
package com.zentania.android.home.main;

import com.weltario.bang.model.Bang;

public interface BangSelectListener {
    /**
     * 条目选择.
     */
    public void onBangSelected(Bang bang);
}
