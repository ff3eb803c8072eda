/*
 * Shows one recipe's details in an existing view tree: an icon decoded from raw bytes, portions,
 * duration, author, source link and a favorite toggle button. The constructor looks up every view
 * and calls fill once. A click on the button only reports favoriteStateChanging to the callback.
 * The holder never flips mbIsFavorite itself, so the owner must push the resulting state back
 * through isFavorite, which restyles the button.
 */
package vaha.recipebase.holders;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import vaha.recipesbase.R;
import vaha.recipesbase.models.Recipe;

public class RecipeInfoViewHolder implements View.OnClickListener
{
    private View mViewRoot = null;
    private ImageView mimgviewIcon = null;
    private TextView mtxtPortions = null;
    private TextView mtxtUri = null;
    private TextView mtxtAuthor = null;
    private TextView mtxtTime = null;
    private View mtxtAuthorTitle = null;
    private View mtxtSourceTitle = null;
    private Button mbtnFavorite = null;

    Recipe mRecipe = null;
    boolean mbIsFavorite = false;
    /**
     * Raw encoded image bytes; null leaves the icon view untouched.
     */
    byte[] mIcon;

    public interface Callbaks
    {
        void favoriteStateChanging();
    }

    private Callbaks mCallbacks = null;

    public RecipeInfoViewHolder(View viewRoot, Recipe recipe, boolean isFavorite, Callbaks favoriteListener, byte[] icon)
    {
        mViewRoot = viewRoot;
        mRecipe = recipe;

        mbIsFavorite = isFavorite;
        mCallbacks = favoriteListener;
        mIcon = icon;

        mimgviewIcon = (ImageView) mViewRoot.findViewById(R.id.recipe_info_icon);
        mtxtPortions = (TextView) mViewRoot.findViewById(R.id.recipe_info_portions);
        mtxtUri = (TextView) mViewRoot.findViewById(R.id.recipe_info_site_url);
        mtxtTime = (TextView) mViewRoot.findViewById(R.id.recipe_info_duration);
        mtxtAuthor = (TextView) mViewRoot.findViewById(R.id.recipe_info_author);
        mtxtAuthorTitle = mViewRoot.findViewById(R.id.recipe_info_author_container);
        mtxtSourceTitle = mViewRoot.findViewById(R.id.recipe_info_site);
        mbtnFavorite = (Button) mViewRoot.findViewById(R.id.recipe_info_favorite_btn);

        fill();
    }

    private void fill()
    {
        if(mbtnFavorite != null)
        {
            mbtnFavorite.setOnClickListener(this);
        }
        // Styles the button from the initial mbIsFavorite before any content is filled; a null
        // button is skipped inside.
        configureFavoriteButton();

        if (mIcon != null && mimgviewIcon != null)
        {
            // decodeByteArray returns null for bytes it cannot decode, which leaves the ImageView
            // with no bitmap.
            mimgviewIcon.setImageBitmap(BitmapFactory.decodeByteArray(mIcon, 0, mIcon.length));
        }

        // Null and empty portions both fall back to the fixed text 3-4; the same null-or-empty
        // test drives the duration and author fallbacks below.
        if (mRecipe.getPortions() != null && !mRecipe.getPortions().equals(""))
        {
            mtxtPortions.setText(mRecipe.getPortions());
        }
        else
        {
            mtxtPortions.setText("3-4");
        }

        if (mRecipe.getDuration() != null && !mRecipe.getDuration().equals(""))
        {
            mtxtTime.setText(mRecipe.getDuration());
        }
        else
        {
            String duration = "30-40 \u043c\u0438\u043d";
            mtxtTime.setText(duration);
        }

        // With no author the container is set to GONE, yet the fallback text is still written into
        // the author view.
        if (mRecipe.getAuthor() == null || mRecipe.getAuthor().equals(""))
        {
            mtxtAuthor.setText("\u043d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d\u043e");
            mtxtAuthorTitle.setVisibility(View.GONE);
        }
        else
        {
            // The author is parsed as HTML and given LinkMovementMethod so that any anchor inside
            // it becomes a tappable link.
            mtxtAuthor.setText(Html.fromHtml(mRecipe.getAuthor()));
            mtxtAuthor.setMovementMethod(LinkMovementMethod.getInstance());
            mtxtAuthorTitle.setVisibility(View.VISIBLE);
        }

        // getUrl must return non-null here. An empty URL hides the source row; otherwise a URL u
        // becomes an anchor with href u and label u, made tappable the same way as the author.
        if (!mRecipe.getUrl().equalsIgnoreCase(""))
        {
            String link = "<a href='" + mRecipe.getUrl() + "'>" + mRecipe.getUrl() + "</a>";

            mtxtUri.setText(Html.fromHtml(link));
            mtxtUri.setMovementMethod(LinkMovementMethod.getInstance());
            mtxtSourceTitle.setVisibility(View.VISIBLE);
        }
        else
        {
            mtxtSourceTitle.setVisibility(View.GONE);
            mtxtUri.setText("\u043d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d\u043e");
        }
    }

    /**
     * Two visual states: the ready background with black text when the recipe is a favorite, and
     * the plain background with white text otherwise. In the favorite branch the resource text is
     * guarded, so a lookup failure falls back to a literal label.
     */
    private void configureFavoriteButton()
    {
        if(mbtnFavorite != null)
        {
            if(mbIsFavorite)
            {
                mbtnFavorite.setBackgroundResource(R.drawable.button_favorite_bg_ready);
                mbtnFavorite.setTextColor(Color.BLACK);
                try{
                    mbtnFavorite.setText(R.string.in_favorites);
                }
                catch (Exception ex)
                {
                    mbtnFavorite.setText("\u0412 \u0438\u0437\u0431\u0440\u0430\u043d\u043d\u043e\u043c");
                }
            }
            else
            {
                mbtnFavorite.setBackgroundResource(R.drawable.button_favorite_bg);
                mbtnFavorite.setTextColor(Color.WHITE);
                mbtnFavorite.setText(R.string.add_to_favorites);
            }
        }
    }

    /**
     * Entry point for the owner after it handles favoriteStateChanging: it stores the new state
     * and restyles the button at once.
     */
    public void isFavorite(boolean fFavorite)
    {
        mbIsFavorite = fFavorite;
        configureFavoriteButton();
    }

    @Override
    public void onClick(View view)
    {
        // Fires for every click on this listener; the view argument is ignored.
        mCallbacks.favoriteStateChanging();
    }
}
