// Stand-in for the Google Drive Android API (no version is served here). Drive is a server that
// cannot be had, so this small replacement keeps each signed-in account's app folder in a folder on
// this machine, under the app's own files folder, and answers through real Tasks.
package com.google.android.gms.drive;

import java.util.Properties;

public class MetadataChangeSet {
    final Properties properties;

    private MetadataChangeSet(Properties properties) {
        this.properties = properties;
    }

    public static class Builder {
        private final Properties properties = new Properties();

        public Builder setTitle(String title) {
            properties.setProperty("title", title);
            return this;
        }

        public Builder setMimeType(String mimeType) {
            properties.setProperty("mimeType", mimeType);
            return this;
        }

        public Builder setStarred(boolean starred) {
            properties.setProperty("starred", String.valueOf(starred));
            return this;
        }

        public MetadataChangeSet build() {
            return new MetadataChangeSet(properties);
        }
    }
}
