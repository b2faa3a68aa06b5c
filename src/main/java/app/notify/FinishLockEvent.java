/*
 * Empty marker type; an instance carries no data, only its type.
 */
package app.notify;

public class FinishLockEvent {
}
