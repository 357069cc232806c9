/*
 * Feeds a ListView with the overflow tabs. Each row uses the same layout as the editable list, but
 * the drag handle is hidden and every icon is tinted gray. The fragment swaps in a new list
 * through setTabs whenever the overflow tabs change.
 */
package jalsania.activities.tabs.more;

import jalsania.model.PreferenceTabItem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.evneza.R;

import java.util.List;

public class NavigationTabsListAdapter extends BaseAdapter {

    private List<PreferenceTabItem> tabs;
    private Context context;

    public NavigationTabsListAdapter(Context context, List<PreferenceTabItem> unselectedTabs) {
        this.tabs = unselectedTabs;
        this.context = context;
    }

    /**
     * Replaces the reference instead of copying, then has the ListView redraw every row from the
     * new list.
     */
    public void setTabs(List<PreferenceTabItem> tabs) {
        this.tabs = tabs;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Object getItem(int position) {
        return tabs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The tab's icon id doubles as its row id, the same value the fragment's click handler
        // switches on.
        return tabs.get(position).iconId;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Reuses a recycled row when the ListView supplies one and inflates only otherwise. Text,
        // icon, tint and handle visibility are all set below, so nothing from the old row remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_editable_tabs_list_layout, parent, false);
        }
        TextView textView = convertView.findViewById(R.id.tv_editable_tab);
        ImageView imageView = convertView.findViewById(R.id.ic_tab_item);
        // Hidden because this list is not reorderable.
        ImageView handle = convertView.findViewById(R.id.ic_tab_handle);
        handle.setVisibility(View.GONE);

        PreferenceTabItem item = tabs.get(position);
        textView.setText(item.title);
        Drawable d = ResourcesCompat.getDrawable(context.getResources(), item.iconRes, null);
        imageView.setImageDrawable(d);
        imageView.setColorFilter(ContextCompat.getColor(context, R.color.unselected_gray));
        return convertView;
    }
}
