// Stand-in for the app wall's visibility callback (see AppWallManager).
package appwall;

public interface PermissionCallback {
    void onAppWallVisibilityChanged(boolean visibility);
}
