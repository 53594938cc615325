/*
 * An activity with swipe-back behavior, typed to AnonymousPresenter, whose onCreate adds nothing
 * beyond what the superclass does.
 */
package com.zentania.android.anonymous;

import android.os.Bundle;

import com.zentania.android.anonymous.contract.AnonymousPresenter;
import com.daldaza.SwipeBackActivity;

public class AnonymousActivity2 extends SwipeBackActivity<AnonymousPresenter> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
