/*
 * Shows the shopping basket as a list backed by a database cursor, with header buttons to add
 * items, clear the basket and open a menu that resets flags or shares the list. Every change goes
 * through DBProvider and is followed by re-querying the basket items into the adapter with
 * changeCursor, then updateStub to show the empty-state view when there are no rows. Rows report
 * deletes and updates back through the IBascketCallbacks methods. The provider and adapter are
 * created in onResume, so the click handlers rely on onResume having run first.
 */
package vaha.recipesbase.fragments;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import vaha.recipesbase.R;
import vaha.recipesbase.Storyboard;
import vaha.recipesbase.adapters.BasketAdapter;
import vaha.recipesbase.db.DBProvider;
import vaha.recipesbase.models.BasketItem;

public class BasketFragment extends BaseFragment implements BasketAdapter.IBascketCallbacks {

    private ListView mviewList = null;
    private DBProvider mProvider = null;
    private BasketAdapter mAdapter = null;
    /**
     * Inflated once and kept across view recreation, so the listeners are wired only once.
     */
    private View mviewRoot = null;
    /**
     * Empty-state view; it may be absent from the layout, hence the null checks.
     */
    private View mviewBasketStub = null;

    private LayoutInflater mInflater = null;

    private Handler mHandler = new Handler();


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        if(mviewRoot == null)
        {
            mviewRoot = inflater.inflate(R.layout.fragment_basket, container, false);
            mviewList = (ListView)mviewRoot.findViewById(R.id.fragment_basket_list);
            mviewBasketStub = mviewRoot.findViewById(R.id.basket_stub);

            mviewRoot.findViewById(R.id.header_basket_clear_button).setOnClickListener((view) -> {
                mProvider.deleteAllBasketItems();
                mAdapter.changeCursor(mProvider.getBasketItems());

                updateStub();
            });

            // The stub and its button are optional in the layout, so the listener is set only when
            // both are found.
            if(mviewBasketStub != null && mviewBasketStub.findViewById(R.id.basket_stub_button) != null)
            {
                mviewBasketStub.findViewById(R.id.basket_stub_button).setOnClickListener((view) -> {

                    showDialogAddItem();
                    mAdapter.changeCursor(mProvider.getBasketItems());

                    updateStub();
                });
            }

            mviewRoot.findViewById(R.id.header_basket_add).setOnClickListener((view) -> {

                showDialogAddItem();
                mAdapter.changeCursor(mProvider.getBasketItems());

                updateStub();
            });

            mviewRoot.findViewById(R.id.header_basket_contextmenu).setOnClickListener((view) -> {
                showContextMenu(view);
            });

        }
        else
        {
            // A kept root may still be attached to its previous container; it is detached first
            // because a view can have only one parent and adding it again would throw.
            if(mviewRoot.getParent() != null)
                ((ViewGroup)mviewRoot.getParent()).removeView(mviewRoot);
        }


        return mviewRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onResume() {
        super.onResume();


        // Created on the first resume and kept for the fragment's lifetime.
        if (mProvider == null)
            mProvider = new DBProvider(getActivity());

        // The adapter is built on the first resume; later resumes only swap in a fresh cursor so
        // changes made elsewhere show up.
        if (mviewList.getAdapter() == null) {
            mAdapter = new BasketAdapter(getActivity(), mProvider.getBasketItems(), this);
            mviewList.setAdapter(mAdapter);
        } else
            mAdapter.changeCursor(mProvider.getBasketItems());

        updateStub();
    }

    /**
     * Shows the stub when there is no adapter yet or it has zero rows, and hides it otherwise.
     */
    void updateStub() {
        if(mviewBasketStub != null)
            mviewBasketStub.setVisibility((mAdapter != null && mAdapter.getCount() > 0) ? View.GONE : View.VISIBLE);
    }


    @TargetApi(11)
    public void showContextMenu(final View anchor) {

        // PopupMenu is used on ICS and later; older versions get an AlertDialog list with the same
        // two actions.
        if (Storyboard.isICS()) {

            PopupMenu popup = new PopupMenu(getActivity(), anchor);
            popup.getMenuInflater().inflate(R.menu.basket_actions, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {

                    if (menuItem.getItemId() == R.id.basket_action_remove_all_flags) {
                        mProvider.resetBasketFlags();
                        mAdapter.changeCursor(mProvider.getBasketItems());
                        updateStub();
                    } else if (menuItem.getItemId() == R.id.basket_action_send) {
                        shareItems();
                    }

                    return false;
                }
            });

            popup.show();
        } else {
            // The order matters: index 0 resets the flags and any other index shares, matching the
            // check in onClick below.
            final CharSequence[] items = {getResources().getString(R.string.remove_all_flags), getResources().getString(R.string.send)};
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setItems(items, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (item == 0) {
                        mProvider.resetBasketFlags();
                        mAdapter.changeCursor(mProvider.getBasketItems());
                        updateStub();
                    } else {
                        shareItems();
                    }
                }
            });

            builder.create().show();
        }

    }

    /**
     * Builds a plain-text share message from the items returned by getBasketItemsNotBueyd and
     * sends it through a chooser. For example, items milk and bread give the need_by_in_shop text
     * followed by "milk,bread"; with no items the message is only that text.
     */
    void shareItems() {
        StringBuilder builder = new StringBuilder();
        ArrayList<BasketItem> items = mProvider.getBasketItemsNotBueyd();
        Iterator<BasketItem> iterator = items.iterator();

        Intent intent = new Intent();

        builder.append(getString(R.string.need_by_in_shop));

        while (iterator.hasNext())
            builder.append(((BasketItem) iterator.next()).getName() + ",");

        // drop the trailing comma
        if (!items.isEmpty())
            builder.deleteCharAt(builder.length() - 1);
        intent.setAction(Intent.ACTION_SEND);

        intent.putExtra(Intent.EXTRA_TEXT, builder.toString());
        intent.setType("text/plain");

        startActivity(Intent.createChooser(intent, getResources().getText(R.string.send_basket_to)));
    }

    /*
    * Add items
    * */
    protected void showDialogAddItem() {
        // Add dialog with three buttons: Add saves and closes, the neutral button saves and opens
        // a fresh dialog for the next item, and Cancel just closes. Empty input is ignored by both
        // saving buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        builder.setTitle(R.string.add_basket_item_title)
                .setView(inflater.inflate(R.layout.dialog_add_basket_item, null))
                .setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The field is found through the shown dialog, because the view passed to
                        // setView is not kept in a variable.
                        TextView view = (TextView) ((AlertDialog) dialog).findViewById(R.id.add_basket_item_title);
                        if (view.getText().length() > 0) {
                            // New items are stored as not bought and created with id -1.
                            mProvider.addBasketItem(new BasketItem(-1, view.getText().toString(), false));
                            mAdapter.changeCursor(mProvider.getBasketItems());
                            updateStub();
                        }

                        dialog.cancel();
                    }
                }).setNeutralButton(R.string.add_plus_one,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TextView view = (TextView) ((AlertDialog) dialog).findViewById(R.id.add_basket_item_title);
                        if (view.getText().length() > 0) {
                            mProvider.addBasketItem(new BasketItem(-1, view.getText().toString(), false));
                            mAdapter.changeCursor(mProvider.getBasketItems());
                            updateStub();
                        }

                        // Reopens the dialog so several items can be entered in a row; the current
                        // dialog is dismissed by the button click itself.
                        showDialogAddItem();
                    }
                })
                .setNegativeButton(R.string.cancel_action, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        builder.create().show();
    }

    /*
    * Callbacks from items
    * */
    @Override
    public void deleteBasketItem(BasketItem item) {
        mProvider.deleteBasketItem(item);
        mAdapter.changeCursor(mProvider.getBasketItems());

        updateStub();
    }

    @Override
    public void updateBasketItem(BasketItem item) {
        mProvider.updateBasketItem(item);
        mAdapter.changeCursor(mProvider.getBasketItems());
    }
}
