package app.util2;

/**
 * Supplies one fixed error code as a string through getCode.
 */
public class ErrorCode20002 {
    public static String getCode() {
        return "20002";
    }

}
