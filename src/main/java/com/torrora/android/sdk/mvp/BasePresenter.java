/*
 * Holds the view until detach sets it to null; subclasses check view before each callback.
 */
package com.torrora.android.sdk.mvp;

/**
 * A presenter answers its view until the view's screen is gone.
 */
public abstract class BasePresenter<V> {
    protected V view;

    protected BasePresenter(V view) {
        this.view = view;
    }

    public void detach() {
        view = null;
    }
}
