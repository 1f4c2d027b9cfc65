// Stand-in for Fabric Answers' CustomEvent; its attributes go nowhere.
package com.crashlytics.android.answers;

public class CustomEvent {

    public CustomEvent(String eventName) {
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        return this;
    }
}
