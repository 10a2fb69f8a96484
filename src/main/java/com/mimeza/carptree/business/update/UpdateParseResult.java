/*
 * Each field matches a JSON key by name and has only a getter; with Gson, keys absent from the
 * JSON leave 0, false or null.
 */
package com.mimeza.carptree.business.update;

/**
 * The update server's JSON as Gson reads it.
 */
public class UpdateParseResult {

    private int versionCode;

    private boolean isIgnorable;

    private String versionName;

    private String updateContent;

    private String downloadUrl;

    /**
     * A long, so sizes past the Int range still fit.
     */
    private long size;

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * The doubled name reads the isIgnorable field; callers must use isIsIgnorable.
     */
    public boolean isIsIgnorable() {
        return isIgnorable;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public long getSize() {
        return size;
    }
}
