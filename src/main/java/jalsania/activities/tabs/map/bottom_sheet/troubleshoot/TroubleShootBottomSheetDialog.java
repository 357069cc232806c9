package jalsania.activities.tabs.map.bottom_sheet.troubleshoot;

import jalsania.database.entities.trackers.Tracker;
import jalsania.util.CalendarUtil;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.jalsania.android.core.util.SystemUtil;
import com.evneza.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet offering a tracker reset, at most once an hour, and a support ticket, at most once
 * every 24 hours. Both limits are kept per device number in this device's shared preferences.
 */
public class TroubleShootBottomSheetDialog extends BottomSheetDialogFragment {
    private Tracker tracker;
    TroubleShootViewModel vm;

    //region View items from layout
    ImageButton closeSheetButton;
    ImageButton resetTrackerButton;
    ImageButton createTicketButton;

    TextView resetTrackerLabel;
    TextView createTicketLabel;
    TextView statusTitleTextView;
    TextView statusDescriptionTextView;
    ProgressBar progressIndicator;
    //endregion

    private int red, blue;

    TextView trackerNameTextView;


    /**
     * Fragments are recreated through this constructor, and in that case tracker stays null.
     */
    public TroubleShootBottomSheetDialog() {}

    public TroubleShootBottomSheetDialog(Tracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vm = ViewModelProviders.of(this).get(TroubleShootViewModel.class);
        // The view model's requests read the tracker from this field. A recreated sheet takes it back.
        if (tracker != null) vm.tracker = tracker;
        else tracker = vm.tracker;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view =  inflater.inflate(R.layout.troubleshoot_bottom_sheet, container, false);

        red = ContextCompat.getColor(getContext(), R.color.alerts_red);
        blue = ContextCompat.getColor(getContext(), R.color.blue_button_color);



        //region Set up buttons click listeners


        //Click listener for reset tracker button
        resetTrackerButton = (ImageButton) view.findViewById(R.id.reset_tracker_button);
        resetTrackerButton.setOnClickListener( v -> {
            SharedPreferences sharedPref = SystemUtil.getSharedPreferences(getContext());
            // The key "reset " plus the device number holds the epoch milliseconds of the last
            // successful reset, or -1 if none is recorded. The view model writes it only after a
            // success, so a failed attempt never starts the one-hour wait.
            long lastResetTime = sharedPref.getLong("reset " + tracker.getDeviceNumber(), -1);

            if(lastResetTime != -1){
                if(CalendarUtil.hasItBeenOneHour(lastResetTime)){
                    //One hour has passed, ok to send another reset request
                    vm.sendTrackerResetRequest(getContext(), buildDialogForResult());
                }else{
                    //Show the cannot reset atm error popup
                    showTrackerAlreadyResetErrorPopup(lastResetTime);
                }
            }else{
                // Nothing is recorded yet, so the reset may be sent straight away.
                vm.sendTrackerResetRequest(getContext(), buildDialogForResult());
            }

        });


        //Click listener for create ticket button
        createTicketButton = (ImageButton) view.findViewById(R.id.create_ticket_button);
        createTicketButton.setOnClickListener( v -> {
            SharedPreferences sharedPref = SystemUtil.getSharedPreferences(getContext());
            // Same scheme as the reset: the "ticket " key holds the time of the last successful
            // ticket, or -1 if none.
            long lastTicketTime = sharedPref.getLong("ticket " + tracker.getDeviceNumber(), -1);

            //Check if 24 hours have passed since the last ticket was made
            //If it has, show the ticket popup. Otherwise show error
            if(lastTicketTime != -1){
                if(CalendarUtil.hasItBeenTwentyFourHours(lastTicketTime))
                    showTicketPopup();
                else
                    showMustWait24HrsToMakeAnotherTicketPopup(lastTicketTime);
            }else{
                //Ticket has never been sent for this device therefore its ok
                //to send another one
                showTicketPopup();
            }

        });
        //endregion



        //Show device name on top of bottom sheet
        progressIndicator = (ProgressBar) view.findViewById(R.id.troubleshoot_progress_indicator);
        trackerNameTextView = (TextView) view.findViewById(R.id.troubleshoot_tracker_name_textview);
        // The driver name is used only when both parts are present, otherwise the vehicle name. If
        // neither is present, the layout's own text stays.
        if(tracker != null){
            if(tracker.getDriverFirstName() != null && tracker.getDriverLastName() != null){
                String driverName = tracker.getDriverFirstName() + " " + tracker.getDriverLastName();
                trackerNameTextView.setText(driverName);
            }else if(tracker.getVehicleName() != null){
                trackerNameTextView.setText(tracker.getVehicleName());
            }
        }


        //Get references to other UI elements
        statusTitleTextView = (TextView) view.findViewById(R.id.status_title_text);
        statusDescriptionTextView = (TextView) view.findViewById(R.id.status_description_text);
        resetTrackerLabel = (TextView) view.findViewById(R.id.reset_tracker_label);
        createTicketLabel = (TextView) view.findViewById(R.id.create_ticket_label);




        //Handle the Close button
        closeSheetButton = (ImageButton) view.findViewById(R.id.troubleshoot_bottom_sheet_close_button);
        closeSheetButton.setOnClickListener( v -> {
            dismiss();
        });



        /**Observer on the loading indicator and displays the progress bar if it is true
         *
         * True while a ticket or reset request is running.
         */
        Observer<Boolean> loadingIndicatorObserver = isLoading -> {
            // INVISIBLE rather than GONE keeps the space of the bar in the layout.
            if (isLoading)
                progressIndicator.setVisibility(View.VISIBLE);
            else
                progressIndicator.setVisibility(View.INVISIBLE);


        };

        //Register the observer
        vm.getLoadingIndicatoryVisibility().observe(this, loadingIndicatorObserver);

        return view;


    }

    /*
          Error pop up telling the user the tracker was reset less than an hour ago
     */
    private void showTrackerAlreadyResetErrorPopup(long lastResetTime){
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.JalsaniaModalTheme));

        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle("Tracker Already Reset");;
        alertDialog.setMessage("It has been " + CalendarUtil.howManyMinutesFromNow(lastResetTime) + " minute(s) since you reset this tracker. " +
                "We recommend waiting a full hour before taking additional steps.");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                (dialog, which) -> dialog.dismiss());


        alertDialog.show();
    }

    /*
          Error pop up telling the user a ticket was created less than 24 hours ago
     */
    private void showMustWait24HrsToMakeAnotherTicketPopup(long lastTicketTime){
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.JalsaniaModalTheme));

        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle("Ticket Already Sent");;
        alertDialog.setMessage("It has been " + CalendarUtil.howManyHoursAndMinutesFromNow(lastTicketTime) + " since you created your last ticket. " +
                "Please wait at least 24 hours before creating another one. Thank you.");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                (dialog, which) -> dialog.dismiss());


        alertDialog.show();
    }


    /*
        This dialog is built and passed to {@link TroubleShootViewModel#sendTrackerResetRequest}
        and {@link TroubleShootViewModel#sendTicket} to show the result
    */
    private AlertDialog buildDialogForResult(){
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.JalsaniaModalTheme));

        // Title and message are left empty here. The view model sets them from the request result
        // before showing the dialog.
        AlertDialog alertDialog = builder.create();
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                (dialog, which) -> dialog.dismiss());

        return alertDialog;
    }

    /*
        Shows the 'Create Ticket' popup and it will send the ticket request if the 'Send button is tapped
     */
    private void showTicketPopup(){
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.JalsaniaModalTheme));
        builder.setTitle("Create Ticket");

        // Set up the input
        View customView = getLayoutInflater().inflate(R.layout.a_new_preset_new_dialog, null);
        builder.setView(customView);
        EditText input = customView.findViewById(R.id.editText);
        input.setHint("Description of problem");
        // Set up the buttons
        builder.setPositiveButton("Send", (dialog, which) -> {
            //Check the user has entered something in the edit text
            if(input.getText().toString().length() > 0){

                //Send the ticket request
                vm.sendTicket(getContext(), buildDialogForResult(), input.getText().toString());

            }else{
                // Only an empty string is rejected, so a description of only spaces is sent. The
                // popup closes after the Send handler runs in either case.
                Toast.makeText(getContext(), "Can't send ticket with empty description", Toast.LENGTH_LONG).show();
            }
        });
        // A null listener only dismisses the popup.
        builder.setNegativeButton("Cancel", null);

        builder.create().show();
    }


}
