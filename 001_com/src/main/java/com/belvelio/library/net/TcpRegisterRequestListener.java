/*
 * TCP registration callbacks with empty, package-private bodies, so only classes in this package
 * can override them.
 */
package com.belvelio.library.net;

import java.net.Socket;

/**
 * tcp
 */

public class TcpRegisterRequestListener {
    void onSucess(Socket mClient) {
    }
    void onFail(Exception e){
    }
    void onResult(String result) {
    }


    void onResult(String address, int port, String result) {
    }


}
