package galdeto.asign.client.drawerLayout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows the drawer menu's options as one line each: the icon, then the title.
 */
public class DrawerItemAdapter extends ArrayAdapter<DrawerItem> {

    public DrawerItemAdapter(Context context, List<DrawerItem> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        DrawerItem item = getItem(position);
        row.setText(item.getTitle());
        // Set on every bind, so a recycled row never keeps the previous item's icon.
        row.setCompoundDrawablesWithIntrinsicBounds(item.getIconResource(), 0, 0, 0);
        row.setCompoundDrawablePadding((int) (getContext().getResources().getDisplayMetrics().density * 16 + 0.5f));
        return row;
    }
}
