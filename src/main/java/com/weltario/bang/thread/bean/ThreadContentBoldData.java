/*
 * Adds no fields; only its type sets it apart from ThreadContentGroupData.
 */
package com.weltario.bang.thread.bean;

public class ThreadContentBoldData extends ThreadContentGroupData {
}
