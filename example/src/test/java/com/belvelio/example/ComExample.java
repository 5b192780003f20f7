/*
 * Prints a walk through the crypto and networking code. It fixes the device's ANDROID_ID, builds
 * and initialises the crypto, and reads its key. It then plays the server: a key pair, a signed
 * reply wrapped with AES, and a seed encrypted to the device's public key, which decryptParam
 * should unwrap. Last, it sends one NetMessage through a presenter to a MockWebServer and pumps
 * the main looper so the result callback can print.
 */
package com.belvelio.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.belvelio.library.crypto.CryptoFactroy;
import com.belvelio.library.crypto.ICrypto;
import com.belvelio.library.mvp.view.UiView;
import com.belvelio.library.net.BaseSendRequestListener;
import com.belvelio.library.net.NetMessage;
import com.belvelio.library.net.presenter.BaseNetPresenter;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.valnotia.robot.encrypt.AES;
import com.valnotia.robot.encrypt.RSA;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** 001_com: device keys, a message each way, and a NetClient round trip through a presenter. */
@RunWith(RobolectricTestRunner.class)
public class ComExample {
    /**
     * A minimal presenter whose listener only prints, so success or failure of the round trip
     * shows up in the test output.
     */
    static class BindPresenter extends BaseNetPresenter<UiView> {
        BindPresenter(UiView view) {
            super(view);
        }

        void bind(NetMessage message) {
            sendNetMessage(message, new BaseSendRequestListener<NetMessage>() {
                @Override
                public void onSuccess(NetMessage message, String result) {
                    System.out.println("[001_com] NetClient onSuccess: " + result);
                }

                @Override
                public void onFail(NetMessage message, int errorNo, String strMsg) {
                    System.out.println("[001_com] NetClient onFail: " + errorNo + " " + strMsg);
                }
            });
        }
    }

    @Test
    public void keysMessagesAndNet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set before CryptoFactroy.getInstance so the crypto sees this ANDROID_ID from its first
        // use.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        ICrypto crypto = CryptoFactroy.getInstance(app);
        // init runs before getKey; the key read next is JSON whose "publicKey" field is used later
        // to encrypt the seed.
        crypto.init();
        String deviceKey = crypto.getKey();
        System.out.println("[001_com] getKey: " + deviceKey);

        // The server's side: its own key pair, and a reply for this device.
        Map<String, String> server = RSA.generateKeyPair();
        crypto.setServerPublicKey(server.get("publicKey"));
        System.out.println("[001_com] encryptParam: " + crypto.encryptParam("{\"cmd\":\"bind\"}"));
        String reply = "{\"result\":0}";
        // The signature is computed over the exact reply text, then inserted into a copy of that
        // reply as "sign".
        String signed = "{\"result\":0,\"sign\":\"" + RSA.sign(reply, server.get("privateKey")) + "\"}";
        // Sixteen characters, matching a 128-bit AES key when taken as single-byte characters.
        String seed = "0123456789abcdef";
        // The server's answer has two parts: "data" holds the AES-wrapped signed reply and
        // "encryptkey" holds the seed RSA-encrypted to the device key, so only the device can
        // recover the seed and then the data.
        String fromServer = new JSONObject().put("data", AES.encryptToBase64(signed, seed))
                .put("encryptkey", RSA.encrypt(seed, new JSONObject(deviceKey).getString("publicKey"))).toString();
        System.out.println("[001_com] decryptParam: " + crypto.decryptParam(fromServer));

        MockWebServer web = new MockWebServer();
        web.enqueue(new MockResponse().setBody("{\"bound\":true}"));
        web.start();
        // UiView's single method lets a lambda returning the application serve as the view.
        new BindPresenter(() -> app).bind(new NetMessage(web.url("/bind").toString(), "{\"robot\":7}"));
        // takeRequest blocks until the presenter's post arrives, so the printed body is the
        // message's JSON.
        System.out.println("[001_com] local server got: " + web.takeRequest().getBody().readUtf8());
        // Fifty rounds of 20 ms give the response about one second to arrive, running anything
        // queued on the main looper each round so a callback posted there prints before shutdown.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        web.shutdown();
    }
}
