/*
 * Application class that always reports that adverts are needed and supplies an empty advert id.
 */
package vaha.addlib;

import android.app.Application;

import vaha.android.interfaces.IAdvertApplication;

public class ApplicationEx extends Application implements IAdvertApplication
	{
	@Override
	public Boolean isNeedShowAdvert()
		{
		return true;
		}

	@Override
	public String getAdvertId()
		{
		return "";
		}
	}
