// Stand-in for the Places SDK's AutocompleteActivity. Only its name and result code exist here: no
// manifest declares it, so the intent Autocomplete builds for it is answered by nothing.
package com.google.android.libraries.places.widget;

public final class AutocompleteActivity {

    public static final int RESULT_ERROR = 2;

    private AutocompleteActivity() {
    }
}
