// Stand-in for the User Messaging Platform's FormError.
package unnamed;

public class ConsentError {
    /**
     * Of FormError's codes, only this one is defined; internal, internet and time-out are absent.
     */
    public static final int INVALID_OPERATION = 3;
    public final int code;
    public final String message;

    public ConsentError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
