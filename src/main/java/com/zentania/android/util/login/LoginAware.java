package com.zentania.android.util.login;

/**
 * A screen part that follows the sign-in state (it can be handed to LoginHelper itself).
 */
public interface LoginAware extends LoginStateListener {
    /** Asks for the sign-in state to be checked again. */
    void requestRefresh();
}
