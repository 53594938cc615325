/*
 * Describes a table column by its position, SQL name and declared SQL type.
 */
package com.weltario.bang.chat.provider;

public interface Column {
    int getIndex();
    String getName();
    String getType();
}
