/*
 * Stand-in for the AMap SDK's Marker, written for this app: it keeps the position, title and
 * snippet it was added with (not the icon). showInfoWindow asks the map to put the view from its
 * InfoWindowAdapter into the MapView; hideInfoWindow takes it out again. Nothing is drawn for the
 * marker itself.
 */
package com.amap.api.maps.model;

public class Marker {

	/** What the owning map does when the info window is shown or hidden. */
	public interface InfoWindowHost {
		void showInfoWindow(Marker marker);

		void hideInfoWindow(Marker marker);
	}

	private final InfoWindowHost host;
	private LatLng position;
	private final String title;
	private final String snippet;

	public Marker(InfoWindowHost host, MarkerOptions options) {
		this.host = host;
		this.position = options.position;
		this.title = options.title;
		this.snippet = options.snippet;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void showInfoWindow() {
		host.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		host.hideInfoWindow(this);
	}
}
