// Stand-in for the AdMob SDK (an ad service can't be had here): the media of a native ad.
package com.google.android.gms.ads;

public interface MediaContent {
}
