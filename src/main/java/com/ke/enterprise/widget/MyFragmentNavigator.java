/*
 * Overrides navigate so that tabs are switched by hiding and showing fragments inside one
 * transaction. Each call hides the current primary fragment, then either adds a new fragment
 * tagged with the destination id or shows the one already added under that tag, and makes that
 * fragment primary. The primary navigation fragment is the state carried from one call to the
 * next, since it tells the next call which tab to hide.
 */
package com.ke.enterprise.widget;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigator;
import androidx.navigation.fragment.FragmentNavigator;

/**
 * Navigator for the main screen's tabs: each destination's fragment is created once and then
 * shown or hidden, so a tab keeps its state when the user comes back to it.
 */
@Navigator.Name("fragment")
public class MyFragmentNavigator extends FragmentNavigator {

    private final Context mContext;
    private final FragmentManager mManager;
    private final int mContainerId;

    public MyFragmentNavigator(@NonNull Context context, @NonNull FragmentManager manager, int containerId) {
        super(context, manager, containerId);
        mContext = context;
        mManager = manager;
        mContainerId = containerId;
    }

    @Nullable
    @Override
    public NavDestination navigate(@NonNull Destination destination, @Nullable Bundle args,
                                   @Nullable NavOptions navOptions, @Nullable Navigator.Extras navigatorExtras) {
        // The destination id as text is the tag, so each destination has at most one added
        // fragment.
        String tag = String.valueOf(destination.getId());
        FragmentTransaction ft = mManager.beginTransaction();
        Fragment current = mManager.getPrimaryNavigationFragment();
        if (current != null) {
            ft.hide(current);
        }
        Fragment fragment = mManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = mManager.getFragmentFactory().instantiate(mContext.getClassLoader(), destination.getClassName());
            // Arguments reach only the first instance; later navigations to the same destination
            // show the existing fragment and ignore new args.
            fragment.setArguments(args);
            ft.add(mContainerId, fragment, tag);
        } else {
            ft.show(fragment);
        }
        // Marking it primary is what lets the next navigate find it through
        // getPrimaryNavigationFragment and hide it.
        ft.setPrimaryNavigationFragment(fragment);
        ft.setReorderingAllowed(true);
        ft.commit();
        return destination;
    }
}
