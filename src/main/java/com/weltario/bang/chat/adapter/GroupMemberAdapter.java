/*
 * Shows chat-room members in a list, one row per member. getView inflates a row or reuses a
 * recycled one, keeping its views in a MemberViewHolder stored as the row's tag. bindView then
 * fills in the name, level, badges, city and grade (or the subRole) and the avatar, and sets a
 * click handler. A tap on the current user's own row opens the personal home screen. A tap on any
 * other row sends a Bundle to the ResultListener under ACTION_CLICK, but only if a listener is
 * set. setCurrentUserName and setOnMemberActionListener are read when a row is tapped, not when it
 * is bound.
 */
package com.weltario.bang.chat.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.chat.bean.ChatRoomMemberResult.ChatRoomMember;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.mycenter.PersonalHomeActivity;
import com.weltario.bang.util.BangActions;
import com.weltario.bang.util.CommonUiUtil;
import com.weltario.bang.util.CommonUtil;
import com.weltario.bang.util.ResultListener;
import com.weltario.bang.util.ViewBadgeHelper;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.zentania.android.util.ImageCacheLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class GroupMemberAdapter extends ArrayAdapter<ChatRoomMember> {
	
	public static final String ID = "id";
	public static final String UID = "uid";
	public static final String ACTION_CLICK = "action_click";
    public static final String POSITION = "position";
    public static final String NAME = "name";
    public static final String KICK_USER_NAME = "kick_user_name";

    /**
     * Starts at 0. Its only use is bindView's check against -1: at -1 the row shows userName even
     * when a nickName exists.
     */
    private int selectedPosition;
	
	private static int defaultLayoutRes = R.layout.list_group_member_item;
	
	private int layoutRes;
	private LayoutInflater inflater;
	private Context context;
	private DisplayImageOptions imageOptions;

	private boolean showLevel = true;

    private ResultListener listener;

    private String currentUserName;

	/**
	 * Calls ArrayAdapter's no-argument constructor, so the list starts empty. The inflater is
	 * built from the context passed in here.
	 */
	public GroupMemberAdapter(Context context, int layoutRes, DisplayImageOptions imageOptions) {

		this.context = context;
		this.layoutRes = layoutRes;
		this.imageOptions = imageOptions;

		initInflater();
	}

    public GroupMemberAdapter(Context context, int layoutRes, List<ChatRoomMember> items, DisplayImageOptions imageOptions) {
    	super(items);
        this.context = context;
        this.layoutRes = layoutRes;
        this.imageOptions = imageOptions;

        initInflater();
    }
    
    public GroupMemberAdapter(Context context, DisplayImageOptions imageOptions) {
    	
    	this.context = context;
    	this.layoutRes = defaultLayoutRes;
    	this.imageOptions = imageOptions;
    	
    	initInflater();
    }

    public void setSelectedPosition(int position){
        selectedPosition = position;
    }

    public void setShowLevel( boolean showLevel ){
    	this.showLevel = showLevel;
    }
    
    /**
     * Clears only the context field. The inflater made from it in initInflater is kept.
     */
    public void releaseContext() {
    	context = null;
    }
    
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Row ids come from the member id. Because hasStableIds returns true, the list relies on each
     * member having its own id.
     */
    @Override
    public long getItemId(int i) {
        return getItem(i).id;
    }
    
    public void initInflater() {
    	
    	inflater = LayoutInflater.from(context);    	
    }
    
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ChatRoomMember member = getItem(position);
		
		View v = convertView;
		MemberViewHolder holder = null;
		if (v == null) {
			// Inflating with a null parent means the layout params of the XML root are not
			// resolved against the list. The holder's constructor tags the view, so the else
			// branch can read the holder back.
			v = inflater.inflate(layoutRes, null);
			holder = new MemberViewHolder(v);
		} else {
			holder = (MemberViewHolder) v.getTag();
		}
		
		bindView(holder, member, position);
		return v;
	}
	
	public void bindView(MemberViewHolder holder, final ChatRoomMember item, final int position) {

		// Example: with nickName "Ann" and userName "a01", selectedPosition 0 shows "Ann" and -1
		// shows "a01". An empty nickName always falls back to userName.
		if (!TextUtils.isEmpty(item.nickName) && selectedPosition != -1 ) {
			holder.name.setText(item.nickName);
		} else {
			holder.name.setText(item.userName);
		}

		holder.setLevelVisible(showLevel);
    	// An empty level clears whatever text the recycled view already had.
    	if (!TextUtils.isEmpty(item.level)) {
    		holder.level.setText(item.level);
    	} else {
    		holder.level.setText("");
    	}
		holder.inAction.setVisibility(item.isInAction ? View.VISIBLE : View.GONE);
		// certRole indexes UserIdentity.values(), so it must lie between 0 and the number of
		// identities minus one, or an ArrayIndexOutOfBoundsException is thrown.
		ViewBadgeHelper.setIdentityBadge(holder.userRole, UserItem.UserIdentity.values()[item.certRole]);
		BangActions.setGroupMasterIcon(holder.memberRole, item.role);
		
  		if (TextUtils.isEmpty(item.subRole)) {
  			holder.grade.setVisibility(View.VISIBLE);
    		holder.city.setText(item.city);
    		
    		// item.grade must be non-null because equals is called on it. If getRelationLabel
    		// returns the raw value unchanged, that value is put into the x_grade_parent string.
    		// Any other label is shown as it is.
    		String grade = CommonUtil.getRelationLabel(context, item.grade);
    		if (item.grade.equals(grade)) {
    			grade = context.getString(R.string.x_grade_parent, grade);
    		}
    		holder.grade.setText(grade);
    		
    		// In this branch infoLayout visibility follows the city. With a subRole it is always
    		// shown.
    		if (TextUtils.isEmpty(item.city)) {
    			holder.infoLayout.setVisibility(View.GONE);
    		} else {
    			holder.infoLayout.setVisibility(View.VISIBLE);
    		}
  		} else {
  			// With a subRole, the city view shows the subRole text and the grade view is hidden.
  			// This keeps a recycled row from showing a grade left over from another member.
  			holder.city.setText(item.subRole);
  			holder.infoLayout.setVisibility(View.VISIBLE);
  			holder.grade.setVisibility(View.GONE);
  		}

        // Clears the old avatar first, so a recycled row does not keep showing the previous
        // member's image while the new one loads or when no URL comes back.
        holder.icon.setImageDrawable(null);
        String AvatarUrl = CommonUiUtil.getAvatarUrl(item.eduuId);

        if (AvatarUrl != null && !TextUtils.isEmpty(AvatarUrl))
            ImageCacheLoader.display(AvatarUrl, holder.icon, imageOptions);

        // Each bind sets a new listener that captures this item and position, replacing the one
        // left on the recycled row.
        holder.memberLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If currentUserName was never set, equals returns false and the tap takes the
                // listener branch. item.userName must be non-null.
                if(item.userName.equals( currentUserName ) ){
                    PersonalHomeActivity.start(context, String.valueOf(item.eduuId), item.userName);
                } else {
                    if (listener != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString(UID, String.valueOf(item.eduuId));
                        bundle.putInt(POSITION, position);
                        String userName = item.userName;
                        // The name sent under KICK_USER_NAME prefers nickName whatever
                        // selectedPosition is, so it can differ from the name shown in the row.
                        if (!TextUtils.isEmpty(item.nickName)) {
                            userName = item.nickName;
                        }
                        bundle.putString(KICK_USER_NAME, userName);
                        listener.onStringResult(ACTION_CLICK, bundle);
                    }
                }
            }
        } );
    }

    /**
     * Holds the row's child views so findViewById runs once per inflated row instead of on every
     * bind.
     */
    static class MemberViewHolder {
		
		TextView name;
		ImageView icon;
		TextView userRole;
        ImageView memberRole;
		TextView city;
		TextView grade;

        LinearLayout infoLayout;

		View memberLayout;

        TextView level;
		TextView inAction;
		
		public MemberViewHolder(View view) {
			name = (TextView) view.findViewById(R.id.name);
			icon = (ImageView) view.findViewById(R.id.icon);
			userRole = (TextView) view.findViewById(R.id.userRole);
			memberRole = (ImageView) view.findViewById(R.id.member_role);
			city = (TextView) view.findViewById(R.id.city);
			grade = (TextView) view.findViewById(R.id.grade);

            infoLayout = (LinearLayout) view.findViewById(R.id.info_layout);
            memberLayout = view.findViewById(R.id.group_member_layout);

            level = (TextView) view.findViewById(R.id.group_level);
			inAction = (TextView) view.findViewById(R.id.is_inAction);
			
			// Stores the holder on the row so getView can get it back when the view is recycled.
			view.setTag(this);
		}

        public void setLevelVisible(boolean visible) {
            level.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
	}

    public void setOnMemberActionListener( ResultListener listener ){
        this.listener = listener;
    }

    public void setCurrentUserName( String userName ){
        currentUserName = userName;
    }
}
