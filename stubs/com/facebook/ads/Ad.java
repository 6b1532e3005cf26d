// Stand-in for the Facebook Audience Network ad interface (no ad network here).
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
