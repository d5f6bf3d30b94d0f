/*
 * Splits a chapter's title and body text into lines and pages that fit a fixed text area. The text
 * area size, paint and line spacing are static and shared by every instance, so setContentSize,
 * setLineSpacing and the paint's text settings must be applied before paginate runs. paginate
 * measures each line with TextPaint.breakText and passes it to addLine, which tracks the height
 * used on the page. When the next line would overflow, addLine calls flushPage, which wraps the
 * pending lines into a Paragraph and the paragraphs into a numbered ReaderPage. The pages,
 * paragraphs, lines and height are instance state that builds up across calls.
 */
package com.milavel.north.ui.reader.entity;

import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;

import com.north.xstt.R;
import com.velvera.base.util.CommonExtKt;
import com.milavel.north.weight.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.text.StringsKt;
import sytenor.core.core.core.breaker.punctuation.PunctuationUtils;

/**
 * 长文本分页器
 */
public class ChapterPaginator {
    /**
     * Caps how many characters of a non-English paragraph are measured in one breakText call. The
     * English path uses maxChunkLength instead.
     */
    private static int maxLineLength = 50;
    private static int maxChunkLength = 100;
    // 实际内容大小
    private static int contentWidth;
    /**
     * Height of the page in pixels, taken unchanged from setContentSize. Width is stored after the
     * horizontal padding is subtracted.
     */
    private static int contentHeight;

    /**
     * Created lazily by getTextPaint. paginate reads its font metrics and text size, so the caller
     * must configure it beforehand.
     */
    private static TextPaint textPaint;
    // 行间距
    private static float lineSpacing;

    //每一页的段落
    private List<Paragraph> paragraphs;
    //当前行
    private List<String> lines;
    //所有页面
    private List<ReaderPage> pages;
    //Chapter实体
    private Chapter chapter;
    //当前绘制高度
    private float currentHeight = 0;


    /**
     * Each instance starts with empty lists, and paginate appends finished pages to them.
     */
    public ChapterPaginator(Chapter chapter) {
        this.paragraphs = new ArrayList<>();
        this.pages = new ArrayList<>();
        this.lines = new ArrayList<>();
        this.chapter = chapter;
    }

    public static int getContentWidth() {
        return contentWidth;
    }

    public static TextPaint getTextPaint() {
        if (textPaint == null) {
            textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        }
        return textPaint;
    }

    /**
     * Any lines still pending become a Paragraph built with two false flags, which differs from
     * the one-argument form used for finished paragraphs. Page indexes come from the current page
     * count, so they run 0, 1, 2 and so on.
     */
    private void flushPage() {
        if (lines.size() > 0) {
            paragraphs.add(new Paragraph(false, false, lines));
            lines = new ArrayList<>();
        }
        if (paragraphs.size() > 0) {
            pages.add(new ReaderPage(chapter, pages.size(), paragraphs));
            paragraphs = new ArrayList<>();
        }
        currentHeight = 0;
    }

    public static int getContentHeight() {
        return contentHeight;
    }

    public static float getLineSpacing() {
        return lineSpacing;
    }

    /**
     * 计算文本内容,缓存所有的页
     */
    public List<ReaderPage> paginate() {
        var title = CommonExtKt.toTraditional(chapter.getChapterTitle());
        var content = CommonExtKt.toTraditional(chapter.getContent());
        // If either dimension is below 100dp, an empty list is returned. This also covers the case
        // where setContentSize was never called and both sizes are 0.
        int dimen = DensityUtil.dpToPx(100);
        // 内容宽高小于100dp时，不进行分页
        if (ChapterPaginator.getContentWidth() >= dimen &&
                ChapterPaginator.getContentHeight() >= dimen) {
            var textPaint = ChapterPaginator.getTextPaint();
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // 一行文本占用的高度
            final float startHeight = fontMetrics.bottom - fontMetrics.top;
            // 这两个高度用来计算文本行间隔距离,和段落间距(行间距 + 字高*0.3)
            final float lineHeight = startHeight * getLineSpacing();
            // lineHeight is only the gap added between lines, not a full line. For example, a font
            // height of 40 with spacing 0.5 gives a gap of 20 and a paragraph gap of 20 + 12 = 32.
            final float paragraphHeight = computeParagraphSpacing(lineHeight, startHeight);

            // 首先需要对标题和内容进行内容切分
            // 标题分行

            if (!TextUtils.isEmpty(title)) {
                // The title is measured with a copy of the paint at 1.25 times the size, so the
                // shared paint keeps its size. Gaps between title lines still use the body
                // lineHeight.
                TextPaint titleTextPaint = new TextPaint(textPaint);
                titleTextPaint.setTextSize(textPaint.getTextSize() * 1.25f);
                Paint.FontMetrics titleFontMetrics = titleTextPaint.getFontMetrics();
                final float titleHeight = titleFontMetrics.bottom - titleFontMetrics.top;
                for (int indexStart = 0, indexEnd = title.length(); indexStart < indexEnd; ) {
                    int lineStart = indexStart;
                    indexStart = lineStart + titleTextPaint.breakText(title, indexStart, indexEnd, true, contentWidth, null);
                    var fragment=title.substring(lineStart, indexStart);
                    addLine(fragment, titleHeight, lineHeight, paragraphHeight);
               }
                // isTitle,lines
                paragraphs.add(new Paragraph(true, lines));
                lines = new ArrayList<>();
            }

            // 正文分段分行
            if (!TextUtils.isEmpty(content)) {
                //英文断词
                if (chapter.getBid().startsWith("en_")) {
                    // Four no-break spaces are treated as a paragraph break, just like a newline.
                    // Each non-empty paragraph is trimmed and indented with eight tabs.
                    for (var englishLine : content.replaceAll("\u00a0\u00a0\u00a0\u00a0", "\n").split("\n")) {
                        if (TextUtils.isEmpty(englishLine)) {
                            continue;
                        }
                        var preText = "\t\t\t\t\t\t\t\t" + StringsKt.trim(englishLine);
                        boolean breakLineEnd = false;
                        for (int indexStart = 0; !breakLineEnd; ) {
                            // Measures at most 100 characters per step, and fewer when the
                            // paragraph ends sooner.
                            int idx = indexStart + Math.min(maxChunkLength, preText.length() - indexStart);
                            var lineText = preText.substring(indexStart, idx);
                            //获取实际的换行边界
                            idx = indexStart + CommonExtKt.headBlank(lineText) + textPaint.breakText(CommonExtKt.trimBlank(lineText), true, contentWidth, null);
                            // 断点落在单词中间（前面是字母，后面不是空格）时，回退断点
                            String charBefore = (idx > 0) ? preText.substring(idx - 1, idx) : null;
                            String charAfter = (idx < preText.length()) ? preText.substring(idx, idx + 1) : null;
                            // Applies when the break falls inside a word, meaning the character
                            // before it is not punctuation or space and the character after it is
                            // not whitespace. The loop then searches back to just after the
                            // leading blanks. For example, with "hello world" where "hello wor"
                            // fits, it finds the space and breaks after "hello ". If no space or
                            // punctuation is found, the original break is kept.
                            if (charBefore != null && !PunctuationUtils.isPunctuationOrSpace(charBefore)
                                    && charAfter != null && !Character.isWhitespace(charAfter.charAt(0))) {
                                // 找出该行最后一个空格或标点符号，在它之后断行；缩进之后没有则照旧断开
                                for (int i = idx; i > indexStart + CommonExtKt.headBlank(lineText); i--) {
                                    if (PunctuationUtils.isPunctuationOrSpace(preText.substring(i - 1, i))) {
                                        idx = i;
                                        break;
                                    }
                                }
                            }

                            String text = preText.substring(indexStart, idx);
                            // English lines are passed through trimBlank before their height is
                            // counted.
                            addLine(CommonExtKt.trimBlank(text), startHeight, lineHeight, paragraphHeight);
                            // The paragraph ends once the break index reaches its end. A trailing
                            // partial line is still emitted on that step.
                            if (idx >= preText.length()) {
                                breakLineEnd = true;
                            }
                            indexStart = idx;
                        }
                        // Every source paragraph is closed here, so paragraph gaps in addLine line
                        // up with the input paragraphs.
                        if (!lines.isEmpty()) {
                            paragraphs.add(new Paragraph(lines));
                            lines = new ArrayList<>();
                        }
                    }
                } else {
                    // Removes every ordinary space before splitting on newlines. Lines are then
                    // broken purely by width, with no word-boundary adjustment.
                    for (var contentLine : content.replaceAll(" ", "").split("\n")) {
                        if (TextUtils.isEmpty(contentLine)) {
                            continue;
                        }
                        var preText = "\t\t\t\t\t\t\t\t" + StringsKt.trim(contentLine);
                        boolean breakLineEnd = false;
                        for (int indexStart = 0; !breakLineEnd; ) {
                            int idx = indexStart + Math.min(maxLineLength, preText.length() - indexStart);
                            // breakText counts how many characters of the window of up to 50 fit
                            // within contentWidth. That count becomes the line length.
                            idx = indexStart + textPaint.breakText(preText.substring(indexStart, idx), true, contentWidth, null);
                            addLine(preText.substring(indexStart, idx), startHeight, lineHeight, paragraphHeight);
                            if (idx >= preText.length()) {
                                breakLineEnd = true;
                            }
                            indexStart = idx;
                        }
                        if (!lines.isEmpty()) {
                            paragraphs.add(new Paragraph(lines));
                            lines = new ArrayList<>();
                        }
                    }
                }
            }

            // Adds the last, partly filled page. lines is always empty here because each paragraph
            // was closed above.
            if (!paragraphs.isEmpty()) {
                pages.add(new ReaderPage(this.chapter, pages.size(), paragraphs));
            }
            return pages;
        } else {
            return Collections.emptyList();
        }
    }

    // 新增一行
    private void addLine(String line, float startHeight, float lineHeight, float paragraphHeight) {
        // A paragraph's first line adds the paragraph gap, except for the first paragraph on a
        // page. Each later line adds the line gap, and then the line's own height is added.
        if (lines.isEmpty()) {
            //段落中的第一行
            if (paragraphs.size() > 0) {
                currentHeight += paragraphHeight;
            }
        } else {
            //段落的第N（n>1）行,记录当前画布的高度
            currentHeight += lineHeight;
        }
        currentHeight += startHeight;
        // On overflow the page is flushed and the height reset, and the same line is retried as
        // the top of the new page with no leading gap. For example, with a page height of 1000, a
        // current height of 980 and a line of 40, the height reaches 1020, so the line moves and
        // the new height is 40.
        if (currentHeight > getContentHeight()) {
            //超过一页,
            this.flushPage();
            addLine(line, startHeight, lineHeight, paragraphHeight);
        } else {
            lines.add(line);
        }
    }

    public static void setContentSize(int mViewWidth, int mViewHeight) {
        // The padding dimension is subtracted from the view width. The height is stored as given.
        var w = mViewWidth - CommonExtKt.getDimenPixelSize(R.dimen.reader_content_padding_w);
        if (contentWidth != w || contentHeight != mViewHeight) {
            contentWidth = w;
            contentHeight = mViewHeight;
        }
    }

    public static void setLineSpacing(float previewLineSpacing) {
        lineSpacing = previewLineSpacing;
    }

    /***
     * 段落间距跟字体大小间的关系
     */
    public static float computeParagraphSpacing(float lineHeight, float fontHeight) {
        // The paragraph gap equals the line gap plus 30% of the font height.
        return lineHeight + (fontHeight * 0.3f);
    }
}
