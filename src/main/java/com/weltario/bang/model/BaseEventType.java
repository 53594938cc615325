/*
 * Empty class with no fields or methods.
 */
package com.weltario.bang.model;

public class BaseEventType {
}
