/*
 * Mutable holder of four strings with no validation; each setter overwrites its field and each
 * getter returns it as stored, so any field never set reads as null.
 */
package com.velnozo.placeit.statistics;

//Assign date,key(category),value and additionalValue
public class Statistical_Assign {

    /**
     * Kept as text, so no date format is enforced here and callers must agree on one.
     */
    private String datetime;
    //used to store date plus time
    private String value;
    //value to be assigned
    private String key;
    private String additional_value;

    public void setDateTime(String dt){
        datetime = dt;
    }

    public void setValue(String value){
        this.value = value;
    }

    public  void setKey(String key){

        this.key = key;
    }

    public String getDateTime(){
        return datetime;
    }

    public String getValue(){
        return value;
    }

    public  String getKey(){

        return key;
    }

    public  void setAdditionalValue(String additionalValue){
        this.additional_value = additionalValue;

    }

    public String getAdditionalValue(){

        return additional_value;
    }


}
