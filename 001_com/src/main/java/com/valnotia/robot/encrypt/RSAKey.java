/*
 * Holds RSA key strings as public static constants for client and server encryption. Each is a
 * compile-time constant, so Java inlines its value into every class that reads it, and changing a
 * key means recompiling those classes too.
 */
package com.valnotia.robot.encrypt;

public class RSAKey {
    public final static String SERVER_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCdCZNqrUoa5poCMiBAwbZ9DJezpZvj3quvKAkNR5BAcKlIxLTnJsK0fvuw76cjA9xP/323cwYcFgr4QUn6Wz1UJkHDTQSFMXZ192qLpmMNz1Scryc1nUx3jJatHNooOYGa2XJiU0dxgSVOva/mQf0o9K2BJBEv0Z0S6W/KllVvpwIDAQAB";// 服务器公钥
    public final static String SERVER_PRIVATE_KEY = "YOUR_SERVER_PRIVATE_KEY";// 服务器私钥
    public final static String CLIENT_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC8HY79d1Rz+kjX0FBa+4P8qusqawQ74vrPBypGriOonJfKHTncV9J52n06UIV4kpczUdfK1E17f1ReB8GKPMMyffNS5DdgxNDzvAvGbKciNiqGEWzcOuxzuOovm08eLOB/H9OeYC4kBzrwahCCObKfl3LrIcXE+qY+iSylt748kwIDAQAB";// 客户端公钥
    public final static String CLIENT_PRIVATE_KEY = "YOUR_CLIENT_PRIVATE_KEY";//  客户端私钥
}
