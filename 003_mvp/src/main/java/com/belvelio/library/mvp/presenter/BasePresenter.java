/*
 * Keeps the view passed in at construction and answers getContext by asking that view on every
 * call, so a null view fails there.
 */
package com.belvelio.library.mvp.presenter;

import android.content.Context;

import com.belvelio.library.mvp.view.UiView;

/**
 * Base of the presenters: holds its view and takes the context from it.
 */
public abstract class BasePresenter<T extends UiView> {
    private final T mView;

    public BasePresenter(T mView) {
        this.mView = mView;
    }

    public Context getContext() {
        return mView.getContext();
    }
}
