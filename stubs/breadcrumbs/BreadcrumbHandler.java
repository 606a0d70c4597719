// Stand-in for a part of the Firebase SDK's internals: a receiver of breadcrumbs.
package breadcrumbs;

public interface BreadcrumbHandler {
}
