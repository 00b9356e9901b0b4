/*
 * Draws its text itself, wrapped to at most mMaxLines lines, instead of calling TextView's own
 * drawing. The last line that does not fit is cut and ends with "...". onDraw measures the usable
 * width and asks autoSplit for the lines. It then draws each non-null line one line height lower
 * than the previous one.
 */
package com.obrovel.shop.views.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 自适应宽度TextView
 */
public class MTextView extends TextView {
    private int mMaxLines = 2;

    public MTextView(Context context) {
        super(context);
    }

    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics fm = getPaint().getFontMetrics();
        float lineSpace = fm.descent - fm.ascent;
        float x = getPaddingLeft();
        // The first line is drawn one line height below the top padding, and each later line adds
        // leading on top of that height.
        float y = getPaddingTop() + lineSpace;
        // The usable width is the view width minus padding, minus the width of "我". A line here
        // keeps the character that first pushes it over the limit, so this margin leaves room for
        // it.
        String[] str = autoSplit(getText().toString(), getPaint(), getWidth()
                - getPaddingLeft() - getPaddingRight()
                - getPaint().measureText("我"));
        for (String s : str) {
            // autoSplit can leave slots null. For example, with width 100 and four characters 30
            // wide each, the overflow happens at the last character. The loop then ends with only
            // the first slot filled.
            if (s != null) {
                canvas.drawText(s, x, y, getPaint());
                y += fm.leading + lineSpace;
            }
        }
    }

    /**
     * 自动分割文本
     *
     * @param content 需要分割的文本
     * @param p       画笔，用来根据字体测量文本的宽度
     * @param width   最大的可显示长度
     * @return 一个字符串数组保存每行的文本
     */
    private String[] autoSplit(String content, Paint p, float width) {

        int length = content.length();
        float textWidth = p.measureText(content);
        if (textWidth <= width) {
            return new String[]{content};
        }

        int start = 0, end = 1, i = 0;
        int maxShowLineNums = mMaxLines;
        // The array size is the number of lines the whole text would need, capped at mMaxLines. It
        // is at least 2 here, because the text is wider than width.
        int maxContentLen = (int) Math.ceil(textWidth / width);
        if (maxContentLen > maxShowLineNums) {
            maxContentLen = maxShowLineNums;
        }
        String[] lines = new String[maxContentLen];
        while (start < length) {
            // Worked example: width 100, characters 30 wide each, ten characters. At end=4 the
            // width is 120, so the first line is characters 0–3. At end=8 the range 4–7 measures
            // 120 on the last allowed line, so the second line is characters 4–5 followed by
            // "...".
            if (p.measureText(content, start, end) > width) {
                //文本宽度超出控件宽度时
                if (i == maxShowLineNums - 1) {//最多显示maxShowLineNums行
                    lines[i] = content.subSequence(start, end - 2) + "...";
                    break;
                }
                lines[i++] = (String) content.subSequence(start, end);
                start = end;
                if (end == length) {
                    break;
                }
            }
            if (end == length) {//不足一行的文本
                lines[i] = (String) content.subSequence(start, end);
                break;
            }
            end += 1;
        }
        return lines;
    }
}
