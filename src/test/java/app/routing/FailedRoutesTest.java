package app.routing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import nf.Route;

public class FailedRoutesTest {
    @Test
    public void failedRouteIsReportedUntilRemoved() {
        FailedRoutes routes = new FailedRoutes();
        routes.addFailedRoute(new Route("example.org", 443));
        routes.addFailedRoute(new Route("example.org", 443));
        assertTrue(routes.isRouteFailed(new Route("example.org", 443)));
        assertFalse(routes.isRouteFailed(new Route("example.org", 80)));
        routes.removeRoute(new Route("example.org", 443));
        assertFalse(routes.isRouteFailed(new Route("example.org", 443)));
    }
}
