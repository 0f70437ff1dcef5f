/*
 * Shows a paged list of platform events, filtered to a time window the user picks from preset
 * periods or a custom from/to range. The view is inflated once and kept, views are bound by ID,
 * and the adapter made in onCreate is attached in onActivityCreated before the first fetch. Each
 * fetch turns the selected filter into epoch-millisecond bounds and sends them with the page
 * number and a sourceObj cursor. Replies come back through status-specific callbacks that stop the
 * spinners and append or replace rows. Refreshing, choosing a filter or setting a custom date
 * resets the page to "1" and clears the cursor so the next reply starts a new list.
 */
package com.garbevia.fragments.events;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garbevia.R;
import com.garbevia.Utilities.AppLog;
import com.garbevia.Utilities.DataHelper;
import com.garbevia.Utilities.UIHelper;
import com.garbevia.fragments.abstracts.BaseFragment;
import com.garbevia.interfaces.AppListeners;
import com.garbevia.model.response.EventEntity;
import com.garbevia.model.response.EventFilterEntity;
import com.garbevia.network.CallbackRetrofit;
import com.garbevia.network.WebServiceFactory;
import com.garbevia.ui.adapters.ArrayListAdapter;
import com.garbevia.ui.dialogs.EventFilterDialog;
import com.garbevia.ui.viewbinders.PlatformEventBinder;
import com.garbevia.ui.views.AnyTextView;
import com.garbevia.ui.views.LoadMoreListView;
import com.garbevia.ui.views.SwipeRefreshLayout;
import com.garbevia.ui.views.TitleBar;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

import java.util.ArrayList;
import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

public class PlatformEventsFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener, AppListeners.EventFilterSelection {

    @BindView(R.id.eventListView)
    LoadMoreListView eventListView;
    @BindView(R.id.txtEmpty)
    AnyTextView txtEmpty;
    @BindView(R.id.btnFilter)
    AnyTextView btnFilter;
    @BindView(R.id.btnDateFrom)
    AnyTextView btnDateFrom;
    @BindView(R.id.btnDateTo)
    AnyTextView btnDateTo;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.rlCustomDates)
    LinearLayout rlCustomDates;
    @BindView(R.id.rlToDate)
    RelativeLayout rlToDate;
    @BindView(R.id.rlFromDate)
    RelativeLayout rlFromDate;

    private View rootView;
    private ArrayListAdapter<EventEntity> platformEventAdapter;
    /**
     * Page counter kept as text because the service call takes it as a string; load-more raises it
     * and a failed later page lowers it back.
     */
    private String pageNumber = "1";
    private String selectedFilterName = "";
    /**
     * Filter IDs "1" to "5" map to a month, a week, three days, 24 hours and a custom range in
     * getPlatformEvents; "1" matches the one-month label shown by default.
     */
    private String selectedFilterID = "1";
    /**
     * Cursor read from the "sourceObj" response header and sent back on the next request; empty
     * means start from the first page.
     */
    private String sourceObj = "";
    private ArrayList<EventFilterEntity> eventsFilterList = new ArrayList<EventFilterEntity>();

    public static PlatformEventsFragment newInstance() {
        return new PlatformEventsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so only the first call inflates; later
        // calls detach it from the container so it can be returned again without already having
        // that parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_events, container, false);
        } else {
            container.removeView(rootView);
        }
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setListeners();

        // With no filter name chosen yet, the label falls back to the one-month text, which
        // matches the default ID "1".
        String defaultFilter = getMainActivity().getResources().getString(R.string.one_month_ago);
        eventsFilterList = DataHelper.getEventSelection(getMainActivity(), selectedFilterID);
        String filter = selectedFilterName != null && !selectedFilterName.trim().isEmpty() ? selectedFilterName : defaultFilter;
        btnFilter.setText(getMainActivity().getResources().getString(R.string.time_period_) + " " + filter);
        getPlatformEvents();
    }

    private void setListeners() {
        btnFilter.setOnClickListener(this);
        rlToDate.setOnClickListener(this);
        rlFromDate.setOnClickListener(this);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setListView(eventListView);
        swipeRefresh.setColorSchemeResources(R.color.app_pink);
        // The adapter must already exist here, which holds because onCreate runs before
        // onActivityCreated in the fragment lifecycle.
        eventListView.setAdapter(platformEventAdapter);
        eventListView.setEmptyView(txtEmpty);
        eventListView.setOnLoadMoreListener(() -> {
            // Moves to the next page, e.g. "2" becomes "3"; the cursor from the last reply is sent
            // unchanged.
            pageNumber = (Integer.valueOf(pageNumber) + 1) + "";
            getPlatformEvents();
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists, so rows added earlier are shown again if the kept view
        // is reused.
        platformEventAdapter = new ArrayListAdapter<EventEntity>(getMainActivity(), new ArrayList<EventEntity>(),
                new PlatformEventBinder());
    }

    @Override
    public void onRefresh() {
        // Clears the rows and resets the page and cursor before fetching, so page 1 replaces the
        // list rather than adding to it.
        swipeRefresh.setRefreshing(true);
        pageNumber = "1";
        sourceObj = "";
        platformEventAdapter.clearList();
        platformEventAdapter.notifyDataSetChanged();
        getPlatformEvents();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnFilter:
                EventFilterDialog filterDialog = EventFilterDialog.newInstance(eventsFilterList, this);
                getMainActivity().addAndShowDialogFragment(filterDialog, EventFilterDialog.class.getSimpleName());
                break;
            case R.id.rlToDate:
                // The To picker parses the From text to compare against it, and parsing an empty
                // string would throw, so From must be set first.
                if (btnDateFrom.getText().toString().trim().isEmpty()) {
                    displayResponse(getMainActivity().getResources().getString(R.string.from_date_error));
                    return;
                }
                showDateTimePicker(btnDateTo);
                break;
            case R.id.rlFromDate:
                showDateTimePicker(btnDateFrom);
                break;
            default:
                break;
        }
    }

    @Override
    public void setTitleBar(TitleBar titleBar) {
        super.setTitleBar(titleBar);
        // Hides all buttons first, then shows only the menu, notification and message controls
        // this screen uses.
        titleBar.hideButtons();
        titleBar.setHeading(getMainActivity().getResources().getString(R.string.platform_events));
        titleBar.showLeftButton(R.drawable.ic_btn_menu, v -> getMainActivity().toggleSideMenu());
        titleBar.showNotificationCount(v -> getMainActivity().openEvents());
        titleBar.showMessageCount(v -> getMainActivity().openMessaging());
    }

    @Override
    public void doFilter(String filterName, String filterId, ArrayList<EventFilterEntity> filterEntities) {
        selectedFilterName = filterName;
        selectedFilterID = filterId;
        btnFilter.setText(getMainActivity().getResources().getString(R.string.time_period_) + " " + filterName);
        eventsFilterList = filterEntities;
        pageNumber = "1";
        sourceObj = "";
        platformEventAdapter.clearList();
        platformEventAdapter.notifyDataSetChanged();
        // ID "5" shows the custom date row; both branches clear old dates, so a custom range
        // always needs fresh From and To picks.
        if (filterId.equalsIgnoreCase("5")) {
            btnDateTo.setText("");
            btnDateFrom.setText("");
            rlCustomDates.setVisibility(View.VISIBLE);
        } else {
            btnDateTo.setText("");
            btnDateFrom.setText("");
            rlCustomDates.setVisibility(View.GONE);
        }
        // For ID "5" this fetch finds empty dates and returns at once; the real request is sent
        // when a valid To date is set.
        getPlatformEvents();
    }

    /**
     * Builds the from/to bounds in epoch milliseconds from the selected filter, then requests one
     * page. For example, with now at T ms and filter "4", from is T minus 86,400,000 and to is T.
     * The preset periods are computed on a UTC date-time, which affects only calendar steps such
     * as month length; the millisecond values do not depend on the zone.
     */
    private void getPlatformEvents() {

        String to = "", from = "";

        final DateTime dt = DateTime.now().withZone(DateTimeZone.UTC);

        switch (selectedFilterID) {
            case "1":
                from = String.valueOf(dt.minusMonths(1).getMillis());
                to = String.valueOf(dt.getMillis());
                AppLog.Error("TO DateTime --> " + to);
                AppLog.Error("FROM DateTime --> " + from);
                break;

            case "2":
                from = String.valueOf(dt.minusWeeks(1).getMillis());
                to = String.valueOf(dt.getMillis());
                AppLog.Error("TO DateTime --> " + to);
                AppLog.Error("FROM DateTime --> " + from);
                break;

            case "3":
                from = String.valueOf(dt.minusDays(3).getMillis());
                to = String.valueOf(dt.getMillis());
                AppLog.Error("TO DateTime --> " + to);
                AppLog.Error("FROM DateTime --> " + from);
                break;

            case "4":
                from = String.valueOf(dt.minusHours(24).getMillis());
                to = String.valueOf(dt.getMillis());
                AppLog.Error("TO DateTime --> " + to);
                AppLog.Error("FROM DateTime --> " + from);
                break;
            case "5":
                // Custom range picked by the user
                if (!btnDateTo.getText().toString().isEmpty() && !btnDateFrom.getText().toString().isEmpty()) {
                    DateTimeFormatter formatter = DateTimeFormat.forPattern("dd-MM-yyyy HH:mm");
                    DateTime dateTimeTo = formatter.parseDateTime(btnDateTo.getText().toString().trim());
                    DateTime dateTimeFrom = formatter.parseDateTime(btnDateFrom.getText().toString().trim());
                    to = String.valueOf(dateTimeTo.getMillis());
                    from = String.valueOf(dateTimeFrom.getMillis());
                    AppLog.Error("TO DateTime --> " + to);
                    AppLog.Error("FROM DateTime --> " + from);
                }
                break;
        }

        // An unknown filter ID, or a custom range with either date unset, leaves a bound empty;
        // the spinner is stopped and no request is sent.
        if (to.isEmpty() || from.isEmpty()) {
            swipeRefresh.setRefreshing(false);
            return;
        }

        swipeRefresh.setRefreshing(true);

        WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken()).getEvents(sourceObj, "PLATFORM", from, to,
                pageNumber, new CallbackRetrofit<ArrayList<EventEntity>>() {
                    @Override
                    public void failure(RetrofitError error) {
                        // A later page that failed is asked for again at the next load-more.
                        if (!pageNumber.equalsIgnoreCase("1")) {
                            pageNumber = (Integer.valueOf(pageNumber) - 1) + "";
                        }
                        super.failure(error);
                    }

                    @Override
                    public void on200(ArrayList<EventEntity> eventEntities, Response response) {
                        // The reply can arrive after the fragment has been detached, when its
                        // views and activity can no longer be used, so the handler returns early.
                        if (!isAdded())
                            return;

                        // Header names are matched without regard to case; if several match, the
                        // last one wins.
                        for (Header header : new ArrayList<>(response.getHeaders())) {
                            if (header.getName().equalsIgnoreCase("sourceObj")) {
                                sourceObj = header.getValue();
                            }
                        }

                        swipeRefresh.setRefreshing(false);
                        eventListView.onLoadMoreComplete();
                        if (eventEntities != null) {
                            bindPlatformData(eventEntities);
                        }
                    }

                    @Override
                    public void on204(ArrayList<EventEntity> eventEntities, Response response) {
                        if (!isAdded())
                            return;

                        for (Header header : new ArrayList<>(response.getHeaders())) {
                            if (header.getName().equalsIgnoreCase("sourceObj")) {
                                sourceObj = header.getValue();
                            }
                        }

                        swipeRefresh.setRefreshing(false);
                        eventListView.onLoadMoreComplete();
                        if (eventEntities != null) {
                            bindPlatformData(eventEntities);
                        }
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        if (!isAdded())
                            return;

                        swipeRefresh.setRefreshing(false);
                        eventListView.onLoadMoreComplete();
                    }

                    @Override
                    public void on400(RetrofitError error) {
                        if (!isAdded())
                            return;

                        swipeRefresh.setRefreshing(false);
                        eventListView.onLoadMoreComplete();
                    }

                    @Override
                    public void on403(RetrofitError error) {
                        if (!isAdded())
                            return;

                        swipeRefresh.setRefreshing(false);
                        eventListView.onLoadMoreComplete();
                    }

                    @Override
                    public void on404(RetrofitError error) {
                        if (!isAdded())
                            return;

                        swipeRefresh.setRefreshing(false);
                        eventListView.onLoadMoreComplete();
                    }

                    @Override
                    public void on401(RetrofitError error) {
                        if (!isAdded())
                            return;

                        swipeRefresh.setRefreshing(false);
                        eventListView.onLoadMoreComplete();
                        // An unauthorised reply ends the user session before the expiry message is
                        // shown.
                        getMainActivity().revokeUserSession();
                        displayResponse(getResources().getString(R.string.session_expired));
                    }
                });
    }

    /**
     * Page "1" replaces the rows and later pages are appended. The adapter is recreated if it is
     * null, so this never writes to a missing adapter.
     */
    private void bindPlatformData(ArrayList<EventEntity> eventEntities) {
        if (platformEventAdapter == null) {
            platformEventAdapter = new ArrayListAdapter<EventEntity>(getMainActivity(), new ArrayList<EventEntity>(),
                    new PlatformEventBinder());
        }
        if (pageNumber.equalsIgnoreCase("1")) {
            platformEventAdapter.clearList();
        }
        platformEventAdapter.addAll(eventEntities);
        platformEventAdapter.notifyDataSetChanged();
        AppLog.Error("Total count ---> " + eventEntities.size());
    }

    /**
     * Opens a date dialog and then a time dialog, writing the result to the given field as
     * "dd-MM-yyyy HH:mm". Both dialogs start from the field's current value, or from the current
     * time if the field is empty.
     */
    private void showDateTimePicker(final AnyTextView textViewDate) {
        int dateYear;
        int dateMonth;
        int dateDay;
        int timeHour;
        int timeMinute;

        if (!textViewDate.getText().toString().trim().isEmpty()) {
            DateTimeFormatter formatter = DateTimeFormat.forPattern("dd-MM-yyyy HH:mm");
            DateTime dateTime = formatter.parseDateTime(textViewDate.getText().toString().trim());

            dateYear = dateTime.getYear();
            // Joda months run from 1 to 12 but the picker uses Calendar's 0 to 11, so month 03 in
            // the text seeds the picker with 2.
            dateMonth = dateTime.getMonthOfYear() - 1;
            dateDay = dateTime.getDayOfMonth();
            timeHour = dateTime.getHourOfDay();
            timeMinute = dateTime.getMinuteOfHour();
        } else {
            Calendar calendar = Calendar.getInstance();
            dateYear = calendar.get(Calendar.YEAR);
            dateMonth = calendar.get(Calendar.MONTH);
            dateDay = calendar.get(Calendar.DAY_OF_MONTH);
            timeHour = calendar.get(Calendar.HOUR_OF_DAY);
            timeMinute = calendar.get(Calendar.MINUTE);
        }

        final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, final int year, final int monthOfYear, final int dayOfMonth) {
                // Adds one to turn the picker's 0-based month back into the 1-based month the
                // parse pattern expects.
                final String date = UIHelper.addPrecedingZeros(dayOfMonth) + "-" + UIHelper.addPrecedingZeros(monthOfYear + 1) + "-"
                        + year;
                // The hour and minute passed at the end refer to the seed values from the
                // enclosing method; the locals declared after this call only set the time limit.
                TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                        String dateTime = date + " " + UIHelper.addPrecedingZeros(hourOfDay) + ":"
                                + UIHelper.addPrecedingZeros(minute);
                        // Any new date invalidates the current paging, so the page and cursor
                        // restart whichever field was changed.
                        pageNumber = "1";
                        sourceObj = "";

                        if (textViewDate.getId() == R.id.btnDateFrom) {
                            // Changing From clears To, so a range is always validated against the
                            // newest From; choosing From alone sends no request.
                            btnDateTo.setText("");
                            DateTime dt = DateTimeFormat.forPattern("dd-MM-yyyy HH:mm").parseDateTime(dateTime);

                            // A From time later than now is rejected and the field is emptied,
                            // which blocks the To picker until a valid From is picked.
                            if (dt.isAfterNow()) {
                                textViewDate.setText("");
                                displayResponse(getMainActivity().getResources().getString(R.string.invalid_from_date));
                            } else {
                                textViewDate.setText(dateTime);
                            }

                        } else if (textViewDate.getId() == R.id.btnDateTo) {

                            DateTimeFormatter formatter = DateTimeFormat.forPattern("dd-MM-yyyy HH:mm");
                            DateTime dateTimeTo = formatter.parseDateTime(dateTime);
                            DateTime dateTimeFrom = formatter.parseDateTime(btnDateFrom.getText().toString().trim());

                            // A To earlier than From is rejected; an equal time is accepted. Only
                            // an accepted To triggers a fetch with the new range.
                            if (dateTimeTo.isBefore(dateTimeFrom)) {
                                displayResponse(getMainActivity().getResources().getString(R.string.invalid_to_date));
                                btnDateTo.setText("");
                                return;
                            } else {
                                textViewDate.setText(dateTime);
                                getPlatformEvents();
                            }
                        }
                    }
                }, timeHour, timeMinute, true);

                int timeHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                int timeMinute = Calendar.getInstance().get(Calendar.MINUTE);
                int timeSecond = Calendar.getInstance().get(Calendar.SECOND);
                // Caps the selectable time at the clock time when this dialog opens.
                timePickerDialog.setMaxTime(timeHour, timeMinute, timeSecond);
                timePickerDialog.setAccentColor(getMainActivity().getResources().getColor(R.color.app_dark_purple));
                getMainActivity().addAndShowDialogFragment(timePickerDialog, "TimePickerDialog");
            }
        }, dateYear, dateMonth, dateDay);

        // No date after today can be picked for either field.
        datePickerDialog.setMaxDate(Calendar.getInstance());
        datePickerDialog.setAccentColor(getMainActivity().getResources().getColor(R.color.app_dark_purple));
        getMainActivity().addAndShowDialogFragment(datePickerDialog, "DatePickerDialog");

    }
}
