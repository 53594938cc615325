/*
 * Row holder for a single line of text in the chat list. It shows a message's showTime, the same
 * field ChatHistoryModel checks before adding a time item.
 */
package com.zentania.android.chat.v2.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.base2.ListItem;
import com.zentania.android.chat.v2.model.ChatMessageV2;

public class VHChatSystemMessage extends ChatViewHolder
{
    //Layout ViewType
    public final static int viewType = DataAdapter.nextViewType++;

    @BindView( R.id.content )
    TextView content;

    public VHChatSystemMessage( View itemView , ItemPresenter presenter )
    {
        super( itemView , presenter );
        // Fills the content field that bindItem writes to.
        ButterKnife.bind( this , itemView );
    }

    @Override
    public void bindItem( int position , ListItem item )
    {
        // Must run first so item is set before reading it.
        super.bindItem( position , item );

        ChatMessageV2 message = ( ChatMessageV2 ) item.getData();

        // Only showTime is shown; this row ignores the content and sender fields.
        if ( message != null )
            content.setText( message.showTime );
    }

    public static VHChatSystemMessage create( LayoutInflater inflater , ViewGroup parent , ItemPresenter presenter )
    {
        // Inflates item_chat_system_message, which must contain a TextView with id content.
        return new VHChatSystemMessage( inflater.inflate( R.layout.item_chat_system_message , parent , false ) , presenter );
    }
}
