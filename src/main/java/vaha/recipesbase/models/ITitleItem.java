package vaha.recipesbase.models;

import android.content.Context;

/*Интерфейс для заголовка вкладки*/
public interface ITitleItem {
    /*Получить строку текста заголовка вкладки*/
    String getTitle(Context context);
}
