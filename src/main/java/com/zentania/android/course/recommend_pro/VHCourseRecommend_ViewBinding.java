/*
 * Connects the five view fields of a VHCourseRecommend to views in the row by id, and clears them
 * again on unbind.
 */
package com.zentania.android.course.recommend_pro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class VHCourseRecommend_ViewBinding<T extends VHCourseRecommend> implements Unbinder
{
    protected T target;

    @UiThread
    public VHCourseRecommend_ViewBinding(T target, View source)
    {
        this.target = target;

        // findRequiredViewAsType throws when an id is missing or the view has another type, and
        // names the field in the message.
        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.summary = Utils.findRequiredViewAsType(source, R.id.summary, "field 'summary'", TextView.class);
        target.number = Utils.findRequiredViewAsType(source, R.id.number, "field 'number'", TextView.class);
        target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        // A second unbind finds target null and throws, so each binding can be cleared only once.
        T target = this.target;
        if(target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.image = null;
        target.title = null;
        target.summary = null;
        target.number = null;
        target.price = null;

        this.target = null;
    }
}
