/*
 * Mutable holder pairing an identifier with a received total and a spent total, both stored as
 * long, plus one extra string. No setter checks its argument, so unset amounts read as 0 and unset
 * strings as null.
 */
package com.velnozo.placeit.statistics;

//receive and spent statistics per identifier
public class ReceivedSpentStatistics {

    private String  identifier;
    private long    receivedAmount;
    private long    spentAmount;
    private String  additionalValue;

    public void setIdentifier(String newIdentifier){
        identifier = newIdentifier;
    }

    public String getIdentifier(){
        return identifier;
    }

    public void setReceivedAmount(long receivedAmount){
        this.receivedAmount = receivedAmount;
    }

    public long getReceivedAmount(){
        return receivedAmount;
    }

    public  void setSpentAmount (long spentAmount){
        this.spentAmount = spentAmount;
    }

    public long getSpentAmount(){
        return spentAmount;
    }

    public  void setAdditionalValue(String additionalValue){
        this.additionalValue = additionalValue;
    }

    public String getAdditionalValue(){
        return additionalValue;
    }
}
