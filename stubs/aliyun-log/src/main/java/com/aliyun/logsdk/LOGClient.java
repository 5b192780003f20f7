/*
 * Stand-in for the aliyun log SDK's LOGClient (outside code, not served by any registry): holds the
 * endpoint that MyLogStore posts to. The access key pair is taken and not used: the stand-in does not
 * sign its requests.
 */
package com.aliyun.logsdk;

public class LOGClient {
    final String endpoint;

    public LOGClient(String endpoint, String accessKeyId, String accessKeySecret) {
        this.endpoint = endpoint;
    }
}
