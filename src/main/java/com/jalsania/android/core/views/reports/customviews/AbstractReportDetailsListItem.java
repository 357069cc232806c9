/*
 * A base row for report detail lists that shows a vehicle name (with the driver's name when
 * dispatch is on), a rank and total line, and an optional arrow. Subclasses inflate a data view
 * into a placeholder and fill it. Rows are recycled through a ViewHolder stored as the view tag:
 * inflateDataView runs only when a row is created, while setupData runs on every bind. Three
 * comparators order items by vehicle name, by driver name, or by rank with unranked (-1) items
 * last. The dispatch flag is static and is refreshed from the current user by every constructor.
 */
package com.jalsania.android.core.views.reports.customviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.view.util.ICustomListItem;
import com.evneza.R;

import java.util.Comparator;

public abstract class AbstractReportDetailsListItem implements ICustomListItem {

    /**
     * Caches the row's child views so a recycled row needs no findViewById. detailsDataView is the
     * view the subclass inflated.
     */
    private static class ViewHolder {
        private View titleSpan;
        private View detailsDataView;
        private TextView vehicleDriverNameTextView;
        private TextView itemCountTextView;
        private ImageView arrowRightImageView;
    }

    public static final Comparator<AbstractReportDetailsListItem> SORT_BY_VEHICLE = new Comparator<AbstractReportDetailsListItem>() {
        @Override
        public int compare(AbstractReportDetailsListItem leftItem, AbstractReportDetailsListItem rightItem) {
            return leftItem.mVehicleName.compareTo(rightItem.mVehicleName);
        }
    };
    public static final Comparator<AbstractReportDetailsListItem> SORT_BY_DRIVER = new Comparator<AbstractReportDetailsListItem>() {
        @Override
        public int compare(AbstractReportDetailsListItem leftItem, AbstractReportDetailsListItem rightItem) {
            return leftItem.mDriverName.compareTo(rightItem.mDriverName);
        }
    };
    /**
     * A rank of -1 means unranked and always sorts after ranked items. Ties, whether both are
     * unranked or the ranks are equal, fall back to a case-insensitive vehicle-name order. For
     * example, ranks 3, -1 and 1 sort as 1, 3, -1.
     */
    public static final Comparator<AbstractReportDetailsListItem> SORT_BY_RANK = new Comparator<AbstractReportDetailsListItem>() {
        @Override
        public int compare(AbstractReportDetailsListItem leftItem, AbstractReportDetailsListItem rightItem) {
            int left = leftItem.mRank;
            int right = rightItem.mRank;
            if (left == -1 && right == -1 || (left != -1 && right != -1 && left == right))
                return leftItem.mVehicleName.compareToIgnoreCase(rightItem.mVehicleName);
            if (left == -1)
                return 1;
            if (right == -1)
                return -1;
            if (left < right)
                return -1;
            return 1;
        }
    };

    /**
     * Shared by all instances, so it holds the value read by whichever item was constructed last.
     */
    private static Boolean isDispatchEnabled = false;
    /**
     * The total shown after the rank in the count line.
     */
    private int size = 0;
    private int mRank;
    private int mThemeColor;
    private int mThemeSecondaryColor;
    private int mUpperLayout;
    private int mBottomLayout;
    private Long mDriverOrVehicleId;
    private boolean mDriverFirst;
    private String mVehicleName;
    private String mDriverName;
    private boolean mShowVehicleOnly;
    private boolean mShowNavigationArrow;

    /**
     * upLayout becomes the title span's background resource. inputSize is the total shown next to
     * the rank. The arrow is visible by default.
     */
    public AbstractReportDetailsListItem(int rank, int themeColor, int defaultColor, int upLayout, int downLayout, Long driverOrVehicleId, boolean driverFirst, String vehicleName, String driverName, boolean showVehicleOnly, int inputSize) {
        mRank = rank;
        mThemeColor = themeColor;
        mThemeSecondaryColor = defaultColor;
        mUpperLayout = upLayout;
        mBottomLayout = downLayout;
        mDriverOrVehicleId = driverOrVehicleId;
        mDriverFirst = driverFirst;
        mVehicleName = vehicleName;
        mDriverName = driverName;
        mShowVehicleOnly = showVehicleOnly;
        mShowNavigationArrow = true;
        isDispatchEnabled = Registry.getUserService().getUser().getDispatchEnabled();
        size = inputSize;
    }

    @Override
    public View getView(int position, int n, View convertView, Context context) {
        ViewHolder holder;
        // For a new row, the generic layout is inflated first, then the subclass inflates its data
        // view once into the placeholder, and the holder keeps it.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_generic_fleet_report_details, null, false);
            holder.titleSpan = convertView.findViewById(R.id.title_span);
            holder.vehicleDriverNameTextView = (TextView) convertView.findViewById(R.id.driver_vehicle_name_textview);
            holder.itemCountTextView = (TextView) convertView.findViewById(R.id.item_count_textview);
            holder.detailsDataView = inflateDataView(LayoutInflater.from(context),
                    (ViewGroup) convertView.findViewById(R.id.detail_data_placeholder));
            holder.arrowRightImageView = (ImageView) convertView.findViewById(R.id.arrow_right_imageview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every bind resets the background, name, count, arrow and data, because a recycled row
        // may still show another item's values.
        holder.titleSpan.setBackgroundResource(mUpperLayout);
        // When dispatch is on and the driver name is not blank, the row shows "Truck 7 (Ann)".
        // Otherwise it shows only the vehicle name.
        if (isDispatchEnabled) {
            //if driver name not empty show it next to the vehicle name
            if (mDriverName != null && !mDriverName.trim().isEmpty())
                holder.vehicleDriverNameTextView.setText(mVehicleName + " (" + mDriverName + ")");
            else
                holder.vehicleDriverNameTextView.setText(mVehicleName);
        } else {
            holder.vehicleDriverNameTextView.setText(mVehicleName);
        }
        // A rank of -1 is shown as "-".
        holder.itemCountTextView.setText(makeItemCountText(context, mRank, size));
        holder.arrowRightImageView.setVisibility(mShowNavigationArrow ? View.VISIBLE : View.GONE);
        setupData(holder.detailsDataView);
        return convertView;
    }

    /**
     * The format string receives the rank text and the count; rank 2 of 15 passes "2" and 15.
     */
    private String makeItemCountText(Context ctx, int rank, int cnt) {
        return ctx.getString(
                R.string.details_item_count_format,
                rank == -1 ? "-" : String.valueOf(rank),
                cnt);
    }

    /**
     * Returns only the vehicle name when vehicle-only is set. Otherwise it fills the format with
     * driver then vehicle, or vehicle then driver, depending on mDriverFirst.
     */
    private String makeDriverVehicleName(Context ctx) {
        if (mShowVehicleOnly)
            return mVehicleName;
        else
            return ctx.getString(
                    R.string.details_item_vehicle_driver_name_format,
                    mDriverFirst ? mDriverName : mVehicleName,
                    mDriverFirst ? mVehicleName : mDriverName
            );
    }

    /**
     * Called once per new row. The returned view is kept in the holder and passed to setupData on
     * every bind.
     */
    protected abstract View inflateDataView(LayoutInflater inflater, ViewGroup parent);

    /**
     * Receives the view from inflateDataView on each bind, so it must overwrite every value it
     * shows.
     */
    protected abstract void setupData(View view);

    //region Props
    public int getThemeColor() {
        return mThemeColor;
    }

    public void setThemeColor(int themeColor) {
        this.mThemeColor = themeColor;
    }

    public Long getDriverOrVehicleId() {
        return mDriverOrVehicleId;
    }

    public void setmDriverOrVehicleId(Long mDriverOrVehicleId) {
        this.mDriverOrVehicleId = mDriverOrVehicleId;
    }

    public boolean isDriverFirst() {
        return mDriverFirst;
    }

    public void setDriverFirst(boolean driverFirst) {
        this.mDriverFirst = driverFirst;
    }

    public String getVehicleName() {
        return mVehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.mVehicleName = vehicleName;
    }

    public String getDriverName() {
        return mDriverName;
    }

    public void setDriverName(String driverName) {
        this.mDriverName = driverName;
    }

    public boolean isShowVehicleOnly() {
        return mShowVehicleOnly;
    }

    public void setShowVehicleOnly(boolean showVehicleOnly) {
        this.mShowVehicleOnly = showVehicleOnly;
    }

    public boolean isShowNavigationArrow() {
        return mShowNavigationArrow;
    }

    public void setShowNavigationArrow(boolean showNavigationArrow) {
        this.mShowNavigationArrow = showNavigationArrow;
    }
    //endregion

}
