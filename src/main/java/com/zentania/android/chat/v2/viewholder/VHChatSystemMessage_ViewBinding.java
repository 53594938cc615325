/*
 * ButterKnife binding for VHChatSystemMessage with a single view. The constructor finds the
 * content text view by id, and unbind clears it and the target, throwing if called twice.
 */
package com.zentania.android.chat.v2.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class VHChatSystemMessage_ViewBinding<T extends VHChatSystemMessage> implements Unbinder
{
    protected T target;

    @UiThread
    public VHChatSystemMessage_ViewBinding( T target , View source )
    {
        this.target = target;

        // Throws if the layout lacks R.id.content or that view is not a TextView.
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind()
    {
        T target = this.target;

        if ( target == null )
            throw new IllegalStateException( "Bindings already cleared." );

        target.content = null;
        this.target = null;
    }
}
