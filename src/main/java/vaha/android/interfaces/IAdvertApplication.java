/*
 * Contract for an application to report an advert id and whether adverts should be shown.
 */
package vaha.android.interfaces;

public interface IAdvertApplication {
	public String getAdvertId();

	public Boolean isNeedShowAdvert();
}
