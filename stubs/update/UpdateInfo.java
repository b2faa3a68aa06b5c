// Stand-in for the update library's result (see UpdateManager).
package update;

public class UpdateInfo {
    private final boolean newVersion;

    public UpdateInfo(boolean newVersion) {
        this.newVersion = newVersion;
    }

    public boolean hasNewVersion() {
        return newVersion;
    }
}
