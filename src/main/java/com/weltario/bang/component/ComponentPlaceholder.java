/*
 * Empty class with no fields, methods or behaviour.
 */
package com.weltario.bang.component;

public class ComponentPlaceholder {
}
