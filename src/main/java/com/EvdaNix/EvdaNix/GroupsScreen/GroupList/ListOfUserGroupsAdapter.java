/*
 * Turns each Group into a list row, reusing a recycled row when the list offers one. Besides
 * filling in text and the promo image, it tags hidden views with the group's id, access flag and
 * public flag. InfiniteUserGroupListView's click handler then reads these from the clicked row
 * instead of needing the Group object.
 */
package com.EvdaNix.EvdaNix.GroupsScreen.GroupList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.EvdaNix.EvdaNix.GroupsScreen.Group;
import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.utils.ProfileImageLoader;

import java.util.List;

/**
 * The Adapter that displays the layout for a list item.
 */
public class ListOfUserGroupsAdapter extends ArrayAdapter<Group>{
    private List<Group> groups;

    public ListOfUserGroupsAdapter(Context context, List<Group> retrievedGroups) {
        // The layout given to super is not used for rows, because getView inflates
        // fragment_group_row itself.
        super(context, R.layout.fragment_list_of_groups, retrievedGroups);
        this.groups = retrievedGroups;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(
                    R.layout.fragment_group_row, parent, false);
            //do not allow the entire row to be clickable
            convertView.setClickable(false);
            convertView.setFocusable(false);
        }

        ImageView groupPromoPhotoUrl = (ImageView) convertView.findViewById(R.id.group_promo_image);
        TextView groupName = (TextView) convertView.findViewById(R.id.txt_view_group_name);
        TextView groupDescription = (TextView) convertView.findViewById(R.id.txt_view_group_description);
        TextView groupMemberCount = (TextView) convertView.findViewById(R.id.txt_view_number_of_members_in_a_group);
        TextView groupTrophyUploadCount = (TextView) convertView.findViewById(R.id.txt_view_number_of_uploads_in_a_group);

        View groupId = convertView.findViewById(R.id.group_id);
        // All tags are set again on every call, because a recycled row still carries the previous
        // group's values.
        groupId.setTag(groups.get(position).getId());

        View canAccess = convertView.findViewById(R.id.access_right);
        canAccess.setTag(groups.get(position).getCanAccess());


        View isPublic = convertView.findViewById(R.id.is_public);
        isPublic.setTag(groups.get(position).getIsPublic());


        groupName.setText(getItem(position).getName());
        // A description longer than 120 characters is cut. For example, a 150-character
        // description shows its first 120 characters plus " ...", while one of exactly 120 is
        // shown whole.
        groupDescription.setText(getItem(position).getDescription().length() > 120 ? getItem(position).getDescription().substring(0, 120) + " ..." : getItem(position).getDescription());
        // The boxed Long counts are shown as plain decimal text.
        groupMemberCount.setText(getItem(position).getMembers_count().toString());
        groupTrophyUploadCount.setText(getItem(position).getTrophies_count().toString());
        ProfileImageLoader.loadPathInto(getContext(), getItem(position).getPromo_photo_url(), groupPromoPhotoUrl);
        return convertView;
    }
}
