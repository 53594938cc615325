/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.weltario.bang.app;

public class Stub{

}
