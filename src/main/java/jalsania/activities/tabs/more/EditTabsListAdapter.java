package jalsania.activities.tabs.more;

import jalsania.model.PreferenceTabItem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;

import java.util.List;

/**
 * An adapter which handles the display data within the recycle view of the
 * {@link MoreTabFragment}.
 * <p>
 * This class binds views to the corresponding data arrays so if the data array
 * changes there is only need to call the notifydataChanged()
 */
public class EditTabsListAdapter extends RecyclerView.Adapter {

    /**
     * The list is stored by reference, so the drag swaps the fragment makes in this same list show
     * here without a new list being passed in.
     */
    private List<PreferenceTabItem> tabs;
    private Context context;


    public EditTabsListAdapter(Context context, List<PreferenceTabItem> allTabs) {
        this.tabs = allTabs;
        this.context = context;
    }

    /**
     * A recycle view can handle more data types than List view. this method is
     * required for a recycle view to know which {@link RecyclerView.ViewHolder} to use
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The root of this row layout must be a ConstraintLayout, or the cast here and in
        // MyViewHolder fails. attachToRoot is false because RecyclerView adds the row itself.
        View v = (ConstraintLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_editable_tabs_list_layout, parent, false);

        return new MyViewHolder((ConstraintLayout) v);
    }

    /**
     * ViewHolder represents an item within the recycle view. binding views to it's corresponding data within the arrays
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        // Child views are looked up on every bind, not cached in the holder.
        TextView textView = myViewHolder.constraintLayout.findViewById(R.id.tv_editable_tab);
        ImageView imageView = myViewHolder.constraintLayout.findViewById(R.id.ic_tab_item);

        /* Bind view items to data items **/
        PreferenceTabItem tab = tabs.get(position);
        textView.setText(tab.title);
        Drawable d = ResourcesCompat.getDrawable(context.getResources(), tab.iconRes, null);
        imageView.setImageDrawable(d);
        // Rows 0 to 3 are tinted blue to match the top four that the navigation bar shows, and the
        // rest are gray. Because the tint depends on position, moved rows must be rebound, which
        // the fragment does when a drag ends.
        if (position < 4) {
            imageView.setColorFilter(ContextCompat.getColor(context, R.color.selected_blue));
        }else{
            imageView.setColorFilter(ContextCompat.getColor(context, R.color.unselected_gray));
        }
    }

    /**
     * total amount of items within the recycle view
     */
    @Override
    public int getItemCount() {
        return tabs.size();
    }

    /**
     * A custom viewHolder used by the custom adapter {@link EditTabsListAdapter}
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout constraintLayout;
        public MyViewHolder(ConstraintLayout v) {
            super(v);
            constraintLayout = v;
        }
    }
}
