/*
 * Formats story text in a `TextView`. The first characters are made larger and bold, and after
 * layout each line is rebuilt with image-span gaps between characters so it fills the view width.
 * A posted runnable does the rebuild once the `TextView` has a layout, and it runs only if the
 * text is still the one set just before posting. The rebuild can also add paragraph spacing, cap
 * the line count, end the last kept line with "......" after a set number of visible characters,
 * and add trailing blank lines.
 */
package com.lz.localgameyydq.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.widget.TextView;

import java.net.URLDecoder;

public class YYTextUtil {
    //获取设置粗体的 SpannableStringBuilder
    public static SpannableStringBuilder getBigAndBlodSpannableStringBuilder(Context context, String des, SpannableString baseText, int textSize, int bigCont, String color) {
        // Returns null for empty text or a null context. It styles the first `bigCont` non-blank
        // characters with bold text at `textSize` dp, in `color` or the default color, only when
        // the trimmed text is longer than `bigCont`.
        if (TextUtils.isEmpty(des) || context == null) {
            return null;
        }
        // Leading spaces are skipped when picking the bold run. For des "  Hello" and `bigCont` 2,
        // `sig` is "He" and `start` is 2, so the span covers [2,4).
        String de = des.trim();
        if (de.length() > bigCont) {
            SpannableStringBuilder spanText;
            if (baseText == null) {
                spanText = new SpannableStringBuilder(des);
            } else {
                spanText = new SpannableStringBuilder();
                // With `baseText`, the span indices still come from `des`, so `baseText` must hold
                // the same characters in the same positions.
                spanText.append(baseText);
            }
            if (TextUtils.isEmpty(color)) {
                color = "#282c35";
            }
            ColorStateList colorStateList = ColorStateList.valueOf(Color.parseColor(color));
            String sig = de.substring(0, bigCont);
            int start = des.indexOf(sig);
            TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(null, Typeface.BOLD, ScreenUtils.dp2px(context, textSize), colorStateList, null);
            spanText.setSpan(textAppearanceSpan, start, start + bigCont, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            return spanText;
        } else {
            SpannableStringBuilder spanText;
            if (baseText == null) {
                spanText = new SpannableStringBuilder(des);
            } else {
                spanText = new SpannableStringBuilder();
                spanText.append(baseText);
            }
            return spanText;
        }
    }


    /**
     * Initial text is set right away, and the per-line spacing pass is posted to run after layout.
     * A `lastSuCount` above 0 caps the kept lines, a `limitEms` above 0 truncates the last kept
     * line, and `suokong` appends three newlines.
     */
    public static void setDGStoryText(Context context, TextView textView, String story, int bigTextSize, int bigSizeLength, String bigTextColor, int lineSpaceExtra, int lineSpaceMul, int lastSuCount, int limitEms, boolean suokong) {
        if (context != null && textView != null && !TextUtils.isEmpty(story)) {
            if (TextUtils.isEmpty(bigTextColor)) {
                bigTextColor = "#282c35";
            }

            // Runs of eight spaces shrink to six, and any six spaces followed by a newline are
            // removed together with that newline.
            String content = URLDecoder.decode(story);
            SpannableStringBuilder spanText;
            String contentStr;
            contentStr = content.replace("        ", "      ");
            contentStr = contentStr.replace("      \n", "");
            spanText = getBigAndBlodSpannableStringBuilder(context, contentStr, null, bigTextSize, bigSizeLength, bigTextColor);
            textView.setText(spanText);
            String finalBigTextColor = bigTextColor;
            //处理段落空格
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Before layout, the line count is 0 and the layout is null, so the pass
                    // returns early.
                    int linesCout = textView.getLineCount();  // 文本显示的行数
                    if (linesCout <= 0) {
                        return;
                    }
                    Layout layout = textView.getLayout();
                    TextPaint p = textView.getPaint();
                    // `toString` drops the bold span set earlier, which is why that span is
                    // rebuilt at the end.
                    String content = textView.getText().toString();
                    if (layout == null || p == null || TextUtils.isEmpty(content)) {
                        return;
                    }
                    float textViewWidth = textView.getWidth();
                    SpannableStringBuilder spanText = new SpannableStringBuilder();
                    float lineHeight = textView.getLineHeight();
                    float density = context.getResources().getDisplayMetrics().density;
                    // Example: `lineHeight` 60, `lineSpaceExtra` 4, density 3 and `lineSpaceMul`
                    // 10 give (60-12)/1.2 + (10-4)*3 = 40 + 18 = 58 px.
                    int spaceHeight = (int) ((lineHeight - lineSpaceExtra * density) / 1.2 + (lineSpaceMul - lineSpaceExtra) * density);
                    int linesAll = linesCout;
                    // Lines past `lastSuCount` are not copied at all, so the text is cut to that
                    // many lines.
                    if (lastSuCount > 0) {
                        if (linesCout > lastSuCount) {
                            linesAll = lastSuCount;
                        }
                    }

                    for (int i = 0; i < linesAll; i++) {
                        int start = layout.getLineStart(i);
                        int end = layout.getLineEnd(i);
                        CharSequence line = content.subSequence(start, end);
                        String contentLineStr = line.toString();
                        if (!TextUtils.isEmpty(contentLineStr)) {
                            SpannableStringBuilder lineSpanText = new SpannableStringBuilder();
                            char[] chars = contentLineStr.toCharArray();
                            // The measured width is capped at the view width so the spare width
                            // never goes negative.
                            float charWith = layout.getLineWidth(i);
                            if (charWith >= textViewWidth) {
                                charWith = textViewWidth;
                            }
                            int count = chars.length - 1;
                            float spaceWith = (textViewWidth - charWith) * 1 / (count + 1);
                            int allSpaceWith = (int) textViewWidth - ((int) spaceWith * count + (int) charWith);
                            // A paragraph's closing line, or the text's final layout line, keeps
                            // its natural spacing with zero-width gaps.
                            if (contentLineStr.endsWith("\n") || i == linesCout - 1) {//段落结束行
                                spaceWith = 0;
                                allSpaceWith = 0;
                            }
                            boolean isStart = false;
                            // A line is a paragraph start when the previous line ended with a
                            // newline.
                            if (i > 0) {
                                int startLast = layout.getLineStart(i - 1);
                                int endLast = layout.getLineEnd(i - 1);
                                CharSequence lineLast = content.subSequence(startLast, endLast);
                                String contentLineStrLast = lineLast.toString();
                                if (!TextUtils.isEmpty(contentLineStrLast) && contentLineStrLast.endsWith("\n")) {
                                    isStart = true;
                                }
                            }

                            int showSuSize = 0;
                            for (int charIndex = 0; charIndex < chars.length; charIndex++) {
                                lineSpanText.append(chars[charIndex]);
                                if (charIndex != chars.length - 1) {
                                    // A colour value with zero alpha draws nothing, so each gap is
                                    // an invisible box of the computed width.
                                    ColorDrawable colorDrawable = new ColorDrawable(0xffffff);
                                    SpannableString spacingSpan = new SpannableString(" ");
                                    int gapWidth = (int) spaceWith;
                                    if (allSpaceWith > 0) {
                                        gapWidth++;
                                        allSpaceWith--;
                                    }
                                    // Paragraph-start gaps are `spaceHeight` tall. Because an
                                    // `ImageSpan` raises its line's ascent to the drawable height,
                                    // this opens space above the paragraph.
                                    if (isStart) {
                                        colorDrawable.setBounds(0, 0, gapWidth, spaceHeight);
                                    } else {
                                        colorDrawable.setBounds(0, 0, gapWidth, 0);
                                    }

                                    ImageSpan imageSpan = new ImageSpan(colorDrawable);
                                    spacingSpan.setSpan(imageSpan, 0, 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                                    lineSpanText.append(spacingSpan);
                                }
                                // On the last kept line, copying stops after `limitEms`
                                // non-whitespace characters. The gap after that character has
                                // already been appended.
                                if (limitEms > 0 && i == linesAll - 1) {
                                    char chari = chars[charIndex];
                                    if (!TextUtils.isEmpty(("" + chari).trim())) {
                                        showSuSize++;
                                    }
                                    if (showSuSize == limitEms) {
                                        break;
                                    }
                                }
                            }
                            // The ellipsis goes on the last kept line whenever `limitEms` is set,
                            // even if the line was shorter than the limit.
                            if (limitEms > 0 && i == linesAll - 1) {
                                lineSpanText.append("......");
                            }

                            Log.e("fregewfg", "onGlobalLayout: " + lineSpanText.toString() + "     " + i + "         " + (linesAll - 1));
                            spanText.append(lineSpanText);
                        } else {
                            spanText.append(contentLineStr);
                        }
                    }
                    //段落前的空格删掉
                    //限制首段大字溢出
                    String story = spanText.toString().trim();
                    // After the rebuild, each original character is followed by a one-character
                    // gap. So `bigSizeLength` n characters span 2n-1 characters, for example "A␣B"
                    // when n is 2.
                    if (bigSizeLength > 0 && bigSizeLength * 2 - 1 < story.length()) {
                        String bigStory = story.substring(0, bigSizeLength * 2 - 1);
                        // The search uses the untrimmed text, so any leading whitespace before the
                        // bold run keeps its offset.
                        int bigStart = spanText.toString().indexOf(bigStory);
                        ColorStateList colorStateList = ColorStateList.valueOf(Color.parseColor(finalBigTextColor));
                        TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(null, Typeface.BOLD, ScreenUtils.dp2px(context, bigTextSize), colorStateList, null);
                        spanText.setSpan(textAppearanceSpan, bigStart, bigStart + bigStory.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    if (suokong) {
                        spanText.append(new SpannableString("\n\n\n"));
                    }
                    textView.setText(spanText);
                }
            };

            // Posting waits for the view to lay out. The equality check skips the rebuild if the
            // text was replaced in the meantime.
            textView.post(new Runnable() {
                @Override
                public void run() {
                    //避免 SpannableStringBuilder 变化
                    if (textView.getText().toString().equals(spanText.toString())) {
                        runnable.run();
                    }
                }
            });
        }
    }

    /**
     * Same as the full form, without the three trailing newlines.
     */
    public static void setDGStoryText(Context context, TextView textView, String story, int bigTextSize, int bigSizeLength, String bigTextColor, int lineSpaceExtra, int lineSpaceMul, int lastSuCount, int limitEms) {
        setDGStoryText(context, textView, story, bigTextSize, bigSizeLength, bigTextColor, lineSpaceExtra, lineSpaceMul, lastSuCount, limitEms, false);
    }
}
