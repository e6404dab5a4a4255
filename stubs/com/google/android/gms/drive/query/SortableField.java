// Stand-in for the Google Drive Android API (no version is served here). Drive is a server that
// cannot be had, so this small replacement keeps each signed-in account's app folder in a folder on
// this machine, under the app's own files folder, and answers through real Tasks.
package com.google.android.gms.drive.query;

import java.util.Date;

public class SortableField {
    public static final SortableMetadataField<Date> CREATED_DATE = new SortableMetadataField<>("createdDate");
}
