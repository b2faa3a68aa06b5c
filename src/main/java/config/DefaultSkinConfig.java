package config;

/**
 * The configuration in place before the app sets its own.
 */
public class DefaultSkinConfig extends BaseSkinConfig {
}
