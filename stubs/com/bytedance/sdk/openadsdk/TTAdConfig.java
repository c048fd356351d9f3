package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle SDK's init settings: the app id and name.
 */
public final class TTAdConfig {
    public final String appId;
    public final String appName;

    private TTAdConfig(Builder builder) {
        this.appId = builder.appId;
        this.appName = builder.appName;
    }

    public static class Builder {
        private String appId;
        private String appName;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
