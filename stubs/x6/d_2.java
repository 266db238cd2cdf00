// Stand-in for the dependency injector's preconditions (outside code that can't be had).
package x6;

public final class d_2 {
    private d_2() {
    }

    /** The value, or a NullPointerException with the message when it is null. */
    public static <T> T c(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
