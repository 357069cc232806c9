package jalsania.activities.tabs.messaging.new_thread.recipients;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalsania.android.core.models.Messaging.Recipient;
import com.jalsania.android.core.util.Registry;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns both adapters so selections and fetched lists outlive the fragment's view; it listens to
 * taps in either adapter.
 */
public class RecipientViewModel extends AndroidViewModel implements RecipientSelectionChangedListener {
    public RecipientAdapter                 driverAdapter;
    public RecipientAdapter                 groupAdapter;

    public SaveRecipientListener listener;

    private Application app;

    /**
     * LiveData checkmark visibility logic
     */
    private MutableLiveData<Boolean>             isAllCheckmarkVisible = new MutableLiveData<>(false);
    /**
     * setValue must be called on the main thread.
     */
    public void setIsAllCheckmarkVisible(Boolean v) { this.isAllCheckmarkVisible.setValue(v); }
    public LiveData<Boolean> getIsAllCheckmarkVisible() { return this.isAllCheckmarkVisible; }


    // ViewModel Init
    public RecipientViewModel(Application app) {
        super(app);
        this.app = app;
        driverAdapter = new RecipientAdapter(this);
        groupAdapter = new RecipientAdapter(this);
    }

    public void selectAll() {
        driverAdapter.selectAll();
        groupAdapter.selectAll();
        // selectAll does not go through the adapters' listener, so the flag is set directly.
        this.setIsAllCheckmarkVisible(true);
    }

    public void unselectAll() {
        driverAdapter.unselectAll();
        groupAdapter.unselectAll();
        this.setIsAllCheckmarkVisible(false);
    }

    public void fetchRecipients() {
        new FetchRecipientsAsyncTask().execute();
    }

    @Override
    public void onRecipientSelectionChanged() {
        // Recomputed after every tap, since narrowing or completing a selection changes whether
        // all are selected.
        this.setIsAllCheckmarkVisible(this.areAllSelected());
    }

    /**
     * Queries the adapters to see if they're both at 100% capacity
     * @return True if both adapters contain all groups/drivers
     */
    public boolean areAllSelected() {
        // True also when both lists are empty, because counts are compared.
        return groupAdapter.areAllItemsSelected() && driverAdapter.areAllItemsSelected();
    }

    /**
     * Get all selected groups/drivers into one array from the adapters
     * @return List of Drivers/Groups selected
     */
    public List<Recipient> getAllSelectedRecipients() {
        List<Recipient> result = new ArrayList<>();
        // Groups come first, then drivers.
        result.addAll(groupAdapter.getSelectedOptions());
        result.addAll(driverAdapter.getSelectedOptions());
        return result;
    }

    /**
     * Keeps the input order within each list and builds new lists, so the input is not shared with
     * the result.
     */
    public static RecipientResult separateDriversAndGroups(List<Recipient> recipients) {
        List<Recipient> drivers = new ArrayList<>();
        List<Recipient> groups = new ArrayList<>();
        for(Recipient recipient : recipients) {
            if(recipient.getType() == null) { // drivers have null types
                drivers.add(recipient);
            } else {
                groups.add(recipient);
            }
        }

        return new RecipientResult(drivers, groups);
    }

    /**
     * Class responsible for fetching drivers + groups and separating them into two lists
     */
    private class FetchRecipientsAsyncTask extends AsyncTask<Void, Void, RecipientResult> {
        @Override
        protected RecipientResult doInBackground(Void... voids) {
            // Runs off the main thread; exceptions from the service are not caught here.
            List<Recipient> recipients = Registry.getMessagingService().getRecipients(app.getApplicationContext()).getData();
            return separateDriversAndGroups(recipients);
        }

        @Override
        protected void onPostExecute(RecipientResult result) {
            // Applied on the main thread. The all-selected flag is recomputed once the options
            // arrive.
            driverAdapter.setAllOptions(result.drivers);
            groupAdapter.setAllOptions(result.groups);
            setIsAllCheckmarkVisible(areAllSelected());
        }
    }

    /**
     * Class used to hold result of fetchRecipients
     */
    public static class RecipientResult {
        public List<Recipient> drivers;
        public List<Recipient> groups;

        RecipientResult(List<Recipient> drivers, List<Recipient> groups) {
            this.drivers = drivers;
            this.groups = groups;
        }
    }
}
