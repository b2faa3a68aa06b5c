// Stand-in for the obfuscated HTTP library's response (skin server client): a() is the body, here the
// downloaded File (null after a failure), and exception() what went wrong.
package j6;

public class d_2<T> {
    private final T body;
    private final Exception exception;

    public d_2(T body, Exception exception) {
        this.body = body;
        this.exception = exception;
    }

    public T a() {
        return body;
    }

    public Exception exception() {
        return exception;
    }
}
