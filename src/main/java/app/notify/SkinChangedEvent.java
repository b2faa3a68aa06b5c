/*
 * Empty marker type; nothing is carried except the type itself.
 */
package app.notify;

public class SkinChangedEvent {
}
