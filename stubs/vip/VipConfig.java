// Stand-in for the billing library's product list (see VipManager).
package vip;

import java.util.ArrayList;
import java.util.List;

public class VipConfig {
    private static final VipConfig INSTANCE = new VipConfig();
    private final List<String> productIds = new ArrayList<>();

    public static VipConfig getInstance() {
        return INSTANCE;
    }

    public void addProductId(String productId) {
        productIds.add(productId);
    }
}
