/*
 * Declares an empty class with no fields or methods.
 */
package com.weltario.bang.component;

public class EmptyComponent {
}
