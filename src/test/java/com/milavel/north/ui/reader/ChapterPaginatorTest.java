/*
 * Checks ChapterPaginator's page layout under static settings that setPageSize applies before each
 * test: the content area, text size 30 and line spacing 0.4. paginate builds a Chapter from a
 * Gson-parsed ChapterInfo and its text, then splits it into pages. height() recomputes each page's
 * drawn height from font metrics. assertPagesFitAndAreFull uses that height to check page order,
 * height, fullness and line width. The last two tests cover BookContentView's measured height and
 * an area too narrow for any page.
 */
package com.milavel.north.ui.reader;

import android.graphics.Paint;
import android.text.TextPaint;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.milavel.north.ui.reader.entity.Chapter;
import com.milavel.north.ui.reader.entity.ChapterPaginator;
import com.milavel.north.ui.reader.entity.Paragraph;
import com.milavel.north.ui.reader.entity.ReaderPage;
import com.milavel.north.ui.reader.widget.BookContentView;
import com.north.xstt.R;
import com.north.xstt.testing.AppTest;
import com.velvera.reader.entity.ChapterInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * How a chapter's text is laid out in pages: lines within the width, pages within the height and
 * full, paragraphs indented, Chinese broken anywhere and English between words; a page view
 * takes the height of the page it shows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChapterPaginatorTest extends AppTest {
    /**
     * WIDTH and HEIGHT are the text area that lines and pages are checked against.
     */
    private static final int WIDTH = 400;
    private static final int HEIGHT = 500;
    /**
     * Eight tab characters start the first line of each body paragraph.
     */
    private static final String INDENT = "\t\t\t\t\t\t\t\t";
    private TextPaint paint;

    @Before
    public void setPageSize() {
        int padding = RuntimeEnvironment.getApplication().getResources()
                .getDimensionPixelSize(R.dimen.reader_content_padding_w);
        // The width passed adds the horizontal padding resource to WIDTH, and every line is then
        // checked against WIDTH alone.
        ChapterPaginator.setContentSize(WIDTH + padding, HEIGHT);
        // The checks below measure lines with this same paint, so sizing it here sets what both
        // sides measure.
        paint = ChapterPaginator.getTextPaint();
        paint.setTextSize(30);
        ChapterPaginator.setLineSpacing(0.4f);
    }

    private static List<ReaderPage> paginate(String bid, String title, String content) {
        // The title goes into the JSON string as is, so the titles used here contain no quote or
        // backslash.
        ChapterInfo info = new Gson().fromJson("{\"id\":\"c1\",\"name\":\"" + title + "\"}", ChapterInfo.class);
        Chapter chapter = Chapter.parseApiChapter(bid, info);
        chapter.setContent(content);
        return new ChapterPaginator(chapter).paginate();
    }

    /** The height of a page as drawn: lines, the gaps between them and between paragraphs. */
    private float height(ReaderPage page) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // A line is the full font extent, bottom − top. The gap between lines is that extent times
        // the spacing: a 35 px line would give a 14 px gap at 0.4.
        float line = fm.bottom - fm.top;
        TextPaint titlePaint = new TextPaint(paint);
        // Title lines use 1.25 times the text size, which is 37.5 at size 30.
        titlePaint.setTextSize(paint.getTextSize() * 1.25f);
        float titleLine = titlePaint.getFontMetrics().bottom - titlePaint.getFontMetrics().top;
        float gap = line * ChapterPaginator.getLineSpacing();
        float y = 0;
        List<Paragraph> paragraphs = page.getParagraphs();
        for (int i = 0; i < paragraphs.size(); i++) {
            // Between paragraphs, computeParagraphSpacing's value is added instead of the line
            // gap.
            if (i > 0) y += ChapterPaginator.computeParagraphSpacing(gap, line);
            for (int j = 0; j < paragraphs.get(i).getLines().size(); j++) {
                // Each line after a paragraph's first adds the gap. Full-width paragraphs, here
                // the title, take the title line height.
                y += (j > 0 ? gap : 0) + (paragraphs.get(i).isFullWidth() ? titleLine : line);
            }
        }
        return y;
    }

    private void assertPagesFitAndAreFull(List<ReaderPage> pages) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        float line = fm.bottom - fm.top;
        float gap = line * ChapterPaginator.getLineSpacing();
        for (int i = 0; i < pages.size(); i++) {
            // Page indexes must run 0, 1, 2… in list order.
            assertEquals(i, pages.get(i).getIndex());
            assertTrue("page " + i + " too high", height(pages.get(i)) <= HEIGHT);
            // the next page's first line, with the gap before it, would not have fitted
            if (i < pages.size() - 1) {
                boolean newParagraph = pages.get(i + 1).getParagraphs().get(0).getLines().get(0).startsWith(INDENT);
                // When the next page starts with INDENT, its first line begins a paragraph and
                // would need paragraph spacing; otherwise it needs only the line gap.
                float next = line + (newParagraph ? ChapterPaginator.computeParagraphSpacing(gap, line) : gap);
                assertTrue("page " + i + " not full", height(pages.get(i)) + next > HEIGHT);
            }
            for (Paragraph paragraph : pages.get(i).getParagraphs()) {
                // The measured text includes the indent tabs, so indented lines must fit too.
                for (String text : paragraph.getLines()) assertTrue(text, paint.measureText(text) <= WIDTH);
            }
        }
    }

    @Test
    public void chineseParagraphsAreIndentedAndFillThePages() {
        String paragraph = "青云山下雾气很重，林川背着柴走了三十里，才看见那座石门。守门的老人看了他一眼，只说了一句：进了门，就别回头。";
        StringBuilder content = new StringBuilder();
        // Eight copies of the paragraph, each ending in a newline, make eight body paragraphs.
        for (int i = 0; i < 8; i++) content.append(paragraph).append('\n');
        List<ReaderPage> pages = paginate("b1", "第一章 山门", content.toString());

        assertTrue(pages.size() > 1);
        assertPagesFitAndAreFull(pages);
        Paragraph title = pages.get(0).getParagraphs().get(0);
        assertTrue(title.isFullWidth());
        assertEquals("第一章 山门", title.getText());
        // Every paragraph starts with the indent, lines carried to the next page do not
        StringBuilder text = new StringBuilder();
        int indents = 0;
        for (ReaderPage page : pages) {
            for (Paragraph p : page.getParagraphs()) {
                if (p == title) continue;
                for (String line : p.getLines()) {
                    if (line.startsWith(INDENT)) indents++;
                    // Once INDENT is removed and the lines are joined, the text must equal the
                    // content minus newlines, so no character is lost or added at a break.
                    text.append(line.replace(INDENT, ""));
                }
            }
        }
        // Eight indents for eight paragraphs means that a paragraph carried onto the next page
        // gets no second indent.
        assertEquals(8, indents);
        assertEquals(content.toString().replace("\n", ""), text.toString());
    }

    @Test
    public void englishLinesBreakBetweenWords() {
        String first = "It was a quiet morning in the harbour town, and the fishermen were mending their "
                + "nets beside the grey water while the gulls circled overhead, crying for scraps.";
        String second = "Mara walked the long pier to the end, where the old lighthouse keeper waited with "
                + "a letter that had travelled across three oceans to find her.";
        StringBuilder content = new StringBuilder();
        // Three pairs give six paragraphs that alternate first, second.
        for (int i = 0; i < 3; i++) content.append(first).append('\n').append(second).append('\n');
        List<ReaderPage> pages = paginate("en_b3", "Chapter 1", content.toString());

        assertPagesFitAndAreFull(pages);
        List<List<String>> paragraphs = new ArrayList<>();
        for (ReaderPage page : pages) {
            for (Paragraph p : page.getParagraphs()) {
                if (p.isFullWidth()) continue;
                // A new list starts at each indented line; parts of a paragraph split across pages
                // are appended to the current list.
                if (p.getLines().get(0).startsWith(INDENT)) paragraphs.add(new ArrayList<>());
                paragraphs.get(paragraphs.size() - 1).addAll(p.getLines());
            }
        }
        assertEquals(6, paragraphs.size());
        for (int i = 0; i < paragraphs.size(); i++) {
            List<String> lines = paragraphs.get(i);
            // The words come back whole, and each line takes as many as fit
            assertEquals(i % 2 == 0 ? first : second, String.join(" ", lines).replace(INDENT, ""));
            for (int j = 0; j < lines.size() - 1; j++) {
                String next = lines.get(j + 1).split(" ")[0];
                // Adding the next line's first word with a space would overflow WIDTH, so each
                // line already holds as many words as fit.
                assertFalse(lines.get(j) + " | " + next, paint.measureText(lines.get(j) + " " + next) <= WIDTH);
            }
        }
    }

    @Test
    public void aPageInAScrollingListTakesTheHeightOfEachNewPage() {
        String paragraph = "青云山下雾气很重，林川背着柴走了三十里，才看见那座石门。";
        ReaderPage shortPage = paginate("b1", "第一章", paragraph).get(0);
        // shortPage is the only page of a one-paragraph chapter, and fullPage is the first page of
        // an eight-paragraph one.
        ReaderPage fullPage = paginate("b1", "第二章", (paragraph + '\n').repeat(8)).get(0);
        FrameLayout row = new FrameLayout(RuntimeEnvironment.getApplication());
        BookContentView view = new BookContentView(RuntimeEnvironment.getApplication(), null);
        row.addView(view, new FrameLayout.LayoutParams(WIDTH, FrameLayout.LayoutParams.WRAP_CONTENT));
        int width = View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY);
        // An exact width and an unspecified height let the view pick its height from the page it
        // shows.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.setPage(shortPage);
        row.measure(width, unspecified);
        row.layout(0, 0, WIDTH, row.getMeasuredHeight());
        int shortHeight = view.getMeasuredHeight();
        // The row is reused for a fuller page, as a list recycles it
        view.setPage(fullPage);
        row.measure(width, unspecified);
        // A new view measured once with the full page is the reference, and the reused view must
        // match it rather than keep the short height.
        BookContentView fresh = new BookContentView(RuntimeEnvironment.getApplication(), null);
        fresh.setPage(fullPage);
        fresh.measure(width, unspecified);
        assertTrue(fresh.getMeasuredHeight() > shortHeight);
        assertEquals(fresh.getMeasuredHeight(), view.getMeasuredHeight());
    }

    @Test
    public void anAreaUnder100dpGivesNoPages() {
        // The area is 130 px wide before padding, and paginate then returns an empty list even for
        // one short sentence.
        ChapterPaginator.setContentSize(90 + 40, HEIGHT);
        assertTrue(paginate("b1", "第一章", "林川点点头。").isEmpty());
    }
}
