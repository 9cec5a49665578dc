/*
 * Turns question HTML into plain text with regular expressions instead of a parser: delHTMLTag
 * flattens a fragment and keeps its first image URL, and tableParse pulls out table cells. Both
 * strip tags and then decode the same five entities through unescape.
 */
package cn.talraro.mokaokuaiji.base.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 题目HTML处理
 */
public class HtmlUtil {

    /**
     * Captures the src value whether it is double-quoted, single-quoted or unquoted, stopping at a
     * quote, whitespace or >.
     */
    private static final Pattern IMG_SRC = Pattern.compile("<img[^>]*?src\\s*=\\s*[\"']?([^\"'\\s>]+)", Pattern.CASE_INSENSITIVE);
    /**
     * The backreference \1 makes a script block end only at </script> and a style block only at
     * </style>; DOTALL lets a block span lines.
     */
    private static final Pattern SCRIPT_STYLE = Pattern.compile("<(script|style)[^>]*>.*?</\\1>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern LINE_BREAK = Pattern.compile("<br\\s*/?>|</p>", Pattern.CASE_INSENSITIVE);
    private static final Pattern TAG = Pattern.compile("<[^>]+>");
    private static final Pattern ROW = Pattern.compile("<tr[^>]*>(.*?)</tr>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern CELL = Pattern.compile("<t[dh][^>]*>(.*?)</t[dh]>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /**
     * 去掉HTML标签，换行标签变为换行。第一张图片的地址以 "src=地址" 的形式接在文字末尾，
     * 例如 "<p>题目<img src=\"http://a/b.png\"></p>" 得到 "题目\nsrc=http://a/b.png"。
     */
    public static String delHTMLTag(String html) {
        if (html == null) {
            return "";
        }
        Matcher img = IMG_SRC.matcher(html);
        // The image is looked up in the raw HTML because stripping tags removes the img tag; any
        // later images are dropped.
        String src = img.find() ? img.group(1) : null;
        String text = SCRIPT_STYLE.matcher(html).replaceAll("");
        text = LINE_BREAK.matcher(text).replaceAll("\n");
        // Entities are decoded after tag removal, so an escaped "&lt;b&gt;" survives as the text
        // "<b>". &amp; is replaced last, so "&amp;lt;" becomes "&lt;" and not "<".
        text = unescape(TAG.matcher(text).replaceAll("")).trim();
        // The text is trimmed first and no separator is added: "<p>题目<img src=\"x.png\"></p>"
        // traces to "题目\n", then "题目", then "题目src=x.png".
        return src == null ? text : text + "src=" + src;
    }

    /**
     * @return the text of each table row's cells, row by row
     */
    public static List<List<String>> tableParse(String html) {
        List<List<String>> table = new ArrayList<>();
        // Unlike delHTMLTag, a null html is not handled here and throws NullPointerException.
        Matcher row = ROW.matcher(html);
        while (row.find()) {
            List<String> cells = new ArrayList<>();
            Matcher cell = CELL.matcher(row.group(1));
            while (cell.find()) {
                cells.add(unescape(TAG.matcher(cell.group(1)).replaceAll("")).trim());
            }
            // A row with no td or th cells still adds an empty list, so row indexes match the tr
            // elements.
            table.add(cells);
        }
        return table;
    }

    private static String unescape(String text) {
        return text.replace("&nbsp;", " ")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&amp;", "&");
    }
}
