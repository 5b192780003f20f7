/*
 * Reports a TCP connection attempt: the connected socket, or the failure.
 */
package com.belvelio.library.net;

import java.net.Socket;

public interface TcpConnRequestListener {

    void onSuccess(Socket socket);
    void onFail(Exception e);

}
