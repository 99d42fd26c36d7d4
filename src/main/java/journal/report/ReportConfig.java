package journal.report;

/**
 * Marker type for report settings; it declares no members.
 */
@SuppressWarnings("WeakerAccess")
public interface ReportConfig {
}
