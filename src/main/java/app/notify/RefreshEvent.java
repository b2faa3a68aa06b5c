/*
 * Empty marker type; instances hold no data beyond their class.
 */
package app.notify;

public class RefreshEvent {
}
