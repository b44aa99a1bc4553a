// Backend stand-in: an api answer with a non-zero status code and its message.
package backend;

public class ApiException extends Exception {
    final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }
}
