/*
 * There are two entry points, onCreateView and setUserVisibleHint. Whichever finds the view
 * created and the fragment visible first calls startLazy. isStart stops the other one from running
 * onCreateViewLazy a second time. Subclasses call setContentView inside onCreateViewLazy to
 * replace the empty frame, and findViewById returns null until they do. onDestroyView resets both
 * flags and drops the views, so a recreated view goes through the same steps again.
 */
package com.lorvabex.supermai.fragment.lazyfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Fragment whose content is built only once it is visible. onCreateView returns an empty frame;
 * onCreateViewLazy runs once the view exists and the fragment is the visible page of its pager, so
 * pagers that keep every page alive do not load every page at once. It runs again after the view
 * is destroyed and recreated.
 */
public abstract class LazyFragment extends Fragment {
    private LayoutInflater inflater;
    private FrameLayout rootView;
    private View contentView;
    /**
     * Kept from onCreateView so startLazy can pass it on even when it is triggered later from
     * setUserVisibleHint.
     */
    private Bundle savedInstanceState;
    /** 视图已创建 */
    private boolean isInit = false;
    /** onCreateViewLazy 已执行 */
    private boolean isStart = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.savedInstanceState = savedInstanceState;
        rootView = new FrameLayout(inflater.getContext());
        isInit = true;
        // The user-visible hint is true unless a pager sets it, so a fragment outside a pager
        // builds its content at once. isStart is not checked here because onDestroyView has
        // already reset it.
        if (getUserVisibleHint()) {
            startLazy();
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // May arrive before onCreate; then the view does not exist yet and onCreateView starts it.
        if (isVisibleToUser && isInit && !isStart) {
            startLazy();
        }
    }

    private void startLazy() {
        // Set before the subclass hook runs, so a visibility change raised during onCreateViewLazy
        // cannot start it again.
        isStart = true;
        onCreateViewLazy(savedInstanceState);
    }

    /**
     * 可见时创建内容，子类在这里调用 setContentView
     */
    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    protected void setContentView(int layoutResId) {
        // Passing rootView as parent without attaching gives the content the frame's layout
        // params. removeAllViews makes a second call replace the content instead of stacking it.
        contentView = inflater.inflate(layoutResId, rootView, false);
        rootView.removeAllViews();
        rootView.addView(contentView);
    }

    protected View findViewById(int id) {
        if (contentView != null) {
            return contentView.findViewById(id);
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With isInit false, a visibility change that arrives before the next onCreateView cannot
        // build into a frame that no longer exists.
        isInit = false;
        isStart = false;
        rootView = null;
        contentView = null;
        inflater = null;
    }
}
