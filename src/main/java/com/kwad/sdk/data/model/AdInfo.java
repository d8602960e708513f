package com.kwad.sdk.data.model;

public class AdInfo {
    /**
     * Sent as "adId" in every report and track body.
     */
    public long adId;
    /** Set once the download's finish has been reported for this ad. */
    public boolean finishReported;
}
