/*
 * Tracks OkHttp routes marked as failed in a set whose add, remove and lookup all synchronize on
 * this instance.
 */
package app.routing

import okhttp3.Route

class FailedRoutes {
    private val failedRoutes = LinkedHashSet<Route>()

    @Synchronized
    fun removeRoute(route: Route) {
        failedRoutes.remove(route)
    }

    @Synchronized
    fun addFailedRoute(failedRoute: Route) {
        failedRoutes.add(failedRoute)
    }

    @Synchronized
    fun isRouteFailed(route: Route) = failedRoutes.contains(route)
}
