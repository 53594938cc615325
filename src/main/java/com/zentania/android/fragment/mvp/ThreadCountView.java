/*
 * Lets a presenter push a total count to a view without knowing the view's concrete class.
 */
package com.zentania.android.fragment.mvp;

/**
 * 帖子总数的view
 */

public interface ThreadCountView {
    void setThreadCount(int threadCount);
}
