/*
 * onCreateView runs in a fixed order: it stores the activity, inflates the layout without
 * attaching it, calls initView, then registers on the EventBus if the page asks to. onDestroyView
 * unregisters before the view is destroyed.
 */
package fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the pager pages: inflates the layout, keeps the root view and the host activity, and
 * registers on the event bus while the view lives when the page asks for it.
 */
public abstract class BaseSkinFragment extends Fragment {

    protected View rootView;
    protected Activity activity;

    protected abstract int getLayoutId();

    protected abstract void initView(View contentView, LayoutInflater inflater, Bundle savedInstanceState);

    /**
     * register and unregister each ask this again, so a page must give the same answer for its
     * view's whole life. EventBus also requires such a page to have a subscriber method.
     */
    protected boolean useEventBus() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // Inflated with attachToRoot false, because the fragment manager adds the view to
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView, inflater, savedInstanceState);
        if (useEventBus()) {
            // Registration comes after initView, so events arrive only once the views they update
            // exist.
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }
}
