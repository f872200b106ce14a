/*
 * Feeds an expandable list from a list of group titles and a map from each group to its list of
 * PromoteItem children. A group's position picks its key in groups, and that key picks its
 * children from the map. Every group therefore needs a map entry, or the child lookups throw
 * NullPointerException. Group rows show the title in bold, and child rows show the item's icon and
 * text.
 */
package com.calletor.meterbox;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class PromoteListAdapter extends BaseExpandableListAdapter
{
    private Context context;
    private List groups; 
    private HashMap childrenByGroup;
    
    public PromoteListAdapter(Context context, List groups, HashMap childrenByGroup)
    {
        this.context = context;
        this.groups = groups;
        this.childrenByGroup = childrenByGroup;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        // For example, with groups ["A", "B"], groupPosition 1 fetches the list stored under "B"
        // and returns its element at childPosition.
        Object groupKey = groups.get(groupPosition);
        List children = (List) childrenByGroup.get(groupKey);
        return children.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        // Ids are positions within their own group, so children of different groups share ids.
        // hasStableIds returns false to match.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent)
    {
        PromoteItem child = (PromoteItem) getChild(groupPosition, childPosition);
        View view = convertView;
        // Only a null convertView is inflated. A reused view is expected to come from this same
        // child layout, since its views are looked up by id.
        if (view == null)
        {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.explv_promote_list_item, null);
        }
        ImageView image = (ImageView) view.findViewById(R.id.iv_list_item);
        TextView text = (TextView) view.findViewById(R.id.tv_list_item);
        
        // The icon id must name an existing drawable. Zero or an unknown id makes getDrawable
        // throw Resources.NotFoundException.
        image.setImageDrawable(context.getResources().getDrawable(child.getIconRes()));
        text.setText(child.getText());
        
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        Object groupKey = groups.get(groupPosition);
        List children = (List) childrenByGroup.get(groupKey);
        return children.size();
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount()
    {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        // Group keys must be Strings, because this cast fails for any other type.
        String group = (String) getGroup(groupPosition);
        View view = convertView;
        if (view == null)
        {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.explv_promote_list_group, null);
        }
        TextView text = (TextView) view.findViewById(R.id.tv_list_group);
        // The bold style is set on every bind, so reused group views keep it too.
        text.setTypeface(null, Typeface.BOLD);
        text.setText(group);
        
        return view;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // Children report as selectable, so the list delivers click events for them.
        return true;
    }

}
