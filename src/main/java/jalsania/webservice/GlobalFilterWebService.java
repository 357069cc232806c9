/*
 * Lazily creates one shared instance on the first getInstance call and returns that same instance
 * on every later call.
 */
package jalsania.webservice;

public class GlobalFilterWebService {

    private static GlobalFilterWebService INSTANCE;

    public static GlobalFilterWebService getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new GlobalFilterWebService();
        }
        return INSTANCE;
    }

}
