package journal.filter;

/**
 * Marker type for filter settings; it declares no members.
 */
public interface FilterOptions {
}
