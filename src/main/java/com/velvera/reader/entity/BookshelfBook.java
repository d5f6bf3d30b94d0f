package com.velvera.reader.entity;

import com.milavel.north.bean.BookshelfEntry;

/**
 * A book on the shelf or in the reading history: the server's book plus what this device keeps
 * (times in ms, the shelf folder, the chapter read and the latest one). Stored as JSON under
 * "novelCollection" and "novelHistory".
 */
public class BookshelfBook extends BaseBook implements BookshelfEntry {
    private long lastWatchTime;
    private long updateTime;
    private String folder;
    private String readChapterTitle;
    private String updateChapterTitle;
    /**
     * Gson skips transient fields, so check and cacheSize are never saved and read as false and 0
     * after loading.
     */
    private transient boolean check;
    private transient long cacheSize;

    public long getLastWatchTime() {
        return lastWatchTime;
    }

    public void setLastWatchTime(long lastWatchTime) {
        this.lastWatchTime = lastWatchTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getReadChapterTitle() {
        return readChapterTitle;
    }

    public void setReadChapterTitle(String readChapterTitle) {
        this.readChapterTitle = readChapterTitle;
    }

    public String getUpdateChapterTitle() {
        return updateChapterTitle;
    }

    public void setUpdateChapterTitle(String updateChapterTitle) {
        this.updateChapterTitle = updateChapterTitle;
    }

    /** A chapter came out after the book was last read. */
    public boolean hasUpdate() {
        // Equal times mean no update, so a new entry with both times at 0 shows none.
        return updateTime > lastWatchTime;
    }

    @Override
    public boolean isCheck() {
        return check;
    }

    @Override
    public void setCheck(boolean check) {
        this.check = check;
    }

    @Override
    public int getCount() {
        // Each book counts as one entry.
        return 1;
    }

    @Override
    public Long getCacheSize() {
        // Boxed from the primitive field, so this is never null.
        return cacheSize;
    }

    public void setCacheSize(Long cacheSize) {
        // cacheSize must be non-null, because it is unboxed into a long.
        this.cacheSize = cacheSize;
    }
}
