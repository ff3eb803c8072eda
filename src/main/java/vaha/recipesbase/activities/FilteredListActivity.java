/*
 * List screen for search results; the title combines the search label with the FILTER extra, and
 * the advert container is registered for the shared banner.
 */
package vaha.recipesbase.activities;

import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import vaha.recipesbase.R;

public class FilteredListActivity extends ListBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filtered);

        // The toolbar must be installed before getSupportActionBar, or that call would return null
        // here.
        setSupportActionBar((Toolbar) findViewById(R.id.activity_toolbar));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // отображать стрелку Назад

        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("FILTER")) {
            String sExtra = getIntent().getStringExtra("FILTER");
            setTitle(getString(R.string.search_title) + " " + sExtra);
        }

        setAdvertViewParent(findViewById(R.id.filtered_advertparent));
     }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

}
