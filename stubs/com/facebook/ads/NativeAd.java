// Stand-in for the Facebook Audience Network's NativeAd: an ad service that never has an ad to serve.
// loadAd() posts onError(this, AdError.NO_FILL) to the listener on the main looper; onAdLoaded is never
// called, so the content getters return null and the view methods do nothing.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {

    /** An ad image (icon or AdChoices icon). Never created by the stand-in. */
    public static class Image {
        private Image() {
        }
    }

    private AdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final AdListener current = listener;
        if (current == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                current.onError(NativeAd.this, AdError.NO_FILL);
            }
        });
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public Image getAdChoicesIcon() {
        return null;
    }

    public void registerViewForInteraction(View view) {
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }
}
