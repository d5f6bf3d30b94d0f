/*
 * Holds one chapter of a book for the reader: identifiers, title, links, price and subscription
 * flags that are serialized, plus transient paging and loading state kept only in memory.
 * parseApiChapter builds an instance from a ChapterInfo, and callers then fill in content and
 * pages and toggle the loading flags. setLoadingContent(true) stamps a start time that timeout()
 * measures against 9000 ms until closeTimeout clears it. Changing the subscribed state discards
 * any stored content. Equality and hashing use only the PC URL and the title.
 */
package com.milavel.north.ui.reader.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.velvera.reader.entity.ChapterInfo;

import java.io.Serializable;
import java.util.List;

public class Chapter implements Serializable {

    private static final long serialVersionUID = 2376391332562971939L;

    private String lastChapterUrl;
    private String nextChapterUrl;
    @SerializedName("chapter_title")
    private String chapterTitle;
    private String chapterUrlWap;
    private String chapterUrlPc;
    private String cid;
    private String bid;
    private String contentRule;
    private int price;
    private boolean subscribed;
    private boolean read;

    private String content;
    /**
     * Transient fields are skipped by Java serialization and by Gson, so after deserialization
     * pages is null, these flags are false and loadingStartTime is 0.
     */
    private transient List<ReaderPage> pages;
    private transient boolean loadingPage;
    private transient boolean loadingContent;
    private transient boolean loadingContentError;
    private transient boolean hasAd;
    private transient long loadingStartTime;

    private transient boolean caching;
    /**
     * Unlike the neighbouring flags this is not transient, so it survives serialization; it
     * defaults to 0.
     */
    private int system = 0;
    private transient boolean subscribing;


    /**
     * Sets only title, bid, cid and price; bid comes from the argument, not from chapterInfo, and
     * URLs, content, rule and flags keep their defaults.
     */
    public static Chapter parseApiChapter(String bid, @NonNull ChapterInfo chapterInfo) {
        Chapter chapter = new Chapter();
        chapter.chapterTitle = chapterInfo.getName();
        chapter.bid = bid;
        chapter.cid = chapterInfo.getId();
        chapter.price = chapterInfo.getPrice();
        return chapter;
    }

    public String getLastChapterUrl() {
        return lastChapterUrl;
    }

    public void setLastChapterUrl(String lastChapterUrl) {
        this.lastChapterUrl = lastChapterUrl;
    }

    public String getNextChapterUrl() {
        return nextChapterUrl;
    }

    public void setNextChapterUrl(String nextChapterUrl) {
        this.nextChapterUrl = nextChapterUrl;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public String getChapterUrlWap() {
        return chapterUrlWap;
    }

    public void setChapterUrlWap(String chapterUrlWap) {
        this.chapterUrlWap = chapterUrlWap;
    }

    public String getChapterUrlPc() {
        return chapterUrlPc;
    }

    public void setChapterUrlPc(String chapterUrlPc) {
        this.chapterUrlPc = chapterUrlPc;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isLoadingPage() {
        return loadingPage;
    }

    public void setLoadingPage(boolean loadingPage) {
        this.loadingPage = loadingPage;
    }

    public void setLoadingContentError(boolean loadingContentError) {
        this.loadingContentError = loadingContentError;
    }

    public boolean isLoadingContentError() {
        return loadingContentError;
    }

    /**
     * Only true restarts the clock; passing false leaves the old start time, which timeout()
     * ignores because it also requires loadingContent.
     */
    public void setLoadingContent(boolean loadingContent) {
        this.loadingContent = loadingContent;
        if (loadingContent) {
            loadingStartTime = System.currentTimeMillis();
        }
    }

    public boolean isLoadingContent() {
        return loadingContent;
    }

    public void setContentRule(String contentRule) {
        this.contentRule = contentRule;
    }

    public String getContentRule() {
        return contentRule;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCid() {
        return cid;
    }

    public String getBid() {
        return bid;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isRead() {
        return read;
    }

    public void setPages(List<ReaderPage> pages) {
        this.pages = pages;
    }

    /**
     * Returns null instead of throwing when pages is unset or the index is out of range, e.g. with
     * 3 pages both 3 and -1 give null.
     */
    @Nullable
    public ReaderPage getPage(int index) {
        if (pages == null)
            return null;
        if (index > -1 && index < pages.size()) {
            return pages.get(index);
        }
        return null;
    }

    public List<ReaderPage> getPages() {
        return pages;
    }

    public int getPrice() {
        return price;
    }

    /**
     * Content is cleared only on an actual change, so setting the same value again keeps it.
     */
    public void setSubscribed(boolean subscribed) {
        if (this.subscribed != subscribed) {
            content = null;
        }
        this.subscribed = subscribed;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public boolean hasAd() {
        return hasAd;
    }

    public void setHasAd(boolean hasAd) {
        this.hasAd = hasAd;
    }

    public void setCaching(boolean caching) {
        this.caching = caching;
    }

    public boolean isCaching() {
        return caching;
    }

    public void setSystem(int system) {
        this.system = system;
    }

    public int getSystem() {
        return system;
    }

    /**
     * With the start time at 0, timeout() returns false even while loadingContent is true, until
     * setLoadingContent(true) stamps a new time.
     */
    public void closeTimeout() {
        loadingStartTime = 0;
    }

    public void setSubscribing(boolean subscribing) {
        this.subscribing = subscribing;
    }

    public boolean isSubscribing() {
        return subscribing;
    }

    /**
     * 章节内容加载超时
     */
    public boolean timeout() {
        // If loading began at 1000 ms, then at 9999 the elapsed 8999 gives false and at 10000 the
        // elapsed 9000 gives true.
        return loadingContent && loadingStartTime > 0 && (System.currentTimeMillis() - loadingStartTime) >= 9000;
    }

    /**
     * Chapters with the same PC URL and title are equal even if cid or bid differ;
     * TextUtils.equals treats two nulls as equal, so chapters without a PC URL match on title
     * alone.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof Chapter) {
            Chapter other = ((Chapter) obj);
            return TextUtils.equals(other.chapterUrlPc, chapterUrlPc) && TextUtils.equals(other.chapterTitle, chapterTitle);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // From the same fields as equals, so equal chapters hash alike.
        return java.util.Objects.hash(chapterUrlPc, chapterTitle);
    }
}
