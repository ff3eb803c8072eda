/*
 * Adds editable parts to a recipe: lists of steps and ingredients, a description, and setters for
 * the base fields. The copy constructor takes an existing recipe's base values and reuses its
 * bitmap.
 */
package vaha.recipesbase.models;

import java.util.ArrayList;

/*Класс рецепта для представления данных по рецепта, который создал пользователь
* наследуется от Recipe и дополнительно хранит списки ингредиентов и шагов приготовления*/
public class UserRecipe extends Recipe {


    private ArrayList<Direction> maDirections = new ArrayList<>();
    private ArrayList<Ingredient> maIngredients = new ArrayList<>();

    private String msDescription = "";

    public UserRecipe(){

    }

    public UserRecipe(Recipe recipe){

        // Null image bytes skip decoding, because the bitmap is reused on the next line. The lists
        // start empty, and the source's minutes and URL aren't copied.
        super(recipe.getId(),recipe.getTitle(), recipe.getSkill(),null, recipe.getPortions(),
                recipe.getIngredients(), recipe.getAuthor(), recipe.getDuration());
        mImage = recipe.getIcon();
    }

    public UserRecipe(long nIdRecipe, String  sTitle, String  sDescription, byte[] arrIcon, String sPortion,  String  sMinutes) {
        // Skill, ingredients text, author and duration start empty. Minutes have no base
        // parameter, so they are set on the protected field.
        super(nIdRecipe, sTitle,"", arrIcon, sPortion,"", "", "");
        msMinutes = sMinutes;
        msDescription = sDescription;
    }

    public ArrayList<Direction> getDirections(){ return maDirections; }

    public ArrayList<Ingredient> getIngredientsArray(){return maIngredients;}

    public void setDirections(ArrayList<Direction>  oDirections){
        // Stores the given list itself, so later changes made through that reference show here.
        maDirections=oDirections;
    }

    public  String getDescription(){ return msDescription; }

    public void setId(long nId) {
        mnId=nId;
    }

    public void setTitle(String sTitle) {
        msTitle = sTitle;
    }

    public void setDescription(String s){
        msDescription=s;
    }

    public void setPortions(String s){
        msPortions =s;
    }

    public void setMinutes(String s){msMinutes=s;}

    public void setIngredients(ArrayList<Ingredient> oIngredients){ maIngredients=oIngredients;}


}
