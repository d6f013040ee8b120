package com.obtetia.voicelockscreen;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Builds the background spinner's adapter. Its items are the given String objects themselves,
 * which Setting compares with ==.
 */
public class ThemeSpinnerAdapter {
    public ArrayAdapter<String> buildAdapter(String[] names, Context context) {
        // getItem returns the very String objects of names, as the == comparison in Setting needs.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }
}
