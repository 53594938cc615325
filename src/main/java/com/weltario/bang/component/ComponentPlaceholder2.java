/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.weltario.bang.component;

public class ComponentPlaceholder2 {
}
