package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle SDK's init settings. No ad service is reached, so nothing is kept.
 */
public final class TTAdConfig {

    public static class Builder {

        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
