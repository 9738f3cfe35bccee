/*
 * Keeps a process-wide list of activities so they can all be finished at once. pushActivity
 * appends each registered activity. closeAllActivity finishes every non-null entry, empties the
 * list and, when the menu fragment exists, resets the menu to the home screen.
 */
package ch.ellevio.laliberte.menu;

import android.app.Activity;

import java.util.ArrayList;

public class NavigationManager {
    private static NavigationManager instance;
    private ArrayList<Activity> activityList;

    public NavigationManager() {
            if (activityList == null)
                    activityList = new ArrayList<Activity>();
    }

    public static NavigationManager getInstance() {
            if (instance == null)
                    instance = new NavigationManager();
            return instance;
    }

    public void pushActivity(Activity activite) {
            if (activityList != null)
                    activityList.add(activite);
    }

    public void closeAllActivity() {
            if (activityList != null) {
                    for (Activity activite:activityList)
                    {
                            if (activite != null)
                                    activite.finish();
                    }
                    
                    // Cleared so a later call does not finish the same activities again.
                    activityList.clear();
                    if (MenuFragment.instance != null)
                    {
                    	MenuFragment.instance.setItemNumber(MenuFragment.eMenuItem.eMenuItemALaUne);
                    }
            }
    }
}
