/*
 * Lists ingredient strings as plain single-line text rows, with an optional font size. On every
 * screen size except extra-large it adds one blank row at the end. getCount adds that extra row,
 * and getView fills any position past the array with a single space.
 */
package vaha.recipesbase.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class IngredientsAdapter  extends BaseAdapter {
    LayoutInflater mInflater;
    String[] maIngedients;
    float mfontSize = 14;
    int mAdditionIndex = 1; //Дополнительная пустая строка в конце списка (кроме XLARGE экранов)


    public IngredientsAdapter(Context context, String[] ingredients) {
        maIngedients = ingredients;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Masking screenLayout isolates the size class. Only XLARGE drops the padding row, so
        // there the count equals the array length.
        if((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE){
            mAdditionIndex = 0;
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }

        TextView text = (TextView) convertView.findViewById(android.R.id.text1);
        // Positions past the array are the padding row. For example, with three ingredients and
        // mAdditionIndex 1, position 3 shows a space.
        if(maIngedients.length > position) {
            text.setText(maIngedients[position]);
            // A size of zero or less keeps the view's current text size.
            if (mfontSize > 0)
                text.setTextSize(mfontSize);
        } else {
            text.setText(" ");
        }

        return convertView;
    }

    public void setFontSize(float size) {
        mfontSize = size;
    }

    @Override
    public int getCount() {
        return maIngedients.length +  mAdditionIndex;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the ingredient string.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }
}
