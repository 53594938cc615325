/*
 * Backs a chat message list with an in-memory list of XmppRoomChatInfo that callers grow at either
 * end or merge into. Creating and binding row views is delegated to MessageView/presenter pairs
 * built by BaseMessagePresenter from a shared, mutable ChatViewConfig. The mode and text-size
 * setters change that config and then call notifyDataSetChanged so that every row rebinds.
 * addFirst, prependAll, addLast, appendAll and mergeMessages do not notify, so callers must
 * trigger the refresh themselves. replaceMessage rebinds a single row in place.
 */
package com.weltario.bang.chat.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.weltario.bang.chat.message.ChatMessageViews.BaseMessagePresenter;
import com.weltario.bang.chat.message.ChatMessageViews.ChatViewConfig;
import com.weltario.bang.chat.message.ChatMessageViews.MessagePresenter;
import com.weltario.bang.chat.message.ChatMessageViews.MessageView;
import com.weltario.bang.chat.message.ChatMessageViews.MessageViewType;
import com.weltario.bang.model.XmppRoomChatInfo;
import com.weltario.bang.util.AppPreferences;
import com.daldaza.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageAdapter extends BaseAdapter {
    public static final String TAG = ChatMessageAdapter.class.getSimpleName();

	private ArrayList<XmppRoomChatInfo> messages;
	
	private BaseActivity context;
	
	private ChatViewConfig config;

    public ChatMessageAdapter(BaseActivity context, ChatViewConfig config, String sentName) {
        this.context = context;
		this.messages = new ArrayList<XmppRoomChatInfo>();
		this.config = config;
    }

    @Override
    public int getCount() {
    	return messages.size();
    }

    @Override
    public Object getItem(int position) {
    	return getMessage(position);
    }

    public XmppRoomChatInfo getMessage(int position) {
    	// Positions at or past the end yield null rather than throwing.
    	return messages.size() > position ? messages.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
    	// The id is the numeric messageId: "1024" gives 1024. An empty id, or one with any
    	// non-digit such as "abc-1", gives 0.
    	if (messages.size() > position) {
    		String messageId = messages.get(position).messageId;
    		if (!TextUtils.isEmpty(messageId) && messageId.matches("\\d+")) {
    			return Long.parseLong(messageId);
    		}
    	}
    	return 0;
    }

    @Override
    public int getViewTypeCount() {
    	return MessageViewType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
    	// The view type depends on both the message and the room type in the config. Past the end
    	// it falls back to UNKNOWN_LEFT, whose ordinal is below getViewTypeCount because the count
    	// is the number of enum values.
    	return messages.size() > position ? messages.get(position).getItemViewType(config.roomType) : MessageViewType.UNKNOWN_LEFT.ordinal();
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
    	XmppRoomChatInfo item = getMessage(position);
        
        MessageView messageView = null;
        // A MessageView is built only when there is no recycled view. Recycled views carry their
        // MessageView in the tag, and the list hands a recycled view back only for the same view
        // type.
        if (v == null) {
      	  if (item != null) {
      		  messageView = BaseMessagePresenter.createMessageView(context, item, config);
      		  if (messageView != null) {
      			  v = messageView.getRootView();
      		  }
      	  }
        } else {
      	  messageView = (MessageView)v.getTag();
        }
        if (messageView != null) {
      	  MessagePresenter presenter = messageView.getPresenter();
      	  presenter.setMessage(item);
      	  presenter.onBind();
        }
        return v;
    }

    /**
     * The position must already exist in the list. The given view is rebound directly, so the
     * change shows without a full notifyDataSetChanged.
     */
    public void replaceMessage(XmppRoomChatInfo info, int position, View convertView) {
    	messages.set(position, info);
    	refreshView(convertView, info, position);
    }
   
    private void refreshView(View v, XmppRoomChatInfo info, int position) {
    	
    	// Views without a MessageView tag are skipped. The list still holds the new message and
    	// shows it on the next bind.
    	if (v == null || v.getTag() == null) {
    		return;
    	}
    	
        MessageView messageView = (MessageView) v.getTag();
        messageView.getPresenter().setMessage(info);
        messageView.getPresenter().onBind();
    }

   public void setSelectionMode(boolean isSelectionMode) {
        // Only writes the showName flag that the presenters read. The rebind below makes every
        // visible row pick it up.
        config.showName = isSelectionMode;
        notifyDataSetChanged();
   }

   public void setEditMode(boolean isEditMode) {
       // Stores the flag as isHighlighted in the shared config, then rebinds all rows.
       config.isHighlighted = isEditMode;
       notifyDataSetChanged();
   }
    
    public void addFirst(XmppRoomChatInfo message) {
    	
    	messages.add(0, message);
    }
    
    public void prependAll(List<XmppRoomChatInfo> allMessages) {
    	
    	if (allMessages != null && allMessages.size() > 0) {
    		messages.addAll(0, allMessages);
    	}
    }
    
    public void addLast(XmppRoomChatInfo message) {
    	
    	messages.add(message);
    }
    
    public void appendAll(List<XmppRoomChatInfo> allMessages) {
    	
    	messages.addAll(allMessages);
    }
   
   public void clear() {
	   
	   messages.clear();
	   notifyDataSetChanged();
   }
   
   // Appends the messages not yet present and returns how many were new
   public int mergeMessages(List<XmppRoomChatInfo> allMessages) {

	   int updatedCount = 0;
   	
	   if (allMessages != null && allMessages.size() > 0) {
		   updatedCount = allMessages.size();
		   // Matching uses XmppRoomChatInfo.equals. Example: existing [A,B,C] and incoming
		   // [B,C,D]: retainAll leaves [B,C], the count is 3−2=1, and only D is appended. The
		   // caller's list is changed in place and afterwards holds only the appended items.
		   List<XmppRoomChatInfo> updatedList = new ArrayList<XmppRoomChatInfo>(messages);
		   updatedList.retainAll(allMessages);
		   
		   if (updatedList.size() > 0) {
			   updatedCount -= updatedList.size();
		   }
		   
		   allMessages.removeAll(messages);
		   messages.addAll(allMessages);
	   }
	   
	   return updatedCount;
   }
   
   public boolean containsMessage(XmppRoomChatInfo message) {
	   
	   return messages.contains(message);
   }
   
   public int indexOfMessage(String messageId) {
	   int index = -1;
	   int count = messages.size();
	   for (int pos = 0; pos < count; pos ++) {
		   // Matches the body's id, not messageId. The first match wins and -1 means not found.
		   // Every stored message needs a body with a non-null id to reach the match.
		   if (messages.get(pos).getXmppMessageBody().id.equals(messageId)) {
			   index = pos;
			   break;
		   }
	   }
	   return index;
   }
   
   public void refreshTextSize() {
	   
	   // Reads the chat text size from preferences. It rebinds only when the value differs from
	   // the config, so repeated calls with no change cost no refresh.
	   int newSize = AppPreferences.getInstance(context).getTextSize().chatTextSize;
	   if (newSize != config.textSize) {
		   config.textSize = newSize;
	       notifyDataSetChanged();
	   }
   }
   
   public boolean hasPendingItems() {
	   // Pending means the shared config counts at least one selected item.
	   boolean hasItems = config.selectedCount > 0;
	   return hasItems;
   }
}
