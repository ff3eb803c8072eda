package vaha.adverts;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.analytics.HitBuilders;

import java.util.Date;
import java.util.Map;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

import vaha.android.interfaces.ITrackerProvider;
import vik.android.helpers.GooglePlayHelper;

/**
 * Базовый класс рекламной модели
 */
@Root
public class AdvertModel implements Comparable<AdvertModel>, Parcelable
{
    /**
     * These strings are stored preference keys; the prefixed ones are joined with Id, so renaming
     * any of them orphans values already saved on devices.
     */
    private final String      HIDE                  = "hide";
    private final String      CURRENT_ADVERT_ID     = "PREFS_CURRENT_ADVERT_ID";
    private final String      MARKET_ID             = "PREFS_ADVERT_MARKET_ID_";
    protected final String    LAST_SHOW             = "PREFS_ADVERT_LAST_SHOW_";
    private final String      ICON                  = "PREFS_ADVERT_ICON_";
    private final String      TITLE                 = "PREFS_ADVERT_TITLE_";
    private final String      DESCRIPTION           = "PREFS_ADVERT_DESCRIPTION_";
    private final String      INTERVAL              = "PREFS_ADVERT_INTERVAL_";
    protected final String    USER_WAS_MARKET       = "USER_WAS_MARKET";
    protected final String    USER_PRESS_NO         = "USER_PRESS_NO";
    private final String      IS_SHOW_NEGATIVE      = "IS_SHOW_NEGATIVE_";

    /**
     * simple-xml fills these public fields from the attributes of the same names, so field names
     * and attribute names must stay in step.
     */
    @Attribute(name = "Id")
    public String Id;
    @Attribute(name = "Title")
    public String Title;
    @Attribute(name = "Description")
    public String Description;
    @Attribute(name = "Icon")
    public String Icon;
    @Attribute(name = "MarketId")
    public String MarketId;
    @Attribute(name = "Interval")
    public String Interval;
    @Attribute(name = "IsShowNegative")
    public boolean IsShowNegative;

    /**
     * Имя файла иконки
     */
    private String msFileName = "";
    /**
     * Ид иконки если заносится как ресурс
     */
    protected int mnIconResId = -1;
    /**
     * Ид заголовка позитивной кнопки
     */
    protected int mnPositivActionId = -1;

    /**
     * Пустой конструктор необходим для библиотеки simple-xml
     */
    public AdvertModel() {
        // Every field starts non-null here so that isFilled and isNeedShow can call
        // equalsIgnoreCase on instances that simple-xml builds without the attribute-taking
        // constructor.
        Id = "";
        Title = "";
        Description = "";
        Icon = "";
        MarketId = "";
        Interval = "";
        IsShowNegative = false;
    }


    /**
     * Reads must follow exactly the order and types used in writeToParcel. The tracker provider is
     * not parcelled, so it is null after unparcelling and tracking events are skipped.
     */
    protected AdvertModel(Parcel in) {
        Id = in.readString();
        Title = in.readString();
        Description = in.readString();
        Icon = in.readString();
        MarketId = in.readString();
        Interval = in.readString();
        IsShowNegative = in.readByte() != 0;
        msFileName = in.readString();
        mnIconResId = in.readInt();
        mnPositivActionId = in.readInt();
    }

    /**
     * Конструктор для инициализации данных из настроечного файла
     */
    public AdvertModel(String id, Context context) {
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Id = id;
        Title = mPreferences.getString(TITLE + id, "");
        Description = mPreferences.getString(DESCRIPTION + id, "");
        // Icon defaults to null, not "", when nothing was saved for this Id.
        Icon = mPreferences.getString(ICON + id, null);
        MarketId = mPreferences.getString(MARKET_ID + id, "");
        Interval = mPreferences.getString(INTERVAL + id, "");
        IsShowNegative = mPreferences.getBoolean(IS_SHOW_NEGATIVE + id, false);

        // The target ImageView is not kept anywhere; the load only fills Glide's disk cache with
        // the source image, so later displays can read it from disk.
        Glide.with(context)
                .load(Icon)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new ImageView(context));
    }

    /**
     * Конструктор для инициализацуи с параметрами
     *
     * @param id          идентификатор рекламы
     * @param title       заголовок
     * @param description описание
     * @param iconRes     Ид ресурса иконки
     * @param marketId    идентификатор для перехода в магазин
     * @param interval    интервал до показа рекламы
     */
    public AdvertModel(String id, String title, String description, int iconRes, String marketId, String interval) {
        Id = id;
        Title = title;
        Description = description;
        // Resource-backed adverts have no icon URL; IsShowNegative keeps its default of false.
        Icon = null;
        MarketId = marketId;
        Interval = interval;
        mnIconResId = iconRes;
    }

    /**
     * Конструктор для загрузки данных из XML
     *
     * @param id            идентификатор рекламы
     * @param title         заголовок
     * @param description   описание
     * @param icon          путь к иконке
     * @param marketId      идентификатор для перехода в магазин
     * @param interval      интервал до показа рекламы
     * @param isShowNegative признак необходимо ли на негативную кнопку
     */
    public AdvertModel(@Attribute(name = "Id") String id
            , @Attribute(name = "Title") String title
            , @Attribute(name = "Description") String description
            , @Attribute(name = "Icon") String icon
            , @Attribute(name = "MarketId") String marketId
            , @Attribute(name = "Interval") String interval
            , @Attribute(name = "IsShowNegative") boolean isShowNegative) {
        Id = id;
        Title = title;
        Description = description;
        Icon = icon;
        MarketId = marketId;
        Interval = interval;
        IsShowNegative = isShowNegative;
    }

    /**
     * Валидация модели. Проверяет вводные данные
     */
    public boolean isFilled() {
        // Needs either a downloaded icon file name or a resource id, plus a non-empty title and
        // description. An icon URL alone is not enough. A null Title or Description throws here.
        return (msFileName.equalsIgnoreCase("") && mnIconResId == -1) || Title.equalsIgnoreCase("") || Description.equalsIgnoreCase("") ? false : true;
    }

    /**
     * Вернуть заголовок
     */
    public String getTitle() {
        return Title;
    }

    /**
     * Вернуть путь к файлу иконки
     */
    public String getIconUrl() {
        return Icon;
    }

    /**
     * Идентификатор сообщения
     */
    public String getId() {
        return Id;
    }

    /**
     * Интервал, с которым отображается сообщение
     */
    public String getInterval() {
        return Interval;
    }

    /**
     * Идентификатор для перехода в маркет, чтобы скачать приложение-рекламу
     */
    public String getMarketId() {
        return MarketId;
    }

    /**
     * Описание для диалогового окна с рекламой
     */
    public String getDescription() {
        return Description;
    }

    /**
     * Путь к файлу иконки
     */
    public void setIconFileName(String filename) {
        msFileName = filename;
    }

    /**
     * Вернуть путь к файлу иконки
     */
    public String getIconFileName() {
        return msFileName;
    }

    /**
     * Вернуть Ид ресурса иконки
     */
    public int getResIconId() {
        return mnIconResId;
    }

    /**
     * Признак необходимо ли отображать на негативной кнопке
     */
    public boolean isShowNegative() {
        return IsShowNegative;
    }

    /**
     * Проверка на показ
     */
    public boolean isNeedShow(Context mContext) {
        // In debug mode every advert is shown, whatever its stored flags and last show time.
        if (AdvertManager.IS_DEBUG) {
            return true;
        }

        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        Date dateNow = new Date();
        long nLastShow = mSharedPreferences.getLong(LAST_SHOW + getId(), 0);
        String sPackageName = mContext.getApplicationInfo().packageName;
        boolean IS_SHOW = false;

        // Не показываем рекламу "Скрыть", Не показываем рекламу если (уже была на странице в гугл маркете || пользователь нажал нет)
        if (!Id.equalsIgnoreCase(HIDE) && !MarketId.equalsIgnoreCase(sPackageName) && !mSharedPreferences.getBoolean(USER_PRESS_NO+ Id, false) && !mSharedPreferences.getBoolean(USER_WAS_MARKET + Id, false)) {
            // The first show returns true without writing a time; the interval starts only once
            // saveLastShow is called.
            if (nLastShow == 0) {
                IS_SHOW = true;
            } else {
                long nIntervalMillis = getIntervalMillisecond(getInterval());

                // An empty Interval gives Long.MIN_VALUE, so this passes for any elapsed time.
                IS_SHOW = nIntervalMillis <= dateNow.getTime() - nLastShow;
            }
        }

        return IS_SHOW;
    }

    /**
     * Вернуть строковый интервал в миллисекундах
     *
     * @param sInterval строковый интервал. x[m;h;d;w] m - минута, h - часы, d - дни, w - недели
     */
    public static long getIntervalMillisecond(String sInterval) {
        long nResult = Long.MIN_VALUE;

        if (!sInterval.equalsIgnoreCase("")) {

            char[] aIntervalData = sInterval.toCharArray();

            char sStep = aIntervalData[sInterval.length() - 1];

            long nStep = 1000 * 60; // m

            if (sStep == 'd') { // days
                nStep = nStep * 60 * 24;
            } else if (sStep == 'h') { // hours
                nStep = nStep * 60;
            } else if (sStep == 'w') { // weeks
                nStep = nStep * 60 * 24 * 7;
            }

            // Every occurrence of the unit character is blanked, not only the final one.
            nResult = Long.parseLong(sInterval.replace(sStep, ' ').trim());
            nResult = nResult * nStep;
        }

        return nResult;
    }

    /**
     * Пользователь нажал нет
     */
    public void isUserPressNo(Context mContext, boolean bPressYes) {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor spe = sp.edit();

            spe.putBoolean(USER_PRESS_NO + Id, true);

        spe.commit();
    };

    /**
     * Cохранение даты последнего показа сообщений
     */
    public void saveLastShow(Context mContext, Date dateShow) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        // isNeedShow measures the interval from this stored time.
        mEditor.putLong(LAST_SHOW + Id, dateShow.getTime());
        mEditor.commit();
    }

    /**
     * Сравнение внутри коллекции сообщений
     */
    @Override
    public int compareTo(AdvertModel another) {
        // Returns 0 only for ids equal ignoring case. Any other pair gives 1 in both directions,
        // so only equality is expressed, not an order.
        return another.getId().equalsIgnoreCase(this.Id) ? 0 : 1;
    }

    /**
     * Сохранить данные модели в настройки
     */
    public void saveToPreferences(Context context, String dirIcon) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();

        // Keys mirror the preferences constructor. The icon file name and resource id are not
        // stored, so a reloaded model has neither until they are set again.
        mEditor.putString(ICON + Id, this.Icon);
        mEditor.putString(TITLE + Id, this.Title);
        mEditor.putString(DESCRIPTION + Id, this.Description);
        mEditor.putString(MARKET_ID + Id, this.MarketId);
        mEditor.putString(INTERVAL + Id, this.Interval);
        mEditor.putBoolean(IS_SHOW_NEGATIVE + Id, this.IsShowNegative);

        mEditor.commit();
    }

    /**
     * Отработать на кнопку согласен
     */
    public void startPositiveAction(Context context) {
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor mEditor = mPreferences.edit();

        if (mITrackerProvider != null)
            mITrackerProvider.getTracker(null)
                    .send(new HitBuilders.EventBuilder()
                            .setCategory("Своя реклама")
                            .setAction("Переход")
                            .build());

        // The flag is committed before the store is opened, so the advert stays hidden even when
        // no market handler exists.
        mEditor.putBoolean(USER_WAS_MARKET + Id, true);
        mEditor.commit();

        GooglePlayHelper.openPage(context, MarketId);
    }

    /**
     * Вернуть значение для кнопки позитив
     */
    public int getPositivActionTitle() {
        return mnPositivActionId;
    }

    protected ITrackerProvider mITrackerProvider;
    public Map<String, String> getEventBuilder()
    {
        return new HitBuilders.EventBuilder()
                .setCategory("Своя реклама")
                .setAction("Показан диалог")
                .setLabel(getTitle())
                .build();
    }

    /**
     * Метод должен переопределяться в производном классе в случае отображения
     * своего view-а. При переопределении метода getContentView необходимо также
     * переопределить методы getPositivActionTitle и isShowNegative
     */
    public View getContentView(Context context) {
        // Null means the dialog uses the title, description and icon instead of a custom view.
        return null;
    }

    /**
     * Subclasses inherit this creator, so unparcelling one of them yields a plain AdvertModel.
     */
    public static final Creator<AdvertModel> CREATOR = new Creator<AdvertModel>() {
        @Override
        public AdvertModel createFromParcel(Parcel in) {
            return new AdvertModel(in);
        }

        @Override
        public AdvertModel[] newArray(int size) {
            return new AdvertModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Id);
        dest.writeString(this.Title);
        dest.writeString(this.Description);
        dest.writeString(this.Icon);
        dest.writeString(this.MarketId);
        dest.writeString(this.Interval);
        dest.writeByte((byte) (this.IsShowNegative ? 1 : 0));
        dest.writeString(this.msFileName);
        dest.writeInt(this.mnIconResId);
        dest.writeInt(this.mnPositivActionId);
    }
}
