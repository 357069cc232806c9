package jalsania.util;

/**
 * The app's string helpers (see com.jalsania.android.core.util.StringUtil), plus the negated test.
 */
public class StringUtil extends com.jalsania.android.core.util.StringUtil {

    public static boolean isNotNullOrEmpty(String str) {
        return !isNullOrEmpty(str);
    }
}
