// Stand-in for the Google Drive Android API (no version is served here). Drive is a server that
// cannot be had, so this small replacement keeps each signed-in account's app folder in a folder on
// this machine, under the app's own files folder, and answers through real Tasks.
package com.google.android.gms.drive;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DriveClient {
    /** The folder is local, so it is always in sync. */
    public Task<Void> requestSync() {
        return Tasks.forResult(null);
    }
}
