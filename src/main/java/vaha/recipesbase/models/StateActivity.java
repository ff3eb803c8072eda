package vaha.recipesbase.models;

/*Состояния Activity - используется для универсального отображени прогресса загрузки данных в Activity*/
public enum StateActivity {
    /**
     * Only two states exist. One is passed to IActivityEx.setState.
     */
    Indiling,   //открытие или перезагруза
    Process     //Просто обработка
}
