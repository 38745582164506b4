// Stand-in for the legacy AdMob SDK (com.google.ads.mediation): request details for a custom event.
package com.google.ads.mediation;

public class MediationAdRequest {
}
