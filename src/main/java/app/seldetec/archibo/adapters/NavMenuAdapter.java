/*
 * Feeds an ExpandableListView from two collections: the header list fixes the group positions, and
 * the child map, looked up with the header object at a position, gives that group's rows. Group
 * and child rows both go through labelView, which reuses a recycled row when one is passed and
 * sets its text1 to the entry's menu name. Ids are plain positions and hasStableIds returns false,
 * so the list ties no identity to an entry when either collection changes.
 */
package app.seldetec.archibo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import app.seldetec.archibo.models.MenuModel;

import java.util.HashMap;
import java.util.List;

/**
 * Drawer menu: headers from headerList, each expanding to its childList entry. A header whose
 * entry is null or absent has no children.
 */
public class NavMenuAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<MenuModel> headerList;
    private HashMap<MenuModel, List<MenuModel>> childList;

    public NavMenuAdapter(Context context, List<MenuModel> headerList,
                          HashMap<MenuModel, List<MenuModel>> childList) {
        this.context = context;
        this.headerList = headerList;
        this.childList = childList;
    }

    @Override
    public int getGroupCount() {
        return headerList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The lookup uses the header object itself. MenuModel defines no equals or hashCode, so
        // only the same instance finds the list, and any other instance with the same name counts
        // 0 children.
        List<MenuModel> children = childList.get(headerList.get(groupPosition));
        return children == null ? 0 : children.size();
    }

    @Override
    public MenuModel getGroup(int groupPosition) {
        return headerList.get(groupPosition);
    }

    @Override
    public MenuModel getChild(int groupPosition, int childPosition) {
        // Only positions below getChildrenCount reach this method, so it is not called for a
        // header with no entry.
        return childList.get(headerList.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids start again at 0 in every group, so they are unique only within one group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return labelView(android.R.layout.simple_expandable_list_item_1, getGroup(groupPosition), convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return labelView(android.R.layout.simple_list_item_1, getChild(groupPosition, childPosition), convertView, parent);
    }

    private View labelView(int layout, MenuModel model, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled one is given. attachToRoot is false because the
        // list adds the row to its parent itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(model.getMenuName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
