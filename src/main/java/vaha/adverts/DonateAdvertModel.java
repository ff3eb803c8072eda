package vaha.adverts;

/**
 * Класс, отображающий донат
 */
public class DonateAdvertModel extends AdvertModel {

}
