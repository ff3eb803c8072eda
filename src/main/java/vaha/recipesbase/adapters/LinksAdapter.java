/*
 * Binds recipe-link rows from a cursor into a view-holder layout and draws categories and recipes
 * differently. Category rows show a description and no context button. Recipe rows show portions
 * and cooking time, falling back to default texts. A row's link is built by the Callbacks when
 * they report they can do so, and otherwise by LinkMetaData. Taps on the row container and on the
 * context button both reach this adapter's onClick, which reads the link from the view tag and
 * passes it to the callbacks.
 */
package vaha.recipesbase.adapters;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import vaha.recipesbase.R;
import vaha.recipesbase.db.LinkMetaData;
import vaha.recipesbase.models.RecipeLink;

public class LinksAdapter extends CursorAdapter implements View.OnClickListener {
    Context mContext = null;
    LayoutInflater mInflater = null;
    Callbacks mCallbacks = null;

    public LinksAdapter(Context context, Cursor cursor, Callbacks callbacks) {
        // Auto-requery is off, so rows change only when the owner changes the cursor.
        super(context, cursor, false);
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mCallbacks = callbacks;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        RecipeLink link =  getLinkFromCursor(cursor);
        // The holder exists only on views made by newView, and bindView relies on that tag being
        // set.
        LinkViewHolder holder = (LinkViewHolder)view.getTag();
        holder.Title.setText(link.getTitle());
        holder.Description.setText(link.getContent());
        if(link.getIcon() != null) {
            holder.Icon.setImageBitmap(link.getIcon());
        } else
            holder.Icon.setImageDrawable(null);

        if(link.getIsCategory()) {
            // INVISIBLE keeps the button's space in the layout, whereas GONE would remove it.
            holder.ContexButton.setVisibility(View.INVISIBLE);
            holder.Description.setVisibility(TextUtils.isEmpty(link.getContent()) ?  View.GONE : View.VISIBLE);
            holder.ParamsContainer.setVisibility(View.GONE);
        } else {
            holder.ContexButton.setVisibility(View.VISIBLE);
            holder.Description.setVisibility(View.GONE);
            holder.ContexButton.setOnClickListener(this);
            // The tag carries this row's link, so the shared onClick knows which link was tapped.
            holder.ContexButton.setTag(link);
//задаем значения, при их отсутствии - значения по умолчанию
            if(!TextUtils.isEmpty(link.Portions)) {
                holder.Portions.setText(link.Portions);
            } else {
                // The params row is hidden when both values are empty, so a default is seen only
                // when the other value is present. For example, set Portions with empty Duration
                // shows the real portions and the default time.
                holder.Portions.setText("3-4");
            }

            if(!TextUtils.isEmpty(link.Duration)) {
                holder.Time.setText(link.Duration);
            } else {
                holder.Time.setText("30-40 мин");
            }

            // The params row is visible only when at least one real value exists.
            if (!TextUtils.isEmpty(link.Duration) || !TextUtils.isEmpty(link.Portions)) {
                holder.ParamsContainer.setVisibility(View.VISIBLE);
            } else
                holder.ParamsContainer.setVisibility(View.GONE);
        }
        holder.Container.setOnClickListener(this);
        holder.Container.setTag(link);
    }

    /**
     * Shows the value and its icon when val is non-empty, and otherwise hides both.
     */
    private void configParamView(TextView value, View icon, String val) {
        if(!TextUtils.isEmpty(val)) {
            value.setText(val);
            value.setVisibility(View.VISIBLE);
            icon.setVisibility(View.VISIBLE);
        } else {
            value.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        // The holder is built once per inflated row, so later binds of a recycled view skip the
        // findViewById lookups. The returned view is the inner root found by id.
        View view = mInflater.inflate(R.layout.item_link, null);
        view = view.findViewById(R.id.link_row_root);
        LinkViewHolder holder = new LinkViewHolder();
        holder.Container = view.findViewById(R.id.item_link_container);
        holder.ContexButton = (ImageButton) view.findViewById(R.id.item_link_context_button);
        holder.Title = (TextView)view.findViewById(R.id.link_row_title);
        holder.Description = (TextView)view.findViewById(R.id.link_row_description);
        holder.Icon = (ImageView)view.findViewById(R.id.link_row_icon);
        holder.ParamsContainer = view.findViewById(R.id.link_row_params);
        holder.Portions = (TextView)view.findViewById(R.id.link_row_portions_value);
        holder.PortionsIcon = view.findViewById(R.id.link_row_portions_icon);
        holder.Time = (TextView)view.findViewById(R.id.link_row_time_value);
        holder.TimeIcon = view.findViewById(R.id.link_row_time_icon);
        view.setTag(holder);
        bindView(view, context, cursor);
        return view;
    }


    /**
     * Lets the owner supply its own RecipeLink parsing. isCanCreateLink is checked on every bind.
     */
    protected RecipeLink getLinkFromCursor(Cursor cursor) {
        if (mCallbacks != null && mCallbacks.isCanCreateLink()) {
            return  mCallbacks.getLinkFromCursor(cursor);
        }

        return  LinkMetaData.getLinkFromCursor(cursor);
    }

    @Override
    public void onClick(View view) {
        if(mCallbacks == null) {
            return;
        }
        RecipeLink link = (RecipeLink)view.getTag();
        // Dispatch is by view id, and a view with any other id is ignored. The tag is cast to
        // RecipeLink before the id is checked.
        if(view.getId() == R.id.item_link_context_button) {
            mCallbacks.onShowLinkContextMenu(view, link);
        } else if(view.getId() == R.id.item_link_container) {
            mCallbacks.onClickLink(link);
        }
    }

    public interface Callbacks {
        public void onShowLinkContextMenu(View view, RecipeLink link);
        public void onClickLink(RecipeLink link);

        public boolean isCanCreateLink();
        public RecipeLink getLinkFromCursor(Cursor cursor);
    }

    /**
     * Caches a row's child views and is stored as the row root's tag.
     */
    class LinkViewHolder {
        View Container;
        TextView Title;
        TextView Description;
        ImageView Icon;
        ImageButton ContexButton;
        View ParamsContainer;
        TextView Portions;
        TextView Time;
        View PortionsIcon;
        View TimeIcon;
    }
}
