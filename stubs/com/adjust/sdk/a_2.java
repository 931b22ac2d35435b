// Stand-in for a second billing-style purchase check shipped under com.adjust.sdk (obfuscated name
// a_2): execute() answers whether the product was bought. Here nothing is ever bought: a(false) is
// posted to the main looper. Only tests may change the answer, with setAnswerForTesting; the app never
// calls it.
package com.adjust.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class a_2 {

    private static volatile Boolean answer = Boolean.FALSE;

    /**
     * For tests only: the value later execute() calls pass to a(Boolean) (false until set; null is
     * passed on as null). Static, so it outlives a test: set it back to false when done.
     */
    public static void setAnswerForTesting(Boolean value) {
        answer = value;
    }

    public a_2(String productId, Activity activity, int timeoutMillis) {
    }

    /** Posts a(answer) to the main looper; the answer is read now. */
    public void execute() {
        final Boolean result = answer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                a(result);
            }
        });
    }

    /** Called on the main thread with the answer; subclasses override and call super. Does nothing. */
    protected void a(Boolean purchased) {
    }
}
