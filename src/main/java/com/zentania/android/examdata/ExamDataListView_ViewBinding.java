/*
 * Binds ExamDataListView's drop-down menu on top of the parent binding: the constructor looks it
 * up after the parent's bindings, and unbind clears it after the parent's unbind.
 */
package com.zentania.android.examdata;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.weltario.bang.R;
import com.zentania.android.base.pullrefresh.BPTRRecyclerMVPView_ViewBinding;
import com.zentania.android.widget.dropdownmenu.DropDownMenu;

public class ExamDataListView_ViewBinding<T extends ExamDataListView> extends BPTRRecyclerMVPView_ViewBinding<T> {
    @UiThread
    public ExamDataListView_ViewBinding(T target, View source) {
        super(target, source);

        // Throws if the layout lacks R.id.dropDownMenu or that view is not a DropDownMenu.
        target.mDropDownMenu = Utils.findRequiredViewAsType(source, R.id.dropDownMenu, "field 'mDropDownMenu'", DropDownMenu.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        super.unbind();

        target.mDropDownMenu = null;
    }
}
