// Stand-in for Facebook Audience Network's Ad: the type handed to the ad callbacks.
package com.facebook.ads;

public interface Ad {
}
