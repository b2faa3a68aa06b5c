/*
 * Empty marker type whose instances carry no fields or data.
 */
package app.notify;

public class SkinLoadedEvent {
}
