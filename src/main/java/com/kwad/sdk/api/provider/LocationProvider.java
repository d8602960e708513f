package com.kwad.sdk.api.provider;

/**
 * Implemented by the host app; LocationInfo reads its coordinates.
 */
public interface LocationProvider {
    /**
     * With no provider set, the collected location reads 0.0 for both.
     */
    double getLatitude();

    double getLongitude();
}
