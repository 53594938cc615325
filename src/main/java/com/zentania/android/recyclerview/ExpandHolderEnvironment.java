package com.zentania.android.recyclerview;

/**
 * Environment of the holders that draw an expand row; they hand their taps to its listener.
 */
public interface ExpandHolderEnvironment extends RecyclerEnvironment {
    ExpandClickListener getExpandClickListener();
}
