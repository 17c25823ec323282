// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: a change of centre
// and/or zoom (zoom 0 keeps the current one).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	final LatLng target;
	final float zoom;

	MapStatusUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
