/*
 * Response listing the user's paid exam items in the second item shape.
 */
package com.zentania.android.pojo;

import java.util.List;

public class SExamPaidData extends BaseGetResult {

    public List<SExamDataV2> res;
}
