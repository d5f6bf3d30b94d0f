/*
 * Renders one reader page of paragraphs onto a canvas, stacking lines top to bottom through the
 * currentY field that onDraw resets and drawLine advances. onMeasure computes a height from the
 * page's lines only when the parent leaves the height unspecified, and it records that in
 * heightExact so onDraw does not squeeze paragraph spacing. Otherwise onDraw shrinks paragraph
 * spacing so that crowded pages fit ChapterPaginator's content height. Full-width paragraphs use a
 * paint 1.25 times the body text size, and paragraphs whose text appears in the page title get a
 * thin bar drawn under each line.
 */
package com.milavel.north.ui.reader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.milavel.north.ui.reader.entity.ChapterPaginator;
import com.milavel.north.ui.reader.entity.Paragraph;
import com.milavel.north.ui.reader.entity.ReaderPage;

public class BookContentView extends View {

    /**
     * Current page that's drawn by the class.
     */
    protected ReaderPage page;
    /**
     * The y position of next line.
     */
    protected float currentY = 0;
    /**
     * Whether the paragraph spacing is shrunk to fit the content height. It is
     * false when the view's height is measured as unspecified.
     */
    private boolean heightExact = true;

    /**
     * Draws all lines of a paragraph, justifying lines that nearly fill the content width.
     */
    private void drawLine(Canvas canvas, TextPaint paint, Paint.FontMetrics fm, Paragraph paragraph, boolean isBold, float titlePadding, float lineHeight, float lineSpace) {
        for (int i = 0; i < paragraph.getLines().size(); i++) {
            String line = paragraph.getLines().get(i);
            if (i > 0) {
                currentY += lineSpace;
            }
            // fm.top is negative, so subtracting it moves the baseline down far enough for the
            // glyph tops to start at the previous y.
            currentY -= fm.top;

            // The bar covers the last 2 pixels above the line's bottom metric.
            float boldBottom = currentY + fm.bottom - 2;
            float lineWidth = paint.measureText(line);

            // Lines leaving more free space than one line height are drawn without justification.
            float emptySpace = ChapterPaginator.getContentWidth() - lineWidth;
            float boldLeftSide;
            float boldRightSide;
            // For example, with a content width of 1000, a line width of 950 and a lineHeight of
            // 60, emptySpace is 50, which is not above 60, so the line is justified.
            if (emptySpace > lineHeight) {
                float x = 0;
                canvas.drawText(line, x, currentY, paint);
                if (isBold) {
                    boldLeftSide = 0;
                    // Eight tabs mark a line aligned to the body text, so the bar starts at
                    // titlePadding and its width is measured without the tabs.
                    if (line.contains("\t\t\t\t\t\t\t\t")) {
                        boldLeftSide = titlePadding;
                        lineWidth = paint.measureText(line.replaceAll("\t", ""));
                    } else {
                        lineWidth = paint.measureText(line);
                    }
                    boldRightSide = boldLeftSide + lineWidth;
                    canvas.drawRect(boldLeftSide, boldBottom, boldRightSide, currentY + fm.bottom, paint);
                }
            } else {
                // Justify words.
                String text = line.replaceAll("\t\t\t\t\t\t\t\t", "");
                // Spreads the free space over the gaps between non-tab characters; for example, 50
                // pixels over 11 characters gives 5 pixels per gap.
                float increment = emptySpace / (text.length() - 1);

                float x = 0;
                float currentIncrement = 0;
                for (int index = 0; index < line.length(); index++) {
                    String character = line.substring(index, index + 1);
                    // Tabs get no added increment, so a leading indent keeps its width and only
                    // the visible characters spread out.
                    if ("\t".equals(character)) {
                        canvas.drawText(character, x, currentY, paint);
                        x += paint.measureText(character);
                    } else {
                        canvas.drawText(character, x + currentIncrement, currentY, paint);
                        x += paint.measureText(character);
                        currentIncrement += increment;
                    }
                }
                if (isBold) {
                    boldLeftSide = line.contains("\t\t\t\t\t\t\t\t") ? titlePadding : 0;
                    boldRightSide = ChapterPaginator.getContentWidth();
                    canvas.drawRect(boldLeftSide, boldBottom, boldRightSide, currentY + fm.bottom, paint);
                }
            }
            // Adds the descent, so currentY ends at this line's bottom edge.
            currentY += fm.bottom;
        }
    }

    public BookContentView(Context context) {
        super(context);
    }

    /**
     * Joins each paragraph's text with a trailing newline, and returns an empty string when no
     * page is set.
     */
    public String getContent() {
        if (page == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        for (Paragraph paragraph : page.getParagraphs()) {
            builder.append(paragraph.getText()).append("\n");
        }
        return builder.toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (page != null) {
            TextPaint paint = ChapterPaginator.getTextPaint();
            // The width of eight tabs, used as the left edge of the bar for tab-marked body lines.
            float titleLeftAlign = paint.measureText("\t\t\t\t\t\t\t\t"); // 粗体对齐文字正文 内容
            Paint.FontMetrics fm = paint.getFontMetrics();
            float height = fm.bottom - fm.top;
            float lineSpace = height * ChapterPaginator.getLineSpacing();
            float paragraphSpace = ChapterPaginator.computeParagraphSpacing(lineSpace, height);

            TextPaint titlePaint = new TextPaint(paint);
            titlePaint.setTextSize(paint.getTextSize() * 1.25f);
            Paint.FontMetrics titleFm = titlePaint.getFontMetrics();
            float titleHeight = titleFm.bottom - titleFm.top;

            if (heightExact) {
                float contentHeight = 0;
                for (Paragraph text : page.getParagraphs()) {
                    // Sums the lines times the line height, plus the gaps between lines, without
                    // the gaps between paragraphs.
                    contentHeight += text.getLines().size() * (text.isFullWidth() ? titleHeight : height) + (text.getLines().size() - 1) * lineSpace;
                }
                int count = page.getParagraphs().size();
                // If the text plus one spare line plus a gap per paragraph overflows the page, the
                // leftover height is split over count - 1 gaps; for example, a height of 1000 with
                // 880 of text and 5 paragraphs gives 30 per gap.
                if (count > 1 && contentHeight + height + count * paragraphSpace > ChapterPaginator.getContentHeight()) {
                    paragraphSpace = (ChapterPaginator.getContentHeight() - contentHeight) / (count - 1);
                }
            }

            // currentY is a field that keeps its value between draws, so it must restart at the
            // top.
            currentY = 0;
            for (Paragraph currentText : page.getParagraphs()) {
                // A null or empty title turns off the bar; otherwise a paragraph gets the bar when
                // its text is a substring of the title.
                boolean isBold = !TextUtils.isEmpty(page.getTitle()) && page.getTitle().contains(currentText.getText());
                if (currentText.isFullWidth()) {
                    drawLine(canvas, titlePaint, titleFm, currentText, isBold, 0, titleHeight, lineSpace);
                } else {
                    drawLine(canvas, paint, fm, currentText, isBold, titleLeftAlign, height, lineSpace);
                }
                // Indented paragraphs are followed by the paragraph gap and all others by a line
                // gap, the same rule that onMeasure uses.
                currentY += currentText.isIndented() ? paragraphSpace : lineSpace;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Reset on every measure so that only an unspecified height turns the squeezing off.
        heightExact = true;
        if (page == null || MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            return;
        }

        heightExact = false;
        TextPaint paint = ChapterPaginator.getTextPaint();
        Paint.FontMetrics fm = paint.getFontMetrics();
        float height = fm.bottom - fm.top;
        float lineSpace = height * ChapterPaginator.getLineSpacing();
        float paragraphSpace = ChapterPaginator.computeParagraphSpacing(lineSpace, height);

        TextPaint titlePaint = new TextPaint(paint);
        titlePaint.setTextSize(paint.getTextSize() * 1.25f);
        Paint.FontMetrics titleFm = titlePaint.getFontMetrics();
        float titleHeight = titleFm.bottom - titleFm.top;

        float totalHeight = 0;
        for (Paragraph paragraph : page.getParagraphs()) {
            totalHeight += paragraph.getLines().size() * (paragraph.isFullWidth() ? titleHeight : height) + (paragraph.getLines().size() - 1) * lineSpace;
            // Adds the same unsqueezed trailing gap that onDraw places after each paragraph.
            totalHeight += paragraph.isIndented() ? paragraphSpace : lineSpace;
        }
        // Keeps the width from super.onMeasure and truncates the summed height to an int.
        setMeasuredDimension(getMeasuredWidth(), (int) totalHeight);
    }

    public void setPage(ReaderPage page) {
        // Compares by reference, so setting the same page object again triggers no layout or
        // redraw.
        if (this.page != page) {
            this.page = page;
            // The height measured for an unspecified parent depends on the page's lines.
            requestLayout();
            invalidate();
        }
    }

    public BookContentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BookContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
