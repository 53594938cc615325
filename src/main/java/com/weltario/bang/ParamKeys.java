package com.weltario.bang;

/**
 * Marker of the classes that pass values between screens through intent extras and preferences.
 * The keys themselves are written at the call sites.
 */
public interface ParamKeys {
}
