// Stand-in for the QuickBlox SDK: paging and sort options of a list request.
package com.quickblox.core.request;

public class QBRequestGetBuilder {
    private int limit, skip;
    private String sortAsc;

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public void sortAsc(String field) {
        sortAsc = field;
    }

    /** 0 means no limit. */
    public int getLimit() {
        return limit;
    }

    public int getSkip() {
        return skip;
    }

    public String getSortAsc() {
        return sortAsc;
    }
}
