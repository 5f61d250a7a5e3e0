/*
 * A fragment template and navigation helper. The view lifecycle drives the three abstract init
 * hooks, and replaceFragment swaps fragments inside a container, optionally on the back stack. The
 * hooks and the view-based helpers rely on rootView, which is null until the first view exists.
 */
package com.dordedex.luson.breo.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

/**
 * Base of every fragment. The subclass inflates its own view in onCreateView; each time a view is
 * made, rootView is set to it and initData, initView and initEvent run in that order.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Holds the view the subclass's onCreateView returned.
     */
    protected View rootView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView is set before the hooks run so they can search it. When a back-stack return
        // builds the view again, this method runs again and so do the hooks.
        rootView = view;
        initData();
        initView();
        initEvent();
    }

    public abstract void initData();

    public abstract void initView();

    public abstract void initEvent();

    /**
     * The hosting activity, or null while this fragment is not attached.
     */
    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    /**
     * Called by MainActivity when this fragment's tab is shown, possibly before the fragment is
     * attached; it touches neither views nor the activity.
     */
    public void callFragment(boolean refresh) {
    }

    /**
     * Puts a new instance of cls into containerId of the fragment manager this fragment lives in
     * and returns it at once. The commit runs asynchronously, so the caller can set the new
     * fragment up before it starts.
     */
    protected BaseFragment replaceFragment(int containerId, Class<? extends BaseFragment> cls, boolean addToBackStack) {
        // Fragment.instantiate creates the fragment through its public no-argument constructor by
        // reflection, and throws if that constructor is missing.
        BaseFragment fragment = (BaseFragment) Fragment.instantiate(getActivity(), cls.getName());
        replaceFragment(containerId, fragment, addToBackStack);
        return fragment;
    }

    /**
     * Same with a ready instance; it is tagged with its class name.
     */
    protected void replaceFragment(int containerId, BaseFragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // replace removes every fragment currently in containerId. Tagging with the class name
        // lets findFragmentByTag(cls.getName()) find the new one.
        transaction.replace(containerId, fragment, fragment.getClass().getName());
        if (addToBackStack) {
            // With the back stack, Back undoes this replace and restores the previous fragment;
            // without it, the old one is gone.
            transaction.addToBackStack(null);
        }
        // commit throws IllegalStateException once the activity has saved its state.
        transaction.commit();
    }
}
