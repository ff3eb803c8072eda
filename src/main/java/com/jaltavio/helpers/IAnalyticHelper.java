/*
 * Contract for logging a named analytics event with a Bundle of parameters.
 */
package com.jaltavio.helpers;

import android.os.Bundle;

public interface IAnalyticHelper {
    void logEvent(String name, Bundle params);
}
