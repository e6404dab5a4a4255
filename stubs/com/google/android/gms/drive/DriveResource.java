// Stand-in for the Google Drive Android API (no version is served here). Drive is a server that
// cannot be had, so this small replacement keeps each signed-in account's app folder in a folder on
// this machine, under the app's own files folder, and answers through real Tasks.
package com.google.android.gms.drive;

import java.io.File;

/** A folder, or a file kept as "<id>.data" with its metadata in "<id>.properties". */
public class DriveResource {
    final File path;

    DriveResource(File path) {
        this.path = path;
    }
}
