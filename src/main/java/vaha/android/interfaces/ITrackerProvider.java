/*
 * Supplies a Google Analytics Tracker for a caller-given parameter object.
 */
package vaha.android.interfaces;

import com.google.android.gms.analytics.Tracker;

public interface ITrackerProvider {
	public Tracker getTracker(Object objParam);
}
