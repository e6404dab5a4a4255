package com.velnozo.placeit.constants;

public final class DataBase {
    /**
     * Result codes, 0 for success and 1 for failure; the two values must stay distinct.
     */
    public final static int SUCCESS_RESULT = 0;
    public final static int FAILURE_RESULT = 1;

    /* SQL for creation of alias table */
    public static final String CREATE_TABLE_ALIAS = "CREATE TABLE alias_name(ADDRESS VARCHAR(100), ALIAS VARCHAR(100))";

    /* SQL for creation of tracking table */
    public static final String CREATE_TABLE_TRACKING = "CREATE TABLE tracking(ID INTEGER PRIMARY KEY AUTOINCREMENT, DATE_TIME DATETIME , VALUE VARCHAR(100), KEY VARCHAR(1000), ADDITIONAL_VALUE VARCHAR(10000), ADDITIONAL_VALUE2 VARCHAR(10000))";
}
