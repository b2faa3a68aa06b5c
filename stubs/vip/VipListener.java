// Stand-in for the billing library's VIP change listener (see VipManager).
package vip;

public interface VipListener {
}
