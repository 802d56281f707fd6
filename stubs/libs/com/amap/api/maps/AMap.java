/*
 * Stand-in for the AMap SDK's AMap (an outside SDK that no registry serves), written for this app.
 * It is the map behind a MapView: it keeps the markers added to it, the camera position
 * (moveCamera and animateCamera set it at once), the UI switches and the listeners the app sets,
 * and shows a marker's info window by putting the InfoWindowAdapter's view into the MapView. It
 * draws no tiles and never calls the listeners itself: a test reads them back (getMarkers and the
 * listener getters) and calls them as a touch on the map would. The camera starts at the location
 * setting (Java system properties amap.location.lat / amap.location.lng, default Shanghai) at
 * zoom 10.
 */
package com.amap.api.maps;

import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap implements Marker.InfoWindowHost {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	/** Only named by the app (camera changes here finish at once, so nothing is called back). */
	public interface CancelableCallback {
	}

	private final MapView mapView;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition cameraPosition;
	private boolean myLocationEnabled;
	private LocationSource locationSource;
	private OnMapClickListener onMapClickListener;
	private OnMapLongClickListener onMapLongClickListener;
	private OnCameraChangeListener onCameraChangeListener;
	private OnMarkerClickListener onMarkerClickListener;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private OnMarkerDragListener onMarkerDragListener;
	private OnMapLoadedListener onMapLoadedListener;
	private InfoWindowAdapter infoWindowAdapter;
	private Marker infoWindowMarker;
	private View infoWindowView;

	AMap(MapView mapView) {
		this.mapView = mapView;
		LatLng start = new LatLng(Double.parseDouble(System.getProperty("amap.location.lat", "31.22")),
				Double.parseDouble(System.getProperty("amap.location.lng", "121.48")));
		this.cameraPosition = new CameraPosition(start, 10, 0, 0);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** With a location source set, enabling the my-location layer activates the source. */
	public void setMyLocationEnabled(boolean enabled) {
		this.myLocationEnabled = enabled;
		if (enabled && locationSource != null) {
			locationSource.activate(new LocationSource.OnLocationChangedListener() {
				@Override
				public void onLocationChanged(android.location.Location location) {
					// The stand-in draws no my-location dot.
				}
			});
		}
	}

	public void setLocationSource(LocationSource source) {
		this.locationSource = source;
	}

	/** Kept as a call only: the stand-in shows no my-location dot. */
	public void setMyLocationRotateAngle(float angle) {
	}

	/** Kept as a call only: the stand-in has no screen point to move. */
	public void setPointToCenter(int x, int y) {
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		this.onMapClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		this.onMapLongClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		this.onCameraChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.onMarkerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		this.onInfoWindowClickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		this.onMarkerDragListener = listener;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		this.onMapLoadedListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		this.infoWindowAdapter = adapter;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	/** With moveToCenter the camera moves to fit all the added markers. */
	public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
		ArrayList<Marker> added = new ArrayList<Marker>();
		LatLngBounds.Builder bounds = new LatLngBounds.Builder();
		for (MarkerOptions option : options) {
			Marker marker = addMarker(option);
			added.add(marker);
			bounds.include(marker.getPosition());
		}
		if (moveToCenter && !added.isEmpty()) {
			cameraPosition = fit(bounds.build(), cameraPosition);
		}
		return added;
	}

	public void clear() {
		if (infoWindowMarker != null) {
			hideInfoWindow(infoWindowMarker);
		}
		markers.clear();
	}

	public void moveCamera(CameraUpdate update) {
		cameraPosition = update.applyTo(cameraPosition);
	}

	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	public OnMapClickListener getOnMapClickListener() {
		return onMapClickListener;
	}

	public OnMapLongClickListener getOnMapLongClickListener() {
		return onMapLongClickListener;
	}

	public OnMarkerClickListener getOnMarkerClickListener() {
		return onMarkerClickListener;
	}

	public OnInfoWindowClickListener getOnInfoWindowClickListener() {
		return onInfoWindowClickListener;
	}

	public InfoWindowAdapter getInfoWindowAdapter() {
		return infoWindowAdapter;
	}

	@Override
	public void showInfoWindow(Marker marker) {
		if (infoWindowMarker != null) {
			hideInfoWindow(infoWindowMarker);
		}
		if (infoWindowAdapter == null) {
			return;
		}
		View view = infoWindowAdapter.getInfoWindow(marker);
		if (view == null) {
			view = infoWindowAdapter.getInfoContents(marker);
		}
		if (view == null) {
			return;
		}
		infoWindowMarker = marker;
		infoWindowView = view;
		mapView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void hideInfoWindow(Marker marker) {
		if (marker != infoWindowMarker) {
			return;
		}
		mapView.removeView(infoWindowView);
		infoWindowMarker = null;
		infoWindowView = null;
	}

	/**
	 * The box the map shows around the camera target: 360 / 2^zoom degrees of longitude and half
	 * as much latitude.
	 */
	static LatLngBounds visibleBounds(CameraPosition position) {
		double halfLng = 180.0 / Math.pow(2, position.zoom);
		double halfLat = halfLng / 2;
		LatLng target = position.target;
		return new LatLngBounds(new LatLng(target.latitude - halfLat, target.longitude - halfLng),
				new LatLng(target.latitude + halfLat, target.longitude + halfLng));
	}

	/** The camera centred on the box, at the closest zoom (3 to 19) whose view holds it. */
	static CameraPosition fit(LatLngBounds bounds, CameraPosition current) {
		LatLng center = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
				(bounds.southwest.longitude + bounds.northeast.longitude) / 2);
		double spanLng = bounds.northeast.longitude - bounds.southwest.longitude;
		double spanLat = bounds.northeast.latitude - bounds.southwest.latitude;
		double zoom = Math.min(Math.log(360.0 / spanLng), Math.log(180.0 / spanLat)) / Math.log(2);
		zoom = Math.max(3, Math.min(19, Math.floor(zoom)));
		return new CameraPosition(center, (float) zoom, current.tilt, current.bearing);
	}
}
