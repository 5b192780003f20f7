/*
 * Base for presenters that send network messages. Both send methods pass the message to the shared
 * NetClient, which is obtained with the presenter's context.
 */
package com.belvelio.library.net.presenter;

import com.belvelio.library.mvp.presenter.BasePresenter;
import com.belvelio.library.mvp.view.UiView;
import com.belvelio.library.net.NetClient;
import com.belvelio.library.net.NetMessage;
import com.belvelio.library.net.SendRequestListener;

public abstract class BaseNetPresenter<T extends UiView> extends BasePresenter<T> {
    public BaseNetPresenter(final T mView) {
        super(mView);
    }

    protected void sendNetMessage(final NetMessage msg) {
        sendNetMessage(msg, null);
    }

    /**
     * The one-argument form passes null here, so such sends have no listener.
     */
    protected void sendNetMessage(final NetMessage msg, final SendRequestListener mListener) {
        NetClient.getInstance(getContext()).sendNetMessage(msg, mListener);
    }
}
