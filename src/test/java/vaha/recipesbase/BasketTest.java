/*
 * Robolectric tests for the shopping basket page of the main screen's pager. Helpers switch the
 * pager to the basket page and read rows by building each list item anew through the adapter. The
 * same helpers type into the latest add dialog and pick popup menu actions through the shadow's
 * click listener. The tests cover the flow from a recipe's ingredients into the basket and the add
 * dialog's buttons.
 */
package vaha.recipesbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import vaha.recipesbase.activities.MainActivity;
import vaha.recipesbase.activities.RecipePhoneActivity;
import vaha.recipesbase.adapters.MainAdapter;

@RunWith(RobolectricTestRunner.class)
public class BasketTest extends AppTest {

    /**
     * Switching pages and settling lets the basket fragment create its view before it is read.
     */
    private static View basketPage(MainActivity main) throws InterruptedException {
        ViewPager pager = main.findViewById(R.id.main_pager);
        pager.setCurrentItem(MainAdapter.BASKET);
        Host.settle();
        return ((MainAdapter) pager.getAdapter()).getFragment(MainAdapter.BASKET).getView();
    }

    /**
     * Each row is built fresh by the adapter with no view to reuse, so the list reflects the
     * adapter's current order. Checkbox changes go through the adapter's own listeners.
     */
    private static List<CheckBox> rows(View basket) {
        ListView list = basket.findViewById(R.id.fragment_basket_list);
        List<CheckBox> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(list.getAdapter().getView(i, null, list).findViewById(R.id.item_basket_name));
        return rows;
    }

    private static List<String> names(View basket) {
        List<String> names = new ArrayList<>();
        for (CheckBox row : rows(basket))
            names.add(row.getText().toString());
        return names;
    }

    private static AlertDialog typeInAddDialog(String text) {
        // The add dialog is expected to be the most recently shown dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.add_basket_item_title)).setText(text);
        return dialog;
    }

    private static void pickBasketAction(View basket, int action) {
        basket.findViewById(R.id.header_basket_contextmenu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's click listener directly with the chosen item rather than tapping a
        // menu on screen.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(action));
    }

    @Test
    public void recipeIngredientsGoToTheBasketAndTickedItemsSortLast() throws Exception {
        // Adds the buckwheat recipe's four ingredients from its recipe screen.
        RecipePhoneActivity recipe = CatalogueTest.openBuckwheat();
        recipe.findViewById(R.id.recipe_info_add_to_basket).performClick();
        assertEquals("Ингредиенты добавлены в покупки", ShadowToast.getTextOfLatestToast());

        MainActivity main = Host.start().get();
        View basket = basketPage(main);
        assertEquals(View.GONE, basket.findViewById(R.id.basket_stub).getVisibility());
        assertEquals(List.of("Гречка - 2 стакана", "Лук - 1 шт", "Сливочное масло - 30 г", "Шампиньоны - 300 г"), names(basket));

        // Ticking the first item moves it last and greys its text, so ticked items sort after
        // unticked ones.
        rows(basket).get(0).setChecked(true);
        assertEquals(List.of("Лук - 1 шт", "Сливочное масло - 30 г", "Шампиньоны - 300 г", "Гречка - 2 стакана"), names(basket));
        CheckBox bought = rows(basket).get(3);
        assertTrue(bought.isChecked());
        assertEquals(Color.GRAY, bought.getCurrentTextColor());

        // Send shares only the unticked items, joined by commas after a "Купить: " prefix, inside
        // a chooser intent.
        pickBasketAction(basket, R.id.basket_action_send);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Купить: Лук - 1 шт,Сливочное масло - 30 г,Шампиньоны - 300 г", send.getStringExtra(Intent.EXTRA_TEXT));

        pickBasketAction(basket, R.id.basket_action_remove_all_flags);
        for (CheckBox row : rows(basket))
            assertTrue(!row.isChecked());

        ListView list = basket.findViewById(R.id.fragment_basket_list);
        // Deleting the row at position 0 leaves three items.
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_basket_delete_button).performClick();
        assertEquals(3, names(basket).size());

        // Clearing empties the list and brings the empty-basket stub back.
        basket.findViewById(R.id.header_basket_clear_button).performClick();
        assertEquals(List.of(), names(basket));
        assertEquals(View.VISIBLE, basket.findViewById(R.id.basket_stub).getVisibility());
    }

    @Test
    public void addDialogAddsClosesPlusOneReopensAndIgnoresEmptyText() throws Exception {
        View basket = basketPage(Host.start().get());
        assertEquals(View.VISIBLE, basket.findViewById(R.id.basket_stub).getVisibility());

        basket.findViewById(R.id.header_basket_add).performClick();
        // The neutral button adds the item and opens a fresh dialog. settle delivers the click,
        // and the new dialog becomes the latest one.
        typeInAddDialog("Молоко").getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Host.settle(); // dialog buttons report their clicks through the main looper
        AlertDialog second = typeInAddDialog("Хлеб");
        assertTrue(second.isShowing());
        // The positive button adds the item and closes the dialog, so both items appear in entry
        // order.
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertTrue(!second.isShowing());
        assertEquals(List.of("Молоко", "Хлеб"), names(basket));

        basket.findViewById(R.id.basket_stub_button).performClick();
        // Empty text adds nothing. The stub stays hidden because the list still holds two items.
        typeInAddDialog("").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertEquals(List.of("Молоко", "Хлеб"), names(basket));
        assertEquals(View.GONE, basket.findViewById(R.id.basket_stub).getVisibility());
    }
}
