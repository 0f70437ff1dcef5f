/*
 * Shows a paged list of fleet events for a chosen time window and reloads it when the window, the
 * custom dates or pull-to-refresh change. The selected filter ID picks the window. getFleetEvents
 * turns that window into from/to epoch-millisecond bounds and requests one page, passing back the
 * sourceObj value read from the previous response's headers. bindFleetData replaces the list on
 * page "1" and appends on later pages, so every path that starts over first resets pageNumber to
 * "1" and sourceObj to "". Scrolling to the end bumps the page and fetches again. The date pickers
 * fill the two fields that filter "5" reads.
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
import com.garbevia.ui.viewbinders.FleetEventsBinder;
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

/**
 * Fragment for fleet events.
 */
public class FleetEventsFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener,
        AppListeners.EventFilterSelection {

    /**
     * Inflated layout is kept across view recreation so that onCreateView can hand back the same
     * tree.
     */
    private View rootView;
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
    /**
     * Created in onCreate, before setListeners attaches it to the list; bindFleetData recreates it
     * only if it is still null.
     */
    private ArrayListAdapter<EventEntity> fleetEventAdapter;
    /**
     * The page to request, held as text; "1" means start over, which makes bindFleetData clear the
     * list before adding rows.
     */
    private String pageNumber = "1";
    private String selectedFilterName = "";
    /**
     * Value of the "sourceObj" response header, sent with the next page request; it is empty
     * whenever paging restarts.
     */
    private String sourceObj = "";
    /**
     * Selects the time window: "1" is a month, "2" a week, "3" three days, "4" 24 hours and "5"
     * custom dates. Any other value leaves both bounds empty, so no request is made.
     */
    private String selectedFilterID = "1";
    /**
     * Options handed to EventFilterDialog; doFilter replaces them with the list the dialog
     * returns.
     */
    private ArrayList<EventFilterEntity> eventsFilterList = new ArrayList<>();

    public FleetEventsFragment() {
        // Required empty public constructor
    }

    /**
     * Creates the fragment instance.
     *
     * @return the fleet events fragment instance.
     */
    public static FleetEventsFragment newInstance() {
        return new FleetEventsFragment();
    }

    /**
     * Binds the event data.
     *
     * @param events the data.
     */
    private void bindFleetData(ArrayList<EventEntity> events) {
        if (fleetEventAdapter == null) {
            fleetEventAdapter = new ArrayListAdapter<>(getMainActivity(), new ArrayList<>(),
                    new FleetEventsBinder());
        }
        // On the first page the old rows are dropped, so a restarted query replaces the list
        // instead of extending it; later pages are appended in arrival order.
        if (pageNumber.equalsIgnoreCase("1")) {
            fleetEventAdapter.clearList();
        }
        fleetEventAdapter.addAll(events);
        fleetEventAdapter.notifyDataSetChanged();
        AppLog.Error("Size --> " + events.size());
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Gets the fleet events.
     */
    private void getFleetEvents() {
        // Only the instant matters: getMillis is epoch time whatever the zone, but UTC sets the
        // calendar that minusMonths and minusDays work in. For example, with filter "4" from is to
        // − 86,400,000 ms, and with filter "2" from is to − 604,800,000 ms.
        DateTime currentDateTime = DateTime.now().withZone(DateTimeZone.UTC);
        String fromDateTime = "";
        String toDateTime = "";
        switch (selectedFilterID) {
            case "1":
                toDateTime = String.valueOf(currentDateTime.getMillis());
                fromDateTime = String.valueOf(currentDateTime.minusMonths(1).getMillis());
                AppLog.Error("TO DateTime --> " + toDateTime);
                AppLog.Error("FROM DateTime --> " + fromDateTime);
                break;
            case "2":
                toDateTime = String.valueOf(currentDateTime.getMillis());
                fromDateTime = String.valueOf(currentDateTime.minusWeeks(1).getMillis());
                AppLog.Error("TO DateTime --> " + toDateTime);
                AppLog.Error("FROM DateTime --> " + fromDateTime);
                break;
            case "3":
                toDateTime = String.valueOf(currentDateTime.getMillis());
                fromDateTime = String.valueOf(currentDateTime.minusDays(3).getMillis());
                AppLog.Error("TO DateTime --> " + toDateTime);
                AppLog.Error("FROM DateTime --> " + fromDateTime);
                break;
            case "4":
                toDateTime = String.valueOf(currentDateTime.getMillis());
                fromDateTime = String.valueOf(currentDateTime.minusHours(24).getMillis());
                AppLog.Error("TO DateTime --> " + toDateTime);
                AppLog.Error("FROM DateTime --> " + fromDateTime);
                break;
            case "5":
                // Custom bounds come from the two date fields. If either field is blank, both
                // bounds stay empty and the fetch is skipped, which is the state right after
                // filter "5" is chosen.
                if (!btnDateTo.getText().toString().isEmpty() && !btnDateFrom.getText().toString().isEmpty()) {
                    // The formatter sets no zone, so parsing uses the device's default time zone:
                    // the fields are local wall-clock times turned into epoch millis. Text that
                    // does not match the pattern throws here.
                    DateTimeFormatter formatter = DateTimeFormat.forPattern("dd-MM-yyyy HH:mm");
                    DateTime toDate = formatter.parseDateTime(btnDateTo.getText().toString().trim());
                    DateTime fromDate = formatter.parseDateTime(btnDateFrom.getText().toString().trim());
                    toDateTime = String.valueOf(toDate.getMillis());
                    fromDateTime = String.valueOf(fromDate.getMillis());
                    AppLog.Error("TO DateTime --> " + toDateTime);
                    AppLog.Error("FROM DateTime --> " + fromDateTime);
                }
                break;
        }
        // A request goes out only when both bounds are set; otherwise no spinner is left shown.
        if (!toDateTime.isEmpty() && !fromDateTime.isEmpty()) {
            swipeRefresh.setRefreshing(true);
            // The fixed source "FLEET", the window, the page and sourceObj are all sent as
            // strings, and the stored access token authorises the call.
            WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken()).getEvents(sourceObj,
                    "FLEET", fromDateTime, toDateTime, pageNumber,
                    new CallbackRetrofit<ArrayList<EventEntity>>() {
                        @Override
                        public void failure(RetrofitError error) {
                            // A later page that failed is asked for again at the next load-more.
                            if (!pageNumber.equalsIgnoreCase("1")) {
                                // For example, if page "3" fails, pageNumber drops back to "2", so
                                // the next end-of-list scroll asks for "3" again.
                                pageNumber = String.valueOf((Integer.parseInt(pageNumber) - 1));
                            }
                            super.failure(error);
                        }

                        @Override
                        public void on200(ArrayList<EventEntity> events, Response response) {
                            // A response can arrive after the fragment has left its activity;
                            // returning early avoids touching views and resources that are no
                            // longer usable.
                            if (!isAdded()) {
                                return;
                            }
                            // Loops over a copy of the headers. The last header named "sourceObj",
                            // matched in any case, wins and is kept for the next page request.
                            for (Header header : new ArrayList<>(response.getHeaders())) {
                                if (header.getName().equalsIgnoreCase("sourceObj")) {
                                    sourceObj = header.getValue();
                                }
                            }
                            swipeRefresh.setRefreshing(false);
                            // Releases the list's load-more state so that another scroll to the
                            // end can trigger the next page.
                            eventListView.onLoadMoreComplete();
                            if (events != null) {
                                bindFleetData(events);
                            }
                        }

                        @Override
                        public void on204(ArrayList<EventEntity> events, Response response) {
                            if (!isAdded()) {
                                return;
                            }
                            for (Header header : new ArrayList<>(response.getHeaders())) {
                                if (header.getName().equalsIgnoreCase("sourceObj")) {
                                    sourceObj = header.getValue();
                                }
                            }
                            swipeRefresh.setRefreshing(false);
                            eventListView.onLoadMoreComplete();
                            if (events != null) {
                                bindFleetData(events);
                            }
                        }

                        @Override
                        public void on400(RetrofitError retrofitError) {
                            if (!isAdded()) {
                                return;
                            }
                            // This error code only stops both loading indicators. The list keeps
                            // what it had, and pageNumber is not stepped back in this method.
                            swipeRefresh.setRefreshing(false);
                            eventListView.onLoadMoreComplete();
                        }

                        @Override
                        public void on401(RetrofitError retrofitError) {
                            if (!isAdded()) {
                                return;
                            }
                            swipeRefresh.setRefreshing(false);
                            eventListView.onLoadMoreComplete();
                            // An expired token ends the user session before the message is shown.
                            getMainActivity().revokeUserSession();
                            displayResponse(getResources().getString(R.string.session_expired));
                        }

                        @Override
                        public void on403(RetrofitError retrofitError) {
                            if (!isAdded()) {
                                return;
                            }
                            swipeRefresh.setRefreshing(false);
                            eventListView.onLoadMoreComplete();
                        }

                        @Override
                        public void on404(RetrofitError retrofitError) {
                            if (!isAdded()) {
                                return;
                            }
                            swipeRefresh.setRefreshing(false);
                            eventListView.onLoadMoreComplete();
                        }

                        @Override
                        public void onFailure(RetrofitError retrofitError) {
                            if (!isAdded()) {
                                return;
                            }
                            swipeRefresh.setRefreshing(false);
                            eventListView.onLoadMoreComplete();
                        }
                    });
        } else {
            // When the window has no bounds, the spinner that pull-to-refresh turned on is
            // switched off here.
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Sets listeners.
     */
    private void setListeners() {
        btnFilter.setOnClickListener(this);
        rlToDate.setOnClickListener(this);
        rlFromDate.setOnClickListener(this);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setListView(eventListView);
        swipeRefresh.setColorSchemeResources(R.color.app_pink);
        // The adapter must already exist at this point; onCreate guarantees this because it runs
        // before onActivityCreated.
        eventListView.setAdapter(fleetEventAdapter);
        eventListView.setEmptyView(txtEmpty);
        // Scrolling to the end advances one page and fetches with the same window and sourceObj;
        // a failed fetch steps the page back.
        eventListView.setOnLoadMoreListener(() -> {
            pageNumber = String.valueOf((Integer.parseInt(pageNumber) + 1));
            getFleetEvents();
        });
    }

    /**
     * Shows the date time picker.
     *
     * @param anyTextView the text view
     */
    private void showDateTimePicker(final AnyTextView anyTextView) {
        Calendar calendar;
        int year;
        int month;
        int day;
        int hour;
        int minute;
        // Starts the picker at the value already in the field, or at the current time when the
        // field is blank.
        if (!anyTextView.getText().toString().trim().isEmpty()) {
            DateTimeFormatter formatter = DateTimeFormat.forPattern("dd-MM-yyyy HH:mm");
            DateTime dateTime = formatter.parseDateTime(anyTextView.getText().toString().trim());
            year = dateTime.getYear();
            // Joda months run 1–12, but the picker's month is zero-based like Calendar's, so month
            // 3 in the text is passed as 2.
            month = dateTime.getMonthOfYear() - 1;
            day = dateTime.getDayOfMonth();
            hour = dateTime.getHourOfDay();
            minute = dateTime.getMinuteOfHour();
        } else {
            calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        }
        // Choosing a date opens a time picker. The field changes only after both are picked, so
        // cancelling the time picker leaves the field as it was.
        DatePickerDialog mDatePickerDialog = DatePickerDialog.newInstance((dp, selectedYear, selectedMonth, selectedDay) -> {
            // selectedMonth is zero-based, so +1 restores 1–12. The result must parse with "dd-MM-yyyy
            // HH:mm" below.
            String selectedDate = UIHelper.addPrecedingZeros(selectedDay) + "-"
                    + UIHelper.addPrecedingZeros(selectedMonth + 1) + "-" + selectedYear;
            TimePickerDialog timePickerDialog = TimePickerDialog.newInstance((view, hourOfDay, selectedMinute, seconds) -> {
                // Any new choice resets paging, so the next fetch starts a fresh list;
                // bindFleetData clears the old rows on page "1".
                pageNumber = "1";
                sourceObj = "";
                String selectedTime = selectedDate + " " +
                        UIHelper.addPrecedingZeros(hourOfDay) + ":"
                        + UIHelper.addPrecedingZeros(selectedMinute);
                if (anyTextView.getId() == R.id.btnDateFrom) {
                    // A new start time invalidates the end time, which must be picked again before
                    // anything is fetched.
                    btnDateTo.setText("");
                    DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("dd-MM-yyyy HH:mm");
                    DateTime selectedDateTime = dateTimeFormatter.parseDateTime(selectedTime);
                    // A start time later than now is rejected and the field is cleared.
                    if (selectedDateTime.isAfterNow()) {
                        anyTextView.setText("");
                        displayResponse(getMainActivity().getResources()
                                .getString(R.string.invalid_from_date));
                    } else {
                        anyTextView.setText(selectedTime);
                    }
                } else if (anyTextView.getId() == R.id.btnDateTo) {
                    DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("dd-MM-yyyy HH:mm");
                    DateTime selectedDateTime = dateTimeFormatter.parseDateTime(selectedTime);
                    // The start field has text here, because onClick opens the end picker only
                    // once the start field is filled.
                    DateTime fromDateTime = dateTimeFormatter.parseDateTime(btnDateFrom.getText()
                            .toString().trim());
                    // An end equal to the start passes; only an earlier end is rejected. Only an
                    // accepted end triggers a fetch, which reads both fields through filter "5".
                    if (selectedDateTime.isBefore(fromDateTime)) {
                        displayResponse(getMainActivity().getResources().getString(R.string.invalid_to_date));
                        btnDateTo.setText("");
                    } else {
                        anyTextView.setText(selectedTime);
                        getFleetEvents();
                    }
                }
            }, hour, minute, true);
            // The time picker is capped at the current hour, minute and second, and the date
            // picker at today, so a chosen moment is never later than now.
            timePickerDialog.setMaxTime(Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                    Calendar.getInstance().get(Calendar.MINUTE),
                    Calendar.getInstance().get(Calendar.SECOND));
            timePickerDialog.setAccentColor(getMainActivity().getResources().getColor(R.color.app_dark_purple));

            getMainActivity().addAndShowDialogFragment(timePickerDialog, "TimePickerDialog");
        }, year, month, day);
        mDatePickerDialog.setMaxDate(Calendar.getInstance());
        mDatePickerDialog.setAccentColor(getMainActivity().getResources().getColor(R.color.app_dark_purple));

        getMainActivity().addAndShowDialogFragment(mDatePickerDialog, "DatePickerDialog");
    }

    @Override
    public void doFilter(String selectedFilterName, String selectedFilterID,
                         ArrayList<EventFilterEntity> eventsFilterList) {
        // Called by the filter dialog with its choice. It restarts paging, empties the list and
        // clears both custom dates before fetching.
        this.selectedFilterName = selectedFilterName;
        this.selectedFilterID = selectedFilterID;
        btnFilter.setText(getMainActivity().getResources().getString(R.string.time_period_) + " "
                + selectedFilterName);
        this.eventsFilterList = eventsFilterList;
        pageNumber = "1";
        sourceObj = "";
        fleetEventAdapter.clearList();
        fleetEventAdapter.notifyDataSetChanged();
        // For "5" the date row is shown with blank fields, so the getFleetEvents call below sends
        // nothing until both dates are picked. Any other filter hides the row and fetches at once.
        if (selectedFilterID.equalsIgnoreCase("5")) {
            btnDateTo.setText("");
            btnDateFrom.setText("");
            rlCustomDates.setVisibility(View.VISIBLE);
        } else {
            btnDateTo.setText("");
            btnDateFrom.setText("");
            rlCustomDates.setVisibility(View.GONE);
        }
        getFleetEvents();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listeners need the bound views, which onCreateView has already set.
        setListeners();
        String oneMonthAgo = getMainActivity().getResources().getString(R.string.one_month_ago);
        // The filter options are built around the current ID, which is "1" unless doFilter has
        // changed it.
        eventsFilterList = DataHelper.getEventSelection(getMainActivity(), selectedFilterID);
        String filterName = selectedFilterName;
        // Before any choice in the dialog the name is empty, so the label falls back to the
        // one-month text, which matches the default ID "1".
        if (selectedFilterName == null || selectedFilterName.trim().isEmpty()) {
            filterName = oneMonthAgo;
        }
        btnFilter.setText(getMainActivity().getResources().getString(R.string.time_period_)
                + " " + filterName);
        getFleetEvents();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnFilter:
                EventFilterDialog eventFilterDialog = EventFilterDialog.newInstance(eventsFilterList, FleetEventsFragment.this);
                getMainActivity().addAndShowDialogFragment(eventFilterDialog, EventFilterDialog.class.getSimpleName());
                break;
            case R.id.rlFromDate:
                showDateTimePicker(btnDateFrom);
                break;
            case R.id.rlToDate:
                if (btnDateFrom.getText().toString().trim().isEmpty()) {
                    displayResponse(getMainActivity().getResources().getString(R.string.from_date_error));
                    return;
                }
                showDateTimePicker(btnDateTo);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fleetEventAdapter = new ArrayListAdapter<>(getMainActivity(), new ArrayList<>(),
                new FleetEventsBinder());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The first call inflates the layout. Later calls reuse the same view, keeping its list
        // and field contents, and detach it from container before returning it again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_events, container, false);
        } else {
            container.removeView(rootView);
        }
        // Binding runs on every call so that the annotated fields point at the view being
        // returned.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from page "1" with no sourceObj and an empty list, keeping the
        // current window.
        swipeRefresh.setRefreshing(true);
        pageNumber = "1";
        sourceObj = "";
        fleetEventAdapter.clearList();
        fleetEventAdapter.notifyDataSetChanged();
        getFleetEvents();
    }

    @Override
    public void setTitleBar(TitleBar titleBar) {
        super.setTitleBar(titleBar);
        // Starts from a bare title bar, then adds the heading and the menu, notification and
        // message buttons.
        titleBar.hideButtons();
        titleBar.setHeading(getMainActivity().getResources().getString(R.string.fleet_events));
        titleBar.showLeftButton(R.drawable.ic_btn_menu, view -> getMainActivity().toggleSideMenu());
        titleBar.showNotificationCount(v -> getMainActivity().openEvents());
        titleBar.showMessageCount(v -> getMainActivity().openMessaging());
    }
}
