package com.jalsania.android.core.view.util;

import android.content.Context;
import android.view.View;

/**
 * A list row that builds its own view (see SingleCustomViewArrayAdapter); it is told its position
 * and the number of rows.
 */
public interface ICustomListItem {
    View getView(int position, int count, View convertView, Context context);
}
