package jalsania.database.entities.global_filter_preset.fields.service_type_filter;

import java.io.Serializable;
import java.util.List;

// Service Type with an id and name for displaying
public class ServiceType implements Serializable {

    // name to display to user
    public String name;

    // id returned from API
    public Integer id;

    // constructor
    public ServiceType(String name, Integer id){
        this.name = name;
        this.id = id;
    }

    // check if a service type list contains the filterServiceType
    // since there is no build in way to do this because we are testing based on the equals() of
    // the id numbers
    public static boolean CollectionContains(List<ServiceType> list, ServiceType filterServiceType){
        // just loop thru possible list to find one with equal id
        boolean found = false;
        for (ServiceType st : list){
            // Matching is by id alone, so entries with different names but the same id count as
            // the same type. A null id in the list throws NullPointerException.
            if (st.id.equals(filterServiceType.id)) {
                found = true;
                break;
            }
        }
        return found;
    }

    // remove an item which has an id equal to the filterServiceType
    public static void CollectionRemove(List<ServiceType> list, ServiceType filterServiceType){
        // loop through list to find item which matches
        // cannot use list.remove(filterServiceType) because could be two different objects with the
        // same ID
        ServiceType s = null;
        for (ServiceType serviceType : list){
            if (serviceType.id.equals(filterServiceType.id)) {
                s = serviceType;
                break;
            }
        }

        // remove the matching item
        if (s != null) {
            // Only the first entry with a matching id is removed. Any later entries with the same
            // id stay in the list.
            list.remove(s);
        }
    }
}
