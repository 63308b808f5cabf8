/* Stand-in for the Baidu search SDK (not served by any registry): only what this app calls. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class DrivingRouteResult extends SearchResult {

	private final List<RouteLine> routeLines;

	DrivingRouteResult(List<RouteLine> routeLines) {
		this.routeLines = routeLines;
	}

	public List<RouteLine> getRouteLines() {
		return routeLines;
	}
}
