package com.igexin.getuiext.data;

import java.util.Random;

/**
 * Stand-in for the Getui ext SDK's constants (vendor only, not served). verifyCode marks the broadcasts
 * this process sends itself: the receiver acts only on an increment Intent that carries it.
 */
public class Consts {
    public static final int verifyCode = new Random().nextInt(Integer.MAX_VALUE);
}
