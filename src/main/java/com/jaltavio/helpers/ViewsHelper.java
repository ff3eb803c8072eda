/*
 * Sets a ListView's height to the summed measured height of every adapter row plus the dividers
 * between them, so the list lays out all its rows at once.
 */
package com.jaltavio.helpers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ViewsHelper {
    public static void updateListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            int amount = listAdapter.getCount();
            for (int i = 0; i < amount; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                // Each row is created fresh and measured with unspecified size, so it reports its
                // own preferred height regardless of the list's width.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Dividers sit between rows, e.g. 3 rows of 50 px with 2 px dividers give 150 + 4 =
            // 154; no rows give 0.
            params.height = totalHeight + (listView.getDividerHeight() * Math.max(amount - 1, 0));
            listView.setLayoutParams(params);
        }
    }
}
