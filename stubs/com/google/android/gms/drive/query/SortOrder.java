// Stand-in for the Google Drive Android API (no version is served here). Drive is a server that
// cannot be had, so this small replacement keeps each signed-in account's app folder in a folder on
// this machine, under the app's own files folder, and answers through real Tasks.
package com.google.android.gms.drive.query;

public class SortOrder {
    final boolean createdDescending;

    private SortOrder(boolean createdDescending) {
        this.createdDescending = createdDescending;
    }

    public static class Builder {
        private boolean createdDescending;

        public Builder addSortDescending(SortableMetadataField<?> field) {
            createdDescending = field == SortableField.CREATED_DATE;
            return this;
        }

        public SortOrder build() {
            return new SortOrder(createdDescending);
        }
    }
}
