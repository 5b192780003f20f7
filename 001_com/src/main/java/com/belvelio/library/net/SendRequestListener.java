/*
 * Callbacks for sending one NetMessage: success with a result string, failure with an error number
 * and text, and progress as len and current.
 */
package com.belvelio.library.net;

public interface SendRequestListener <T extends NetMessage>
{
    /** 发送网络请求成功
     */
    void onSuccess(T message, String result);

    /** 发送网络请求失败
     */
    void onFail(T message, int errorNo, String strMsg);


    /** 网络数据发送进度回调
     */
    void onSending(T message, long len, long current);
}
