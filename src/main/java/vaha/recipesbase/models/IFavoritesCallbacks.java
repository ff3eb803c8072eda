package vaha.recipesbase.models;

import vaha.recipesbase.fragments.FavoritesFragment;

/*Интерфейс для работы с вкладкой "Избранное"*/
public interface IFavoritesCallbacks {
    /*Установка ссылки на фрагмент избраннного*/
    void setFavoritesFragment(FavoritesFragment fragment);

    /*Информация об изменении списка избранного*/
    void favoritesListChanged();

    /*Спрятать ActionBar*/
    void hideActionBar();

    /*Показать ActionBar*/
    void showActionBar();
}
