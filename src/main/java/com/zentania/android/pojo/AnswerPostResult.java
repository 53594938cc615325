/*
 * Response to posting an answer. objects is typed as Object, so Gson fills it with maps, lists or
 * primitives.
 */
package com.zentania.android.pojo;

import com.weltario.bang.model.Result;

public class AnswerPostResult extends Result {
    public Object objects;
}
