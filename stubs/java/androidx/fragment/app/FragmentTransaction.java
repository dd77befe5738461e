// Stand-in for androidx.fragment.app.FragmentTransaction (AAR only): replace and commit, which
// OriginalLoginActivity uses to show a stage.
package androidx.fragment.app;

public class FragmentTransaction {
    private final FragmentManager manager;
    private int containerId;
    private Fragment fragment;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        this.containerId = containerViewId;
        this.fragment = fragment;
        return this;
    }

    /** Runs at once (the real one posts it); callers are on the main thread. */
    public int commit() {
        manager.replace(containerId, fragment);
        return 0;
    }
}
