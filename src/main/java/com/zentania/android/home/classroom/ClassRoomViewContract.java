/*
 * View side of the classroom list, typed to its presenter contract and shared row state.
 */
package com.zentania.android.home.classroom;

import com.zentania.android.base2.ListView2;

public interface ClassRoomViewContract extends ListView2<ClassRoomPresenterContract, ClassRoomState>{
}
