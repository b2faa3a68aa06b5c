/*
 * Empty marker type with no fields; only its type carries meaning.
 */
package app.notify;

public class LockScreenShowEvent {
}
