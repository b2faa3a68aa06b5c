/*
 * Implements Fetcher by forwarding every fetch unchanged to an HttpFetcher built from the given
 * context, host and firm. The three-argument constructor passes a null HttpConfig.
 */
package netcache;

import android.content.Context;

import firm.Firm;

public class ContextFetcher implements Fetcher {

    private Fetcher delegate;

    public ContextFetcher(Context context, String host, Firm firm) {
        this(context, host, firm, null);
    }

    public ContextFetcher(Context context, String host, Firm firm, HttpConfig config) {
        delegate = new HttpFetcher(context, host, firm, config);
    }

    @Override
    public String fetch(String uri, String token, long timeout) throws ErrorMessageException {
        return delegate.fetch(uri, token, timeout);
    }

}
