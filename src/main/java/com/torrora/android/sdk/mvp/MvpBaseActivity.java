/*
 * Base activity that creates its presenter in onCreate, after the superclass setup, by calling the
 * subclass's createPresenter, and detaches that presenter in onDestroy if one was created.
 */
package com.torrora.android.sdk.mvp;

import android.os.Bundle;

import com.torrora.android.sdk.base.BaseActivity;

public abstract class MvpBaseActivity<P extends BasePresenter> extends BaseActivity {


    protected P presenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter=createPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter!=null){
            presenter.detach();
        }
    }

    protected abstract P createPresenter();
}
