/*
 * Contract that returns an IAnalyticHelper for a given identifier object.
 */
package com.jaltavio.helpers;

public interface ITrackerProvider {
    IAnalyticHelper getTracker(Object id);
}
