/*
 * Screen that shows one level of the links list: it reads the parent id, title and database path
 * from the intent and passes the id and path to the fragment declared in its layout.
 */
package vaha.recipesbase.activities;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import vaha.recipesbase.R;
import vaha.recipesbase.fragments.LinksFragment;

public class LinksListActivity extends ListBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_links);
        setSupportActionBar((Toolbar) findViewById(R.id.activity_toolbar));
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            // Default of -2 when no PARENT_ID is sent, and an empty title when no TITLE is sent.
            long lParentId = -2;
            String sTitle = "";
            if (bundle.containsKey("PARENT_ID")) {
                lParentId = bundle.getLong("PARENT_ID");
            }
            if (bundle.containsKey("TITLE")) {
                sTitle = bundle.getString("TITLE");
            }
            // The fragment comes from the layout inflated above, so setContentView must run first.
            LinksFragment linksFragment = (LinksFragment) getSupportFragmentManager().
                    findFragmentById(R.id.list_links_fragment);

            // A missing DB_NAME becomes an empty string, so the fragment always gets a non-null
            // path.
            if (bundle.containsKey("DB_NAME"))
                mDBName = bundle.getString("DB_NAME");
            else
                mDBName = "";
            linksFragment.setParameters(lParentId, mDBName);
            setTitle(sTitle);
        }
        // Assigned directly, skipping setAdvertViewParent's type check, so the view must be a
        // LinearLayout or the cast throws.
        mviewAdvertParent = (LinearLayout) findViewById(R.id.list_links_advertparent);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // отображать стрелку Назад
    }
}
