/*
 * Immutable; toString shows only the position.
 */
package com.zeus.ads.api.entity;

/**
 * Stand-in for the ad network's ad description: names the ad position.
 */
public class AdsInfo {

    private final String posId;

    public AdsInfo(String posId) {
        this.posId = posId;
    }

    @Override
    public String toString() {
        return "AdsInfo{posId=" + posId + "}";
    }
}
