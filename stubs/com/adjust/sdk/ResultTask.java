// Stand-in for a billing-style purchase check shipped under com.adjust.sdk: execute() answers whether
// the product was paid for. Here nothing is ever paid: onResult(false) is posted to the main looper.
// Only tests may change the answer, with setAnswerForTesting; the app never calls it.
package com.adjust.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ResultTask {

    private static volatile Boolean answer = Boolean.FALSE;

    /**
     * For tests only: the value later execute() calls pass to onResult (false until set; null is
     * passed on as null). Static, so it outlives a test: set it back to false when done.
     */
    public static void setAnswerForTesting(Boolean value) {
        answer = value;
    }

    public ResultTask(String productId, Activity activity, int timeoutMillis) {
    }

    /** Posts onResult(answer) to the main looper; the answer is read now. */
    public void execute() {
        final Boolean result = answer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onResult(result);
            }
        });
    }

    /** Called on the main thread with the answer; subclasses override and call super. Does nothing. */
    protected void onResult(Boolean paid) {
    }
}
