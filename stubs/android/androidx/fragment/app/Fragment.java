// Stand-in for androidx.fragment.app.Fragment: a framework android.app.Fragment (created by class name with its
// arguments, hosted by the activity's framework FragmentManager) that also is a LifecycleOwner. Note: getActivity(),
// getFragmentManager() and getChildFragmentManager() are final in android.app.Fragment and keep their framework types;
// getParentFragmentManager() and requireActivity() give the androidx ones.
package androidx.fragment.app;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public class Fragment extends android.app.Fragment implements LifecycleOwner {
    private HostLifecycle lifecycle;

    public Fragment() {
    }

    public static Fragment instantiate(Context context, String className, Bundle args) {
        return (Fragment) android.app.Fragment.instantiate(context, className, args);
    }

    @Override
    public Lifecycle getLifecycle() {
        if (lifecycle == null)
            lifecycle = new HostLifecycle(this);
        return lifecycle;
    }

    public final FragmentActivity requireActivity() {
        if (getActivity() == null)
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        return (FragmentActivity) getActivity();
    }

    public final Context requireContext() {
        if (getContext() == null)
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        return getContext();
    }

    /**
     * A new wrapper on each call here, so two results are never ==; androidx returns the same
     * manager each time.
     */
    public final FragmentManager getParentFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }

    private void dispatch(Lifecycle.Event event) {
        ((HostLifecycle) getLifecycle()).handle(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dispatch(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public void onStart() {
        super.onStart();
        dispatch(Lifecycle.Event.ON_START);
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatch(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onPause() {
        dispatch(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        dispatch(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        dispatch(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }
}
