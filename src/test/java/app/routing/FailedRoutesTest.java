/*
 * Plain JUnit test of FailedRoutes using OkHttp routes to one host that differ only by port. A
 * route stays failed after a duplicate add, another port is unaffected, and removal clears it.
 * Each route is rebuilt for every call, so matching relies on Route equality rather than on the
 * same instance.
 */
package app.routing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.util.Collections;

import javax.net.SocketFactory;

import okhttp3.Address;
import okhttp3.Authenticator;
import okhttp3.ConnectionSpec;
import okhttp3.Dns;
import okhttp3.Protocol;
import okhttp3.Route;

public class FailedRoutesTest {
    private static Route route(int port) {
        // The nulls leave out the TLS settings, which fits the cleartext connection spec given
        // here.
        Address address = new Address("example.org", port, Dns.SYSTEM, SocketFactory.getDefault(), null, null, null,
                Authenticator.NONE, null, Collections.singletonList(Protocol.HTTP_1_1),
                Collections.singletonList(ConnectionSpec.CLEARTEXT), ProxySelector.getDefault());
        // An unresolved address, so building routes does no DNS lookup.
        return new Route(address, Proxy.NO_PROXY, InetSocketAddress.createUnresolved("example.org", port));
    }

    @Test
    public void failedRouteIsReportedUntilRemoved() {
        FailedRoutes routes = new FailedRoutes();
        routes.addFailedRoute(route(443));
        routes.addFailedRoute(route(443));
        assertTrue(routes.isRouteFailed(route(443)));
        assertFalse(routes.isRouteFailed(route(80)));
        routes.removeRoute(route(443));
        assertFalse(routes.isRouteFailed(route(443)));
    }
}
