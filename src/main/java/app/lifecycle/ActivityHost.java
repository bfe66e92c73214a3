/*
 * Exposes the current Activity, with a nested listener for saving and restoring Bundle state.
 */
package app.lifecycle;

import android.app.Activity;
import android.os.Bundle;

public interface ActivityHost {

    Activity getActivity();

    interface StateListener {

        void onSaveState(Bundle bundle);

        void onRestoreState(Bundle bundle);

    }

}
