/*
 * Contract for getting text for a URI with a token and timeout, reporting failure as
 * ErrorMessageException.
 */
package netcache;

public interface Fetcher {

    String fetch(String uri, String token, long timeout) throws ErrorMessageException;

}
