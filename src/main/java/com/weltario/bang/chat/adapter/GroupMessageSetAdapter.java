/*
 * Lists group rooms for message settings. Each row shows the room icon, the room name and an alarm
 * icon, and rows are recycled through a MessageSetViewHolder kept in the view tag. Icons are
 * requested from the shared ImageLoader at list_icon_size pixels.
 */
package com.weltario.bang.chat.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.model.XmppUserChatRooms;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GroupMessageSetAdapter extends ArrayAdapter<XmppUserChatRooms.UserChatRoom> {

    private LayoutInflater inflater;

    private Context context;

    private DisplayImageOptions imageOptions;

    public GroupMessageSetAdapter(Context context, DisplayImageOptions imageOptions) {

        this.context = context;
        inflater = LayoutInflater.from(this.context);
        
        final Resources resources = context.getResources();
        iconSize = resources.getDimensionPixelSize( R.dimen.list_icon_size );
        
        this.imageOptions = imageOptions;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View v = convertView;

        MessageSetViewHolder viewHolder = null;
		if (v == null) {
            v = inflater.inflate(R.layout.list_item_group_message_set, null);
            viewHolder = new MessageSetViewHolder(v);
        } else {
            viewHolder = (MessageSetViewHolder) v.getTag();
        }

		XmppUserChatRooms.UserChatRoom room = getItem(position);
        // A null item leaves a recycled row showing its previous content.
        if (room != null) {
            viewHolder.title.setText(room.naturalName);
            // The alarm icon appears when push reception is off and hides when it is on.
            viewHolder.alarm.setVisibility(room.isReceivePush ? View.GONE : View.VISIBLE);

            ImageLoader.getInstance().displayImage(room.getThumbIcon(iconSize), viewHolder.icon, imageOptions);
        }

		return v;
	}
	
	static class MessageSetViewHolder {

	    public ImageView icon;
	    public TextView title;
	    public ImageView alarm;
	    
	    public MessageSetViewHolder(View v) {
	    	v.setTag(this);
	    	
	    	icon = (ImageView) v.findViewById(R.id.icon);
	        title = (TextView) v.findViewById(R.id.title);
	        alarm = (ImageView) v.findViewById(R.id.alarm);
	    }
	}
	
    /**
     * Pixel size from getDimensionPixelSize. It is used as the thumbnail size requested from each
     * room.
     */
    private int iconSize;
}
