// Stand-in for the Facebook Audience Network's Ad interface: the ad passed to AdListener callbacks.
package com.facebook.ads;

public interface Ad {
}
