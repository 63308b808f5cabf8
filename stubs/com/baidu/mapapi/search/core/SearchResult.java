/* Stand-in for the Baidu search SDK (not served by any registry): only what this app calls. */
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO { NO_ERROR, AMBIGUOUS_ROURE_ADDR }

	public ERRORNO error = ERRORNO.NO_ERROR;
}
