/*
 * Loads one vehicle's recorded positions for a time range in two requests and replays them on a
 * Google map and a time line. The two requests run one after the other: the first prepares the
 * range, and the second fetches the list using the key the first returns. The path runs
 * onActivityCreated, the map's onMapReady, getPlayBack, getPlayBackList, bindPlayBack and then
 * showPoint. A range change through doFilter or the date pickers also ends in getPlayBack.
 * playBackEntities, currentIndex and isPlaying are shared by the Handler-driven playRunnable, the
 * play button and the time line callbacks, and showPoint is the one place that moves the marker,
 * the time text and the bar together.
 */
package com.garbevia.fragments.location;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garbevia.R;
import com.garbevia.Utilities.AppLog;
import com.garbevia.Utilities.DataHelper;
import com.garbevia.Utilities.DateTimeHelper;
import com.garbevia.fragments.abstracts.BaseFragment;
import com.garbevia.interfaces.AppListeners;
import com.garbevia.model.response.EventFilterEntity;
import com.garbevia.model.response.GeneratePlayBackListResponse;
import com.garbevia.model.response.PlayBackEntity;
import com.garbevia.model.response.VehicleEntity;
import com.garbevia.network.CallbackRetrofit;
import com.garbevia.network.WebServiceFactory;
import com.garbevia.ui.adapters.PlayBackInfoWindowAdapter;
import com.garbevia.ui.dialogs.PlaybackFilterDialog;
import com.garbevia.ui.views.AnyTextView;
import com.garbevia.ui.views.CustomButton;
import com.garbevia.ui.views.TimeLineBar;
import com.garbevia.ui.views.TitleBar;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Replays one vehicle's route over a chosen time range. The points are drawn as a line on the map,
 * a marker moves along them while playing, and the time line under the map shows the status of
 * each stretch and the driving events; dragging it jumps to that point.
 */
public class PlaybackFragment extends BaseFragment implements View.OnClickListener, OnMapReadyCallback,
        AppListeners.PlaybackFilterSelection, TimeLineBar.Listener {

    /**
     * Time one point stays on screen at speed 1x; a higher speed divides it.
     */
    private static final long PLAY_INTERVAL = 1000;
    /**
     * Multipliers that speedIndex points into; getPlayInterval divides PLAY_INTERVAL by the chosen
     * one, so 8x gives 1000 / 8 = 125 ms per point.
     */
    private static final int[] PLAY_SPEEDS = {1, 2, 4, 8};
    /**
     * Joda pattern of day, month, year and 24-hour time, used by setPeriodText for both ends of a
     * custom range.
     */
    private static final String CUSTOM_DATE_PATTERN = "dd-MM-yyyy HH:mm";

    /**
     * Kept in a static field like the other detail screens, so every instance plays the vehicle
     * passed to newInstance last.
     */
    private static VehicleEntity entity;

    /**
     * The bound views are filled by ButterKnife.bind in onCreateView and stay null before that.
     */
    @BindView(R.id.btnMapToggle)
    CustomButton btnMapToggle;
    @BindView(R.id.btnPlayPause)
    CustomButton btnPlayPause;
    @BindView(R.id.btnPlaySpeed)
    AnyTextView btnPlaySpeed;
    @BindView(R.id.txtDateTime)
    AnyTextView txtDateTime;
    @BindView(R.id.txtTime)
    AnyTextView txtTime;
    @BindView(R.id.txtVehicleName)
    AnyTextView txtVehicleName;
    @BindView(R.id.btnDateTime)
    RelativeLayout btnDateTime;
    @BindView(R.id.timeLineBar)
    TimeLineBar timeLineBar;

    /**
     * Inflated once and reused by onCreateView when the fragment's view is created again.
     */
    private View rootView;
    /**
     * Found in onActivityCreated; the lifecycle forwards below check for null because they can run
     * before it is set.
     */
    private MapView mapView;
    /**
     * Null until onMapReady; bindPlayBack and showPoint skip all map drawing while it is null.
     */
    private GoogleMap mGoogleMap;
    /**
     * Created in bindPlayBack only when the map is ready; showPoint moves this one marker instead
     * of adding new ones.
     */
    private Marker vehicleMarker;

    /**
     * "3" last three hours, "4" last hour, "5" the custom range below; the ids of
     * DataHelper.getPlaybackSelection. Changed only once a new range is complete.
     */
    private String selectedFilterID = "3";
    /**
     * Empty until setUI fills in the label for the last three hours.
     */
    private String selectedFilterName = "";
    /**
     * Set together with customToDate, only after a To passes the checks in showDateTimePicker.
     */
    private DateTime customFromDate;
    private DateTime customToDate;
    /**
     * From of a custom range that is still waiting for its To.
     */
    private DateTime pendingFromDate;

    /**
     * The points that have a position; a point's index here is also its value on the time line.
     */
    private ArrayList<PlayBackEntity> playBackEntities = new ArrayList<>();
    /**
     * Index of the point on screen; showPoint keeps it within the list.
     */
    private int currentIndex = 0;
    /**
     * Index into PLAY_SPEEDS; it starts at 0, which is 1x.
     */
    private int speedIndex = 0;
    /**
     * Read by playRunnable on each run, so clearing it ends the loop even for a run already due.
     */
    private boolean isPlaying = false;
    /**
     * Whether playing was on when a drag of the time line began, so it goes on after the drag.
     */
    private boolean resumeAfterDrag = false;
    /**
     * Created without a Looper, so it posts to the thread that builds the fragment; pausePlayback
     * and onDestroy remove playRunnable from it.
     */
    private final Handler playHandler = new Handler();

    /**
     * Moves one point on per run and posts itself again while playing; at the last point playing
     * stops.
     */
    private final Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isPlaying) {
                return;
            }
            // With 5 points (indexes 0 to 4), a run at index 3 shows 4 and posts again, and the
            // next run finds 4 is the last and pauses.
            if (currentIndex < playBackEntities.size() - 1) {
                showPoint(currentIndex + 1, true);
                playHandler.postDelayed(this, getPlayInterval());
            } else {
                pausePlayback();
            }
        }
    };

    /**
     * The vehicle goes through the static field, not an arguments Bundle.
     */
    public static PlaybackFragment newInstance(VehicleEntity vehicleEntity) {
        entity = vehicleEntity;
        return new PlaybackFragment();
    }

    /**
     * Clears the map and time line, then draws the route, the event markers and the vehicle at the
     * first point. Points without a position (0,0) are left out.
     */
    private void bindPlayBack(ArrayList<PlayBackEntity> list) {
        // Stops the loop first, so no pending run reads the list while it is replaced.
        pausePlayback();
        playBackEntities.clear();
        currentIndex = 0;
        // mGoogleMap.clear below removes the old marker, so the reference is dropped; a new one is
        // added only if the map is ready.
        vehicleMarker = null;

        // A null list, as sent for an empty answer, is handled as no points.
        if (list != null) {
            for (PlayBackEntity playBackEntity : list) {
                LatLng location = playBackEntity.getLocation();
                // A point is dropped only when both coordinates are exactly 0; (0, 12.5) is kept.
                if (location.latitude != 0 || location.longitude != 0) {
                    playBackEntities.add(playBackEntity);
                }
            }
        }

        // Clears steps and events from the previous range, including when the new range turns out
        // empty.
        timeLineBar.clearSteps();
        timeLineBar.clearEvents();
        if (mGoogleMap != null) {
            mGoogleMap.clear();
        }

        // Map and time line are already cleared, so an empty range leaves a blank screen with the
        // message.
        if (playBackEntities.isEmpty()) {
            txtTime.setText("");
            displayResponse(getMainActivity().getResources().getString(R.string.no_playback_data));
            return;
        }

        // The time line counts points: point i sits at value i.
        int lastIndex = playBackEntities.size() - 1;
        timeLineBar.setMin(0);
        // With a single point lastIndex is 0, so max becomes 1 to keep the bar's range from being
        // zero-long; the point sits at 0.
        timeLineBar.setMax(lastIndex > 0 ? lastIndex : 1);

        // One step where the status changes, in that status's colour, and a last one at the end so
        // the final stretch is coloured too.
        String previousStatus = null;
        ArrayList<LatLng> route = new ArrayList<>();
        for (int i = 0; i < playBackEntities.size(); i++) {
            PlayBackEntity playBackEntity = playBackEntities.get(i);
            route.add(playBackEntity.getLocation());

            // previousStatus starts as null, so the first point always opens a step; statuses 1,
            // 1, 2, 2, 1 open steps at 0, 2 and 4.
            if (!playBackEntity.getStatus().equals(previousStatus)) {
                previousStatus = playBackEntity.getStatus();
                timeLineBar.addStep(new TimeLineBar.Step(false, i, getStatusColor(previousStatus), playBackEntity));
            }

            if (playBackEntity.isEvent()) {
                // An event appears both on the bar and as a warning marker on the map.
                timeLineBar.addEvent(new TimeLineBar.Step(true, i, getEventColor(playBackEntity), playBackEntity));

                if (mGoogleMap != null) {
                    Marker eventMarker = mGoogleMap.addMarker(new MarkerOptions().position(playBackEntity.getLocation())
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.img_icon_warning)).anchor(0.5f, 0.5f));
                    // The tag lets the marker click listener set in onMapReady accept this marker
                    // and show its info window.
                    eventMarker.setTag(playBackEntity);
                }
            }
        }
        // The closing step sits at getMax, which is lastIndex, or 1 when there is a single point,
        // and takes the last point's colour.
        timeLineBar.addStep(new TimeLineBar.Step(false, timeLineBar.getMax(),
                getStatusColor(playBackEntities.get(lastIndex).getStatus()), playBackEntities.get(lastIndex)));

        if (mGoogleMap != null) {
            mGoogleMap.addPolyline(new PolylineOptions().addAll(route).width(8)
                    .color(getMainActivity().getResources().getColor(R.color.app_dark_purple)));

            PlayBackEntity first = playBackEntities.get(0);
            // The first point's direction sets both the icon variant and the rotation of the
            // vehicle marker.
            float direction = getDirection(first);
            vehicleMarker = mGoogleMap.addMarker(new MarkerOptions().position(first.getLocation())
                    .icon(getMarker(first.getStatus(), direction)).flat(true).anchor(0.5f, 0.5f).rotation(direction));
            vehicleMarker.setTag(first);
            // Zoom 15 is set only here; showPoint later pans with newLatLng and keeps whatever
            // zoom the user chose.
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(first.getLocation(), 15));
        }

        // The marker already stands at point 0; this sets the time text and moves the bar to the
        // start.
        showPoint(0, true);
    }

    /**
     * The angle, else the direction, wrapped into 0..360; 0 means no direction.
     */
    private float getDirection(PlayBackEntity playBackEntity) {
        // Example: angle 0 and direction -90 give -90, which becomes 270; one 360 is added at
        // most, and values of 360 or more are left as they are.
        float direction = playBackEntity.getAngle() != 0 ? playBackEntity.getAngle() : playBackEntity.getDirection();
        if (direction < 0) {
            direction += 360;
        }
        return direction;
    }

    /**
     * Same precedence and colours as PlayBackInfoWindowAdapter: overspeed, then harsh
     * acceleration, then harsh brake.
     */
    private int getEventColor(PlayBackEntity playBackEntity) {
        // A point flagged both overspeed and harsh brake is coloured as overspeed; an event with
        // none of the three flags gets the braking colour.
        if (playBackEntity.getOverSpeed()) {
            return getMainActivity().getResources().getColor(R.color.overspeed_color);
        } else if (playBackEntity.getHarshAccelerate()) {
            return getMainActivity().getResources().getColor(R.color.harsh_acceleration);
        }
        return getMainActivity().getResources().getColor(R.color.harsh_braking);
    }

    /**
     * Same icons as AssetLocationFragment for status codes "1" to "6"; an angle of exactly 0 picks
     * the icon without direction, and unknown codes share the "6" icons.
     */
    private BitmapDescriptor getMarker(String status, float angle) {
        int marker;
        // Example: status "2" with direction 270 gives the stopped pointer with direction, and
        // with direction 0 the no-direction one.
        switch (status) {
            case "1":
                marker = angle != 0 ? R.drawable.img_pointer_moving : R.drawable.img_pointer_moving_no_direct;
                break;
            case "2":
                marker = angle != 0 ? R.drawable.img_pointer_stopped : R.drawable.img_pointer_stopped_no_direct;
                break;
            case "3":
                marker = angle != 0 ? R.drawable.img_pointer_idle : R.drawable.img_pointer_idle_no_direct;
                break;
            case "4":
                marker = angle != 0 ? R.drawable.img_pointer_long : R.drawable.img_pointer_long_no_direct;
                break;
            case "5":
                marker = angle != 0 ? R.drawable.img_pointer_inactive : R.drawable.img_pointer_inactive_no_direct;
                break;
            default:
                marker = angle != 0 ? R.drawable.img_pointer_no_communication : R.drawable.img_pointer_no_communication_no_direct;
                break;
        }
        return BitmapDescriptorFactory.fromResource(marker);
    }

    /**
     * Asks the backend to prepare the playback of the selected range, then loads its points. A
     * custom range is sent only when both its ends are set.
     */
    private void getPlayBack() {
        // Without a vehicle nothing is requested and no loading dialog is shown.
        if (entity == null) {
            return;
        }
        // Preset ranges count back from now and are sent as epoch milliseconds in strings; "3"
        // sends now minus 3 hours up to now.
        DateTime currentDateTime = DateTime.now().withZone(DateTimeZone.UTC);
        String fromDateTime = "";
        String toDateTime = "";
        switch (selectedFilterID) {
            case "3":
                toDateTime = String.valueOf(currentDateTime.getMillis());
                fromDateTime = String.valueOf(currentDateTime.minusHours(3).getMillis());
                break;
            case "4":
                toDateTime = String.valueOf(currentDateTime.getMillis());
                fromDateTime = String.valueOf(currentDateTime.minusHours(1).getMillis());
                break;
            // With either custom end missing, and for any ID not listed, both strings stay empty
            // and the check below returns.
            case "5":
                if (customFromDate != null && customToDate != null) {
                    toDateTime = String.valueOf(customToDate.getMillis());
                    fromDateTime = String.valueOf(customFromDate.getMillis());
                }
                break;
        }
        AppLog.Error("Playback FROM DateTime --> " + fromDateTime + " TO DateTime --> " + toDateTime);

        // Returns before showLoading, so no dialog is left open when there is no range to send.
        if (fromDateTime.isEmpty() || toDateTime.isEmpty()) {
            return;
        }

        showLoading();
        // The first call sends the vehicle id and the range; its sourceObj is the key that
        // getPlayBackList sends next.
        WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken()).generatePlayBackList(entity.getVehicleSystemId(),
                fromDateTime, toDateTime, "", new CallbackRetrofit<GeneratePlayBackListResponse>() {
                    @Override
                    public void on200(GeneratePlayBackListResponse result, Response response) {
                        // The answer can arrive after the fragment is detached; nothing is
                        // touched then.
                        if (!isAdded()) {
                            return;
                        }
                        // 200 and 204 are handled alike; the dialog stays open through the second
                        // request and is hidden in its callbacks.
                        if (result != null && !result.getSourceObj().trim().isEmpty()) {
                            getPlayBackList(result.getSourceObj().trim());
                        } else {
                            hideLoading();
                            // An empty key clears the map and time line and shows the no-data
                            // message through bindPlayBack.
                            bindPlayBack(null);
                        }
                    }

                    @Override
                    public void on204(GeneratePlayBackListResponse result, Response response) {
                        if (!isAdded()) {
                            return;
                        }
                        if (result != null && !result.getSourceObj().trim().isEmpty()) {
                            getPlayBackList(result.getSourceObj().trim());
                        } else {
                            hideLoading();
                            bindPlayBack(null);
                        }
                    }

                    @Override
                    public void on400(RetrofitError error) {
                        if (!isAdded()) {
                            return;
                        }
                        // 400 and 403 only close the dialog; the previous route stays on screen.
                        hideLoading();
                    }

                    @Override
                    public void on401(RetrofitError error) {
                        if (!isAdded()) {
                            return;
                        }
                        hideLoading();
                        // 401 ends the session and then shows the expired message.
                        getMainActivity().revokeUserSession();
                        displayResponse(getResources().getString(R.string.session_expired));
                    }

                    @Override
                    public void on403(RetrofitError error) {
                        if (!isAdded()) {
                            return;
                        }
                        hideLoading();
                    }

                    @Override
                    public void on404(RetrofitError error) {
                        if (!isAdded()) {
                            return;
                        }
                        hideLoading();
                        // 404 and any other failure both report that the server was not reached.
                        serverNotFound();
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        if (!isAdded()) {
                            return;
                        }
                        hideLoading();
                        serverNotFound();
                    }
                });
    }

    /**
     * The loading dialog from getPlayBack stays up until this answer arrives.
     */
    private void getPlayBackList(String sourceObj) {
        // The key from generatePlayBackList selects the prepared list; on 200 or 204 the list, or
        // null, goes to bindPlayBack, which replaces what is drawn.
        WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken()).getPlayBackList(sourceObj,
                new CallbackRetrofit<ArrayList<PlayBackEntity>>() {
                    @Override
                    public void on200(ArrayList<PlayBackEntity> result, Response response) {
                        if (!isAdded()) {
                            return;
                        }
                        hideLoading();
                        bindPlayBack(result);
                    }

                    @Override
                    public void on204(ArrayList<PlayBackEntity> result, Response response) {
                        if (!isAdded()) {
                            return;
                        }
                        hideLoading();
                        bindPlayBack(result);
                    }

                    @Override
                    public void on400(RetrofitError error) {
                        if (!isAdded()) {
                            return;
                        }
                        hideLoading();
                    }

                    @Override
                    public void on401(RetrofitError error) {
                        if (!isAdded()) {
                            return;
                        }
                        hideLoading();
                        getMainActivity().revokeUserSession();
                        displayResponse(getResources().getString(R.string.session_expired));
                    }

                    @Override
                    public void on403(RetrofitError error) {
                        if (!isAdded()) {
                            return;
                        }
                        hideLoading();
                    }

                    @Override
                    public void on404(RetrofitError error) {
                        if (!isAdded()) {
                            return;
                        }
                        hideLoading();
                        serverNotFound();
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        if (!isAdded()) {
                            return;
                        }
                        hideLoading();
                        serverNotFound();
                    }
                });
    }

    private long getPlayInterval() {
        // Integer division; speedIndex 2 gives 1000 / 4 = 250 ms, and every listed speed divides
        // 1000 exactly.
        return PLAY_INTERVAL / PLAY_SPEEDS[speedIndex];
    }

    /**
     * Same status colours as the vehicle screens; unknown codes get the no_comm colour.
     */
    private int getStatusColor(String status) {
        // Gives the colour of each time line step from the point's status code.
        switch (status) {
            case "1":
                return getMainActivity().getResources().getColor(R.color.moving);
            case "2":
                return getMainActivity().getResources().getColor(R.color.stopped);
            case "3":
                return getMainActivity().getResources().getColor(R.color.idle);
            case "4":
                return getMainActivity().getResources().getColor(R.color.long_stopped);
            case "5":
                return getMainActivity().getResources().getColor(R.color.inactive);
            default:
                return getMainActivity().getResources().getColor(R.color.no_comm);
        }
    }

    /**
     * Can also run when nothing plays, as bindPlayBack and onPause do; the null check covers a
     * call made before the views are bound.
     */
    private void pausePlayback() {
        isPlaying = false;
        playHandler.removeCallbacks(playRunnable);
        if (btnPlayPause != null) {
            btnPlayPause.setImageResource(R.drawable.img_btn_play);
        }
    }

    /**
     * Both the date row and its text open the range dialog.
     */
    private void setListeners() {
        btnMapToggle.setOnClickListener(this);
        btnPlayPause.setOnClickListener(this);
        btnPlaySpeed.setOnClickListener(this);
        btnDateTime.setOnClickListener(this);
        txtDateTime.setOnClickListener(this);
        timeLineBar.setListener(this);
    }

    /**
     * Shows the selected range: the entry's name, or both ends of a custom range.
     */
    private void setPeriodText() {
        String period;
        // The custom label is shown only when both ends are set; otherwise the stored name is
        // shown.
        if (selectedFilterID.equalsIgnoreCase("5") && customFromDate != null && customToDate != null) {
            period = customFromDate.toString(CUSTOM_DATE_PATTERN) + " - " + customToDate.toString(CUSTOM_DATE_PATTERN);
        } else {
            period = selectedFilterName;
        }
        txtDateTime.setText(getMainActivity().getResources().getString(R.string.time_period_) + " " + period);
    }

    private void setUI() {
        if (entity != null) {
            String name;
            // With the Arabic setting the Arabic name is used; a name that is blank after trimming
            // shows the not-available text.
            if (preferenceHelper.isArabic()) {
                name = entity.getNameCarAr().trim().isEmpty() ? getMainActivity().getResources().getString(R.string.name_not_available) : entity.getNameCarAr().trim();
            } else {
                name = entity.getNameCar().trim().isEmpty() ? getMainActivity().getResources().getString(R.string.name_not_available) : entity.getNameCar().trim();
            }
            txtVehicleName.setText(name);
        }

        // The first entry ("3") is selected until the user picks another range.
        if (selectedFilterName == null || selectedFilterName.trim().isEmpty()) {
            selectedFilterName = getMainActivity().getResources().getString(R.string.last_three_hours);
        }
        setPeriodText();
        // Speed label and play icon come from the fields, which outlive a recreated view.
        btnPlaySpeed.setText(PLAY_SPEEDS[speedIndex] + "x");
        btnPlayPause.setImageResource(isPlaying ? R.drawable.img_btn_pause : R.drawable.img_btn_play);
    }

    /**
     * Picks a date and then a time. The From may not lie in the future, and the To must come after
     * the From; a refused choice leaves the current range as it is. A valid To loads the range.
     */
    private void showDateTimePicker(final boolean isFromDate) {
        // Read once: the date picker opens on today, and the time picker on the current hour and
        // minute.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog mDatePickerDialog = DatePickerDialog.newInstance((dp, year, month, day) -> {
            // The picker's months are 0-11, joda's 1-12.
            TimePickerDialog timePickerDialog = TimePickerDialog.newInstance((view, hourOfDay, minute, second) -> {
                // Built in the device's default time zone and sent as epoch milliseconds.
                DateTime selectedDate = new DateTime(year, month + 1, day, hourOfDay, minute);
                if (isFromDate) {
                    // setMaxDate stops a future day, but a later time on today is still possible,
                    // so it is checked here.
                    if (selectedDate.isAfterNow()) {
                        displayResponse(getMainActivity().getResources().getString(R.string.invalid_from_date));
                        return;
                    }
                    pendingFromDate = selectedDate;
                    // A valid From opens a second date and time pick for the To at once.
                    showDateTimePicker(false);
                } else {
                    // Covers a To reached with no From still pending.
                    if (pendingFromDate == null) {
                        displayResponse(getMainActivity().getResources().getString(R.string.from_date_error));
                        return;
                    }
                    // The To must be strictly later: From 10:00 and To 10:00 is refused.
                    if (!selectedDate.isAfter(pendingFromDate)) {
                        displayResponse(getMainActivity().getResources().getString(R.string.invalid_to_date));
                        return;
                    }
                    // Only here does the custom range replace the current one; cancelling either
                    // picker keeps the preset range.
                    customFromDate = pendingFromDate;
                    customToDate = selectedDate;
                    pendingFromDate = null;
                    selectedFilterID = "5";
                    selectedFilterName = getMainActivity().getResources().getString(R.string.custom_range);
                    setPeriodText();
                    getPlayBack();
                }
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
            timePickerDialog.setAccentColor(getMainActivity().getResources().getColor(R.color.app_dark_purple));

            getMainActivity().addAndShowDialogFragment(timePickerDialog, "TimePickerDialog");
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Both the From and the To date pickers stop at today.
        mDatePickerDialog.setMaxDate(Calendar.getInstance());
        mDatePickerDialog.setAccentColor(getMainActivity().getResources().getColor(R.color.app_dark_purple));

        getMainActivity().addAndShowDialogFragment(mDatePickerDialog, "DatePickerDialog");
    }

    /**
     * Moves the vehicle marker to point index (clamped to the loaded points) and shows its time.
     * moveTimeLine is false while the user drags the time line, which is already there.
     */
    private void showPoint(int index, boolean moveTimeLine) {
        if (playBackEntities.isEmpty()) {
            return;
        }
        // Example: index 7 with 5 points becomes 4, and -1 becomes 0.
        if (index < 0) {
            index = 0;
        }
        if (index > playBackEntities.size() - 1) {
            index = playBackEntities.size() - 1;
        }
        currentIndex = index;
        PlayBackEntity playBackEntity = playBackEntities.get(index);

        String language = preferenceHelper.isArabic() ? "ar" : "en";
        // The point's time is formatted in Arabic or English to match the language setting.
        txtTime.setText(DateTimeHelper.getParsedTime(playBackEntity.getDatetime(), language));

        if (vehicleMarker != null && mGoogleMap != null) {
            float direction = getDirection(playBackEntity);
            vehicleMarker.setPosition(playBackEntity.getLocation());
            vehicleMarker.setRotation(direction);
            vehicleMarker.setIcon(getMarker(playBackEntity.getStatus(), direction));
            vehicleMarker.setTag(playBackEntity);
            // Pans to the point and keeps the zoom.
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(playBackEntity.getLocation()));
        }

        if (moveTimeLine) {
            // Skipped during a drag so the value is not pushed back into the bar being moved.
            timeLineBar.setCurrentValue(index);
        }
    }

    /**
     * Starts from the first point again when the last one is showing.
     */
    private void startPlayback() {
        if (playBackEntities.isEmpty()) {
            displayResponse(getMainActivity().getResources().getString(R.string.no_playback_data));
            return;
        }
        // With 5 points and index 4 on screen, play restarts at 0.
        if (currentIndex >= playBackEntities.size() - 1) {
            showPoint(0, true);
        }
        isPlaying = true;
        btnPlayPause.setImageResource(R.drawable.img_btn_pause);
        // Removing first keeps one pending run, so pressing play twice does not double the pace.
        playHandler.removeCallbacks(playRunnable);
        playHandler.postDelayed(playRunnable, getPlayInterval());
    }

    @Override
    public void doFilter(String selectedFilterName, String selectedFilterID, ArrayList<EventFilterEntity> selectionList) {
        // A custom range takes effect only once both of its ends are picked.
        if (selectedFilterID.equalsIgnoreCase("5")) {
            // Drops a From left over from an earlier pick that got no To.
            pendingFromDate = null;
            showDateTimePicker(true);
        } else {
            // A preset range takes effect and loads at once.
            this.selectedFilterID = selectedFilterID;
            this.selectedFilterName = selectedFilterName;
            setPeriodText();
            getPlayBack();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Looked up in the view kept by onCreateView.
        mapView = rootView.findViewById(R.id.playbackMapView);

        // Initialised before any BitmapDescriptorFactory use in getMarker.
        MapsInitializer.initialize(getMainActivity());
        mapView.onCreate(savedInstanceState);
        // Also resumed here, as onResume may already have run while mapView was still null.
        mapView.onResume();

        // The points are requested once the map is ready.
        mapView.getMapAsync(this);

        // Runs after onCreateView, so the bound views are not null.
        setListeners();
        setUI();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnMapToggle:
                if (mGoogleMap != null) {
                    // Any type other than satellite, normal included, switches to satellite.
                    if (mGoogleMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE)
                        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    else
                        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                }
                break;
            case R.id.btnPlayPause:
                if (isPlaying) {
                    pausePlayback();
                } else {
                    startPlayback();
                }
                break;
            case R.id.btnPlaySpeed:
                // 1x, 2x, 4x, 8x and round again; a running playback takes the new pace at once.
                speedIndex = (speedIndex + 1) % PLAY_SPEEDS.length;
                btnPlaySpeed.setText(PLAY_SPEEDS[speedIndex] + "x");
                if (isPlaying) {
                    // Posted again so the next step waits the new interval instead of what was
                    // left of the old one.
                    playHandler.removeCallbacks(playRunnable);
                    playHandler.postDelayed(playRunnable, getPlayInterval());
                }
                break;
            case R.id.btnDateTime:
            case R.id.txtDateTime:
                // Pauses so the route does not move while a new range is chosen.
                pausePlayback();
                // The current id is passed so the list can show which range is selected.
                ArrayList<EventFilterEntity> selectionList = DataHelper.getPlaybackSelection(getMainActivity(), selectedFilterID);
                PlaybackFilterDialog playbackFilterDialog = PlaybackFilterDialog.newInstance(selectionList, PlaybackFragment.this);
                getMainActivity().addAndShowDialogFragment(playbackFilterDialog, PlaybackFilterDialog.class.getSimpleName());
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused; a view can have only one parent, so it is removed
        // from container first.
        if (rootView == null) {
            // Not attached here; the fragment manager attaches the returned view.
            rootView = inflater.inflate(R.layout.fragment_playback, container, false);
        } else {
            container.removeView(rootView);
        }
        // Bound again each time, since the view may be new or the same kept one.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Removes any pending run, so playRunnable does not fire after the fragment is destroyed.
        playHandler.removeCallbacks(playRunnable);
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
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
        mGoogleMap.getUiSettings().setZoomControlsEnabled(true);

        try {
            // The style comes from a raw resource; a failure is only logged and the default map
            // style stays.
            boolean success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getMainActivity(), R.raw.styles));
            if (!success) {
                AppLog.Error("Style parsing failed.");
            }
        } catch (Throwable e) {
            AppLog.Error("Can't find style. Error: " + e);
        }

        // A tapped point (the vehicle or an event) shows its details; playing stops so they stay
        // true.
        mGoogleMap.setInfoWindowAdapter(new PlayBackInfoWindowAdapter(getMainActivity()));
        // Returns true for every marker, which turns off the default tap handling; only markers
        // tagged with a point show their window.
        mGoogleMap.setOnMarkerClickListener(marker -> {
            if (marker.getTag() instanceof PlayBackEntity) {
                pausePlayback();
                marker.showInfoWindow();
            }
            return true;
        });

        // The first load starts here, so the first route is drawn on a ready map.
        getPlayBack();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops the timer while hidden; onResume does not start it again.
        pausePlayback();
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
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mapView != null) {
            mapView.onStop();
        }
    }

    @Override
    public void setTitleBar(TitleBar titleBar) {
        super.setTitleBar(titleBar);
        // Hides the other title bar buttons so only the title and back button show.
        titleBar.hideButtons();
        titleBar.setHeading(getMainActivity().getResources().getString(R.string.playback_title));
        // Back removes this fragment.
        titleBar.showLeftButton(R.drawable.ic_btn_back, view -> getMainActivity().popFragment());
    }

    /**
     * A touch on the time line pauses playing until the touch ends.
     */
    @Override
    public void valueChangedStarted(TimeLineBar timeLineBar, float value) {
        // Records whether playing was on before the pause below clears the flag.
        resumeAfterDrag = isPlaying;
        pausePlayback();
    }

    @Override
    public void valueChanging(TimeLineBar timeLineBar, float value) {
        // Only a drag jumps; the bar also reports the values showPoint itself sets.
        if (timeLineBar.moving) {
            // The bar reports a float; 3.6 rounds to point 4.
            showPoint(Math.round(value), false);
        }
    }

    @Override
    public void valueChangedEnded(TimeLineBar timeLineBar, float value) {
        // The final value is applied even if no move was reported.
        showPoint(Math.round(value), false);
        if (resumeAfterDrag) {
            resumeAfterDrag = false;
            // Resumes from the dropped point; dropped on the last point, startPlayback restarts
            // from 0.
            startPlayback();
        }
    }
}
