/*
 * Plain mutable record for one tracked entry: a numeric id, a key and value pair, a date-time
 * string and two extra string values. Each field is written and read only through its setter and
 * getter pair, with no validation. Any string field can stay null, and id stays 0 until it is set.
 */
package com.velnozo.placeit.temp;

public class Tracking_Assign {

    private long id;
    private String key;
    private String value;
    private String datetime;

    private String additional_value;
    private String additional_value2;

    public void setId(long id) {
        this.id = id;
    }

    public void setDateTime(String date) {
        this.datetime = date;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getId() {
        return id;
    }

    public String getDateTime() {
        return datetime;
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public void setAdditionalValue(String additionalValue) {
        this.additional_value = additionalValue;
    }

    public String getAdditionalValue() {
        return additional_value;
    }

    public void setAdditionalValue2(String additionalValue2) {
        this.additional_value2 = additionalValue2;
    }

    public String getAdditionalValue2() {
        return additional_value2;
    }

}
