// Stand-in for the Google Drive Android API (no version is served here). Drive is a server that
// cannot be had, so this small replacement keeps each signed-in account's app folder in a folder on
// this machine, under the app's own files folder, and answers through real Tasks.
package com.google.android.gms.drive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** The bytes of a file: new contents are written to a scratch file until createFile keeps them. */
public class DriveContents {
    final File data;

    DriveContents(File data) {
        this.data = data;
    }

    public OutputStream getOutputStream() {
        try {
            return new FileOutputStream(data);
        } catch (FileNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public InputStream getInputStream() {
        try {
            return new FileInputStream(data);
        } catch (FileNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
