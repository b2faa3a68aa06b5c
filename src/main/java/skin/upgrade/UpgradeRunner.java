package skin.upgrade;

public class UpgradeRunner {

    /**
     * Construction performs the version check once. runUpgrades() then applies every qualifying step in
     * ascending version order.
     */
    public static void runAll() {
        new ResetDownloadFlagUpgrade().runUpgrades();
    }
}
