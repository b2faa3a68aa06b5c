// Stand-in for the HTTP library's response (skin server client): body() is the downloaded File (null
// after a failure), and exception() what went wrong.
package http;

public class Response<T> {
    private final T body;
    private final Exception exception;

    public Response(T body, Exception exception) {
        this.body = body;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    public Exception exception() {
        return exception;
    }
}
