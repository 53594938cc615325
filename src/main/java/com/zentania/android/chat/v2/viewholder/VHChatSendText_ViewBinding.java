/*
 * ButterKnife binding for VHChatSendText. The constructor looks up the avatar and text views by
 * id, and unbind clears both fields and then the target.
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

public class VHChatSendText_ViewBinding<T extends VHChatSendText> implements Unbinder
{
    protected T target;

    @UiThread
    public VHChatSendText_ViewBinding( T target , View source )
    {
        this.target = target;

        // A missing or wrongly typed view throws during construction, with the quoted field name
        // in the message.
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", ImageView.class);
        target.content = Utils.findRequiredViewAsType( source , R.id.textMessageTextView , "field 'content'" , TextView.class );
    }

    @CallSuper
    @Override
    public void unbind()
    {
        T target = this.target;

        if ( target == null )
            throw new IllegalStateException( "Bindings already cleared." );

        // Clears only the two fields the constructor set; setting target to null afterwards makes
        // a second unbind throw.
        target.mAvatar = null;
        target.content = null;

        this.target = null;
    }
}
