/*
 * Shows the activity_search layout when the activity is created, with no other setup or state.
 */
package com.jalsania.android.core.views.Search;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evneza.R;

public class SearchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
    }
}
