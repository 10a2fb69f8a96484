// Stand-in for XUpdate (not served here): the update description a parser fills, with chained setters.
package com.xuexiang.xupdate.entity;

public class UpdateEntity {
    private boolean hasUpdate;
    private boolean isIgnorable;
    private int versionCode;
    private String versionName;
    private String updateContent;
    private String downloadUrl;
    private long size;

    /**
     * No getter reads this flag in this stub, while XUpdate checks it to decide whether any update
     * is offered.
     */
    public UpdateEntity setHasUpdate(boolean hasUpdate) { this.hasUpdate = hasUpdate; return this; }

    public UpdateEntity setIsIgnorable(boolean isIgnorable) { this.isIgnorable = isIgnorable; return this; }

    public UpdateEntity setVersionCode(int versionCode) { this.versionCode = versionCode; return this; }

    public UpdateEntity setVersionName(String versionName) { this.versionName = versionName; return this; }

    public UpdateEntity setUpdateContent(String updateContent) { this.updateContent = updateContent; return this; }

    public UpdateEntity setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; return this; }

    public UpdateEntity setSize(long size) { this.size = size; return this; }

    public boolean isIgnorable() { return isIgnorable; }

    public int getVersionCode() { return versionCode; }

    public String getVersionName() { return versionName; }

    public String getUpdateContent() { return updateContent; }

    public String getDownloadUrl() { return downloadUrl; }

    public long getSize() { return size; }
}
