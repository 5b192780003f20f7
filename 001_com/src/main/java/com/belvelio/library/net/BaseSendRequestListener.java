/*
 * No-op implementation of SendRequestListener, so a subclass can override only the send callbacks
 * it needs.
 */
package com.belvelio.library.net;

public class BaseSendRequestListener<T extends NetMessage> implements SendRequestListener<T>
{
    /** 发送网络请求成功
     */
    @Override
    public void onSuccess(final T message, final  String result)
    {

    }

    @Override
    public void onSending(final T message, final  long len, final  long current)
    {

    }




    /** 发送网络请求失败
     */
    @Override
    public void onFail(final T message, final  int errorNo, final  String strMsg)
    {


    }
}
