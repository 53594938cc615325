/*
 * ButterKnife binding for VHChatReceiveText. The constructor looks up the avatar, name and text
 * views in the row by id and assigns them to the holder's fields. unbind clears those fields and
 * the target, so the holder no longer points at the views.
 */
package com.zentania.android.chat.v2.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class VHChatReceiveText_ViewBinding<T extends VHChatReceiveText> implements Unbinder
{
    protected T target;

    @UiThread
    public VHChatReceiveText_ViewBinding( T target , View source )
    {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from the layout or the view has
        // another class; the description string names the field in that error.
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", ImageView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
        target.content = Utils.findRequiredViewAsType( source , R.id.textMessageTextView , "field 'content'" , TextView.class );
    }

    @CallSuper
    @Override
    public void unbind()
    {
        T target = this.target;

        // A second unbind call fails at once instead of silently doing nothing.
        if ( target == null )
            throw new IllegalStateException( "Bindings already cleared." );

        target.mAvatar = null;
        target.mName = null;
        target.content = null;

        this.target = null;
    }
}
