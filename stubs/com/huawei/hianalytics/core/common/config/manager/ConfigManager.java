// Replacement for the analytics core's configuration: holds the app config's intent action.
package com.huawei.hianalytics.core.common.config.manager;

public class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    private final AppConfig appConfig = new AppConfig();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public static class AppConfig {

        private String intentAction;

        public String getIntentAction() {
            return intentAction;
        }

        public void setIntentAction(String intentAction) {
            this.intentAction = intentAction;
        }
    }
}
