// Stand-in for the Google Drive Android API (no version is served here). Drive is a server that
// cannot be had, so this small replacement keeps each signed-in account's app folder in a folder on
// this machine, under the app's own files folder, and answers through real Tasks.
package com.google.android.gms.drive;

import java.io.File;

public class DriveFile extends DriveResource {
    public static final int MODE_READ_ONLY = 268435456;

    DriveFile(File path) {
        super(path);
    }
}
