/*
 * Declares an empty class with no fields or methods.
 */
package com.weltario.bang.home.misc;

public class MiscHomeStub {
}
