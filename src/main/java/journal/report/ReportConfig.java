package journal.report;

/**
 * Report settings; a policy enum gives its number through getValue.
 */
@SuppressWarnings("WeakerAccess")
public interface ReportConfig {
    int getValue();
}
