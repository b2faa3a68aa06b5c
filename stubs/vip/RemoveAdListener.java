// Stand-in for the billing library's remove-ads purchase listener; nothing is ever bought here.
package vip;

public interface RemoveAdListener {
}
