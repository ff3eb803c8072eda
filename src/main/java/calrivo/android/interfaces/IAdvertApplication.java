/*
 * Declares a contract that reports whether an advert should be shown and gives its id.
 */
package calrivo.android.interfaces;

public interface IAdvertApplication {
    public Boolean getIsNeedShowAdvert();
    public String getAdvertId();
}
