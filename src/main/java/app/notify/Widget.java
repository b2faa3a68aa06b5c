/*
 * Empty class with no fields, constructors or methods declared here.
 */
package app.notify;

public class Widget {
}
