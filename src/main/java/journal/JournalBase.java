/*
 * Declares an empty abstract base class with no members or behaviour.
 */
package journal;

public abstract class JournalBase {
}
