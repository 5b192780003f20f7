package com.belvelio.library.net;

import java.net.Socket;

/** Callbacks for UDP registration events; every method does nothing by default.
 */
public class UdpRegisterRequestListener {
    protected void onSucess(Socket mClient) {
    }

    protected void onFail(Exception e){
    }

    protected void onResult(String result) {
    }


    /**
     * Passes the sender's address and port along with the received text.
     */
    protected void onReceive(String address, int port, String result) {
    }


}
