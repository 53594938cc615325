/*
 * Wraps one map from string keys to integers; LinkedHashMap keeps insertion order during
 * iteration.
 */
package com.weltario.bang.model;

import java.util.LinkedHashMap;

public class ReplyThreadModle {

    public LinkedHashMap<String, Integer> replyThread;

}
