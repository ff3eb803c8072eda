/*
 * Edits one recipe: it is loaded by id from the database provider, using the saved state or else
 * the launching intent, and shown in text fields and two lists. The fields are written back
 * through saveRecipe when the view is destroyed or state is saved. Ingredients and directions are
 * changed in dialogs opened from the add buttons or from each row's settings button, which offers
 * move up, move down, edit and delete. Each change edits mRecipe's lists in place and then
 * rebuilds that list's adapter. Lifecycle order matters: onAttach creates the provider,
 * onCreateView finds the views, and only then can onActivityCreated fill them.
 */
package vaha.recipesbase.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.jaltavio.helpers.ViewsHelper;

import java.util.ArrayList;

import vaha.recipesbase.R;
import vaha.recipesbase.Storyboard;
import vaha.recipesbase.activities.IEditActivity;
import vaha.recipesbase.db.IDBProvider;
import vaha.recipesbase.models.Direction;
import vaha.recipesbase.models.Ingredient;
import vaha.recipesbase.models.UserRecipe;

public class EditRecipeFragment    extends BaseFragment 
                                   implements View.OnClickListener, EditRecipeCallbacks {
    
    
    /*  Fields  */
    View       	       mViewRoot = null;
    /**
     * Starts as a fresh recipe, so a screen opened without an id edits a new one; saveRecipe
     * inserts it when its id is -1 and updates it otherwise.
     */
    UserRecipe         mRecipe = new UserRecipe(); 
    /**
     * Created in onAttach; every load and save goes through it, so it must exist before
     * onActivityCreated or saveRecipe run.
     */
    IDBProvider        mDBProvider = null;
    IngredientsAdapter mIngredAdapter = null;
    
    EditText           mtxtTitle = null;
    EditText           mtxtDescription = null;
    EditText           mtxtPortions = null;
    EditText           mtxtTime = null;    
    ListView   	       mListIngredients = null;
    ListView           mListDirections = null;
    
    
    
       
    /*  Activity Lifecycle  */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The provider comes from the application object, given the attaching activity and an
        // empty string.
        mDBProvider = this.getApp().getNewDBProvider(activity, "");
        // Registering this fragment lets the hosting edit activity call saveRecipe through the
        // EditRecipeCallbacks interface.
        if (activity instanceof IEditActivity) {
            ((IEditActivity)activity).setCallbacks(this);
        }
    }
        
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // A saved bundle takes priority over the intent: after recreation, the recipe is reloaded
        // by the id stored in onSaveInstanceState, so a recipe inserted by the earlier instance is
        // reloaded rather than started afresh.
        if (savedInstanceState != null) {
            long nId = savedInstanceState.getLong("RECIPE_ID");
            mRecipe = this.mDBProvider.getUserRicipe(nId);
        } else {
            // Each step is null-checked because an activity may be started without extras; without
            // a RECIPE_ID the fresh mRecipe is kept.
            if (getActivity().getIntent()!= null && getActivity().getIntent().getExtras()!=null &&
                                    getActivity().getIntent().getExtras().containsKey("RECIPE_ID")){
                long nId = getActivity().getIntent().getExtras().getLong("RECIPE_ID");
                mRecipe = this.mDBProvider.getUserRicipe(nId);
            }
        }
        
        //Init views
        mtxtTitle.setText(mRecipe.getTitle());
        // The views were found in onCreateView, which runs before this callback; the fields are
        // refilled from whichever recipe was chosen above.
        mtxtDescription.setText(mRecipe.getDescription());
        mtxtPortions.setText(mRecipe.getPortions());
        mtxtTime.setText(mRecipe.getMinutes());
        
        // The adapters get the recipe's own lists, so the rows show exactly what the dialogs and
        // context menus later change.
        mListIngredients.setAdapter(
                new IngredientsAdapter(getActivity(), mRecipe.getIngredientsArray()));
        mListDirections.setAdapter(
                new DirectionsAdapter(getActivity(), mRecipe.getDirections()));     
        
        super.onActivityCreated(savedInstanceState);
    }
    
            
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saving here relies on the text fields still being referenced; mViewRoot and its children
        // are kept after the view is torn down.
        saveRecipe();
    }
    
    
    @Override
    public void onSaveInstanceState (Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving before storing the id matters for a new recipe: saveRecipe inserts it and sets
        // the returned id, so the bundle carries that id rather than -1 and onActivityCreated can
        // reload it.
        saveRecipe();
        //Save id
        outState.putLong("RECIPE_ID", mRecipe.getId());
    }
    
        
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.setHasOptionsMenu(true);
        // The inflated root is cached in mViewRoot and reused when the view is created again, so
        // typed text and list views survive view recreation; the lookups and listener setup run
        // only on the first inflation.
        if (mViewRoot==null){
            // The cast requires the layout's root to be a FrameLayout; inflating with attachToRoot
            // false leaves adding it to container to the framework.
            mViewRoot = (FrameLayout) inflater.inflate(R.layout.fragment_edit_recipe, container, false);
            mtxtTitle = (EditText) mViewRoot.findViewById(R.id.edit_recipe_title);
            mtxtDescription = (EditText) mViewRoot.findViewById(R.id.edit_recipe_description);
            mtxtTime = (EditText) mViewRoot.findViewById(R.id.edit_recipe_minutes);
            mtxtPortions = (EditText) mViewRoot.findViewById(R.id.edit_recipe_portions);
            mListIngredients = (ListView) mViewRoot.findViewById(R.id.edit_recipe_ingredients);
            mListDirections = (ListView) mViewRoot.findViewById(R.id.edit_recipe_directions);
            
            // Both add buttons share this fragment as listener; onClick tells them apart by view
            // id.
            mViewRoot.findViewById(R.id.edit_recipe_add_direction).setOnClickListener(this);
            mViewRoot.findViewById(R.id.edit_recipe_add_ingredient).setOnClickListener(this);
            
            // A recipe with an id above -1 already has a title to show; onActivityCreated sets the
            // same field again along with the rest.
            if (mRecipe.getId() > -1) {
               mtxtTitle.setText(mRecipe.getTitle());
            }
        }  else if (mViewRoot.getParent() != null) {
            //Detach the reused view from its previous parent
            ((ViewGroup)mViewRoot.getParent()).removeView(mViewRoot);
        }
        // On reuse, the cached root was detached from its old parent above, because a view can
        // belong to only one parent and adding it again would throw.
        return mViewRoot;
    }
        
        
    @Override
    public void saveRecipe() {
        // All four fields are copied as plain strings, portions and minutes included; nothing is
        // parsed or validated here.
        mRecipe.setTitle(mtxtTitle.getText().toString());
        mRecipe.setDescription(mtxtDescription.getText().toString());
        mRecipe.setPortions(mtxtPortions.getText().toString());
        mRecipe.setMinutes(mtxtTime.getText().toString());
                
        // An id of -1 marks a recipe not yet stored: addRecipe returns the new id, which is kept
        // so later calls from onDestroyView or onSaveInstanceState update the same recipe instead
        // of inserting it again.
        if (mRecipe.getId() == -1) {
            long nId = mDBProvider.addRecipe(mRecipe);
            mRecipe.setId(nId);
        } else {
            mDBProvider.updateRecipe(mRecipe);
        }
    }


    @Override
    public void onClick(View v) {
        // Passing -1 opens the dialog in add mode; any other value means edit the item at that
        // index.
        if (v.getId() == R.id.edit_recipe_add_ingredient) {
            //Add Ingredient button pressed. Show dialog
            showEditIngredientDlg(-1);
        } else if (v.getId() == R.id.edit_recipe_add_direction) {
            //Add direction button pressed. Show dialog
            showEditDirectionDlg(-1);
        }
    }
    
    
    
    
    /**
     * A position of -1 appends; otherwise the item at nPos is replaced, so nPos must be a valid
     * index of the ingredients list. The list is then rebuilt so the new adapter shows the change.
     */
    void addIngredient(int nPos, Ingredient ingr){
        if (nPos==-1) {
            //new
            mRecipe.getIngredientsArray().add(ingr);
        } else {
            //substitute
            mRecipe.getIngredientsArray().set(nPos, ingr);
        }
        updateIngredientsList();
    }
        
        
        
    /**
     * Same append-or-replace rule as addIngredient, applied to the directions list and followed by
     * a rebuild of the directions ListView.
     */
    void addDirection(int nPos, Direction drct){
        if (nPos==-1) {
            //new
            mRecipe.getDirections().add(drct);
        } else {
            //substitute
            mRecipe.getDirections().set(nPos, drct);
        }
        updateDirectionsList();
    }
    
        
        
    /**
     * With POSITION -1 the fields start empty and the result is appended; with a valid index they
     * are prefilled from that ingredient and the result replaces it. The dialog view is inflated
     * without a parent because the AlertDialog hosts it.
     */
    void showEditIngredientDlg(int POSITION){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dlgView = inflater.inflate(R.layout.fragment_edit_ingredient, null);
        final EditText txtTitle = (EditText) dlgView.findViewById(R.id.edit_ingredient_title);
        final EditText txtUnit = (EditText) dlgView.findViewById(R.id.edit_ingredient_unit);
        final EditText txtAmount = (EditText) dlgView.findViewById(R.id.edit_ingredient_amount);
        
        if (POSITION > -1){
            //Edit the Ingredient
            Ingredient ingred = mRecipe.getIngredientsArray().get(POSITION);
            
            txtTitle.setText(ingred.getTitle());
            txtUnit.setText(ingred.getUnit());
            // String.valueOf turns the amount into text, so setText shows the number itself.
            txtAmount.setText(String.valueOf(ingred.getAmount()));
        }
        
        // The button labels depend on the mode: edit mode shows the save wording and add mode
        // shows the add wording.
        dialogBuilder.setView(dlgView)
            .setPositiveButton(POSITION>-1 ? "Сохранить" : "Добавить", 
                    new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    String sTitle = txtTitle.getText().toString();
                    // The amount is read when the button is pressed; for example "250" gives 250,
                    // while "1.5" is not a whole number and gives 0.
                    int nAmount = parseAmount(txtAmount);
                    String sUnit = txtUnit.getText().toString();
                    addIngredient(POSITION, new Ingredient(sTitle, nAmount, sUnit));
                }
            })
            .setNeutralButton(POSITION>-1 ? "Сохранить +1" : "Добавить +1", 
                    new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Stores the entry exactly like the positive button, then opens a blank add
                    // dialog so several ingredients can be entered in a row; after an edit, the
                    // follow-up dialog still appends at the end.
                    dialog.dismiss();
                    
                    String sTitle = txtTitle.getText().toString();
                    int nAmount = parseAmount(txtAmount);
                    String sUnit = txtUnit.getText().toString();
                    addIngredient(POSITION, new Ingredient(sTitle, nAmount, sUnit));
                    showEditIngredientDlg(-1);
                }
            })
            .setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only closes the dialog; mRecipe is left unchanged.
                    dialog.dismiss();
                }
            });
        
        AlertDialog dlg = dialogBuilder.create();
        dlg.show();
    }
    
    
    
    /**
     * An empty or too long amount counts as none.
     */
    static int parseAmount(EditText txtAmount) {
        try {
            // A leading minus sign is accepted, so "-3" yields -3.
            return Integer.parseInt(txtAmount.getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Works like showEditIngredientDlg, with one text field holding the step's description, and
     * numbers the step one-based in its title.
     */
    void showEditDirectionDlg(int POSITION){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dlgView = inflater.inflate(R.layout.fragment_edit_direction, null);
        final EditText txtContent = (EditText) dlgView.findViewById(R.id.edit_direction_content);
                
        if (POSITION > -1){
            //Edit the Direction
            Direction drct = mRecipe.getDirections().get(POSITION);
            txtContent.setText(drct.getDescription());
        }
        
        // Title example: editing POSITION 2 shows step 3; adding to a list of 4 steps shows step
        // 5.
        dialogBuilder.setView(dlgView)
            .setTitle(POSITION>-1 ? "Редактирование шага №" + (POSITION + 1) : "Новый шаг инструкции №" + (mRecipe.getDirections().size() + 1))
            .setPositiveButton(POSITION>-1 ? "Сохранить" : "Добавить", 
                    new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The step number is computed when the button is pressed, before addDirection
                    // changes the list: editing index 2 stores 3 and appending to 4 steps stores
                    // 5, matching the title. The third argument is passed as null.
                    addDirection(POSITION,
                            new Direction(
                                    POSITION > -1 ? POSITION+1 : mRecipe.getDirections().size()+1,
                                    txtContent.getText().toString(),
                                    null));
                }
            })
            .setNeutralButton(POSITION>-1 ? "Сохранить +1" : "Добавить +1", 
                    new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    
                    // Add...
                    addDirection(POSITION,
                            new Direction( 
                                    POSITION > -1 ? POSITION + 1 : mRecipe.getDirections().size() + 1,
                                    txtContent.getText().toString(),
                                    null));
                    // The follow-up add dialog reads its number from the list, which now includes
                    // the step just stored.
                    showEditDirectionDlg(-1);
                }
            })
            .setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        
        AlertDialog dlg = dialogBuilder.create();
        dlg.show();
    }
    
    
    
    /**
     * Shows move, edit and delete for one ingredient row. When Storyboard.isICS is true, a
     * PopupMenu is anchored to the pressed button, with Up hidden for the first item and Down for
     * the last. Otherwise a list dialog is built from the actions_new_item string array with the
     * same entries left out. The annotation covers the PopupMenu calls, which run only in the
     * first branch.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void showIngredientContextMenu(View v, final int POSITION){
        //Indices of the variants in the list: [Up] [Down] Edit Delete (-1 / -2 when hidden)
        final int ACTION_UP = (POSITION > 0) ? 0 : -1;
        final int ACTION_DOWN = ((POSITION < mRecipe.getIngredientsArray().size()-1) ? 1 : -1) + ACTION_UP;
        // The four constants give each action's index in the fallback list. With three items:
        // POSITION 1 gives UP 0, DOWN 1, EDIT 2, DELETE 3; POSITION 0 gives UP -1, DOWN 0, EDIT 1,
        // DELETE 2 for the list Down, Edit, Delete; POSITION 2 gives UP 0, DOWN -1, EDIT 1, DELETE
        // 2. A single item gives UP -1, DOWN -2, EDIT 0, DELETE 1. Negative values never match a
        // clicked index.
        final int ACTION_EDIT = 
                (ACTION_UP + ACTION_DOWN > 0) ? 2 : (ACTION_UP == -1 && ACTION_DOWN == -2) ? 0 : 1;
        final int ACTION_DELETE = 
                (ACTION_UP + ACTION_DOWN > 0) ? 3 : (ACTION_UP == -1 && ACTION_DOWN == -2) ? 1 : 2;
        
        if (Storyboard.isICS()){
            //Show the New PopupMenu
            PopupMenu popMenu = new PopupMenu(getActivity(), v);
            // The menu resource must contain the up, down, edit and delete ids used below.
            popMenu.getMenuInflater().inflate(R.menu.actions_new_item, popMenu.getMenu());
            if (POSITION == 0) {
                popMenu.getMenu().findItem(R.id.action_new_item_up).setVisible(false);
            }
            //Last item
            if (POSITION == mRecipe.getIngredientsArray().size()-1) {
                popMenu.getMenu().findItem(R.id.action_new_item_down).setVisible(false);
            }
            //Set callback
            popMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    
                    if (item.getItemId()==R.id.action_new_item_edit){
                        //Edit
                        showEditIngredientDlg(POSITION);
                    } else if (item.getItemId()==R.id.action_new_item_delete){
                        //Delete
                        mRecipe.getIngredientsArray().remove(POSITION);
                        updateIngredientsList();
                    } else {
                        //UP or DOWN
                        Ingredient ingr = mRecipe.getIngredientsArray().remove(POSITION);
                                
                        // A move removes the item and then inserts it one step away: with [A, B,
                        // C] and POSITION 1, Up gives [B, A, C] and Down gives [A, C, B]. Hiding
                        // Up at index 0 and Down at the last index keeps both insert positions in
                        // range.
                        if (item.getItemId() == R.id.action_new_item_up)  
                                    mRecipe.getIngredientsArray().add(POSITION-1, ingr);
                        else if (item.getItemId() == R.id.action_new_item_down) 
                                    mRecipe.getIngredientsArray().add(POSITION+1, ingr);
                                
                        updateIngredientsList();
                    }
                    return false;
                }
            });
            popMenu.show();
            
        } else {
            //Show the older AlertDIalog
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            String[] rgsVariants = getResources().getStringArray(R.array.actions_new_item);
            // The array holds Edit and Delete, plus one slot each for Up and Down when they apply;
            // a middle item gets 4 entries and a lone item gets 2.
            String [] sVariants = new String[2 + (POSITION > 0 ? 1 : 0) + (POSITION < mRecipe.getIngredientsArray().size()-1 ? 1 : 0) ];
            
            // k fills the array in the order Up, Down, Edit, Delete, which is the order the ACTION
            // constants assume; rgsVariants must hold at least four labels, read at indices 0 to
            // 3.
            int k = 0;
            if (POSITION > 0) {
                // Up
                sVariants[k++] = rgsVariants[0];
            }
            if (POSITION < mRecipe.getIngredientsArray().size()-1) {
                // Down
                sVariants[k++] = rgsVariants[1];
            }
            sVariants[k++] = rgsVariants[2];    //Edit
            sVariants[k] = rgsVariants[3];      //Delete
            
            dialogBuilder.setItems(sVariants, new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the clicked index in sVariants, so it is compared with the computed
                    // constants rather than with fixed numbers.
                    if (which == ACTION_EDIT){
                        //edit
                        showEditIngredientDlg(POSITION);
                    }else if (which == ACTION_DELETE){
                        //delete
                        mRecipe.getIngredientsArray().remove(POSITION);
                        updateIngredientsList();
                        
                    }else {
                        //UP or DOWN
                        Ingredient ingr = mRecipe.getIngredientsArray().remove(POSITION);
                        
                        // Same remove-then-insert move as in the popup branch.
                        if (which == ACTION_UP)  
                            mRecipe.getIngredientsArray().add(POSITION-1, ingr);
                        else if (which == ACTION_DOWN) 
                            mRecipe.getIngredientsArray().add(POSITION+1, ingr);
                        
                        updateIngredientsList();
                    }
                }
            });
            //Show
            AlertDialog dlg = dialogBuilder.create();
            dlg.show();
        }
    }
        
        
        
    /**
     * Mirrors showIngredientContextMenu for the directions list, with the same index table and
     * visibility rules; edits reopen showEditDirectionDlg and changes rebuild the directions list.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void showDirectionContextMenu(View v, final int POSITION){
        //Indices of the variants in the list: [Up] [Down] Edit Delete (-1 / -2 when hidden)
        final int ACTION_UP = (POSITION > 0) ? 0 : -1;
        final int ACTION_DOWN = ((POSITION < mRecipe.getDirections().size()-1) ? 1 : -1) + ACTION_UP;
        final int ACTION_EDIT = 
                (ACTION_UP + ACTION_DOWN > 0) ? 2 : (ACTION_UP == -1 && ACTION_DOWN == -2) ? 0 : 1;
        final int ACTION_DELETE = 
                (ACTION_UP + ACTION_DOWN > 0) ? 3 : (ACTION_UP == -1 && ACTION_DOWN == -2) ? 1 : 2;
        
        if (Storyboard.isICS()){
            //Show the New PopupMenu
            PopupMenu popMenu = new PopupMenu(getActivity(), v);
            popMenu.getMenuInflater().inflate(R.menu.actions_new_item, popMenu.getMenu());
            if (POSITION == 0) {
                popMenu.getMenu().findItem(R.id.action_new_item_up).setVisible(false);
            }
            //Last item
            if (POSITION == mRecipe.getDirections().size()-1) {
                popMenu.getMenu().findItem(R.id.action_new_item_down).setVisible(false);
            }
            //Set callback
            popMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    
                    if (item.getItemId()==R.id.action_new_item_edit){
                        //Edit
                        showEditDirectionDlg(POSITION);
                    } else if (item.getItemId()==R.id.action_new_item_delete){
                        //Delete
                        mRecipe.getDirections().remove(POSITION);
                        updateDirectionsList();
                    } else {
                        //UP or DOWN
                        Direction drct = mRecipe.getDirections().remove(POSITION);
                                
                        if (item.getItemId() == R.id.action_new_item_up)  
                                    mRecipe.getDirections().add(POSITION-1, drct);
                        else if (item.getItemId() == R.id.action_new_item_down) 
                                    mRecipe.getDirections().add(POSITION+1, drct);
                                
                        // DirectionsAdapter derives the displayed numbers from row positions, so
                        // after a move they follow the new order.
                        updateDirectionsList();
                    }
                    return false;
                }
            });
            popMenu.show();
            
        } else {
            //Show the older AlertDIalog
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            String[] rgsVariants = getResources().getStringArray(R.array.actions_new_item);
            String [] sVariants = new String[2 + (POSITION > 0 ? 1 : 0) + (POSITION < mRecipe.getDirections().size()-1 ? 1 : 0) ];
            
            int k = 0;
            if (POSITION > 0) {
                // Up
                sVariants[k++] = rgsVariants[0];
            }
            if (POSITION < mRecipe.getDirections().size()-1) {
                // Down
                sVariants[k++] = rgsVariants[1];
            }
            sVariants[k++] = rgsVariants[2];    //Edit
            sVariants[k] = rgsVariants[3];      //Delete
            
            dialogBuilder.setItems(sVariants, new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == ACTION_EDIT){
                        //edit
                        showEditDirectionDlg(POSITION);
                    }else if (which == ACTION_DELETE){
                        //delete
                        mRecipe.getDirections().remove(POSITION);
                        updateDirectionsList();
                        
                    }else {
                        //UP or DOWN
                        Direction drct = mRecipe.getDirections().remove(POSITION);
                        
                        if (which == ACTION_UP)  
                            mRecipe.getDirections().add(POSITION-1, drct);
                        else if (which == ACTION_DOWN) 
                            mRecipe.getDirections().add(POSITION+1, drct);
                        
                        updateDirectionsList();
                        
                    }
                }
            });
            //Show
            AlertDialog dlg = dialogBuilder.create();
            dlg.show();
        }
    }
    
    /**
     * A new adapter over the same ingredients list makes the ListView rebuild every row, so the
     * positions stored in row tags match the list after inserts, moves and deletes.
     * ViewsHelper.updateListViewHeight is called only after the new adapter is in place.
     */
    void updateIngredientsList(){
        mListIngredients.setAdapter(
                new IngredientsAdapter(getActivity(), mRecipe.getIngredientsArray()));
        ViewsHelper.updateListViewHeight(mListIngredients);
    }
    
    
    /**
     * Same rebuild for directions; the one-based numbers shown in the rows are recomputed from
     * positions.
     */
    void updateDirectionsList(){
        mListDirections.setAdapter(
                new DirectionsAdapter(getActivity(), mRecipe.getDirections()));
        ViewsHelper.updateListViewHeight(mListDirections);
    }
    
    
    
    
    // ========================================== //
    // IngredientsAdapter
    // ========================================== //
    class IngredientsAdapter  extends ArrayAdapter<Ingredient> {
        
        private final LayoutInflater mInflater;
        /**
         * Refers to the recipe's own list rather than the ArrayAdapter's storage, which the
         * constructor leaves empty; getCount and getView read this list instead.
         */
        private final ArrayList<Ingredient> maIngredients;
                
                
        public IngredientsAdapter(Context context, ArrayList<Ingredient> aIngres) {
            // The super call passes only a layout, so the base adapter holds no items; the
            // getCount override is what gives the list its rows.
            super(context, R.layout.item_new_ingredient);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            maIngredients = aIngres;          
        }
                
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call and convertView is ignored, so every row gets
            // fresh views and a fresh listener.
            View row = mInflater.inflate(R.layout.item_new_ingredient, parent, false);
            TextView txtIngredient = (TextView) row.findViewById(R.id.item_add_ingredient_text);
            View imgSett = row.findViewById(R.id.item_add_ingredient_cntxbtn);
            // The row text is the ingredient's toString result.
            txtIngredient.setText(maIngredients.get(position).toString());
            
            imgSett.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    showIngredientContextMenu(v, Integer.parseInt(v.getTag().toString()));
                }
            });
            // The tag holds the row position and is read back at click time through toString and
            // parseInt; for example tag 3 opens the menu for index 3.
            imgSett.setTag(position);
            
            return row;
        }
        
        
        @Override
        public int getCount() {
            // The row count follows the shared ingredients list, so it stays correct as the list
            // changes.
            return maIngredients.size();
        }
    }
    
    
    
    
    // ========================================== //
    // DirectionsAdapter
    // ========================================== //
    class DirectionsAdapter  extends ArrayAdapter<Direction> {
        
        private final LayoutInflater mInflater;
        private final ArrayList<Direction> maDirections;
                
                
        /**
         * Built like IngredientsAdapter but over the directions list; getView inflates
         * item_new_direction rows itself, so the layout passed to super is not used to build rows.
         */
        public DirectionsAdapter(Context context, ArrayList<Direction> aDirections) {
            super(context, R.layout.item_new_ingredient);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            maDirections = aDirections;          
        }
                
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = mInflater.inflate(R.layout.item_new_direction, parent, false);
            TextView txtText = (TextView) row.findViewById(R.id.item_add_direction_text);
            TextView txtNum = (TextView) row.findViewById(R.id.item_add_direction_number);
            View imgSett = row.findViewById(R.id.item_add_direction_cntxbtn);
            txtText.setText(maDirections.get(position).getDescription());
            // The number shown is the one-based position, so the row at index 0 shows 1, whatever
            // number is stored in the Direction.
            txtNum.setText(String.valueOf(position+1));
            
            imgSett.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    showDirectionContextMenu(v, Integer.parseInt(v.getTag().toString()));
                }
            });
            // Same position tag as in the ingredients adapter, read in onClick to open
            // showDirectionContextMenu for this row.
            imgSett.setTag(position);
            
            return row;
        }
        
        
        @Override
        public int getCount() {
            // The row count follows the shared directions list.
            return maDirections.size();
        }
    }
}
