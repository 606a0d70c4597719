// Stand-in for a part of the Firebase SDK's internals: the analytics connector of crash reporting.
package analytics;

import breadcrumbs.BreadcrumbHandler;
import breadcrumbs.BreadcrumbSource;
import breadcrumbs.PlaceholderBreadcrumbSource;

import eventlog.EventLogger;

import java.util.ArrayList;
import java.util.List;

public final class AnalyticsProxy {
    public BreadcrumbSource breadcrumbSource = new PlaceholderBreadcrumbSource();
    public final List<BreadcrumbHandler> pendingHandlers = new ArrayList<>();
    public EventLogger logger;
}
