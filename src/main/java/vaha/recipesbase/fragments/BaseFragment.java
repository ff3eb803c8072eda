/*
 * Base fragment that reaches app-wide services by casting the hosting activity's Application: the
 * storyboard through IRecipeApplication and an analytics tracker through ITrackerProvider.
 */
package vaha.recipesbase.fragments;

import androidx.fragment.app.Fragment;

import com.jaltavio.helpers.IAnalyticHelper;
import com.jaltavio.helpers.ITrackerProvider;

import vaha.recipesbase.IRecipeApplication;
import vaha.recipesbase.IStoryboard;

public class BaseFragment extends Fragment {

    private IAnalyticHelper mTracker;

    /**
     * Throws IllegalStateException when the application does not implement IRecipeApplication,
     * rather than failing in the cast.
     */
    protected IStoryboard getStoryboard()
    {
        if(getActivity().getApplication() instanceof IRecipeApplication)
        {
            return ((IRecipeApplication)getActivity().getApplication()).getStoryboard();
        }
        else
        {
            throw new IllegalStateException("App implement IRecipeApplication.");
        }

    }

    protected IRecipeApplication getApp()
    {
        return (IRecipeApplication) getActivity().getApplication();
    }


    /**
     * Get the IAnalyticHelper
     */
    protected IAnalyticHelper getTracker() {
        // Cached after the first successful lookup; stays null, and is retried on the next call,
        // while the application is not an ITrackerProvider.
        if(mTracker == null)
        {
            if(getActivity().getApplication() instanceof ITrackerProvider)
                mTracker = ((ITrackerProvider)getActivity().getApplication()).getTracker(null);
        }

        return mTracker;
    }

}
