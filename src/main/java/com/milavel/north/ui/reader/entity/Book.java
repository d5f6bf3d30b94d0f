/*
 * Holds a book's chapters plus a flattened reading list, pages, that starts as one Chapter
 * placeholder per chapter. updateChapter swaps a placeholder for that chapter's ReaderPage objects
 * once they exist. The book is stored in CacheManager under a key built from its title and author,
 * through save, loadCache and clearCache. cacheTime is stamped whenever chapters are set, and
 * needUpdate reports when that is over two hours old. pages is not serialized, so after loading it
 * is rebuilt from chapters on first access.
 */
package com.milavel.north.ui.reader.entity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milavel.north.deeplink.CacheManager;
import com.velvera.reader.entity.BaseBook;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class Book extends BaseBook implements Serializable {
    private static final long serialVersionUID = 4244330024455147100L;
    private ArrayList<Chapter> chapters;
    /**
     * Transient, so it comes back null after deserialization and getPages recreates it from
     * chapters.
     */
    private transient List<Object> pages;
    private int currentPageIndex;
    private int currentChapterIndex;
    private long cacheTime;
    private long readTime;

    public Book() {
    }

    public Book(BaseBook baseBook, ArrayList<Chapter> chapters) {
        setId(baseBook.getId());
        setTitle(baseBook.getTitle());
        setAuthor(baseBook.getAuthor());
        setCover(baseBook.getCover());
        setFinish(baseBook.getFinish());
        setChapters(chapters);
    }

    public static void clearCache(@NonNull BaseBook book) {
        clearCache(book.getTitle(), book.getAuthor());
    }

    public static void clearCache(String title, String author) {

        CacheManager.getInstance().remove(getCacheName(title, author));
    }

    public static String getCacheName(@NonNull BaseBook book) {
        return getCacheName(book.getTitle(), book.getAuthor());
    }

    public static String getCacheName(String title, String author) {
        // The key uses only title and author: title "A" and author "B" give "book_A_B", so two
        // books sharing both share one entry.
        return String.format("book_%s_%s", title, author);
    }

    public static Book loadCache(@NonNull BaseBook book) {
        return loadCache(book.getTitle(), book.getAuthor());
    }

    public static Book loadCache(String title, String author) {
        // Returns null when nothing is stored or the stored object is not a Book.
        Object cache = CacheManager.getInstance().get(getCacheName(title, author));
        if (cache instanceof Book) {
            return (Book) cache;
        } else {
            return null;
        }
    }

    public void clearContent() {
        // Like reset, this rebuilds pages from placeholders, but it also drops each chapter's
        // content.
        List<Object> pages = getPages();
        pages.clear();
        pages.addAll(chapters);
        for (Chapter chapter : chapters) {
            chapter.setPages(null);
            chapter.setContent(null);
        }
    }

    public long getCacheTime() {
        return cacheTime;
    }

    @Nullable
    public Chapter getChapter(int index) {
        if (chapters == null) return null;
        if (index > -1 && index < chapters.size()) {
            return chapters.get(index);
        } else
            return null;
    }

    public ArrayList<Chapter> getChapters() {
        return chapters;
    }

    @Nullable
    public Chapter getCurrentChapter() {
        return getChapter(currentChapterIndex);
    }

    public int getCurrentChapterIndex() {
        return currentChapterIndex;
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    public Object getPage(int index) {
        // Indexes outside the list, and an empty or unbuilt list, give null instead of throwing.
        if (pages == null || pages.isEmpty()) {
            return null;
        } else if (index > -1 && index < pages.size()) {
            return pages.get(index);
        } else {
            return null;
        }
    }

    public List<Object> getPages() {
        // Needs chapters to be set before the first call, since the lazy build copies them.
        if (pages == null) {
            pages = new ArrayList<>();
            pages.addAll(chapters);
        }
        return pages;
    }

    public long getReadTime() {
        return readTime;
    }

    public boolean needUpdate() {
        // The limit is 7,200,000 ms, so a cacheTime stamped three hours ago returns true.
        return System.currentTimeMillis() - cacheTime > 2 * 60 * 60 * 1000;
    }

    public void removeDuplicateChapters(ArrayList<Chapter> list) {
        // Reversed so that the last chapter with a given title is the one kept
        Collections.reverse(list);
        Iterator<Chapter> iterator = list.iterator();
        // Titles are compared through a HashSet, and the list is changed in place. Titles [A, B,
        // A] reverse to [A, B, A], the second A is removed, and reversing back gives [B, A] with
        // the later A kept.
        Set<Object> set = new HashSet<>(list.size());
        while (iterator.hasNext()) {
            if (!set.add(iterator.next().getChapterTitle())) {
                iterator.remove();
            }
        }
        Collections.reverse(list);
    }

    public void reset() {
        // Restores one placeholder per chapter and drops each chapter's pages, but keeps their
        // content.
        List<Object> pages = getPages();
        pages.clear();
        pages.addAll(chapters);
        for (Chapter chapter : chapters) {
            chapter.setPages(null);
        }
    }

    public void save() {
        CacheManager.getInstance().put(getCacheName(this), this);
    }

    public void setChapters(ArrayList<Chapter> chapters) {
        // The caller's list is stored and deduplicated in place; an existing pages list is not
        // rebuilt until reset or clearContent.
        this.chapters = chapters;
        removeDuplicateChapters(chapters);
        // Stamping here restarts the needUpdate window.
        cacheTime = System.currentTimeMillis();
    }

    public void setCurrentChapterIndex(int currentChapterIndex) {
        this.currentChapterIndex = currentChapterIndex;
    }

    public void setCurrentPageIndex(int currentPageIndex) {
        this.currentPageIndex = currentPageIndex;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public void updateChapter(@NonNull Chapter chapter) {
        // Does nothing until pages has been built, or when the chapter has no pages yet.
        if (pages != null && !pages.isEmpty()) {
            List<ReaderPage> pages = chapter.getPages();
            if (pages != null && !pages.isEmpty()) {
                // Finds the placeholder by indexOf. For pages [c0, c1, c2] where c1 has three
                // pages, the result is [c0, p0, p1, p2, c2]. An already expanded chapter is not
                // found, so nothing changes.
                int index = this.pages.indexOf(chapter);
                if (index > -1 && index < this.pages.size()) {
                    // remove(chapter) drops the first equal entry, which is the one at index, so
                    // the pages are inserted where the placeholder was.
                    this.pages.remove(chapter);
                    this.pages.addAll(index, pages);
                }
            }
        }
    }
}
