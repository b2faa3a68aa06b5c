// Stand-in for the ad SDK's request builders (see adplatform.AdPlatform): keeps the callback to run.
package interstitial;

public class AdBuilder<T extends AdBuilder<T>> {
    public Runnable callback;

    @SuppressWarnings("unchecked")
    public T setCallback(Runnable callback) {
        this.callback = callback;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setCloseable(boolean closeable) {
        return (T) this;
    }
}
