/*
 * Callback pair for page selection and page scrolling, each reporting a page position.
 */
package ui.listener;

public interface PageListener {
    void onPageSelected(int position);
    void onPageScrolled(int position);
}
