// Stand-in for a part of the Firebase SDK's internals: a source of breadcrumbs.
package breadcrumbs;

public interface BreadcrumbSource {
    void onEvent(BreadcrumbHandler handler);
}
