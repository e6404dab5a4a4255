// Stand-in for the Google Drive Android API (no version is served here). Drive is a server that
// cannot be had, so this small replacement keeps each signed-in account's app folder in a folder on
// this machine, under the app's own files folder, and answers through real Tasks.
package com.google.android.gms.drive;

import com.google.android.gms.drive.query.Query;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * Keeps each Drive file on local disk as a pair: createFile moves the scratch file from
 * createContents to "<id>.data" and writes "<id>.properties", which queryChildren reads back to
 * filter and order the results. Unlike the real client, it makes no call to the Drive service.
 */
public class DriveResourceClient {
    private static int sequence = 0;
    private final File appFolder;

    DriveResourceClient(File appFolder) {
        this.appFolder = appFolder;
    }

    public Task<DriveFolder> getAppFolder() {
        if (!appFolder.isDirectory() && !appFolder.mkdirs()) {
            return Tasks.forException(new IOException("Cannot make " + appFolder));
        }
        return Tasks.forResult(new DriveFolder(appFolder));
    }

    /** The files of the folder that pass the query's filters, oldest first unless it sorts otherwise. */
    public Task<MetadataBuffer> queryChildren(DriveFolder folder, Query query) {
        try {
            String[] names = folder.path.list();
            List<String> ids = new ArrayList<>();
            for (String name : names == null ? new String[0] : names) {
                if (name.endsWith(".properties") && query.matches(load(new File(folder.path, name)))) {
                    ids.add(name.substring(0, name.length() - ".properties".length()));
                }
            }
            // Ids begin with the creation time, so their order is the order of creation.
            Collections.sort(ids);
            if (query.isNewestFirst()) {
                Collections.reverse(ids);
            }
            List<Metadata> items = new ArrayList<>();
            for (String id : ids) {
                items.add(new Metadata(new File(folder.path, id)));
            }
            return Tasks.forResult(new MetadataBuffer(items));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> delete(DriveResource resource) {
        boolean deleted = data(resource).delete() & new File(resource.path + ".properties").delete();
        return deleted ? Tasks.<Void>forResult(null) : Tasks.<Void>forException(new IOException("Cannot delete " + resource.path));
    }

    public Task<DriveContents> createContents() {
        try {
            return Tasks.forResult(new DriveContents(File.createTempFile("contents", ".data", appFolder.getParentFile())));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<DriveFile> createFile(DriveFolder folder, MetadataChangeSet changeSet, DriveContents contents) {
        String id;
        synchronized (DriveResourceClient.class) {
            id = String.format(Locale.ENGLISH, "%013d-%06d", System.currentTimeMillis(), sequence++);
        }
        File path = new File(folder.path, id);
        Properties properties = new Properties();
        properties.putAll(changeSet.properties);
        properties.setProperty("createdDate", String.valueOf(System.currentTimeMillis()));
        try (OutputStream out = new FileOutputStream(path + ".properties")) {
            if (!contents.data.renameTo(new File(path + ".data"))) {
                throw new IOException("Cannot keep the contents of " + id);
            }
            properties.store(out, null);
            return Tasks.forResult(new DriveFile(path));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    /**
     * The mode argument is ignored here, unlike the real client, which opens the contents in the
     * mode it is given.
     */
    public Task<DriveContents> openFile(DriveFile file, int mode) {
        File data = data(file);
        return data.isFile() ? Tasks.forResult(new DriveContents(data))
                : Tasks.<DriveContents>forException(new IOException("No file " + file.path));
    }

    private static File data(DriveResource resource) {
        return new File(resource.path + ".data");
    }

    private static Properties load(File file) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        }
        return properties;
    }
}
