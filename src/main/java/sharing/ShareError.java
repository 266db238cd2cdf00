/*
 * Holds a share failure's numeric code and message, set at construction and only read afterwards.
 */
package sharing;

/**
 * Why a share failed.
 */
public class ShareError {
    private final int code;
    private final String message;

    public ShareError(int code, String message) {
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
