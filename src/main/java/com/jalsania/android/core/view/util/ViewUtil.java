/*
 * Static helpers for an AppCompat screen's custom action bar, vehicle-detail text views, clickable
 * address links, date-range pickers, alert colours and layout-time sizing. Each navigation-bar
 * builder installs the action_bar_navigation layout as the action bar's custom view. It then looks
 * up that layout's title, back arrow and container by id, so the activity must already have a
 * support action bar. The two date-range methods build parallel lists of eight entries in the same
 * order: one holds labels and the other start/end dates, and the label method also refills the
 * shared static dateHashMap. The layout-time helpers register a one-shot global layout listener
 * that acts once the view is measured and then unregisters itself.
 */
package com.jalsania.android.core.view.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.jalsania.android.core.Helper.Constants;
import com.jalsania.android.core.models.DriverPosition;
import com.jalsania.android.core.util.StreetAddress;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.views.MainActivity;
import com.evneza.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ViewUtil {
    /**
     * Label constants serve both as the visible prefix of each date-range entry and as the keys of
     * dateHashMap; the parenthesis constants wrap the date span shown after a label.
     */
    public static final String Today = "Today";
    public static final String YESTERDAY = "Yesterday";
    public static final String THIS_WEEK = "This Week";
    public static final String LAST_7_DAYS = "Last 7 Days";
    public static final String LAST_WEEK = "Last Week";
    public static final String LAST_14_DAYS = "Last 14 Days";
    public static final String THIS_MONTH = "This Month";
    public static final String LAST_30_DAYS = "Last 30 Days";
    public static final String LAST_MONTH = "Last Month";
    public static final String OPEN_PARANTHESES = " (";
    public static final String CLOSE_PARANTHESES = ")";

    /**
     * Shared by all callers and rewritten by every call of getDateRangesFromTodayToLastMonth,
     * which puts eight entries keyed by YESTERDAY through LAST_MONTH (there is no Today key), each
     * valued with the formatted span; before that call the map is empty.
     */
    public static HashMap<String, String> dateHashMap = new HashMap<>();
    /**
     * Returned by getInstance whenever it is non-null.
     */
    static ViewUtil minstance;
    /**
     * Static, so one value is shared by every ViewUtil instance and by every back-click listener
     * installed by the instance buildAlertNavigationBar; those listeners read it when clicked, not
     * when installed.
     */
    private static int mType;

    /**
     * Returns minstance when it has been set, otherwise a newly constructed ViewUtil; an instance
     * is only needed for the non-static buildAlertNavigationBar overload.
     */
    public static ViewUtil getInstance() {
        if (minstance != null) {
            return minstance;
        }
        return new ViewUtil();
    }

    /**
     * Populate the views containing the vehicle information.
     */
    public static void populateVehicleDetails(DriverPosition pos, View view) {
        // The last-report and travelling texts are always made visible, even when the position
        // supplies an empty string; only the vehicle info row is hidden when blank.
        TextView lastreport_txtview = (TextView) view.findViewById(R.id.vehicle_details_last_report_text);
        lastreport_txtview.setText(pos.getLastReportText());
        lastreport_txtview.setVisibility(View.VISIBLE);

        TextView travelling_txtview = (TextView) view.findViewById(R.id.vehicle_details_traveling_text);
        travelling_txtview.setText(pos.getTravellingText());
        travelling_txtview.setVisibility(View.VISIBLE);

        TextView vehicleinfo_txtview = (TextView) view.findViewById(R.id.vehicle_detail_info_text);
        // Trimming first means info made only of whitespace counts as empty and collapses the row
        // with GONE instead of leaving a blank line.
        String vehicleinfo = pos.getVehicleInfo().trim();
        if (StringUtil.isNullOrEmpty(vehicleinfo))
        {
            vehicleinfo_txtview.setVisibility(View.GONE);
        } else {
            vehicleinfo_txtview.setText(vehicleinfo);
            vehicleinfo_txtview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hide the views containing the vehicle information
     *
     * @param view - the view
     */
    public static void hideVehicleDetails(View view) {
        // GONE rather than INVISIBLE frees the rows' space; populateVehicleDetails makes the same
        // three rows visible again.
        TextView lastreport_txtview = (TextView) view.findViewById(R.id.vehicle_details_last_report_text);
        lastreport_txtview.setVisibility(View.GONE);

        TextView travelling_txtview = (TextView) view.findViewById(R.id.vehicle_details_traveling_text);
        travelling_txtview.setVisibility(View.GONE);

        TextView vehicleinfo_txtview = (TextView) view.findViewById(R.id.vehicle_detail_info_text);
        vehicleinfo_txtview.setVisibility(View.GONE);
    }

    /**
     * The activity must be an AppCompatActivity with a support action bar, or the cast or the
     * action bar call fails. The title goes to alertActionBarTitle, unlike buildNavigationBar
     * which writes actionBarTitle.
     */
    public static void buildAlertNavigationBar(final Activity activity, Menu menu, String title, boolean home, boolean prevscreen) {
        ((AppCompatActivity) activity).getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ((AppCompatActivity) activity).getSupportActionBar().setCustomView(R.layout.action_bar_navigation);

        // These lookups only find the views after setCustomView above has attached the navigation
        // layout to the window, so the two blocks must stay in this order.
        TextView txtViewTitle = (TextView) activity.findViewById(R.id.alertActionBarTitle);
        // menu may be null; then the whole home-button handling below is skipped.
        MenuItem menuItem = (menu != null) ? menu.findItem(R.id.menu) : null;
        ImageView navBack = (ImageView) activity.findViewById(R.id.navBack);
        RelativeLayout actionbarLayout = (RelativeLayout) activity.findViewById(R.id.actionBar);

        if (txtViewTitle != null) {
            txtViewTitle.setText(title);
        }

        if (menu != null) {
            // Inside this branch the item with id menu is required to exist; its custom action
            // view, not the MenuItem itself, receives the click.
            View view = menuItem.getActionView();

            if ((view != null)) {
                // With home true, tapping the action view opens MainActivity with the
                // display_back_button extra set; with home false the whole home_group is hidden,
                // since setGroupVisible receives the false flag.
                if (home) {
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent main = new Intent(activity, MainActivity.class);
                            main.putExtra("display_back_button", true);
                            activity.startActivity(main);
                        }
                    });
                } else {
                    menu.setGroupVisible(R.id.home_group, home);
                }
            }

        }

        // The back listener is attached to the whole actionBar container, so a tap anywhere on the
        // bar finishes the activity; when prevscreen is false only the arrow image is hidden and
        // no listener is set.
        if (navBack != null) {
            if (prevscreen) {
                actionbarLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                });
            } else {
                navBack.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Same flow as the five-argument overload plus colouring: id is a colour resource id resolved
     * through ContextCompat and applied both to the support action bar background and to the
     * custom actionBar layout.
     */
    public static void buildAlertNavigationBar(final Activity activity, Menu menu, String title, boolean home, boolean prevscreen, int id) {
        ((AppCompatActivity) activity).getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ((AppCompatActivity) activity).getSupportActionBar().setCustomView(R.layout.action_bar_navigation);
        ((AppCompatActivity) activity).getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(ContextCompat.getColor(activity, id)));

        TextView txtViewTitle = (TextView) activity.findViewById(R.id.alertActionBarTitle);
        MenuItem menuItem = (menu != null) ? menu.findItem(R.id.menu) : null;
        ImageView navBack = (ImageView) activity.findViewById(R.id.navBack);
        RelativeLayout actionbarLayout = (RelativeLayout) activity.findViewById(R.id.actionBar);

        actionbarLayout.setBackgroundColor(ContextCompat.getColor(activity, id));
        if (txtViewTitle != null) {
            txtViewTitle.setText(title);
        }

        if (menu != null) {
            View view = menuItem.getActionView();

            if ((view != null)) {
                if (home) {
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent main = new Intent(activity, MainActivity.class);
                            main.putExtra("display_back_button", true);
                            activity.startActivity(main);
                        }
                    });
                } else {
                    menu.setGroupVisible(R.id.home_group, home);
                }
            }
        }

        if (navBack != null) {
            if (prevscreen) {
                actionbarLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                });
            } else {
                navBack.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Instance overload with no menu handling; it writes the label into actionBarTitle and stores
     * typeid in the static type before building the bar, so the back click later knows how to go
     * back.
     */
    public void buildAlertNavigationBar(final Activity activity, String label,
                                        boolean prevscreen, int typeid) {
        setType(typeid);
        ((AppCompatActivity) activity).getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ((AppCompatActivity) activity).getSupportActionBar().setCustomView(R.layout.action_bar_navigation);

        TextView txtViewTitle = (TextView) activity.findViewById(R.id.actionBarTitle);
        ImageView navBack = (ImageView) activity.findViewById(R.id.navBack);
        RelativeLayout actionbarLayout = (RelativeLayout) activity.findViewById(R.id.actionBar);

        if (txtViewTitle != null) {
            txtViewTitle.setText(label);
        }
        if (navBack != null) {
            if (prevscreen) {
                actionbarLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The type is read at click time: Constants.ACTIVITY finishes the
                        // activity, any other value pops the framework fragment back stack.
                        // Because the type is static, a later setType call from any screen changes
                        // what an earlier-installed listener does.
                        if (ViewUtil.getType() == Constants.ACTIVITY) {
                            activity.finish();
                        } else {
                            activity.getFragmentManager().popBackStack();
                        }
                    }
                });
            } else {
                navBack.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Same steps as buildAlertNavigationBar but the title goes to actionBarTitle; a null menu
     * skips home handling and prevscreen false hides the back arrow.
     */
    public static void buildNavigationBar(final Activity activity, Menu menu, String title, boolean home, boolean prevscreen) {
        ((AppCompatActivity) activity).getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ((AppCompatActivity) activity).getSupportActionBar().setCustomView(R.layout.action_bar_navigation);

        TextView txtViewTitle = (TextView) activity.findViewById(R.id.actionBarTitle);
        MenuItem menuItem = (menu != null) ? menu.findItem(R.id.menu) : null;
        ImageView navBack = (ImageView) activity.findViewById(R.id.navBack);
        RelativeLayout actionbarLayout = (RelativeLayout) activity.findViewById(R.id.actionBar);

        if (txtViewTitle != null) {
            txtViewTitle.setText(title);
        }
        if (menu != null) {
            View view = menuItem.getActionView();

            if ((view != null)) {
                if (home) {
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent main = new Intent(activity, MainActivity.class);
                            main.putExtra("display_back_button", true);
                            activity.startActivity(main);
                        }
                    });
                } else {
                    menu.setGroupVisible(R.id.home_group, home);
                }
            }

        }
        if (navBack != null) {
            if (prevscreen) {
                actionbarLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                });
            } else {
                navBack.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Colour variant of buildNavigationBar; id must be a colour resource id, used for both the
     * support action bar background and the actionBar layout.
     */
    public static void buildNavigationBar(final Activity activity, Menu menu, String title, boolean home, boolean prevscreen, int id) {
        ((AppCompatActivity) activity).getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ((AppCompatActivity) activity).getSupportActionBar().setCustomView(R.layout.action_bar_navigation);
        ((AppCompatActivity) activity).getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(ContextCompat.getColor(activity, id)));

        TextView txtViewTitle = (TextView) activity.findViewById(R.id.actionBarTitle);
        MenuItem menuItem = (menu != null) ? menu.findItem(R.id.menu) : null;
        ImageView navBack = (ImageView) activity.findViewById(R.id.navBack);
        RelativeLayout actionbarLayout = (RelativeLayout) activity.findViewById(R.id.actionBar);

        actionbarLayout.setBackgroundColor(ContextCompat.getColor(activity, id));
        if (txtViewTitle != null) {
            txtViewTitle.setText(title);
        }
        if (menu != null) {
            View view = menuItem.getActionView();

            if ((view != null)) {
                if (home) {
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent main = new Intent(activity, MainActivity.class);
                            main.putExtra("display_back_button", true);
                            activity.startActivity(main);
                        }
                    });
                } else {
                    menu.setGroupVisible(R.id.home_group, home);
                }
            }
        }

        if (navBack != null) {
            if (prevscreen) {
                actionbarLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                });
            } else {
                navBack.setVisibility(View.GONE);
            }
        }

    }

    /**
     * @param activity
     * @param string   sets header to the string
     */
    public static void setActionBarHeading(Activity activity, String string) {
        // When the custom bar has not been installed the title view is missing; the method then
        // only logs at debug level and changes nothing.
        TextView titleView = (TextView) activity.findViewById(R.id.actionBarTitle);
        if (titleView != null) {
            titleView.setText(string);
        } else {
            Log.d("txtViewEmpty", "");
        }
    }

    /**
     * @param activity
     * @param header   sets header to the string
     * @param subHeader set subHeader to the subheaderString
     */
    public static void setActionBarHeading(Activity activity, String header, String subHeader, boolean subHeaderBoldStyle) {
        // Header and sub-header live in two different views of the custom bar: actionBarTitle
        // holds the header and alertActionBarTitle the sub-header.
        TextView headerView = (TextView) activity.findViewById(R.id.actionBarTitle);
        TextView subHeaderView = (TextView) activity.findViewById(R.id.alertActionBarTitle);

        if (headerView != null) {
            headerView.setText(header);
        } else {
            Log.d("txtViewEmpty", "");
        }

        if (subHeaderView != null) {
            subHeaderView.setText(subHeader);
            if (subHeaderBoldStyle) {
                // Passing null as the base typeface makes setTypeface derive the bold or normal
                // style from the default typeface, so any custom font set earlier on the view is
                // replaced.
                subHeaderView.setTypeface(null, Typeface.BOLD);
            } else {
                subHeaderView.setTypeface(null, Typeface.NORMAL);
            }
        }
    }

    public static void emptySubHeader(Activity activity) {
        // Clears only the sub-header text, leaving the view and its typeface in place; does
        // nothing if the custom bar is absent.
        TextView subHeaderView = (TextView) activity.findViewById(R.id.alertActionBarTitle);
        if(subHeaderView != null) {
            subHeaderView.setText("");
        }
    }

    /**
     * Accessors for the shared static type that the back listener of the instance
     * buildAlertNavigationBar reads.
     */
    public static int getType() {
        return mType;
    }

    public static void setType(int pType) {
        mType = pType;
    }

    /**
     * For a non-null address the view gets an HTML link whose target is a maps directions URL; a
     * null address clears the text.
     */
    public static void setClickableAddressOnTextView(StreetAddress streetAddress, TextView view) {

        if (streetAddress != null) {
            // Two renderings of the same address with different separator arguments: the plain one
            // goes into the URL, the one carrying "<br />" becomes the visible link text rendered
            // by Html.fromHtml.
            String textAddress = streetAddress.buildFullAddress(",", "");
            String htmlAddress = streetAddress.buildFullAddress(", ", "<br />");

            // Uri.encode percent-encodes spaces, commas and other reserved characters so the whole
            // address stays a single daddr query value.
            Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?daddr=" + Uri.encode(textAddress));
            String link = gmmIntentUri.toString();

            // htmlEncode escapes quote and ampersand characters in the URL so they cannot end the
            // single-quoted href attribute early, while htmlAddress is inserted as markup. Without
            // LinkMovementMethod the link would display but taps would not open it.
            view.setText(Html.fromHtml("<a href='" + TextUtils.htmlEncode(link) + "'>" + htmlAddress + "</a>"));
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }else{
            view.setText("");
        }
    }

    /**
     * Packs one range into a map with the fixed keys "startDate" and "endDate".
     */
    public static HashMap<String, Date> getStartDateEndDateMap(Date startDate, Date endDate){

        HashMap<String, Date> startDateEndDateMap = new HashMap<String, Date>();

        startDateEndDateMap.put("startDate", startDate);
        startDateEndDateMap.put("endDate", endDate);

        return startDateEndDateMap;
    }

    /**
     * Returns eight start/end maps in the order Yesterday, This Week, Last 7 Days, Last Week, Last
     * 14 Days, This Month, Last 30 Days, Last Month, so index i matches label i. Start dates are
     * set to 00:00:00 and end dates to 23:59:59 of their day.
     */
    public static ArrayList<HashMap<String, Date>> getSpinnerDateRangeValueList(){

        ArrayList<HashMap<String, Date>> dateList = new ArrayList<HashMap<String, Date>>();
        Calendar rollingRangeCalendar;
        // currentDate is today at midnight; every range that ends today passes it through
        // getEndOfDay(Date), giving 23:59:59 today.
        Date currentDate = removeTimeFromDate(new Date());

        /**
         * The order in which the Dates are created has to match the order the dateStrings are populated in the
         * getDateRangesFromTodayToLastMonth function.
         */

        // Yesterday
        Calendar yestCalendar = Calendar.getInstance();
        // getStartOfDay and getEndOfDay change the calendar they receive, so each getTime() must
        // be taken right after its call; here the start is captured before the same calendar is
        // moved to 23:59:59.
        yestCalendar.add(Calendar.DAY_OF_MONTH, -1);

        Date yesterdayStartDate = getStartOfDay(yestCalendar).getTime();
        Date yesterdayEndDate = getEndOfDay(yestCalendar).getTime();

        dateList.add(getStartDateEndDateMap(yesterdayStartDate, yesterdayEndDate));

        // This Week
        Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.setTime(currentDate);

        // Steps back to the first day of the week. Under Locale.US that is Sunday (1); on a
        // Wednesday DAY_OF_WEEK is 4, so the calendar moves back 3 days, and on a Sunday it moves
        // back 0.
        calendar.add(Calendar.DAY_OF_MONTH, -(calendar.get(Calendar.DAY_OF_WEEK) - (calendar.getFirstDayOfWeek())));

        Date thisWeekStartDate = getStartOfDay(calendar).getTime();
        Date thisWeekEndDate = getEndOfDay(currentDate).getTime();

        dateList.add(getStartDateEndDateMap(thisWeekStartDate, thisWeekEndDate));

        // Last 7 Days
        rollingRangeCalendar = Calendar.getInstance();
        // Going back 6 days and counting today gives seven calendar days; the -13 and -29 offsets
        // below give fourteen and thirty the same way.
        rollingRangeCalendar.add(Calendar.DAY_OF_MONTH, -6);

        Date last7DaysStartDate = getStartOfDay(rollingRangeCalendar).getTime();
        Date last7DaysEndDate = getEndOfDay(currentDate).getTime();

        dateList.add(getStartDateEndDateMap(last7DaysStartDate, last7DaysEndDate));

        // Last Week

        calendar.add(Calendar.DAY_OF_MONTH, -(calendar.get(Calendar.DAY_OF_WEEK) - (calendar.getFirstDayOfWeek()))-7);

        // The calendar was already moved to this week's Sunday, where DAY_OF_WEEK equals the first
        // day of week, so the preceding add is just -7 and lands on last week's Sunday; adding 6
        // below reaches last week's Saturday.
        Date lastWeekStartDate = getStartOfDay(calendar).getTime();

        calendar.add(Calendar.DAY_OF_MONTH, 6);

        Date lastWeekEndDate = getEndOfDay(calendar).getTime();

        dateList.add(getStartDateEndDateMap(lastWeekStartDate, lastWeekEndDate));

        // Last 14 Days
        rollingRangeCalendar = Calendar.getInstance();
        rollingRangeCalendar.add(Calendar.DAY_OF_MONTH, -13);

        Date last14DaysStartDate = getStartOfDay(rollingRangeCalendar).getTime();
        Date last14DaysEndDate = getEndOfDay(currentDate).getTime();

        dateList.add(getStartDateEndDateMap(last14DaysStartDate, last14DaysEndDate));


        // This Month

        Calendar thisMonthCalendar =  Calendar.getInstance();
        // getActualMinimum(Calendar.YEAR) returns 1 on a Gregorian calendar, so this sets day 1 of
        // the current month; the Last Month blocks use the same call for their first day.
        thisMonthCalendar.set(Calendar.DAY_OF_MONTH, thisMonthCalendar.getActualMinimum(Calendar.YEAR));

        Date thisMonthStartDate = getStartOfDay(thisMonthCalendar).getTime();
        Date thisMonthEndDate = getEndOfDay(currentDate).getTime();

        dateList.add(getStartDateEndDateMap(thisMonthStartDate, thisMonthEndDate));

        // Last 30 Days
        rollingRangeCalendar = Calendar.getInstance();
        rollingRangeCalendar.add(Calendar.DAY_OF_MONTH, -29);

        Date last30DaysStartDate = getStartOfDay(rollingRangeCalendar).getTime();
        Date last30DaysEndDate =  getEndOfDay(currentDate).getTime();

        dateList.add(getStartDateEndDateMap(last30DaysStartDate, last30DaysEndDate));

        //Last Month

        Calendar lastMonthCalendar = Calendar.getInstance();
        // Stepping the month back clamps the day when the previous month is shorter, so the 31st
        // becomes the 30th before the day is set to 1. The start is captured, then the same
        // calendar moves to the month's last day, 28 to 31, for the end.
        lastMonthCalendar.add(Calendar.MONTH, -1);
        lastMonthCalendar.set(Calendar.DAY_OF_MONTH, lastMonthCalendar.getActualMinimum(Calendar.YEAR));;

        Date lastMonthStartDate = getStartOfDay(lastMonthCalendar).getTime();

        lastMonthCalendar.set(Calendar.DAY_OF_MONTH, lastMonthCalendar.getActualMaximum( Calendar.DAY_OF_MONTH ));

        Date lastMonthEndDate = getEndOfDay(lastMonthCalendar).getTime();

        dateList.add(getStartDateEndDateMap(lastMonthStartDate, lastMonthEndDate));

        return dateList;
    }

    /**
     * Builds the eight visible labels, each a constant followed by the span in "MMM d" form, such
     * as "Last Week (" + Sunday + " - " + Saturday + ")". It also refills dateHashMap with the
     * same spans in the longer month-day-year patterns, joined by "-".
     */
    public static List<String> getDateRangesFromTodayToLastMonth(){

        List<String> dateStrings = new ArrayList<String>();
        Calendar rollingRangeCalendar;
        Date todayDate = new Date();

        todayDate = removeTimeFromDate(todayDate);

        // Yesterday
        Calendar yestCalendar = Calendar.getInstance(Locale.US);
        yestCalendar.add(Calendar.DAY_OF_MONTH, -1);

        SimpleDateFormat fmt = new SimpleDateFormat("MMM d",Locale.US);
        // Yesterday covers one day, so its map value is a single formatted date with no "-"
        // separator.
        String yest_date = YESTERDAY + OPEN_PARANTHESES + fmt.format(yestCalendar.getTime()) + CLOSE_PARANTHESES;
        SimpleDateFormat fmtToCam = new SimpleDateFormat("MMM dd,  yyyy",Locale.US);
        // End dates of the later ranges use a single space after the comma
        SimpleDateFormat fmtToCamEnd = new SimpleDateFormat("MMM dd, yyyy",Locale.US);
        String yest_dateToCam = fmtToCam.format(yestCalendar.getTime());
        dateHashMap.put(YESTERDAY,yest_dateToCam);

        yestCalendar.set(Calendar.HOUR_OF_DAY, 0);
        yestCalendar.set(Calendar.MINUTE, 0);
        yestCalendar.set(Calendar.SECOND, 0);


        // Current Week
        Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.setTime(todayDate);
        // Subtracting DAY_OF_WEEK - 1 moves to Sunday, the same start that
        // getSpinnerDateRangeValueList reaches through getFirstDayOfWeek with Locale.US.
        calendar.add(Calendar.DAY_OF_MONTH, -(calendar.get(Calendar.DAY_OF_WEEK) - 1));

        // Give the correct Start date of the week.
        Date dateStartThisWeek = calendar.getTime();
        String this_week = THIS_WEEK + OPEN_PARANTHESES + fmt.format(dateStartThisWeek.getTime()) + " - " + fmt.format(todayDate) + CLOSE_PARANTHESES;
        // This week and last week use the two-space pattern on both ends, while the ranges below
        // format their end with fmtToCamEnd.
        String this_weekToCam = fmtToCam.format(dateStartThisWeek.getTime()) + "-" + fmtToCam.format(todayDate);
        dateHashMap.put(THIS_WEEK,this_weekToCam);

        // Last week
        calendar.add(Calendar.DAY_OF_MONTH, -(calendar.get(Calendar.DAY_OF_WEEK) - (calendar.getFirstDayOfWeek()))-7);

        // Give the correct Start date of the week.
        Date dateStartLastWeek = calendar.getTime();

        // The calendar already sat on this week's Sunday, so the add just above moved exactly 7
        // days back; adding 6 now gives last week's Saturday.
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        // Give the correct end date of the week.
        Date dateEndLastWeek = calendar.getTime();
        String last_week = LAST_WEEK + OPEN_PARANTHESES + fmt.format(dateStartLastWeek.getTime()) + " - " + fmt.format(dateEndLastWeek.getTime()) + CLOSE_PARANTHESES;

        String last_weekToCam = fmtToCam.format(dateStartLastWeek.getTime()) + "-" + fmtToCam.format(dateEndLastWeek.getTime());
        dateHashMap.put(LAST_WEEK,last_weekToCam);

        // Last 14 days
        rollingRangeCalendar = Calendar.getInstance();
        rollingRangeCalendar.add(Calendar.DAY_OF_MONTH, -13);

        // The rolling dates keep the current time of day, which does not affect the result because
        // the formats print only month, day and year.
        Date last14DaysDate = rollingRangeCalendar.getTime();
        String last_14_day = LAST_14_DAYS + OPEN_PARANTHESES + fmt.format(last14DaysDate.getTime()) + " - " + fmt.format(todayDate) + CLOSE_PARANTHESES;

        String last_14_dayToCam = fmtToCam.format(last14DaysDate.getTime()) + "-" + fmtToCamEnd.format(todayDate);
        dateHashMap.put(LAST_14_DAYS,last_14_dayToCam);

        // Last 7 days
        rollingRangeCalendar = Calendar.getInstance();
        rollingRangeCalendar.add(Calendar.DAY_OF_MONTH, -6);

        Date last7DaysDate = rollingRangeCalendar.getTime();
        String last_7_Days = LAST_7_DAYS + OPEN_PARANTHESES + fmt.format(last7DaysDate.getTime()) + " - " + fmt.format(todayDate) + CLOSE_PARANTHESES;

        String last_7_DaysToCam = fmtToCam.format(last7DaysDate.getTime()) + "-" + fmtToCamEnd.format(todayDate);
        dateHashMap.put(LAST_7_DAYS, last_7_DaysToCam);

        // This month
        Calendar thisMonthCalendar =  Calendar.getInstance();
        // The minimum is read from the week calendar, but only its value of 1 is used, so this
        // still selects the first day of the current month.
        thisMonthCalendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.YEAR));

        Date thisMonthDate = thisMonthCalendar.getTime();
        String thisMonth = THIS_MONTH + OPEN_PARANTHESES + fmt.format(thisMonthDate.getTime()) + " - " + fmt.format(todayDate) + CLOSE_PARANTHESES;

        String last_month_to_dateToCam = fmtToCam.format(thisMonthDate.getTime()) + "-" + fmtToCamEnd.format(todayDate);
        dateHashMap.put(THIS_MONTH,last_month_to_dateToCam);

        // Last 30 Days
        rollingRangeCalendar = Calendar.getInstance();
        rollingRangeCalendar.add(Calendar.DAY_OF_MONTH, -29);
        Date prev30DaysDate = rollingRangeCalendar.getTime();
        String last30Days = LAST_30_DAYS + OPEN_PARANTHESES + fmt.format(prev30DaysDate.getTime()) + " - " + fmt.format(todayDate) + CLOSE_PARANTHESES;

        String last_30_DaysToCam = fmtToCam.format(prev30DaysDate.getTime()) + "-" + fmtToCamEnd.format(todayDate);
        dateHashMap.put(LAST_30_DAYS,last_30_DaysToCam);

        // Last Month
        Calendar lastMonthCalendar = Calendar.getInstance();
        lastMonthCalendar.add(Calendar.MONTH, -1);

        // The month is stepped back first and day 1 set afterwards; the end date below then takes
        // the real length of that month from getActualMaximum.
        lastMonthCalendar.set(Calendar.DAY_OF_MONTH, lastMonthCalendar.getActualMinimum(Calendar.YEAR));

        Date lastMonthStartDate = lastMonthCalendar.getTime();
        lastMonthCalendar.set(Calendar.DAY_OF_MONTH, lastMonthCalendar.getActualMaximum( Calendar.DAY_OF_MONTH ));
        Date lastMonthEndDate = lastMonthCalendar.getTime();
        String lastMonth = LAST_MONTH + OPEN_PARANTHESES + fmt.format(lastMonthStartDate.getTime()) + " - " + fmt.format(lastMonthEndDate.getTime()) + CLOSE_PARANTHESES;

        String last_month_To_Cam = fmtToCam.format(lastMonthStartDate.getTime()) + "-" + fmtToCamEnd.format(lastMonthEndDate.getTime());
        dateHashMap.put(LAST_MONTH,last_month_To_Cam);

        // Insertion order here, not the order of computation above, decides each label's index,
        // which must stay aligned with getSpinnerDateRangeValueList.
        dateStrings.add(yest_date);
        dateStrings.add(this_week);
        dateStrings.add(last_7_Days);
        dateStrings.add(last_week);
        dateStrings.add(last_14_day);
        dateStrings.add(thisMonth);
        dateStrings.add(last30Days);
        dateStrings.add(lastMonth);

        return dateStrings;
    }

    /**
     * Uses the device's default time zone; the result is midnight at the start of the given day
     * with milliseconds zeroed.
     */
    public static Date removeTimeFromDate(Date date){

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // set hour, minutes, seconds and millis to zero
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTime();
    }

    /**
     * Mutates and returns the same calendar; milliseconds are left as they were.
     */
    public static Calendar getEndOfDay(Calendar calendar)
    {
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        return calendar;
    }

    /**
     * Works on a new calendar, so the passed date is untouched; given a midnight date from
     * removeTimeFromDate the result is 23:59:59.000 of that day.
     */
    public static Calendar getEndOfDay(Date pDate)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(pDate);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        return calendar;
    }

    /**
     * Mutates the caller's calendar in place and returns it, which is why callers read getTime()
     * before reusing the calendar.
     */
    public static Calendar getStartOfDay(Calendar calendar)
    {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar;
    }

    /**
     * Maps an alert type code to a hex colour string. Matching is exact and case-sensitive, any
     * unknown code gets white, and a null argument throws NullPointerException because a String
     * switch dereferences its value.
     */
    public static String getAlertTypeBackgroundColor(String alertType) {
        switch (alertType) {
            case "CUSTOM_VIDEO":
                return "#41d278";
            case "NO_SIGNAL_MODEM":
                return "#000000";
            case "POWER_OFF":
                return "#000000";
            case "MOVEMENT":
                return "#dfc400";
            case "POWER_ON":
                return "#c7583e";
            case "IGNITION_ON":
                return "#1BC40D";
            case "IGNITION_OFF":
                return "#DC4045";
            case "NO_SIGNAL":
                return "#2c2c2c";
            case "FIRST_IGNITION_OF_DAY":
                return "#959595";
            case "ENTERED":
            // Several codes share a colour through fall-through cases, such as the geofence enter
            // and exit variants, and COLLISION with SOS.
            case "GEOFENCE":
            case "GEOFENCE_ENTERED":
                return "#8aaccc";
            case "EXITED":
            case "GEOFENCE_EXITED":
                return "#8aaccc";
            case "IDLE_START":
                return "#4a6da7";
            case "IDLE_END":
                return "#4a6da7";
            case "HIGH_SPEED":
                return "#bc0a49";
            case "SPEEDING":
                return "#691e1d";
            case "COLLISION":
            case "SOS":
                return "#dc4045";
            case "BROKEN_GLASS":
                return "#dc4045";
            case "HARSH_BRAKING":
                return "#dc8b0e";
            case "RAPID_ACCELERATION":
                return "#dfc400";
            case "DIAGNOSTIC_TROUBLE_CODE_NEW":
                return "#F27B00";
            case "DIAGNOSTIC_TROUBLE_CODE_CLEAR":
                return "#F27B00";
            case "LOW_TEMPERATURE":
                return "#00A6BA";
            case "HIGH_TEMPERATURE":
                return "#CE3131";
            case "HIGH_HUMIDITY":
                return "#15666F";
            case "LOW_HUMIDITY":
                return "#801C1C";
            case "MANUAL":
            case "owlcam#manual":
                return "#41d278";
            case "owlcam#movement":
                return "#dfc400";
            case "owlcam#collision":
                return "#dc4045";
            case "owlcam#unknown":
                return "#41d278";
            case "owlcam#glassbreak":
                return "#dc4045";
            case "SENSOR_UNAUTHORIZED_USE":
                return "#2b98bc";
            case "UNAUTHORIZED_USE":
                return "#2b98bc";
            case "UNKNOWN":
                return "#41d278";
            case "ASSET_LOW_BATTERY":
                return "#464b4f";
            case "SENSOR_USE_EXCEEDS_LIMIT":
                return "#1f68a7";
            default:
                return "#ffffff";
        }
    }

    /**
     * Converts density-independent pixels by the display density and truncates the float: at
     * density 2.0, 16 dp gives 32 px; at 1.5, 15 dp gives 22.5, truncated to 22.
     */
    public static int dpToPixel(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,  context.getResources().getDisplayMetrics());
    }

    /**
     * Sizing waits for a global layout callback because getMeasuredHeight is 0 before the first
     * measure pass.
     */
    public static void setCompoundDrawableRightFitHeight(final TextView textView, final  Drawable drawable, final int padWitdth, final int padHeight) {

        ViewTreeObserver viewTreeObserver = textView.getViewTreeObserver();

        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                int TVHeight = textView.getMeasuredHeight();
                // The bounds derive from the text height: with a measured height of 48 px and both
                // paddings 8, the drawable is 40 by 40. setCompoundDrawables uses these bounds as
                // set, so they must be applied first.
                drawable.setBounds(0, 0, TVHeight - padWitdth, TVHeight - padHeight);

                textView.setCompoundDrawables(null, null, drawable, null);

                // removeOnGlobalLayoutListener exists from API 16, above ICE_CREAM_SANDWICH_MR1,
                // and older versions use the deprecated name. Removing the listener makes the
                // sizing run once even though setting the drawable can trigger another layout
                // pass.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                {
                    textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                else {
                    textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    /**
     * Calls the listener once with the view's measured width and height after the next layout
     * pass; the same one-shot removal keeps later layouts from calling it again.
     */
    public static void performActionOnViewLayoutMeasured(final View view, final OnViewLayoutMeasuredListener listener) {

        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();

        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                listener.OnViewLayoutMeasured(view, view.getMeasuredWidth(), view.getMeasuredHeight());

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                else {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }


    /**
     * Callback for performActionOnViewLayoutMeasured, receiving the view and its measured size in
     * pixels.
     */
    public interface OnViewLayoutMeasuredListener {
        void OnViewLayoutMeasured(View view, int width, int height);
    }
}
