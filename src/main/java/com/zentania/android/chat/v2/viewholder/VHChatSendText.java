/*
 * Row holder for an outgoing text message that shows the raw message content and the sender's
 * avatar, with no name view. create inflates the send layout. The row's style and image options
 * come from ChatViewHolder.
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

public class VHChatSendText extends ChatViewHolder
{
    //Layout ViewType
    public final static int viewType = DataAdapter.nextViewType++;

    @BindView(R.id.avatar)
    protected ImageView mAvatar;

    @BindView( R.id.textMessageTextView )
    protected TextView content;

    public VHChatSendText( View itemView , ItemPresenter presenter )
    {
        super( itemView , presenter );
        // Fills mAvatar and content from itemView; bindItem writes to both.
        ButterKnife.bind( this , itemView );
    }

    @Override
    public void bindItem( int position , ListItem item )
    {
        // Must run first so item is set before it is read.
        super.bindItem( position , item );

        ChatMessageV2 message = ( ChatMessageV2 ) item.getData();


        if ( message != null )
        {
            // Shows content as stored, while the receive row goes through getShowContent.
            content.setText( message.content );

            loadImage( message.fromAvatar , mAvatar );
        }
    }

    public static VHChatSendText create( LayoutInflater inflater , ViewGroup parent , ItemPresenter presenter )
    {
        // Inflates item_chat_send, the layout whose ids VHChatSendText_ViewBinding looks up.
        return new VHChatSendText( inflater.inflate( R.layout.item_chat_send , parent , false ) , presenter );
    }
}
