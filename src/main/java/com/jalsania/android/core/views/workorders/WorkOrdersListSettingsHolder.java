/*
 * Parcels four list settings: two ints, a string and a flag. The values are fixed at construction
 * and exposed only through getters, so a restored holder always matches the one that was written.
 */
package com.jalsania.android.core.views.workorders;

import android.os.Parcel;
import android.os.Parcelable;

//Holds the state of the work orders list so that it can be passed along and restored
public class WorkOrdersListSettingsHolder implements Parcelable {

  private int selectedPosition;
  private int sort;
  private String query;
  private boolean showAll;

  public WorkOrdersListSettingsHolder(int selectedPosition, int sort, String query, boolean showAll) {

    this.selectedPosition = selectedPosition;
    this.sort = sort;
    this.query = query;
    this.showAll = showAll;
  }

  /**
   * Must read in exactly the order writeToParcel writes (selectedPosition, sort, query, showAll),
   * or values shift into the wrong fields. The boolean travels as an int, 1 for true and 0 for
   * false.
   */
  public WorkOrdersListSettingsHolder(Parcel in) {

    this.selectedPosition = in.readInt();
    this.sort = in.readInt();
    this.query = in.readString();
    this.showAll = in.readInt() != 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {

    out.writeInt(selectedPosition);
    out.writeInt(sort);
    out.writeString(query);
    out.writeInt(showAll ? 1 : 0);
  }

  /**
   * Lets Android rebuild the holder from an intent extra or bundle, as WorkOrdersActivity does
   * with getParcelableExtra.
   */
  public static final Creator<WorkOrdersListSettingsHolder> CREATOR = new Creator<WorkOrdersListSettingsHolder>() {
    @Override
    public WorkOrdersListSettingsHolder createFromParcel(Parcel in) {
      return new WorkOrdersListSettingsHolder(in);
    }

    @Override
    public WorkOrdersListSettingsHolder[] newArray(int size) {
      return new WorkOrdersListSettingsHolder[size];
    }
  };

  public int getSelectedPosition() {
    return selectedPosition;
  }

  public int getSort() {
    return sort;
  }

  public String getQuery() {
    return query;
  }

  public boolean getShowAll() {
    return showAll;
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
