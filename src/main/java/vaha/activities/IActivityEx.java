/*
 * Contract through which an activity receives its advert container and progress view, toggles its
 * menu, and switches its StateActivity.
 */
package vaha.activities;

import android.view.View;

import vik.android.models.StateActivity;

public interface IActivityEx
	{
	
	/**
	 * set view for adverts
	 */
	void setAdvertViewParent(View view);
	
	/**
	 * setMenuEnabled
	 */
	void setEnabledActionBarMenu(boolean value);
	
	/**
	 * setState
	 */
	void setState(StateActivity state);
	
	/**
	 * setProgressView
	 */
	void setProgressView(View view);
	
	}
