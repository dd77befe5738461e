// Stand-in for androidx.fragment.app.FragmentManager (AAR only): one fragment per container, moved
// through its lifecycle as the activity starts and stops and as a transaction replaces it.
package androidx.fragment.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class FragmentManager {
    private final FragmentActivity activity;
    private final Map<Integer, Fragment> added = new HashMap<Integer, Fragment>();
    private boolean started;

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    void replace(int containerId, Fragment fragment) {
        ViewGroup container = (ViewGroup) activity.findViewById(containerId);
        Fragment old = added.remove(containerId);
        // A replaced fragment only gets onStop here; the library also runs its onDestroyView,
        // onDestroy and onDetach.
        if (old != null) {
            stop(old);
            container.removeView(old.view);
            old.view = null;
            old.activity = null;
        }
        fragment.activity = activity;
        fragment.onCreate(null);
        fragment.view = fragment.onCreateView(LayoutInflater.from(activity), container, null);
        if (fragment.view != null) {
            container.addView(fragment.view);
        }
        added.put(containerId, fragment);
        if (started) {
            start(fragment);
        }
    }

    void dispatchStart() {
        started = true;
        for (Fragment fragment : added.values()) {
            start(fragment);
        }
    }

    void dispatchStop() {
        started = false;
        for (Fragment fragment : added.values()) {
            stop(fragment);
        }
    }

    private void start(Fragment fragment) {
        if (!fragment.started) {
            fragment.started = true;
            fragment.onStart();
        }
    }

    private void stop(Fragment fragment) {
        if (fragment.started) {
            fragment.started = false;
            fragment.onStop();
        }
    }
}
