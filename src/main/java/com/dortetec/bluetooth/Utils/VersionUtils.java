/*
 * Wraps a dotted numeric version string such as "2.10.1" and orders versions by comparing each
 * dot-separated part as an integer, so "1.10" ranks above "1.9". Equality is defined through that
 * ordering.
 */
package com.dortetec.bluetooth.Utils;

public class VersionUtils implements Comparable<VersionUtils> {
    private String version;
    public static final int IS_LESS_THAN = -1;
    public static final int IS_GREATER_THAN = 1;
    public static final int IS_EQUALS = 0;

    public final String get() {
        return this.version;
    }

    /**
     * A null argument is accepted and leaves version null; any other string must be digits
     * separated by single dots, otherwise IllegalArgumentException is thrown.
     */
    public VersionUtils(String version) {
        if (version == null)
            return;
        if (!version.matches("[0-9]+(\\.[0-9]+)*"))
            throw new IllegalArgumentException("Invalid version format");
        this.version = version;
    }

    @Override public int compareTo(VersionUtils that) {
        try {
            if (that == null)
                return 1;
            String[] thisParts = this.get().split("\\.");
            String[] thatParts = that.get().split("\\.");
            // The shorter version is padded with zeros, so "1.2" and "1.2.0" compare equal.
            int length = Math.max(thisParts.length, thatParts.length);
            for (int i = 0; i < length; i++) {
                int thisPart;
                if (i < thisParts.length) {
                    thisPart = Integer.parseInt(thisParts[i]);
                } else {
                    thisPart = 0;
                }
                int thatPart;
                if (i < thatParts.length) {
                    thatPart = Integer.parseInt(thatParts[i]);
                } else {
                    thatPart = 0;
                }
                if (thisPart < thatPart)
                    return -1;
                if (thisPart > thatPart)
                    return 1;
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public boolean equals(Object that) {
        try {
            if (this == that)
                return true;
            if (that == null)
                return false;
            if (this.getClass() != that.getClass())
                return false;
            // Versions equal by number but different in text, e.g. "1.0" and "1", count as equal.
            return this.compareTo((VersionUtils) that) == IS_EQUALS;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
