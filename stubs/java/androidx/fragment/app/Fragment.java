// Stand-in for androidx.fragment.app.Fragment (Maven serves androidx.fragment only as an AAR): the
// members the login stages use. FragmentManager drives its lifecycle: attach, onCreate, onCreateView
// (whose view goes into the container), onStart/onStop with the activity, detach on replace.
package androidx.fragment.app;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    FragmentActivity activity;
    View view;
    boolean started;
    private Bundle arguments;

    public final FragmentActivity getActivity() {
        return activity;
    }

    public final Resources getResources() {
        return activity.getResources();
    }

    public void setArguments(Bundle args) {
        arguments = args;
    }

    public final Bundle getArguments() {
        return arguments;
    }

    public View getView() {
        return view;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onStart() {
    }

    public void onStop() {
    }
}
