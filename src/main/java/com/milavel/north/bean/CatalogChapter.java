/*
 * Contract for a catalog chapter entry with a check flag, count and cache size.
 */
package com.milavel.north.bean;

public interface CatalogChapter {

    boolean isCheck();

    void setCheck(boolean check);

    int getCount();

    Long getCacheSize();
}
