/*
 * Row holder for an incoming text message that shows the sender's display name, the message's
 * display content and the sender's avatar. The static create method inflates the receive layout
 * and wraps it. viewType is taken from the adapter's shared counter when the class is initialised.
 */
package com.zentania.android.chat.v2.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.base2.ListItem;
import com.zentania.android.chat.v2.model.ChatMessageV2;

public class VHChatReceiveText extends ChatViewHolder
{
    //Layout ViewType
    public final static int viewType = DataAdapter.nextViewType++;

    @BindView(R.id.avatar)
    protected ImageView mAvatar;

    @BindView(R.id.name)
    protected TextView mName;

    @BindView( R.id.textMessageTextView )
    protected TextView content;

    public VHChatReceiveText( View itemView , ItemPresenter presenter )
    {
        super( itemView , presenter );
        // Binding after super fills the @BindView fields from itemView; bindItem relies on them
        // being set.
        ButterKnife.bind( this , itemView );
    }

    @Override
    public void bindItem( int position , ListItem item )
    {
        super.bindItem( position , item );

        // The item's data must be a ChatMessageV2; any other type throws ClassCastException at
        // this cast.
        ChatMessageV2 message = ( ChatMessageV2 ) item.getData();

        if ( message != null )
        {
            // Uses getShowName and getShowContent rather than raw fields, unlike the send row,
            // which shows content directly.
            mName.setText( message.getShowName() );

            content.setText( message.getShowContent() );

            loadImage( message.fromAvatar , mAvatar );
        }
    }

    public static VHChatReceiveText create( LayoutInflater inflater , ViewGroup parent , ItemPresenter presenter )
    {
        // Passing false for attachToRoot leaves attaching to the list, while parent still supplies
        // layout parameters.
        return new VHChatReceiveText( inflater.inflate( R.layout.item_chat_receive , parent , false ) , presenter );
    }
}
