/*
 * Joins titled sections into one flat list: titles and sections are parallel lists kept aligned by
 * addSection, and section i takes its row count plus one positions, header first. getItem,
 * getItemViewType and getView each walk the sections, subtracting each size until the position
 * falls inside one. View type 0 marks headers, and each section gets its own block of types after
 * it, so recycled views pass only between rows of the same kind.
 */
package com.jalsania.android.core.view.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One list made of titled sections, in the order they are added: each section is a header row
 * (headerLayout, its text set to the title) followed by the rows of that section's adapter.
 * Empty sections still show their header.
 */
public class SeparatedListAdapter extends BaseAdapter {

    private static final int TYPE_SECTION_HEADER = 0;

    private final Context context;
    private final int headerLayout;
    private final List<String> titles = new ArrayList<>();
    private final List<Adapter> sections = new ArrayList<>();

    public SeparatedListAdapter(Context context, int headerLayout) {
        this.context = context;
        this.headerLayout = headerLayout;
    }

    public void addSection(String title, Adapter adapter) {
        titles.add(title);
        sections.add(adapter);
    }

    @Override
    public Object getItem(int position) {
        // With sections of 2 and 3 rows, position 5 skips 3 for the first section and lands on 2,
        // the second section's row 1.
        for (int i = 0; i < sections.size(); i++) {
            int size = sections.get(i).getCount() + 1;
            if (position == 0) return titles.get(i);
            if (position < size) return sections.get(i).getItem(position - 1);
            position -= size;
        }
        return null;
    }

    @Override
    public int getCount() {
        int total = 0;
        for (Adapter adapter : sections) {
            total += adapter.getCount() + 1;
        }
        return total;
    }

    @Override
    public int getViewTypeCount() {
        // One type for headers plus each section's own count; each non-negative type returned must
        // stay below this.
        int total = 1;
        for (Adapter adapter : sections) {
            total += adapter.getViewTypeCount();
        }
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        int typeOffset = TYPE_SECTION_HEADER + 1;
        for (Adapter adapter : sections) {
            int size = adapter.getCount() + 1;
            if (position == 0) return TYPE_SECTION_HEADER;
            if (position < size) {
                int type = adapter.getItemViewType(position - 1);
                // Negative types pass through as they are; others shift past the header type and
                // earlier blocks and are capped to the section's block, e.g. type 1 in a section
                // after one with 2 types becomes 4.
                return type < 0 ? type : typeOffset + Math.min(type, adapter.getViewTypeCount() - 1);
            }
            position -= size;
            typeOffset += adapter.getViewTypeCount();
        }
        return -1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only headers get type 0, since section types start at 1.
        return getItemViewType(position) != TYPE_SECTION_HEADER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (int i = 0; i < sections.size(); i++) {
            Adapter adapter = sections.get(i);
            int size = adapter.getCount() + 1;
            if (position == 0) {
                View header = convertView != null ? convertView
                        : LayoutInflater.from(context).inflate(headerLayout, parent, false);
                if (header instanceof TextView) {
                    ((TextView) header).setText(titles.get(i));
                }
                return header;
            }
            if (position < size) return adapter.getView(position - 1, convertView, parent);
            position -= size;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
