/*
 * Builds checkbox lists for filter dialogs: event periods, vehicle location statuses and playback
 * periods, each with one or more entries marked as checked from the given ids. Each builder clears
 * a static list, refills it with new entries whose labels come from the activity's string
 * resources, and returns that same list object. A list returned earlier therefore changes on the
 * next call to the same builder. The two enums name chat payload kinds and message media kinds.
 */
package com.garbevia.Utilities;

import android.app.Activity;

import com.garbevia.R;
import com.garbevia.model.response.EventFilterEntity;
import com.garbevia.model.response.LocationFilterEntity;

import java.util.ArrayList;

public class DataHelper {
    /**
     * Each of these three lists is shared across all calls and all callers.
     */
    private static ArrayList<LocationFilterEntity> locationSelection =
            new ArrayList<>();
    private static ArrayList<EventFilterEntity> eventSelection =
            new ArrayList<>();
    private static ArrayList<EventFilterEntity> playbackSelection =
            new ArrayList<>();

    /**
     * helper method to return events list
     *
     * @param context    activity used to read the labels
     * @param selectedId id of the entry to mark as checked
     * @return the event filter entries
     */
    public static ArrayList<EventFilterEntity> getEventSelection(Activity context, String selectedId) {
        // Clearing first keeps the list at exactly five entries on every call.
        eventSelection.clear();

        // Every entry starts unchecked; at most one is checked below.
        EventFilterEntity oneMonth = new EventFilterEntity();
        oneMonth.setName(context.getResources().getString(R.string.one_month_ago));
        oneMonth.setId("1");
        oneMonth.setCheck(false);

        EventFilterEntity oneWeek = new EventFilterEntity();
        oneWeek.setName(context.getResources().getString(R.string.one_week_ago));
        oneWeek.setId("2");
        oneWeek.setCheck(false);


        EventFilterEntity threeDays = new EventFilterEntity();
        threeDays.setName(context.getResources().getString(R.string.three_days_ago));
        threeDays.setId("3");
        threeDays.setCheck(false);

        EventFilterEntity lastTwentyFour = new EventFilterEntity();
        lastTwentyFour.setName(context.getResources().getString(R.string.last_twenty_four_hours));
        lastTwentyFour.setId("4");
        lastTwentyFour.setCheck(false);

        EventFilterEntity customRange = new EventFilterEntity();
        customRange.setName(context.getResources().getString(R.string.custom_range));
        customRange.setId("5");
        customRange.setCheck(false);

        // Maps an id to a list position; an unknown id such as "7" leaves -1, and nothing is
        // checked. A null selectedId makes the string switch throw NullPointerException.
        int pos = -1;
        switch (selectedId) {
            case "1":
                pos = 0;
                break;
            case "2":
                pos = 1;
                break;
            case "3":
                pos = 2;
                break;
            case "4":
                pos = 3;
                break;
            case "5":
                pos = 4;
                break;

        }

        // For example, selectedId "3" gives position 2, so only the three-days entry is checked.
        switch (pos) {

            case 0:
                oneMonth.setCheck(true);
                break;
            case 1:
                oneWeek.setCheck(true);

                break;
            case 2:
                threeDays.setCheck(true);
                break;
            case 3:
                lastTwentyFour.setCheck(true);
                break;
            case 4:

                customRange.setCheck(true);
                break;
            default:
                break;
        }

        // The order month, week, three days, 24 hours, custom matches the ids 1 to 5 and the
        // positions used above.
        eventSelection.add(oneMonth);
        eventSelection.add(oneWeek);
        eventSelection.add(threeDays);
        eventSelection.add(lastTwentyFour);
        eventSelection.add(customRange);

        return eventSelection;
    }

    /**
     * helper method to return location filter list
     *
     * @param context     activity used to read the labels
     * @param selectedIds ids of the entries to mark as checked, "0" checks all
     * @return the location filter entries
     */
    public static ArrayList<LocationFilterEntity> getLocationSelection(Activity context,
                                                                       String selectedIds) {

        // Clearing first keeps the list at exactly seven entries on every call.
        locationSelection.clear();
        // The "0" entry stands for every status; selecting it checks all seven entries.
        LocationFilterEntity all = new LocationFilterEntity();
        all.setName(context.getResources().getString(R.string.all));
        all.setCid("0");
        all.setCheck(false);

        LocationFilterEntity moving = new LocationFilterEntity();
        moving.setName(context.getResources().getString(R.string.moving));
        moving.setCid("1");
        moving.setCheck(false);

        // Created third with cid "6", but added last to the list below.
        LocationFilterEntity nocommunication = new LocationFilterEntity();
        nocommunication.setName(context.getResources().getString(R.string.no_communications));
        nocommunication.setCid("6");
        nocommunication.setCheck(false);

        LocationFilterEntity stopped = new LocationFilterEntity();
        stopped.setName(context.getResources().getString(R.string.stopped));
        stopped.setCid("2");
        stopped.setCheck(false);

        LocationFilterEntity idle = new LocationFilterEntity();
        idle.setName(context.getResources().getString(R.string.idle));
        idle.setCid("3");
        idle.setCheck(false);

        LocationFilterEntity longStopped = new LocationFilterEntity();
        longStopped.setName(context.getResources().getString(R.string.long_stopped));
        longStopped.setCid("4");
        longStopped.setCheck(false);

        LocationFilterEntity inactive = new LocationFilterEntity();
        inactive.setName(context.getResources().getString(R.string.inactive));
        inactive.setCid("5");
        inactive.setCheck(false);


        // Matching is by substring of the whole string: "2,3" checks stopped and idle, and any
        // string containing "0", such as "10", checks every entry. A null selectedIds throws
        // NullPointerException here.
        if (selectedIds.contains("0")) {
            all.setCheck(true);
            moving.setCheck(true);
            stopped.setCheck(true);
            idle.setCheck(true);
            longStopped.setCheck(true);
            inactive.setCheck(true);
            nocommunication.setCheck(true);

        }

        // These checks only ever set entries to true, so they add to the result of the "0" case
        // and never undo it.
        if (selectedIds.contains("1")) {
            moving.setCheck(true);
        }


        if (selectedIds.contains("2")) {
            stopped.setCheck(true);
        }


        if (selectedIds.contains("3")) {
            idle.setCheck(true);
        }



        if (selectedIds.contains("4")) {
            longStopped.setCheck(true);
        }

        if (selectedIds.contains("5")) {
            inactive.setCheck(true);
        }

        if (selectedIds.contains("6")) {
            nocommunication.setCheck(true);
        }


        // The final order follows cid 0 to 6: all, moving, stopped, idle, long stopped, inactive,
        // no communication.
        locationSelection.add(all);
        locationSelection.add(moving);

        locationSelection.add(stopped);
        locationSelection.add(idle);
        locationSelection.add(longStopped);
        locationSelection.add(inactive);
        locationSelection.add(nocommunication);

        return locationSelection;
    }

    /**
     * helper method to return playback filter list
     *
     * @param context    activity used to read the labels
     * @param selectedId id of the entry to mark as checked
     * @return the playback filter entries
     */
    public static ArrayList<EventFilterEntity> getPlaybackSelection(Activity context,
                                                                    String selectedId) {
        // Clearing first keeps the list at exactly three entries on every call.
        playbackSelection.clear();

        // Reuses ids 3, 4 and 5 from the event list, but here they label last three hours, last
        // hour and custom range.
        EventFilterEntity threeDays = new EventFilterEntity();
        threeDays.setName(context.getResources().getString(R.string.last_three_hours));
        threeDays.setId("3");
        threeDays.setCheck(false);

        EventFilterEntity lastTwentyFour = new EventFilterEntity();
        lastTwentyFour.setName(context.getResources().getString(R.string.last_hour));
        lastTwentyFour.setId("4");
        lastTwentyFour.setCheck(false);

        EventFilterEntity customRange = new EventFilterEntity();
        customRange.setName(context.getResources().getString(R.string.custom_range));
        customRange.setId("5");
        customRange.setCheck(false);

        // Only "3", "4" and "5" are mapped; any other id leaves -1, so no entry is checked, and a
        // null id throws NullPointerException.
        int pos = -1;
        switch (selectedId) {
            case "3":
                pos = 0;
                break;
            case "4":
                pos = 1;
                break;
            case "5":
                pos = 2;
                break;
        }

        // For example, selectedId "4" gives position 1, so only the last-hour entry is checked.
        switch (pos) {
            case 0:
                threeDays.setCheck(true);
                break;
            case 1:
                lastTwentyFour.setCheck(true);
                break;
            case 2:
                customRange.setCheck(true);
                break;
        }

        // The order here matches the positions 0 to 2 used in the switch above.
        playbackSelection.add(threeDays);
        playbackSelection.add(lastTwentyFour);
        playbackSelection.add(customRange);

        return playbackSelection;
    }

    public enum PayloadType {
        SEND_MESSAGE,
        SEND_MESSAGE_SUCCESS,
        RECEIVE_MESSAGE,
        READ_CONVERSATION,
        CONVERSATION_READ,
        ERROR_SENDING_MESSAGE
    }

    public enum MessageType {
        TEXT,
        LOCATION,
        IMAGE,
        AUDIO,
        VIDEO
    }
}
