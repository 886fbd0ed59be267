/*
 * Orders issues by date through FileUtils.compareDates, and on equal dates by the product of
 * number and subNumber parsed as integers. tag and extra take no part in the order. Several
 * getters return fields under other names: getUrl gives the issue id, getTargetViewer the date,
 * and the two dimension getters give number and subNumber.
 */
package app.issue.cache;

import com.ralsavia.reader.util.FileUtils;

class IssueSortKey implements Comparable<IssueSortKey> {

    private final String issueId;
    private final String date;
    private final String number;
    private final String subNumber;
    private final String tag;
    private final String extra;

    public IssueSortKey(String issueId, String date, String number, String subNumber, String tag, String extra) {
        this.issueId = issueId;
        this.date = date;
        this.number = number;
        this.subNumber = subNumber;
        this.tag = tag;
        this.extra = extra;
    }

    @Override
    public int compareTo(IssueSortKey another) {
        int dateDiff = FileUtils.compareDates(this.date, another.getDate());
        // same date: order by number * subNumber
        if (dateDiff == 0) {
            // For example, equal dates with 3×2 against 5×1 give 6 - 5 = 1, so this key sorts
            // after the other. Both fields must parse as integers, or compareTo throws
            // NumberFormatException.
            return Integer.parseInt(number) * Integer.parseInt(subNumber) - Integer.parseInt(another.getNumber()) * Integer.parseInt(another.getSubNumber());
        }
        return dateDiff;
    }

    public String getNumber() {
        return this.number;
    }

    public String getDate() {
        return this.date;
    }

    public String getSubNumber() {
        return this.subNumber;
    }

    public String getIssueId() {
        return this.issueId;
    }

    public String getUrl() {
        return this.issueId;
    }

    public String getTargetViewer() {
        return this.date;
    }

    public String getNarrowDimension() {
        return this.number;
    }

    public String getWideDimension() {
        return this.subNumber;
    }
}
