/*
 * Holds one laid-out paragraph as its list of line strings, with flags for indentation and
 * full-width layout, and joins those lines into the whole text only when first asked.
 */
package com.milavel.north.ui.reader.entity;

import java.util.List;

public class Paragraph {

    private boolean indented; //是否需要缩进
    private boolean fullWidth; //是否占满宽度
    private String text; //段落文本
    private List<String> lines; //每行的文字

    /**
     * Defaults to an indented paragraph that does not fill the width.
     */
    public Paragraph(List<String> lines) {
        this(true, false, lines);
    }

    /**
     * Indentation stays on here; only the width flag comes from the caller.
     */
    public Paragraph(boolean fullWidth, List<String> lines) {
        this(true, fullWidth, lines);
    }

    public Paragraph(boolean indented, boolean fullWidth, List<String> lines) {
        this.indented = indented;
        this.fullWidth = fullWidth;
        this.lines = lines;
    }

    public boolean isFullWidth() {
        return fullWidth;
    }

    public List<String> getLines() {
        return lines;
    }

    /**
     * Concatenates the lines with no separator on the first call and caches the result, so later
     * edits to the lines list are not seen here.
     */
    public String getText() {
        if (text == null) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String s : lines) {
                stringBuilder.append(s);
            }
            text = stringBuilder.toString();
        }
        return text;
    }

    public boolean isIndented() {
        return indented;
    }

}
