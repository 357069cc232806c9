/*
 * Declares an empty package-private class with no members.
 */
package com.jalsania.android.core.views.map;

class BaseActivity {
}
