// Stand-in for the legacy AdMob SDK (com.google.ads, 6.x): an ad, as handed to AdListener.
package com.google.ads;

public interface Ad {
}
