/*
 * Renders recipe direction steps from a cursor as numbered HTML text. A collapsed step wraps its
 * text beside a small icon, and an expanded step shows a large image loaded with Glide instead.
 * Parsed Direction objects are cached by cursor position plus one, so flags such as IsExpanded set
 * on them survive rebinding. For collapsed steps, makeSpan indents the first lines of text by the
 * icon's width. That width is known only after layout, so newView also registers a one-shot layout
 * listener that applies the span once the icon has been measured.
 */
package vaha.recipesbase.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.HashMap;

import vaha.recipesbase.R;
import vaha.recipesbase.db.DirectionMetaData;
import vaha.recipesbase.db.IDBProvider;
import vaha.recipesbase.models.Direction;

public class StepsAdapter extends CursorAdapter {

    /**
     * Zero or less leaves the text size from the layout.
     */
    private float _fontSize = 0.0f;
    /**
     * Keys are the cursor position plus one, so row 0 is key 1. Entries are not cleared here, so a
     * row keeps its first-parsed Direction, including any IsExpanded change made on it, for the
     * adapter's lifetime.
     */
    private HashMap<Integer, Direction> mmapDirections = new HashMap<Integer, Direction>();
    private IDBProvider mDBProvider = null;

    public StepsAdapter(Context context, Cursor c, IDBProvider provider) {
        // Auto-requery is off, so rows change only when the owner changes the cursor.
        super(context, c, false);
        mDBProvider = provider;
    }

    public void setFontSize(float size) {
        _fontSize = size;
    }


    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflator.inflate(R.layout.item_direction, null);

        final ViewHolder holder = new ViewHolder();
        holder.icon = (ImageView) rowView.findViewById(R.id.step_row_icon);
        holder.description = (TextView) rowView.findViewById(R.id.step_row_content);
        holder.BigImage = (ImageView) rowView.findViewById(R.id.item_direction_bigimage);
        holder.ProgressView = rowView.findViewById(R.id.item_direction_progress);

        // During the first bind the icon is not yet measured and its width is zero. The indent is
        // therefore applied again after the first layout pass.
        holder.icon.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first, so it runs once per row view. The
                        // older removal method is used below API 16.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            holder.icon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            holder.icon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        // Expanded steps do not show the icon, so they get no indent.
                        if (holder.Direction != null && !holder.Direction.IsExpanded) {
                            makeSpan(holder);
                        }
                    }
                }
        );
        rowView.setTag(holder);
        bindView(rowView, context, cursor);

        return rowView;
    }

    @Override
    public void bindView(View rowView, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) rowView.getTag();

        Direction direction = null;
        if (mmapDirections.containsKey(cursor.getPosition() + 1)) {
            direction = mmapDirections.get(cursor.getPosition() + 1);
        } else {
            direction = DirectionMetaData.getStepFromCursor(cursor);
            mmapDirections.put(cursor.getPosition() + 1, direction);
        }

        holder.Direction = direction;

        int directionsNumber = direction.getNumber();
        // A number of zero or more becomes a bold prefix followed by four non-breaking spaces, and
        // -1 or less gives no prefix. For example, number 2 yields <b>2</b> and the spaces before
        // the description.
        String prefix = directionsNumber > -1 ? "<b>" + direction.getNumber() + "</b>&nbsp;&nbsp;&nbsp;&nbsp;" : "";
        String htmlContent = prefix + direction.getDescription();
        holder.description.setText(Html.fromHtml(htmlContent));
        if (_fontSize > 0)
            holder.description.setTextSize(_fontSize);
        if (direction.IsExpanded) {
            holder.BigImage.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.GONE);
            // A non-empty modified URI takes precedence over the original one. IconUriModified
            // must be non-null here.
            String imageUri = (holder.Direction.IconUriModified.isEmpty()) ?  holder.Direction.IconUri : holder.Direction.IconUriModified;
            // The large image loads only when a URI exists and a small bitmap is available, and
            // that bitmap serves as the placeholder until Glide finishes. Otherwise any earlier
            // Glide request on the recycled view is cleared.
            if (!TextUtils.isEmpty(imageUri) && direction.getIcon() != null)  {

                // RESOURCE caches the decoded, transformed image rather than the source data.
                RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                options.placeholder(new BitmapDrawable(direction.getIcon()));
                Glide.with(context)
                        .load(imageUri)
                        .apply(options)
                        .into(holder.BigImage);
            } else
                Glide.with(context).clear(holder.BigImage);
        }
        else {
            holder.BigImage.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
            if (direction.getIcon() != null) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageBitmap(direction.getIcon());
            } else {
                // With no bitmap the icon is hidden, overriding the VISIBLE set above.
                holder.icon.setVisibility(View.GONE);
            }

            try {
                // Any exception from building the span is swallowed, which leaves the plain HTML
                // text set above.
                makeSpan(holder);
            } catch( Exception ex) {}
        }

    }
    private void makeSpan(final ViewHolder holder) {
        String htmlContent = null;
        try {
            Direction direction = holder.Direction;
            int directionsNumber = direction.getNumber();
            String prefix = directionsNumber > -1 ? "<b>" + direction.getNumber() + "</b>&nbsp;&nbsp;&nbsp;&nbsp;" : "";
            htmlContent = prefix + direction.getDescription();
            Spanned span = Html.fromHtml(htmlContent);
            String content = span.toString();
            // The span runs from 0 to end, which is the length minus one. For example, text of
            // length 10 gives a span over indices 0 to 9.
            int end = content.length() - 1;
            // With an icon the first six lines get the margin. Without one the count is zero, so
            // no line is indented.
            int lines = direction.getIcon() != null ? 6 : 0;
            Rect bounds = new Rect();
            // Throws IndexOutOfBoundsException for empty text. The catch then leaves the
            // description unchanged.
            holder.description.getPaint().getTextBounds(content, 0, 1, bounds);

            // The margin is 1.2 times the icon's measured width, so an 80 px icon gives 96 px.
            // Before measurement this is 0.
            double val = holder.icon.getMeasuredWidth() * 1.2;
            MyLeadingMarginSpan2 span2 = new MyLeadingMarginSpan2(lines, (int) val);
            SpannableString sb = new SpannableString(span);
            sb.setSpan(span2, 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.description.setText(sb);
            return;
        } catch (IndexOutOfBoundsException ex) {
        }
    }
    /**
     * Indents only a leading group of lines. getLeadingMargin returns the margin for lines within
     * getLeadingMarginLineCount and zero after them, and nothing is drawn in the margin.
     */
    class MyLeadingMarginSpan2 implements LeadingMarginSpan.LeadingMarginSpan2 {
        private int margin;
        private int lines;

        MyLeadingMarginSpan2(int lines, int margin) {
            this.margin = margin;
            this.lines = lines;
        }

        @Override
        public int getLeadingMargin(boolean first) {
            return first ? margin : 0;
        }

        @Override
        public int getLeadingMarginLineCount() {
            return lines;
        }

        @Override
        public void drawLeadingMargin(Canvas c, Paint p, int x, int dir,
                                      int top, int baseline, int bottom,
                                      CharSequence text, int start, int end,
                                      boolean first, Layout layout) {
            //empty
        }
    }

    /**
     * Stored as the row view's tag. Direction ties the row to its cached step, so the layout
     * listener can check IsExpanded and rebuild the span.
     */
    public static class ViewHolder {
        public TextView description;
        public ImageView icon;
        public ImageView BigImage;
        public Direction Direction;
        public View ProgressView;
    }
}
