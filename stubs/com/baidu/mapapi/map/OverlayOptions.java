/* Stand-in for the Baidu map SDK (not served by any registry): only what this app calls. */
package com.baidu.mapapi.map;

/** What an overlay is made from; BaiduMap.addOverlay makes the overlay. */
public abstract class OverlayOptions {

	abstract Overlay create();
}
