// Stand-in for the Google Drive Android API (no version is served here). Drive is a server that
// cannot be had, so this small replacement keeps each signed-in account's app folder in a folder on
// this machine, under the app's own files folder, and answers through real Tasks.
package com.google.android.gms.drive.query;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class Query {
    private final List<Filter> filters;
    private final SortOrder sortOrder;

    private Query(List<Filter> filters, SortOrder sortOrder) {
        this.filters = filters;
        this.sortOrder = sortOrder;
    }

    /** Whether a file's metadata passes every filter. */
    public boolean matches(Properties metadata) {
        for (Filter filter : filters) {
            if (!filter.value.equals(metadata.getProperty(filter.field))) {
                return false;
            }
        }
        return true;
    }

    public boolean isNewestFirst() {
        return sortOrder != null && sortOrder.createdDescending;
    }

    public static class Builder {
        private final List<Filter> filters = new ArrayList<>();
        private SortOrder sortOrder;

        public Builder addFilter(Filter filter) {
            filters.add(filter);
            return this;
        }

        public Builder setSortOrder(SortOrder sortOrder) {
            this.sortOrder = sortOrder;
            return this;
        }

        public Query build() {
            return new Query(filters, sortOrder);
        }
    }
}
