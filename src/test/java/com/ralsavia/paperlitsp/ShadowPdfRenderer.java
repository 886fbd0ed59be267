/*
 * Robolectric shadow for PdfRenderer and its Page. The constructor reads the whole PDF once, finds
 * every page object with its MediaBox and content stream, and stores each page's size and text
 * lines. Each ShadowPage, built by openPage around the real renderer, reads those lists by its
 * index. All its text methods share Line's geometry, so rendering, search, selection and text
 * contents agree on where each glyph is. Pages are numbered in the order of their object numbers.
 */
package com.ralsavia.paperlitsp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.graphics.pdf.content.PdfPageTextContent;
import android.graphics.pdf.models.PageMatchBounds;
import android.graphics.pdf.models.selection.PageSelection;
import android.graphics.pdf.models.selection.SelectionBoundary;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The device's PDF renderer, which Robolectric lacks (android.graphics.pdf.PdfRenderer runs on
 * pdfium): reads uncompressed PDFs whose pages draw text lines with Tf/Td/TL/Tj/T* (as the
 * stand-in server writes them), and gives page sizes, text with its boxes (PDF points, origin top
 * left, glyphs 0.55 em wide), selection, search and a rendering of the lines. Tests that open the
 * reader's page tools name it and its Page in @Config(shadows = ...).
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {

    /**
     * Captures the object number and body. DOTALL lets the lazy body span lines up to the first
     * endobj, and only generation 0 objects match.
     */
    private static final Pattern OBJECT = Pattern.compile("(\\d+) 0 obj\\n(.*?)\\nendobj", Pattern.DOTALL);
    /**
     * The first alternative reads a text state: font size, Td x and y, and leading in groups 1 to
     * 4. The second reads a literal shown with Tj in group 5, with group 6 marking a following T*.
     * Escaped characters are consumed as pairs, so an escaped parenthesis does not end the string.
     */
    private static final Pattern TEXT = Pattern.compile(
            "/F\\d+ ([\\d.]+) Tf ([\\d.]+) ([\\d.]+) Td ([\\d.]+) TL|\\(((?:\\\\.|[^\\\\)])*)\\) Tj( T\\*)?");

    /** A line of text on a page: its text and the left, top and size of its glyphs. */
    static final class Line {
        final String text;
        final float left, top, size;

        Line(String text, float left, float top, float size) {
            this.text = text;
            this.left = left;
            this.top = top;
            this.size = size;
        }

        RectF bounds(int from, int to) {
            // Every glyph is 0.55 em wide. For example, at size 10 an em is 5.5, so glyphs 2 to 4
            // of a line at left 72 span x from 83 to 94.
            float em = 0.55f * size;
            return new RectF(left + from * em, top, left + to * em, top + size);
        }

        /** The index of the glyph at x, 0 to text length. */
        int indexAt(float x) {
            // Rounds to the nearest glyph edge and clamps. At size 10 and left 72, x 80 gives 8 /
            // 5.5 ≈ 1.45, so index 1. Any x left of the line gives 0.
            return Math.max(0, Math.min(text.length(), Math.round((x - left) / (0.55f * size))));
        }
    }

    /**
     * Both lists are filled together, one entry per page. sizes holds each page's width and height
     * in points.
     */
    private final List<float[]> sizes = new ArrayList<>();
    private final List<List<Line>> pages = new ArrayList<>();

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        String pdf = new String(read(input), StandardCharsets.ISO_8859_1);
        List<String> objects = new ArrayList<>();
        Matcher m = OBJECT.matcher(pdf);
        while (m.find()) {
            // Each body is stored at its own object number, with empty strings filling the gaps,
            // so "/Contents n 0 R" can be looked up by index. A repeated number keeps the last
            // body.
            int n = Integer.parseInt(m.group(1));
            while (objects.size() <= n) objects.add("");
            objects.set(n, m.group(2));
        }
        for (String object : objects) {
            // The trailing space keeps "/Type /Pages", the page tree, from counting as a page.
            if (!object.contains("/Type /Page ")) continue;
            Matcher box = Pattern.compile("/MediaBox \\[\\s*[\\d.]+ [\\d.]+ ([\\d.]+) ([\\d.]+)\\s*]").matcher(object);
            Matcher contents = Pattern.compile("/Contents (\\d+) 0 R").matcher(object);
            if (!box.find() || !contents.find()) throw new IOException("not a page this renderer reads");
            float width = Float.parseFloat(box.group(1)), height = Float.parseFloat(box.group(2));
            sizes.add(new float[]{width, height});
            // Line tops are measured down from the page top, so the height is needed to flip PDF's
            // upward y axis.
            pages.add(lines(objects.get(Integer.parseInt(contents.group(1))), height));
        }
        if (pages.isEmpty()) throw new IOException("no pages");
    }

    private static byte[] read(ParcelFileDescriptor input) throws IOException {
        // positional reads: the descriptor may be shared with a stream that has moved on
        FileChannel channel = new FileInputStream(input.getFileDescriptor()).getChannel();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteBuffer buffer = ByteBuffer.allocate(16 * 1024);
        // Each read fills the buffer from offset at. The update step takes buffer.position()
        // before clear() resets it. The loop stops when a read returns 0, or -1 at end of file.
        for (long at = 0; channel.read(buffer, at) > 0; at += buffer.position(), buffer.clear()) {
            out.write(buffer.array(), 0, buffer.position());
        }
        return out.toByteArray();
    }

    private static List<Line> lines(String content, float pageHeight) {
        List<Line> lines = new ArrayList<>();
        float size = 12, x = 0, y = 0, leading = 0;
        Matcher m = TEXT.matcher(content);
        while (m.find()) {
            if (m.group(1) != null) {
                size = Float.parseFloat(m.group(1));
                x = Float.parseFloat(m.group(2));
                y = Float.parseFloat(m.group(3));
                leading = Float.parseFloat(m.group(4));
            } else {
                String text = m.group(5).replaceAll("\\\\(.)", "$1");
                // Td's y is a baseline measured from the bottom, and the box top is placed 0.8 em
                // above it. For example, page height 842, y 800 and size 10 give a top of 842 -
                // 800 - 8 = 34.
                lines.add(new Line(text, x, pageHeight - y - 0.8f * size, size));
                // Only a T* after the string moves down, by the leading. x stays the same, and
                // each Tf/Td group sets the position anew.
                if (m.group(6) != null) y -= leading;
            }
        }
        return lines;
    }

    @Implementation
    protected int getPageCount() {
        return pages.size();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // Builds a real Page whose constructor is shadowed below, so the page is tied to this
        // renderer and index. The index is not checked here, so a wrong one fails on the page's
        // first lookup.
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, realRenderer), ClassParameter.from(int.class, index));
    }

    @RealObject
    private PdfRenderer realRenderer;

    @Implementation
    protected void close() {
    }

    @Implementation
    protected void finalize() {
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        private ShadowPdfRenderer document;
        private int index;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            this.document = Shadow.extract(renderer);
            this.index = index;
        }

        private List<Line> lines() {
            return document.pages.get(index);
        }

        @Implementation
        protected int getIndex() {
            return index;
        }

        @Implementation
        protected int getWidth() {
            return Math.round(document.sizes.get(index)[0]);
        }

        @Implementation
        protected int getHeight() {
            return Math.round(document.sizes.get(index)[1]);
        }

        @Implementation
        protected void render(Bitmap bitmap, Rect clip, Matrix transform, int mode) {
            Canvas canvas = new Canvas(bitmap);
            // The transform maps page points to bitmap pixels. Without one, text is drawn at point
            // coordinates.
            if (transform != null) canvas.concat(transform);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            for (Line line : lines()) {
                paint.setTextSize(line.size);
                // drawText takes a baseline, so the stored top is moved back down by 0.8 em,
                // undoing lines().
                canvas.drawText(line.text, line.left, line.top + 0.8f * line.size, paint);
            }
        }

        /** The page's text, its lines ended by line breaks, with the lines' boxes. */
        @Implementation
        protected List<PdfPageTextContent> getTextContents() {
            StringBuilder text = new StringBuilder();
            List<RectF> bounds = new ArrayList<>();
            for (Line line : lines()) {
                text.append(line.text).append('\n');
                bounds.add(line.bounds(0, line.text.length()));
            }
            return List.of(new PdfPageTextContent(text.toString(), bounds));
        }

        /** The matches of the query in each line, ignoring case; text indexes count in the page's text. */
        @Implementation
        protected List<PageMatchBounds> searchText(String query) {
            List<PageMatchBounds> matches = new ArrayList<>();
            String q = query.toLowerCase(Locale.ROOT);
            int offset = 0;
            for (Line line : lines()) {
                String text = line.text.toLowerCase(Locale.ROOT);
                // The search resumes one character after each start, so overlapping matches are
                // all found. An empty query yields no matches instead of looping forever.
                for (int at = text.indexOf(q); at >= 0 && !q.isEmpty(); at = text.indexOf(q, at + 1)) {
                    matches.add(new PageMatchBounds(List.of(line.bounds(at, at + q.length())), offset + at));
                }
                // The +1 counts the line break that getTextContents puts after each line, so
                // indexes match that text. For example, lines of 5 and 7 characters put the second
                // line at offset 6.
                offset += line.text.length() + 1;
            }
            return matches;
        }

        /** The text from the start point to the stop point in reading order, one content a line. */
        @Implementation
        protected PageSelection selectContent(SelectionBoundary start, SelectionBoundary stop) {
            Point a = start.getPoint(), b = stop.getPoint();
            List<PdfPageTextContent> selected = new ArrayList<>();
            List<Line> lines = lines();
            // Lines come from the lower and upper y of the two points, and glyph cuts from the
            // smaller and larger x, whichever point is the start. An upward drag therefore selects
            // like a downward one.
            int first = lineAt(lines, Math.min(a.y, b.y)), last = lineAt(lines, Math.max(a.y, b.y));
            for (int i = Math.max(first, 0); i <= last && i < lines.size(); i++) {
                Line line = lines.get(i);
                // Only the first line is cut at its start and only the last at its end; a single
                // line gets both cuts. Empty pieces are left out.
                int from = i == first ? line.indexAt(Math.min(a.x, b.x)) : 0;
                int to = i == last ? line.indexAt(Math.max(a.x, b.x)) : line.text.length();
                if (to > from) {
                    selected.add(new PdfPageTextContent(line.text.substring(from, to), List.of(line.bounds(from, to))));
                }
            }
            return new PageSelection(index, start, stop, selected);
        }

        /** The first line whose bottom is below y (the last one past the end, -1 above none). */
        private static int lineAt(List<Line> lines, int y) {
            for (int i = 0; i < lines.size(); i++) {
                // y is compared with the line's bottom, its top plus its size. A y below every
                // line falls to the last line.
                if (y <= lines.get(i).top + lines.get(i).size) return i;
            }
            return lines.size() - 1;
        }

        @Implementation
        protected void close() {
        }

        @Implementation
        protected void finalize() {
        }
    }
}
