/*
 * An immutable value whose equals and hashCode both use only name and detail, which keeps them
 * consistent for hash keys. A set holds at most one record per advert, and a lookup built with a
 * new start time still finds the stored record.
 */
package app.article2;

import java.util.Objects;

/**
 * An advert shown since startTime. Two records are equal when name and detail are, whatever their
 * start time, so a record can be found again by them.
 */
public class AdvertImpressionRecord {
    private final String name;
    private final String detail;
    private final long startTime;

    public AdvertImpressionRecord(String name, String detail, long startTime) {
        this.name = name;
        this.detail = detail;
        this.startTime = startTime;
    }

    public String getName() {
        return name;
    }

    public String getDetail() {
        return detail;
    }

    public long getStartTime() {
        return startTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AdvertImpressionRecord)) return false;
        AdvertImpressionRecord other = (AdvertImpressionRecord) o;
        // Objects.equals counts two nulls as equal, so records that both lack a detail still match
        // on name.
        return Objects.equals(name, other.name) && Objects.equals(detail, other.detail);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, detail);
    }
}
