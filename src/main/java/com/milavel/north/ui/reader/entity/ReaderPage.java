/*
 * Represents one displayed page of a chapter: the chapter, the page's index within it, the
 * paragraphs laid out on it and a visited flag set by callers. Two pages count as equal when they
 * share a chapter and index, whatever their paragraphs or visited state.
 */
package com.milavel.north.ui.reader.entity;

import androidx.annotation.Nullable;

import java.util.List;

public class ReaderPage {

    private Chapter chapter;
    private int index; //当前页的索引位置
    private String title; //页面标题
    private List<Paragraph> paragraphs; //段落
    /**
     * Starts false and changes only through setVisited.
     */
    private boolean visited;

    public ReaderPage(Chapter chapter, int index, List<Paragraph> paragraphs) {
        this.chapter = chapter;
        this.index = index;
        this.paragraphs = paragraphs;
    }

    public boolean isVisited() {
        return visited;
    }

    /**
     * Compares only chapter, through Chapter.equals, and index, so a re-laid-out page with new
     * paragraphs still equals the old one.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof ReaderPage) {
            ReaderPage page = (ReaderPage) obj;
            if (page.chapter.equals(chapter) && page.index == index) {
                return true;
            }
        }
        return false;
    }

    public List<Paragraph> getParagraphs() {
        return paragraphs;
    }

    public String getTitle() {
        return title;
    }

    public Chapter getChapter() {
        return chapter;
    }

    public int getIndex() {
        return index;
    }

    public void setVisited(boolean visited) {
        this.visited = visited;
    }
}
