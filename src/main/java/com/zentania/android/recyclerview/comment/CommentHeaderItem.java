/*
 * A styled list item that supplies the header info a comment header holder renders.
 */
package com.zentania.android.recyclerview.comment;

import com.zentania.android.mvp.RecyclerHost;
import com.zentania.android.recyclerview.StyledItem;

public interface CommentHeaderItem<VS extends RecyclerHost> extends StyledItem<VS> {
    HeaderInfo getHeaderInfo();
}
