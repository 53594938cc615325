/*
 * Marker type that adds nothing beyond RecyclerEnvironment itself.
 */
package com.zentania.android.recyclerview.section;

import com.zentania.android.recyclerview.RecyclerEnvironment;

public interface SectionItem extends RecyclerEnvironment {

}
