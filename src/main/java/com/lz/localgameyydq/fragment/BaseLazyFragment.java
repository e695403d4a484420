/*
 * Gives subclass pages a lazy-load hook: onPageVisible runs only when the page is marked visible
 * to the user and isPrepared is true. isPrepared is set in onActivityCreated and cleared in
 * onDestroyView. Both setUserVisibleHint(true) and onStart lead into lazyLoad, so the hook fires
 * each time the page becomes visible or restarts while ready. Before initView runs, subclasses get
 * the host activity, a Gson and an AntiShake.
 */
package com.lz.localgameyydq.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.lz.localgameyydq.activity.IndexActivity;
import com.lz.localgameyydq.utils.ShakeUtils.AntiShake;

public abstract class BaseLazyFragment extends Fragment {
    private boolean isPrepared;
    public IndexActivity mActivity;
    public Gson mGson;
    public AntiShake mAntiShake;
    protected abstract void onPageVisible();

    protected abstract int onLayoutRes();

    protected abstract void initView(View view);

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(onLayoutRes(), container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast makes an IndexActivity host a requirement: any other host throws
        // ClassCastException here.
        mActivity = (IndexActivity) getActivity();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These are built before initView so that subclass setup and click handlers can use them.
        mGson = new Gson();
        mAntiShake = new AntiShake();
        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A visible hint set before the view was ready reached lazyLoad while isPrepared was false
        // and did nothing, so it is replayed here.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        resetState();
    }

    private void lazyLoad() {
        if (!isPrepared) {
            return;
        }
        onPageVisible();
    }

    private void resetState() {
        // After this, lazyLoad stays silent until onActivityCreated runs again.
        isPrepared = false;
    }
}
