// Stand-in for a part of the Firebase SDK's internals: the breadcrumb source in use until analytics is there; it hands nothing on.
package breadcrumbs;

public final class PlaceholderBreadcrumbSource implements BreadcrumbSource {
    @Override
    public void onEvent(BreadcrumbHandler handler) {
    }
}
