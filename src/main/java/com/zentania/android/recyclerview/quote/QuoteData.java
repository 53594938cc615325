/*
 * Carries a quote's title and content; toItem tags it with ViewHolderQuoteText's view type so that
 * holder receives this object as item data.
 */
package com.zentania.android.recyclerview.quote;

import com.zentania.android.base2.DefaultListItem;

public class QuoteData {
	public String title;
	public String content;

	public QuoteData(String title, String content) {
		this.title = title;
		this.content = content;
	}

	public static QuoteData of(String title, String content) {
		return new QuoteData(title, content);
	}

	public DefaultListItem toItem() {
		return new DefaultListItem(ViewHolderQuoteText.viewType, this);
	}
}
