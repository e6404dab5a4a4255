// Stand-in for the Google Drive Android API (no version is served here). Drive is a server that
// cannot be had, so this small replacement keeps each signed-in account's app folder in a folder on
// this machine, under the app's own files folder, and answers through real Tasks.
package com.google.android.gms.drive;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.io.File;

public class Drive {
    public static final Scope SCOPE_APPFOLDER = new Scope("https://www.googleapis.com/auth/drive.appdata");

    public static DriveClient getDriveClient(Context context, GoogleSignInAccount account) {
        return new DriveClient();
    }

    public static DriveResourceClient getDriveResourceClient(Context context, GoogleSignInAccount account) {
        return new DriveResourceClient(new File(context.getFilesDir(), "drive/" + account.getEmail() + "/appfolder"));
    }
}
