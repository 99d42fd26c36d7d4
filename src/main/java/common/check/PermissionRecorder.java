/*
 * Static precondition checks that throw without a message when their condition fails.
 */
package common.check;

/**
 * Argument checks: each throws when its condition does not hold.
 */
public final class PermissionRecorder {

    /**
     * Private constructor, since the class holds only static methods.
     */
    private PermissionRecorder() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        // Returns the argument, so the check can be written inline in an assignment.
        return reference;
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
