/*
 * Hosts a MapView inside a full-screen dialog and forwards the fragment lifecycle to it by hand.
 * The mode comes from the static location: onMapReady either routes taps to selectLocation or
 * drops a fixed marker, and onStart sets the title and whether Send shows. Picking runs tap, then
 * selectLocation (marker, selection, Send enabled), then Send, then sendLocation, which snapshots
 * the map and hands point and picture to the static callback before closing. The map loads
 * asynchronously, so mGoogleMap stays null until onMapReady runs.
 */
package com.garbevia.fragments.messaging.childs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.garbevia.R;
import com.garbevia.activities.ChatActivity;
import com.garbevia.interfaces.AppListeners;
import com.garbevia.ui.views.AnyTextView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.ByteArrayOutputStream;

/**
 * A map in a dialog, in one of two modes. Without a position it picks one: a tap on the map moves
 * the marker there, and Send returns the point with a picture of the map. With a position it only
 * shows that point.
 */
public class ChatLocationDialogFragment extends DialogFragment implements View.OnClickListener, OnMapReadyCallback {

    /**
     * Kept so a later onCreateView reuses the inflated layout after detaching it from its old
     * parent.
     */
    private View rootView;
    private MapView mapView;
    /**
     * Null until onMapReady; sendLocation checks it, and selectLocation is reached only through
     * the click listener set once it exists.
     */
    private GoogleMap mGoogleMap;
    /**
     * Added once, on the first pick or in view mode, and moved afterwards, so taps never stack
     * extra markers.
     */
    private Marker marker;
    private Button btnSend;
    /**
     * The point picked so far; null until the first tap in picking mode.
     */
    private LatLng selectedLocation;
    /**
     * Activity, callback and position are held in static fields, so each newInstance call replaces
     * them for every instance; the fragment itself carries no arguments.
     */
    private static ChatActivity activity;
    private static AppListeners.OnLocationSelection onLocationSelection;
    private static LatLng location;

    /**
     * A null position opens the dialog for picking one; any other shows it.
     */
    public static ChatLocationDialogFragment newInstance(ChatActivity activity, AppListeners.OnLocationSelection onLocationSelection, LatLng location) {
        ChatLocationDialogFragment.activity = activity;
        ChatLocationDialogFragment.onLocationSelection = onLocationSelection;
        ChatLocationDialogFragment.location = location;
        return new ChatLocationDialogFragment();
    }

    private boolean isPicking() {
        return location == null;
    }

    /**
     * Places the marker on point, or moves it there, and keeps it as the selection.
     */
    private void selectLocation(LatLng point) {
        selectedLocation = point;
        if (marker == null) {
            marker = mGoogleMap.addMarker(new MarkerOptions().position(point));
        } else {
            marker.setPosition(point);
        }
        // The first tap enables Send, which onStart left disabled at half opacity.
        btnSend.setEnabled(true);
        btnSend.setAlpha(1f);
    }

    /**
     * The map picture goes out as JPEG bytes, or null when the map gave none; the chat screen sends
     * nothing then.
     */
    private void sendLocation() {
        // Without a point or a map there is nothing to snapshot, so the press does nothing.
        if (selectedLocation == null || mGoogleMap == null) {
            return;
        }
        // Copied to a local before the asynchronous snapshot, so a tap that arrives meanwhile does
        // not change the point sent.
        final LatLng position = selectedLocation;
        // Disabling Send keeps a second press from starting another snapshot and a second callback
        // while the first is pending.
        btnSend.setEnabled(false);
        mGoogleMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                byte[] data = null;
                if (bitmap != null) {
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    // Compressed in memory at JPEG quality 90 of 100; the bytes, not the bitmap,
                    // go to the callback.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                    data = outputStream.toByteArray();
                }
                // The callback is static, so it is the listener given by the most recent
                // newInstance call.
                if (onLocationSelection != null) {
                    onLocationSelection.onLocationSelected(position, data);
                }
                // The snapshot can complete after the dialog is gone, so dismiss is called only
                // while still attached.
                if (isAdded()) {
                    dismiss();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mapView = (MapView) rootView.findViewById(R.id.chatLocationMapView);
        // Maps is initialised with the static activity before the MapView is created and asked for
        // its map.
        MapsInitializer.initialize(activity);
        // The MapView gets each lifecycle stage from this fragment: here onCreate, and in the
        // overrides below start, resume, pause, stop, low memory and destroy.
        mapView.onCreate(savedInstanceState);
        // The map arrives later in onMapReady with this fragment as the callback.
        mapView.getMapAsync(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.btnSend:
                sendLocation();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Draws with the CustomDialog theme; onDetach and onDismiss set the activity back to
        // AppTheme.
        setStyle(0, R.style.CustomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_chat_location, container, false);
        } else {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        if (getActivity() != null)
            getActivity().setTheme(R.style.AppTheme);
        super.onDetach();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (getActivity() != null)
            getActivity().setTheme(R.style.AppTheme);
        super.onDismiss(dialog);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // Zoom buttons are shown in both modes.
        mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
        if (isPicking()) {
            // Each tap on the map passes the tapped point to selectLocation.
            mGoogleMap.setOnMapClickListener(this::selectLocation);
        } else {
            marker = mGoogleMap.addMarker(new MarkerOptions().position(location));
            // Centres the camera on the shown point at zoom level 15.
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mapView != null) {
            mapView.onStart();
        }
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (dialog.getWindow() != null) {
                // Stretches the dialog window to fill the screen in both directions.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

            AnyTextView txtLblDialog = (AnyTextView) dialog.findViewById(R.id.txtLblDialog);
            final Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
            // btnSend is looked up here each time the dialog starts, so the picking methods work
            // on the button of the dialog on screen.
            btnSend = (Button) dialog.findViewById(R.id.btnSend);

            btnCancel.setOnClickListener(this);
            btnSend.setOnClickListener(this);

            if (isPicking()) {
                txtLblDialog.setText(activity.getResources().getString(R.string.select_location));
                btnSend.setVisibility(View.VISIBLE);
                // Send stays disabled until a point is picked.
                btnSend.setEnabled(selectedLocation != null);
                btnSend.setAlpha(selectedLocation != null ? 1f : 0.5f);
            } else {
                txtLblDialog.setText(activity.getResources().getString(R.string.location));
                btnSend.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mapView != null) {
            mapView.onStop();
        }
    }
}
