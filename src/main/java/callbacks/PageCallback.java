/*
 * Lets the page client report a finished load, or a failure with its code and description, to
 * whoever owns the splash and error views.
 */
package callbacks;

public interface PageCallback {
    void onPageLoaded();

    void onPageError(int code, String description);
}
