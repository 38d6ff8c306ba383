/*
 * Stand-in for the Mobile Ads SDK's AdRequest: whether it is child-directed and its network extras.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class AdRequest {

    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private final boolean mChildDirected;
    private final Map<String, Map<String, Object>> mNetworkExtras;

    private AdRequest(Builder builder) {
        mChildDirected = builder.mChildDirected;
        mNetworkExtras = builder.mNetworkExtras;
    }

    @Override
    public String toString() {
        return "AdRequest{childDirected=" + mChildDirected + ", networkExtras=" + mNetworkExtras + "}";
    }

    public static class Builder {
        private boolean mChildDirected = false;
        private final Map<String, Map<String, Object>> mNetworkExtras = new LinkedHashMap<>();

        public Builder tagForChildDirectedTreatment(boolean tagForChildDirectedTreatment) {
            mChildDirected = tagForChildDirectedTreatment;
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            Map<String, Object> extras = new TreeMap<>();
            for (String key : networkExtras.keySet()) {
                extras.put(key, networkExtras.get(key));
            }
            mNetworkExtras.put(adapterClass.getSimpleName(), extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
