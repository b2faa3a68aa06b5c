// Stand-in for the store's billing client price lookup (outside code): no store is reached, so
// the subscription price is a placeholder.
package app.billing;

public class PriceProvider {

    public static String getPrice() {
        return "--";
    }
}
