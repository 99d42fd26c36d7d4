package journal.filter;

/**
 * Filter settings; a policy enum gives its number through getValue.
 */
public interface FilterOptions {
    int getValue();
}
