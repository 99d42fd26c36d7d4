/*
 * Declares an empty class with no fields or methods.
 */
package app.download;

public class Placeholder {
}
