// Stand-in for a billing-style purchase check shipped under com.adjust.sdk: execute() answers whether
// the product was paid for. Here nothing is ever paid: onResult(false) is posted to the main looper.
package com.adjust.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ResultTask {

    public ResultTask(String productId, Activity activity, int timeoutMillis) {
    }

    /** Posts onResult(false) to the main looper. */
    public void execute() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onResult(Boolean.FALSE);
            }
        });
    }

    /** Called on the main thread with the answer; subclasses override and call super. Does nothing. */
    protected void onResult(Boolean paid) {
    }
}
