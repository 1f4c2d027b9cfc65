// Stand-in for Firebase Realtime Database's MutableData: a location's value while a transaction
// changes it.
package com.google.firebase.database;

public class MutableData {

    /** Null, String, Long, Double, Boolean, or a sorted map of children. */
    Object value;

    MutableData(Object value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) CustomClassMapper.convert(value, valueType);
    }

    public void setValue(Object value) {
        this.value = CustomClassMapper.toPlain(value);
    }
}
