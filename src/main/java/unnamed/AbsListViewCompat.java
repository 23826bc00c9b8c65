/*
 * Static helpers that pass the selected-child-view enabled flag straight through to a given
 * AbsListView.
 */
package unnamed;

import android.widget.AbsListView;

public abstract class AbsListViewCompat {
    public static void setSelectedChildViewEnabled(AbsListView view, boolean enabled) {
        view.setSelectedChildViewEnabled(enabled);
    }

    public static boolean isSelectedChildViewEnabled(AbsListView view) {
        return view.isSelectedChildViewEnabled();
    }
}
