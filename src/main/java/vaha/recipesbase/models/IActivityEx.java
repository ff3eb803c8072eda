package vaha.recipesbase.models;

import android.view.View;

/*Интерфейс расширения Activity
* используется для добавления логики в некоторые Activity, например, для
* дополнения состояния активности*/
public interface IActivityEx {

    /*Установка ссылки на представление индикатора прогресса*/
    void setProgressView(View  mProgress);

    /*Установка ссылки на родительское представление рекламного блока*/
    void setAdvertViewParent(View  mAdvert);

    /*Включение/отключение ActionBar*/
    void setEnabledActionBarMenu(boolean bIsEnabled);

    /*Установка состояния активности*/
    void setState(StateActivity nState);


}
