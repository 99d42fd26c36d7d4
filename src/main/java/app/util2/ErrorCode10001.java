package app.util2;

/**
 * Supplies one fixed error code as a string through getCode.
 */
public class ErrorCode10001 {
    public static String getCode() {
        return "10001";
    }

}
