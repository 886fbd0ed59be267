/*
 * Turns an issue's RSS feed and its metadata XML into a populated PPIssue. parseFeed takes the two
 * streams that FileUtils.splitStream returns. A namespace-aware pull pass over the first finds the
 * "pp" namespace and the channel title and description. An XPath pass over the second picks one
 * item, serializes it and hands it to parseIssueItem, which builds either a folio issue or a PDF
 * issue with ordered parts. parseMetadata later runs a page pass and then an article pass, adding
 * pages, sections, hotspots and article texts to the current issue. The issue field is set by
 * withIssue or withResources, read throughout, and replaced by the parsed instance once the feed
 * loads.
 */
package app.issue.cache;

import android.graphics.Rect;
import android.util.Log;
import android.util.Xml;

import com.ralsavia.reader.model.PPPart;
import com.ralsavia.reader.model.PPSection;
import com.ralsavia.reader.model.folio.PPIssueFolio;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.model.issue.PPPage;
import com.ralsavia.reader.util.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import app.config.Article;
import app.config.Gravity;
import app.config.ResultCallback;
import app.cache.ImageCache;
import app.cache.ImageCallback;
import app.reader4.ReaderApplication;
import app.reader4.ReaderHost;
import app.text.StringUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IssueFeedParser implements IssueFetcher {

    /**
     * Screen sizes that selectFolioUrl uses to decide which folio fits; null until that method
     * first needs them, then taken from ReaderApplication.getApp().
     */
    private ReaderHost displayInfo;
    /**
     * Folio candidates appended by parseFolio while an item is read; selectFolioUrl removes and
     * reorders entries in place, and nothing in this class clears the list between parses.
     */
    private final List<IssueSortKey> folios = new ArrayList<IssueSortKey>();
    // After fetch step, this issue should be loaded with data
    protected PPIssue issue;

    /**
     * Appends one PPPart placed right after the previous part: if the previous part starts at page
     * 0 with 12 pages, the new one starts at page 12. Elements without a url are ignored, and a
     * missing or non-integer numberofpages or length throws NumberFormatException.
     */
    private void parseEnclosure(XmlPullParser parser, ArrayList<PPPart> parts) {
        String url = parser.getAttributeValue(null, "url");
        if (StringUtils.isEmpty(url)) {
            return;
        }
        
        int startingPage;
        int last = parts.size();

        if (last > 0) {
            PPPart latest = parts.get(last - 1);
            startingPage = latest.getStartPage() + latest.getPageCount();
        } else {
            startingPage = 0;
        }

        int numberOfPages = Integer
                .valueOf(parser.getAttributeValue(null, "numberofpages"));
        int length = Integer.parseInt(parser.getAttributeValue(null, "length"));
        parts.add(new PPPart(url, startingPage, numberOfPages, length));
    }

    /**
     * Records a folio candidate without validating it; the dimensions stay strings here and are
     * parsed to integers only when selectFolioUrl compares them.
     */
    private void parseFolio(XmlPullParser parser) {

        String importIssueUrl = parser.getAttributeValue(null, "url");
        // targetViewer is looked up under the namespace string "20.0.0" instead of no namespace,
        // so with namespace processing on it is found only when the attribute carries that
        // namespace URI.
        String folioTargetViewer = parser.getAttributeValue("20.0.0",
                "targetViewer");
        String folioNarrowDimension = parser.getAttributeValue(null,
                "narrowDimension");
        String folioWideDimension = parser.getAttributeValue(null,
                "wideDimension");
        String folioDescription = parser.getAttributeValue(null, "description");
        String folioFlatSize = parser.getAttributeValue(null, "length");

        IssueSortKey sort = new IssueSortKey(importIssueUrl, folioTargetViewer,
                folioNarrowDimension, folioWideDimension,
                folioDescription, folioFlatSize);
        folios.add(sort);
    }

    /**
     * Places one hotspot on the active page and, when it runs past that page's right edge, a copy
     * holding the overflow on the next page. The incoming bounds are changed in place, and article
     * URLs also register the hotspot with the issue's article for each page it lands on.
     */
    private void addHotspot(final PPPage pageActive, final PPPage pageNext,
                            Rect bounds, final String url, String caption, String type,
                            boolean autoPlay, boolean maximize, int options, Gravity gravity,
                            String ref, String strategy, String keyImages) {
        // Without an active page the limits are an all-zero rect, so the vertical flip below uses
        // a page height of zero.
        Rect rectLimits;
        if (pageActive != null) {
            rectLimits = pageActive.getBounds();
        } else {
            rectLimits = new Rect();
        }

        if (bounds != null) {
            // Mirrors the rect vertically inside the page height and keeps its height: page height
            // 1000, top 100 and height 50 give top 850 and bottom 900.
            int boundsHeight = bounds.height();
            bounds.top = rectLimits.height() - bounds.top - boundsHeight;
            bounds.bottom = bounds.top + boundsHeight;

            // Hotspots lying outside the page or having no area are dropped before either page is
            // touched.
            if (!Rect.intersects(bounds, rectLimits) || bounds.isEmpty())
                return;

            if (pageActive != null) {
                PageAnnotation hotspot = new PageAnnotation(bounds, url, ref,
                        caption, type, strategy, options, autoPlay, maximize, gravity, keyImages);
                pageActive.items.add(hotspot);
                // layer and live hotspots also go into the page's extra items, in addition to
                // items.
                if (StringUtils.equalsChars(type, "layer")
                        || StringUtils.equalsChars(type, "live")) {
                    pageActive.getExtraItems().add(hotspot);
                }
                // If annotation is article
                if ((FileUtils.isArticleUrl(url))) {
                    // The article returned by getArticle is used without a null check, and
                    // setStartPage runs again for each hotspot of the same article.
                    Article ppArticle = issue.getArticle(url);
                    int pageNumber = pageActive.getPageNumber();
                    ppArticle.addItem(hotspot, pageNumber);
                    ppArticle.setStartPage(pageNumber);
                }
            }

            // Overflow example: a page right edge of 600 and a hotspot right edge of 750 give a
            // next-page rect from x 0 to 150 with the same top and bottom, because left keeps the
            // 0 of the new Rect.
            if (pageNext != null && bounds.right > rectLimits.right) {
                // Add this shape to the next page
                Rect nextBounds = new Rect();
                nextBounds.top = bounds.top;
                nextBounds.right = bounds.right - rectLimits.right;
                nextBounds.bottom = bounds.bottom;
                PageAnnotation hotspot2 = new PageAnnotation(nextBounds, url,
                        ref, caption, type, strategy, options, autoPlay,
                        maximize, gravity, keyImages);

                // layer and live hotspots never spill onto the next page.
                if (!(StringUtils.equalsChars(type, "layer") || StringUtils
                        .equalsChars(type, "live"))) {
                    pageNext.items.add(hotspot2);
                    if ((FileUtils.isArticleUrl(url)))
                        issue.getArticle(url).addItem(hotspot2, pageNext.getPageNumber());
                }
            }
        }
    }

    /**
     * Returns the text inside the first body.content pair, or an empty string; DOTALL lets this
     * match span line breaks, while the other extractors match only text on a single line.
     */
    private String extractBodyContent(String contentValue) {
        String bodyContent = "";

        String body = "<body.content>(.+?)</body.content>";
        Pattern pattern = Pattern.compile(body, Pattern.DOTALL | Pattern.MULTILINE);
        Matcher matcher = pattern.matcher(contentValue);
        if (matcher.find()) {
            bodyContent = matcher.group(1);
        }

        return bodyContent;
    }

    /**
     * First non-empty byline text, matched non-greedily; empty string when there is none.
     */
    private String extractByline(String contentValue) {
        String byline = "";

        String body = "<byline>(.+?)</byline>";
        Pattern pattern = Pattern.compile(body);
        Matcher matcher = pattern.matcher(contentValue);
        if (matcher.find()) {
            byline = matcher.group(1);
        }

        return byline;
    }

    /**
     * Collapses a raw type to the first keyword it contains, checked in the order written, so
     * "imagegallery" becomes "gallery"; null becomes an empty string, and a value with no keyword
     * comes back unchanged.
     */
    private String normalizeType(String type) {
        if (type == null) {
            type = "";
        }
        if (type.contains("video")) {
            type = "video";
        } else if (type.contains("onlinevideo")) {
            type = "onlinevideo";
        } else if (type.contains("audio")) {
            type = "audio";
        } else if (type.contains("gallery")) {
            type = "gallery";
        } else if (type.contains("url")) {
            type = "url";
        } else if (type.contains("alt")) {
            type = "alt";
        } else if (type.contains("layer")) {
            type = "layer";
        }
        return type;
    }

    private int readPageIndex(XmlPullParser parser) {
        String currentPageI = parser.getAttributeValue(null, "I");
        return Integer.parseInt(currentPageI);
    }

    /**
     * Matches only an hl2 that directly follows the opening hedline tag; empty string otherwise.
     */
    private String extractHeadline(String contentValue) {
        String headline = "";

        String body = "<hedline><hl2>(.+?)</hl2>";
        Pattern pattern = Pattern.compile(body);
        Matcher matcher = pattern.matcher(contentValue);
        if (matcher.find()) {
            headline = matcher.group(1);
        }
        return headline;
    }

    /**
     * Matches an hl2 that directly follows a closing hl1; empty string otherwise.
     */
    private String extractSubheadline(String contentValue) {
        String subheadline = "";

        String body = "</hl1><hl2>(.+?)</hl2>";
        Pattern pattern = Pattern.compile(body);
        Matcher matcher = pattern.matcher(contentValue);
        if (matcher.find()) {
            subheadline = matcher.group(1);
        }
        return subheadline;
    }

    /**
     * First single-line hl1 text, or empty.
     */
    private String extractTitle(String contentValue) {
        String title = "";

        String body = "<hl1>(.+?)</hl1>";
        Pattern pattern = Pattern.compile(body);
        Matcher matcher = pattern.matcher(contentValue);
        if (matcher.find()) {
            title = matcher.group(1);
        }
        return title;
    }

    // Parse bounds given as "x,y,width,height"
    private static Rect parseBounds(String s) {

        // Turns width and height into right and bottom edges: "10,20,30,40" gives left 10, top 20,
        // right 40, bottom 60. Too few fields or a non-number is logged and yields null, which
        // addHotspot and parsePage treat as having no bounds.
        String bounds[] = StringUtils.split(s, ",");
        try {
            int x = Integer.parseInt(bounds[0]);
            int y = Integer.parseInt(bounds[1]);
            int w = Integer.parseInt(bounds[2]);
            int h = Integer.parseInt(bounds[3]);
            return new Rect(x, y, x + w, y + h);
        } catch (Exception e) {
            Log.e("ReaderApp", "PPIssue.parseBounds - ", e);
        }
        return null;
    }

    /**
     * Reads one A element into hotspot parameters for the current page and the page after it.
     * Absent D and A flags mean false, an absent Z means 1, and an absent S becomes an empty
     * string.
     */
    private void parseArticle(PPPage pageActive, PPPage pageNext,
                              XmlPullParser parser) {

        String boundsParam = parser.getAttributeValue(null, "V");
        // Drops everything up to the first comma before parsing the rest as x,y,width,height, so
        // "k,10,20,30,40" becomes "10,20,30,40"; with no comma the whole value is kept, and a
        // missing V throws here.
        boundsParam = boundsParam.substring(boundsParam.indexOf(",") + 1);
        Rect frame = parseBounds(boundsParam);

        String url = parser.getAttributeValue(null, "U");
        String caption = parser.getAttributeValue(null, "T");
        String type = normalizeType(parser.getAttributeValue(null, "C"));

        String sAutoplay = parser.getAttributeValue(null, "D");
        boolean autoPlay = sAutoplay != null && Boolean.parseBoolean(sAutoplay);

        String highlight = parser.getAttributeValue(null, "A");
        boolean maximize = highlight != null && Boolean.parseBoolean(highlight);

        String layer = parser.getAttributeValue(null, "Z");
        int options = layer != null ? Integer.parseInt(layer) : 1;

        String textAlign = parser.getAttributeValue(null, "L");
        Gravity gravity = Gravity.fromString(textAlign);

        // A present OR value is recorded on the issue against the hotspot URL and also passed on
        // as the ref; S becomes the strategy argument and KI the key images.
        String importIssueUrl = parser.getAttributeValue(null, "OR");
        if (importIssueUrl != null) {
            issue.putAttribute(importIssueUrl, url);
        }

        String label = parser.getAttributeValue(null, "S");
        if (label == null) {
            label = "";
        }

        String keyImagesUrl = parser.getAttributeValue(null, "KI");

        addHotspot(pageActive, pageNext, frame, url, caption, type, autoPlay,
                maximize, options, gravity, importIssueUrl, label, keyImagesUrl);
    }

    /**
     * Fills the text fields of the article named by U from the element's CDATA block. Tokens are
     * skipped up to the first CDATA section, so anything before it is ignored, and only that one
     * section is read.
     */
    private void parseArticleMetadata(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        String articleUrl = parser.getAttributeValue(null, "U");
        Article ppArticle = issue.getArticle(articleUrl);

        // Skip preamble
        int token = parser.nextToken();
        while (token != XmlPullParser.CDSECT) {
            token = parser.nextToken();
        }

        String cdata = parser.getText();
        String headline = extractHeadline(cdata);
        String title = extractTitle(cdata);
        String subheadline = extractSubheadline(cdata);
        String byline = extractByline(cdata);
        String bodyContent = extractBodyContent(cdata);

        ppArticle.setTitle(title);
        ppArticle.setHeadline(headline);
        ppArticle.setSubheadline(subheadline);
        ppArticle.setBodyHtml(bodyContent);
        ppArticle.setAuthor(byline);

        // Joins the parts into one searchable string, turning each line break in the body into a
        // sentence break: title "A", body "x<br />y" and the rest empty give "A. . . x. y. ".
        ppArticle.setFullText(String.format("%s. %s. %s. %s. %s", title,
                subheadline, headline, bodyContent.replace("<br />", ". "),
                byline));
    }

    /**
     * Builds a page from a P element when its B bounds parse; otherwise it returns the previous
     * page, so the caller keeps its current one.
     */
    private PPPage parsePage(PPPage oldPage, XmlPullParser parser) {
        PPPage retVal = oldPage;

        int number = Integer.parseInt(parser
                .getAttributeValue(null, "I"));
        Rect frame = parseBounds(parser.getAttributeValue(null, "B"));
        if (frame != null) {
            String sectionName = parser.getAttributeValue(null, "S");
            retVal = new PPPage(issue, number, frame, sectionName);
            // A preview keeps only pages listed in getPageNumbers, but any page, kept or not, can
            // still start a section below.
            if (!issue.isFree()) {
                issue.addPage(retVal);
            } else {
                //If in free, add this page only if is a free one
                if(issue.getPageNumbers().contains(retVal.getPageNumber())) {
                    issue.addPage(retVal);
                }
            }
            PPSection lastSection = issue.getLastSection();
            // A section starts here whenever the name is non-empty and differs from the last
            // section's name, so consecutive pages of one section add it once.
            if (!StringUtils.isEmpty(sectionName)
                    && !lastSection.getName().equals(sectionName)) {
                PPSection section = new PPSection(number, sectionName);
                issue.addSection(section);
            }
        }

        return retVal;
    }

    /**
     * Second metadata pass: each P sets the current and next page, and the A elements after it
     * attach hotspots to them, so the pages must already exist from parsePages. Article elements
     * fill article text whatever the current page is.
     */
    private void parseArticles(InputStream inputStream) throws IOException, XmlPullParserException
    {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(inputStream, null);
        int eventType = parser.getEventType();
        PPPage pagina = null;
        PPPage nextPagina = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                String qName = parser.getName();
                if (qName.equalsIgnoreCase("P")) {
                    int i = readPageIndex(parser);
                    if(!issue.isFree()) {
                        pagina = issue.getPage(i);
                        nextPagina = issue.getPage(i + 1);
                    } else {
                        // A preview holds only its listed pages, so the page number is mapped to
                        // its position in getPageNumbers and looked up one higher. With numbers
                        // [3, 7], page 7 has position 1 and uses getPage(2) and getPage(3);
                        // unlisted pages clear both, leaving their hotspots without an active
                        // page.
                        List<Integer> pages = issue.getPageNumbers();
                        if(pages.contains(i)) {
                            Integer idx = pages.indexOf(i);
                            pagina = issue.getPage(idx + 1);
                            nextPagina = issue.getPage(idx + 2);
                        } else {
                            pagina = null;
                            nextPagina = null;
                        }
                    }
                } else if (qName.equalsIgnoreCase("A")) {
                    parseArticle(pagina, nextPagina, parser);
                } else if (qName.equalsIgnoreCase("Article")) {
                    parseArticleMetadata(parser);
                }
            }

            eventType = parser.next();
        }

        inputStream.close();
    }

    /**
     * First metadata pass: only P elements are read, and each can add a page and a section to the
     * issue.
     */
    private void parsePages(InputStream inputStream)
            throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        PPPage pagina = null;
        parser.setInput(inputStream, null);
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                String qName = parser.getName();
                if (qName.equalsIgnoreCase("P")) {
                    pagina = parsePage(pagina, parser);
                }
            }

            eventType = parser.next();
        }

        inputStream.close();
    }

    /**
     * Reads one item from the parser's current event up to the closing item tag. Elements in the
     * given namespace fill ids, URLs, enclosures and folio candidates, while title, description
     * and pubDate come from elements outside it. The result is a folio issue when a folio URL is
     * selected, otherwise a PDF issue.
     */
    private PPIssue parseIssueItem(XmlPullParser parser, String namespace)
            throws IOException, XmlPullParserException {
        int event = parser.getEventType();

        PPIssue issue = null;
        ArrayList<PPPart> parts = new ArrayList<PPPart>();
        String pubId = null;
        String issueId = null;
        String htmlUrl = null;
        String pdfUrl = null;
        String archive = null;
        String title = null;
        String description = null;
        String metaUrl = null;
        String pubDate = null;
        String pubName = null;
        String name = null;
        int length = 0;

        while (event != XmlPullParser.END_DOCUMENT) {

            String elemName = parser.getName();
            String ns = parser.getNamespace();

            if (event == XmlPullParser.END_TAG
                    && elemName.equalsIgnoreCase("item")) {
                break;
            }

            if (event == XmlPullParser.START_TAG) {

                if (ns != null && ns.equalsIgnoreCase(namespace)) {
                    if (elemName.equalsIgnoreCase("pubid")) {
                        pubId = parser.nextText();
                    } else if (elemName.equalsIgnoreCase("pubname")) {
                        pubName = parser.nextText();
                    } else if (elemName.equalsIgnoreCase("issueid")) {
                        issueId = parser.nextText();
                    } else if (elemName.equalsIgnoreCase("issuename")) {
                        name = parser.nextText();
                    } else if (elemName.equalsIgnoreCase("html")) {
                        htmlUrl = parser.getAttributeValue(null, "url");
                    } else if (elemName.equalsIgnoreCase("folio")) {
                        parseFolio(parser);
                    } else if (elemName.equalsIgnoreCase("pdf")) {
                        pdfUrl = parser.getAttributeValue(null, "url");
                        // A pdf element must carry an integer length, or NumberFormatException
                        // ends the parse.
                        length = Integer.parseInt(parser.getAttributeValue(null,
                                "length"));
                    } else if (elemName.equalsIgnoreCase("metadata")) {
                        metaUrl = parser.getAttributeValue(null, "url");
                    } else if (elemName.equalsIgnoreCase("pages")) {
                        archive = parser.getAttributeValue(null, "archive");
                    } else if (elemName.equalsIgnoreCase("enclosure")) {
                        parseEnclosure(parser, parts);
                    }
                } else if (elemName.equalsIgnoreCase("title")) {
                    title = parser.nextText();
                } else if (elemName.equalsIgnoreCase("description")) {
                    description = parser.nextText();
                } else if (elemName.equalsIgnoreCase("pubDate")) {
                    pubDate = parser.nextText();
                }
            }

            event = parser.next();
        }

        // Selection runs on the shared folios list, to which this item's folio elements were just
        // appended.
        String importIssue = selectFolioUrl(folios);
        if (!StringUtils.isEmpty(importIssue)) {
            PPIssueFolio folio = new PPIssueFolio(pubId, issueId, Boolean.FALSE);
            issue = folio;
            folio.setFolioUrl(importIssue);
        } else {
            issue = new PPIssue(pubId, issueId);

            issue.setHtmlUrl(htmlUrl);
            issue.setPdfUrl(pdfUrl);

            // The whole PDF is one part from page 0 spanning Integer.MAX_VALUE pages, alongside
            // the enclosure parts in feed order.
            issue.setPdfPart(new PPPart(pdfUrl, 0, Integer.MAX_VALUE, length));
            for (int i = 0; i < parts.size(); i++) {
                PPPart part = parts.get(i);
                issue.addPart(part);
            }

            issue.setPdfPart(new PPPart(pdfUrl, 0, Integer.MAX_VALUE, length));
        }

        // Title and description stay unset when empty so that parseFeed can fall back to the
        // channel values.
        if (!StringUtils.isEmpty(title))
            issue.setTitle(title);
        if (!StringUtils.isEmpty(description))
            issue.setDescription(description);
        if (archive != null)
            issue.setPagesArchive(archive);

        issue.setPublicationName(pubName);
        issue.setIssueName(name);
        issue.setMetadataUrl(metaUrl);
        issue.setPubDate(pubDate);

        return issue;
    }

    /**
     * Returns the selected folio URL or null if there are no folios.
     *
     * @return String
     */
    private String selectFolioUrl(List<IssueSortKey> folios) {
        String retVal = null;

        if (displayInfo == null) {
            displayInfo = ReaderApplication.getApp();
        }

        if (folios.size() > 0) {
            //Using first one as default
            retVal = folios.get(0).getUrl();
            // This first folio's URL is still returned when the filter below removes every
            // candidate.
            retVal = retVal.replace("folio.pp5", "Folio.xml");

            // Filter by apiLevel
            for (Iterator<IssueSortKey> iterator = folios.iterator(); iterator.hasNext(); ) {
                // A folio with a targetViewer stays only when FileUtils.compareVersions of the
                // fixed version against it is zero or more; folios without one always stay.
                IssueSortKey folio = iterator.next();
                String bundledApiLevel = folio.getTargetViewer();
                if (bundledApiLevel != null) {
                    boolean supportsApiLevel = FileUtils.compareVersions(
                            "29.0.0", bundledApiLevel) >= 0;
                    if (!supportsApiLevel) {
                        iterator.remove();
                    }
                }
            }

            //Check size again
            if (folios.size() > 0) {
                // Relies on IssueSortKey ordering; the loop stops at the first folio larger than
                // the screen, and the url returned is that of the last one selected before it.
                Collections.sort(folios);
                // The first sorted folio is chosen even if it does not fit the screen.
                IssueSortKey selected = folios.get(0);
                int i = 1;
                // Advances while both dimensions of the next folio fit the screen, and stops right
                // after taking one whose targetViewer compares at least as high as the following
                // folio's. With an 800 by 1280 screen and folios ordered 600x1024, 768x1024,
                // 1200x1920, the last does not fit, so 768x1024 wins unless the version check
                // stops earlier.
                while (i < folios.size()) {
                    IssueSortKey f = folios.get(i);
                    boolean canParse = (Integer.parseInt(f.getNarrowDimension()) <= displayInfo.getNarrowScreenSize()) &&
                            (Integer.parseInt(f.getWideDimension()) <= displayInfo.getWideScreenSize());
                    if (!canParse) {
                        break;
                    }
                    selected = f;
                    i++;
                    if (i < folios.size()
                            && FileUtils.compareVersions(selected.getTargetViewer(), folios.get(i).getTargetViewer()) >= 0) {
                        break;
                    }
                }
                retVal = selected.getUrl().replace("folio.pp5", "Folio.xml");
            }
        }

        return retVal;
    }

    /**
     * Sets the issue whose feed URL fetch and executeWithCallback read, and returns this for
     * chaining.
     */
    @Override
    public IssueFetcher withIssue(PPIssue issue) {
        this.issue = issue;
        return this;
    }

    /**
     * Asks ImageCache for the cached copy of the issue's feed URL and passes the outcome to an
     * IssueLoadCallback wrapping the caller's callback and this parser.
     */
    @Override
    public void fetch(final ImageCallback callback, boolean cache) {
        String whatelse = issue.getFeedUrl();
        ImageCache.getInstance().getCachedUrl(whatelse, new IssueLoadCallback(callback, this));
    }

    /**
     * Starts from a fresh PPIssue holding only ids and resources, replacing any issue set before.
     */
    @Override
    public IssueFetcher withResources(String pubId, String issueId, int[] resources) {
        this.issue = new PPIssue(pubId, issueId);
        issue.setResources(resources);
        return this;
    }

    /**
     * Object.clone copies fields shallowly, so a clone shares the folios list and the current
     * issue object with this parser.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Synchronously parses the first item of the feed file already held by ImageCache; parse
     * errors propagate to the caller.
     */
    @Override
    public void executeWithCallback(ResultCallback<Void> callback)
            throws Exception {
        String whatElse = issue.getFeedUrl();
        File content = ImageCache.getInstance().getFile(whatElse);
        parseFeed(new FileInputStream(content), 0);
    }

    @Override
    public PPIssue getIssue() {
        return issue;
    }

    /**
     * Registering a listener starts a fetch at once.
     */
    @Override
    public void setListener(ImageCallback callback) {
        fetch(callback, true);
    }

    /**
     * Runs the page pass, then the article pass, then onMetadataLoaded; the order matters because
     * the article pass looks up pages added by the page pass. Without a loaded feed it throws
     * IllegalStateException.
     */
    public void parseMetadata(InputStream inputStream)
            throws IOException, XmlPullParserException {
        if (!issue.hasFeed()) {
            throw new IllegalStateException(
                    "You cannot load metadata information without feed");
        }

        InputStream[] sources = FileUtils.splitStream(inputStream);
        parsePages(sources[0]);
        parseArticles(sources[1]);
        issue.onMetadataLoaded();
    }

    /**
     * Replaces the issue with the item at index stream, parsed from the feed. Each of the two
     * streams from FileUtils.splitStream is read by a different parser: a pull parser for the
     * first and XPath for the second.
     */
    public void parseFeed(InputStream inputStream, int stream)
            throws IOException, TransformerException, XPathExpressionException,
            XmlPullParserException {

        InputStream[] streams = FileUtils.splitStream(inputStream);

        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(streams[0], null);

        int event = parser.getEventType();

        String ns = null;
        String title = null;
        String description = null;

        // Scans the whole document: ns is the URI bound to the pp prefix on the rss element, while
        // title and description end up as the last such elements anywhere, including those inside
        // items.
        while (event != XmlPullParser.END_DOCUMENT) {

            String elemName = parser.getName();

            if (event == XmlPullParser.START_TAG) {
                if (elemName.equalsIgnoreCase("rss")) {
                    ns = parser.getNamespace("pp");
                } else if (elemName.equalsIgnoreCase("title")) {
                    title = parser.nextText();
                } else if (elemName.equalsIgnoreCase("description")) {
                    description = parser.nextText();
                }
            }

            event = parser.next();
        }

        PPIssue parsedIssue = null;

        XPath xpathExp = XPathFactory.newInstance().newXPath();
        // Selects all channel items; only the one at position stream is used, and with no items
        // the issue is left as it was.
        NodeList nodeList = (NodeList) xpathExp.evaluate("/rss/channel/item",
                new InputSource(new InputStreamReader(streams[1])),
                XPathConstants.NODESET);
        if (nodeList.getLength() > 0) {
            Element item = (Element) nodeList.item(stream);

            // The chosen DOM element is written back to bytes by an identity transformer so that
            // parseIssueItem can read it with the same pull-parser code as a standalone item.
            ByteArrayOutputStream xmlOutput = new ByteArrayOutputStream();
            // Result to StreamResult
            Source xmlSource = new DOMSource(item);
            Result result = new StreamResult(xmlOutput);
            // Transformer/Transform
            Transformer xformer = TransformerFactory.newInstance()
                    .newTransformer();
            xformer.transform(xmlSource, result);
            InputStream is = new ByteArrayInputStream(xmlOutput.toByteArray());
            XmlPullParser itemParser = Xml.newPullParser();
            itemParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,
                    true);
            itemParser.setInput(is, null);

            parsedIssue = parseIssueItem(itemParser, ns);
        }

        if (parsedIssue != null) {
            // Channel title and description only fill gaps that the item left.
            if (StringUtils.isEmpty(parsedIssue.getTitle()) && !StringUtils.isEmpty(title))
                parsedIssue.setTitle(title);

            if (StringUtils.isEmpty(parsedIssue.getDescription())
                    && !StringUtils.isEmpty(description))
                parsedIssue.setDescription(description);

            // Replaces the issue set by withIssue or withResources with a new parsed instance, which
            // keeps the issue's unique id (its issue number) as the status the in-issue search sends.
            parsedIssue.setStatus(issue.getIssueNumber());
            // Its sale status, by which the update check picks the variant.
            parsedIssue.setSaleStatus(issue.getSaleStatus());
            // The cover's address, which the archive keeps for its rows.
            parsedIssue.setImageUrl(issue.getImageUrl());
            // The version it opens (its variant's modified date, when known), which the archive records.
            parsedIssue.setArchiveUrl(issue.getArchiveUrl());
            // A preview stays one, with its pages (parsePage keeps only these), and loads only the
            // parts that hold them.
            parsedIssue.setFree(issue.isFree());
            parsedIssue.setPageNumbers(issue.getPageNumbers());
            if (issue.isFree()) {
                parsedIssue.getParts().removeIf(part -> !IssueBuilder.containsSelectedPage(part.getFirstPage(), part, issue.getPageNumbers()));
            }
            // From here getIssue returns the new instance; anyone holding the previous issue
            // object does not see the parsed data.
            issue = parsedIssue;

            issue.onFeedLoaded();
        }
    }
}
