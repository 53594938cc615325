/*
 * One filter menu from the server, a key plus its options. It offers the first option as default
 * and converts the options into dropdown items.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.widget.dropdownmenu.MenuItem2;

import java.util.ArrayList;
import java.util.List;

public class SExamDataMenu {

    public String key;

    @SerializedName("value")
    public List<SKeyValue> valueList;

    /**
     * The first option counts as the default. The method returns null when there are no options or
     * when the first entry is null.
     */
    public SKeyValue getDefault() {
        if (valueList != null && valueList.size() > 0) {
            return valueList.get(0);
        }
        return null;
    }

    /**
     * Never returns null. Null options are skipped, and the first remaining item is marked
     * selected so the menu always starts with a choice.
     */
    public List<MenuItem2> getMenuItemList() {
        List<MenuItem2> menuItemList = new ArrayList<>();
        if (valueList != null && valueList.size() > 0) {
            for (SKeyValue keyValue : valueList) {
                if (keyValue != null) {
                    menuItemList.add(new MenuItem2(keyValue.key, keyValue.value));
                }
            }
        }
        if (menuItemList.size() > 0) {
            menuItemList.get(0).selected = true;
        }
        return menuItemList;
    }
}
