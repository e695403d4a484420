/*
 * Turns text into a SpannableString for display, handling one link marker of the form
 * [URL]{json}[/URL], where the JSON may give text, url and color. The marker is replaced by the
 * link text, which gets a Clickable span that opens the decoded url, a foreground color and a span
 * that removes the underline. Text without both marker tags is rendered through Html.fromHtml
 * instead.
 */
package com.lz.localgameyydq.utils.html;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import java.net.URLDecoder;

import org.json.JSONObject;

public class HtmlTextUtil {

    /**
     * Returns null for empty content, a null context, or any failure while parsing, such as
     * invalid JSON or a color that Color.parseColor rejects.
     */
    public static SpannableString getClickableSpan(Context context, String content) {
        if (TextUtils.isEmpty(content) || context == null) {
            return null;
        }
        try {
            if (!content.contains("[URL]") || !content.contains("[/URL]")) {
                return new SpannableString(Html.fromHtml(content));
            }
            // Only the first marker pair is handled; the offsets 5 and 6 are the lengths of
            // "[URL]" and "[/URL]".
            int start = content.indexOf("[URL]");
            int end = content.indexOf("[/URL]");
            String url_json = content.substring(start + 5, end);
            JSONObject jsonObject = new JSONObject(url_json);
            String url_name = "";
            String url_url = "";
            // The color defaults to blue and is replaced only when the JSON has a color key.
            String url_color = "#0000ff";

            if (jsonObject.has("text")) {
                url_name = jsonObject.getString("text");
            }
            if (jsonObject.has("url")) {
                url_url = jsonObject.getString("url");
            }
            if (jsonObject.has("color")) {
                url_color = jsonObject.getString("color");
            }

            // For "Go [URL]{"text":"here"}[/URL] now", start is 3, displayText becomes "Go here
            // now", and the link text is found at index 3.
            String displayText = content.substring(0, start) + url_name + content.substring(end + 6);
            // Searching from the marker's place finds the link text itself, even when the same
            // text appears earlier.
            int nameStart = displayText.indexOf(url_name, start);
            int nameEnd = nameStart + url_name.length();
            // If the link text cannot be found, the whole content goes through Html.fromHtml
            // instead.
            if (nameStart != -1) {
                SpannableString spannableString = new SpannableString(displayText);
                spannableString.setSpan(new Clickable(context, url_url), nameStart, nameEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (!TextUtils.isEmpty(url_color)) {
                    // The color is URL-decoded before parsing, so "%23ff0000" becomes "#ff0000".
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(URLDecoder.decode(url_color))), nameStart, nameEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
                //去掉超链接下划线
                spannableString.setSpan(new NoUnderlineSpan(), nameStart, nameEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                return spannableString;
            } else {
                return new SpannableString(Html.fromHtml(content));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }


    /**
     * A single onClick method serves both as the span's click handler and as a view click
     * listener.
     */
    static class Clickable extends ClickableSpan implements View.OnClickListener {

        private Context context;
        private String url;

        public Clickable(Context context, String url) {
            this.url = url;
            this.context = context;
        }

        public void onClick(View v) {

            try {
                // A null context or an empty url makes the click do nothing.
                if (context == null || TextUtils.isEmpty(url)) {
                    return;
                }
                Intent intent = new Intent();
                // The url is URL-decoded before parsing, and ACTION_VIEW lets the system choose
                // the handler; failures such as no matching activity are caught and printed.
                intent.setData(Uri.parse(URLDecoder.decode(url)));
                intent.setAction(Intent.ACTION_VIEW);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Turns off the underline that ClickableSpan draws on its range by default.
            ds.setUnderlineText(false);
        }
    }
}
