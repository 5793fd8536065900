// Stands in for the phone's Google Maps add-on (a renderer that no registry serves): moves a MapView's centre and
// sets its zoom. Nothing animates here, so animateTo moves at once.
package com.google.android.maps;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.setCenter(point);
	}

	public void animateTo(GeoPoint point) {
		mapView.setCenter(point);
	}

	/** Keeps the zoom within 1..21 and returns the zoom set. */
	public int setZoom(int zoomLevel) {
		return mapView.setZoom(Math.max(1, Math.min(MapView.MAX_ZOOM, zoomLevel)));
	}

	public void stopAnimation(boolean jumpToFinish) {
	}

	public void stopPanning() {
	}
}
