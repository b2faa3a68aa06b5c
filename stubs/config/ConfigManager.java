// Stand-in for the billing library's remote configuration: the one subscription the app offers.
package config;

import java.util.Collections;
import java.util.List;

public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private final SubscriptionConfig subscriptionConfig = new SubscriptionConfig();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public SubscriptionConfig getSubscriptionConfig() {
        return subscriptionConfig;
    }

    public static class SubscriptionConfig {
        public List<String> getSubscriptions() {
            return Collections.singletonList("remove_ads");
        }
    }
}
