/*
 * Lazily creates one shared CompositeCrypto with double-checked locking. The first caller's
 * Context is kept, and contexts passed by later callers are ignored.
 */
package com.belvelio.library.crypto;

import android.content.Context;

public class CryptoFactroy {

    private static volatile ICrypto icrypto = null;

    public static ICrypto getInstance(Context context) {
        if (icrypto == null) {
            synchronized (CryptoFactroy.class) {
                if (icrypto == null) {
                    icrypto = new CompositeCrypto(context);
                }
            }
        }
        return icrypto;
    }
}
