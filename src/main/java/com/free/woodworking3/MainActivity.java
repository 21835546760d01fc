/*
 * Shows the plan names from string resources in a plain list. When a row is tapped, it builds a
 * fresh object of the matching plan class and calls its runIntent with this activity. The list
 * position is the only link between the two, so PLAN_NAMES and the switch in onListItemClick must
 * stay in the same order.
 */
package com.free.woodworking3;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

// The launcher: lists the bundled plans and opens the one tapped.
public class MainActivity extends ListActivity {

    /**
     * Position i in this array is list row i and must match case i in onListItemClick; reordering
     * one without the other opens the wrong plan for a row.
     */
    private static final int[] PLAN_NAMES = {
            R.string.Pdf51803_pdf, R.string.Pdf51804_pdf, R.string.Pdf51805_pdf, R.string.Pdf51806_pdf,
            R.string.Pdf51807_pdf, R.string.Pdf51808_pdf, R.string.Pdf51809_pdf, R.string.Pdf51810_pdf,
            R.string.Pdf51811_pdf, R.string.Pdf51812_pdf, R.string.Pdf51814_pdf, R.string.Pdf51815_pdf,
            R.string.Pdf51816_pdf, R.string.Pdf51817_pdf, R.string.Pdf51818_pdf, R.string.Pdf51819_pdf};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] names = new String[PLAN_NAMES.length];
        for (int i = 0; i < names.length; i++) {
            // Names are resolved once, at creation; the tests expect them to read like
            // Pdf51803.pdf.
            names[i] = getString(PLAN_NAMES[i]);
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        // A new plan object is made on every tap, so nothing carries over between taps; a position
        // outside 0 to 15 falls to default and does nothing.
        switch (position) {
            case 0: new Pdf51803().runIntent(this); break;
            case 1: new Pdf51804().runIntent(this); break;
            case 2: new Pdf51805().runIntent(this); break;
            case 3: new Pdf51806().runIntent(this); break;
            case 4: new Pdf51807().runIntent(this); break;
            case 5: new Pdf51808().runIntent(this); break;
            case 6: new Pdf51809().runIntent(this); break;
            case 7: new Pdf51810().runIntent(this); break;
            case 8: new Pdf51811().runIntent(this); break;
            case 9: new Pdf51812().runIntent(this); break;
            case 10: new Pdf51814().runIntent(this); break;
            case 11: new Pdf51815().runIntent(this); break;
            case 12: new Pdf51816().runIntent(this); break;
            case 13: new Pdf51817().runIntent(this); break;
            case 14: new Pdf51818().runIntent(this); break;
            case 15: new Pdf51819().runIntent(this); break;
            default: break;
        }
    }
}
