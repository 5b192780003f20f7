/*
 * It has a single abstract method, so a lambda can serve as the view.
 */
package com.belvelio.library.mvp.view;

import android.content.Context;

/**
 * The view a presenter works for; it gives the presenter its context.
 */
public interface UiView {
    Context getContext();
}
