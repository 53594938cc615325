/*
 * Gson model of a list of pushed items under the JSON key objects, each with a push flag, date,
 * type, text and image fields. The enum maps the task_type string to a push kind.
 */
package com.weltario.bang.home.model;

import com.weltario.bang.model.RestGetResult;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoicenessPushResult extends RestGetResult {

    @SerializedName("objects")
    public List<ChoicenessPush> list;

    public static class ChoicenessPush {

        @SerializedName("is_pushing")
        public boolean isPush;

        @SerializedName("push_date")
        public String pushDate;

        public String resource_uri;

        public String id;

        public String uri;

        @SerializedName("task_type")
        public String type;

        @SerializedName("title")
        public String summary;

        @SerializedName("summary")
        public String title;

        @SerializedName("image")
        public String imageUrl;

        public String tag;

    }

    /**
     * Push types, looked up by their type string.
     */
    public enum ChoicenessPushType {

        THREAD("def"),
        WEBVIEW("webview"),
        KNOWNLEDGE("zhishi"),
        CHOICENESS_PUSH("digest"),
        UNKNOWN("");

        private String type;

        /**
         * Filled once in the static block from each constant's type string, so a lookup is a
         * single hash access.
         */
        private static final Map<String, ChoicenessPushType> map = new HashMap<>();

        static {
            for (ChoicenessPushType ct : values()) {
                map.put(ct.type, ct);
            }
        }

        ChoicenessPushType(String type) {
            this.type = type;
        }


        /**
         * Any string not in the map, null included, returns UNKNOWN.
         */
        public static ChoicenessPushType getType(String nameType) {
            return map.containsKey(nameType) ? map.get(nameType) : UNKNOWN;
        }

        /**
         * Returns the type string, not the constant name, so CHOICENESS_PUSH prints digest.
         */
        @Override
        public final String toString() {
            return this.type;
        }
    }
}
