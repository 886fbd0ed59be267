/*
 * Stand-in for the app's server (the newsstand API, its file and feed hosts and the web pages the
 * configuration links to), which cannot be had here. A plain JDK HTTP server answering every URL
 * of src/main/assets/settings.phone, settings.tablet and merged.json ("{serverUrl}/...") with the
 * JSON, RSS, XML or file that the app's parsers read (app/remote/RalsaviaApiClient and app/model/*,
 * app/issue/cache/IssueFeedParser, app/archive2/RemoteIssuesArchive).
 *
 * Answers are computed from the files in stubs/server/data: paging by startIndex (itemsCount,
 * totalItems and a nextPage URL), filtering by the query, login checked against accounts.json,
 * coupons checked against coupons.json, and purchased transactions kept per device in memory.
 * Nothing is owned until a redeemed coupon or a recorded transaction says so. PDF files,
 * images and the folio and hpub packages are made (Media), not stored.
 *
 * Start it in-process with StandInServer.start(port) (0 = any free port) and point the app at
 * getUrl() through the "serverUrl" system property (read by app/config2/ServerAddress
 * in place of the server_url resource); stop() ends it. Alone:
 *   java -cp <classes> stubs.server.StandInServer [port] [dataDir]      (default 8642)
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unchecked")
public final class StandInServer {

    /** Port of the server_url resource (src/main/res/values/strings.xml). */
    public static final int DEFAULT_PORT = 8642;
    private static final int PAGE_SIZE = 20;

    private final HttpServer http;
    private final ExecutorService executor;
    private final Path dataDir;
    private final List<Route> routes = new ArrayList<>();

    // Data (read once from dataDir)
    private final List<Map<String, Object>> publications;
    private final List<Map<String, Object>> categories;
    private final List<Map<String, Object>> issues;
    private final List<Map<String, Object>> accounts;
    private final List<Map<String, Object>> coupons;
    private final Map<String, Object> products;
    private final Map<String, Object> feeds;
    private final List<Map<String, Object>> featured;
    private final List<Map<String, Object>> galleries;
    private final List<Map<String, Object>> whitelist;
    private final List<Map<String, Object>> previewerApps;
    private final Map<String, Object> startup;
    private final String configuration;
    private final String projectMerged;

    // State, in memory only
    private final Map<String, List<Map<String, Object>>> transactionsByDevice = new ConcurrentHashMap<>();
    private final Map<String, String> accountByToken = new ConcurrentHashMap<>();
    private final Map<String, String> accountByDevice = new ConcurrentHashMap<>();
    private final Set<String> deletedAccounts = ConcurrentHashMap.newKeySet();
    private final Map<String, AtomicInteger> couponUses = new ConcurrentHashMap<>();
    private final Set<String> dismissedModals = ConcurrentHashMap.newKeySet();
    /** Issues ("publicationId/issueId") whose PDF parts were served, and those served as changed since. */
    private final Set<String> downloaded = ConcurrentHashMap.newKeySet();
    private final Set<String> changed = ConcurrentHashMap.newKeySet();
    private final Map<String, List<Map<String, Object>>> archiveByDevice = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> records = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> madeFiles = new ConcurrentHashMap<>();
    private final AtomicInteger counter = new AtomicInteger();

    private StandInServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        publications = list("publications.json");
        categories = list("categories.json");
        issues = list("issues.json");
        accounts = list("accounts.json");
        coupons = list("coupons.json");
        products = (Map<String, Object>) read("products.json");
        feeds = (Map<String, Object>) read("feeds.json");
        featured = list("featured.json");
        galleries = list("galleries.json");
        whitelist = list("whitelist.json");
        previewerApps = list("previewer-apps.json");
        startup = (Map<String, Object>) read("startup.json");
        configuration = new String(Files.readAllBytes(dataDir.resolve("configuration.json")), StandardCharsets.UTF_8);
        projectMerged = new String(Files.readAllBytes(dataDir.resolve("project-merged.json")), StandardCharsets.UTF_8);
        addRoutes();
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        executor = Executors.newFixedThreadPool(8);
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on the port (0 = any free port) with the data beside this file. */
    public static StandInServer start(int port) throws IOException {
        return start(port, defaultDataDir());
    }

    public static StandInServer start(int port, Path dataDir) throws IOException {
        return new StandInServer(port, dataDir);
    }

    static Path defaultDataDir() {
        String dir = System.getProperty("standin.data");
        if (dir != null) {
            return Paths.get(dir);
        }
        // Run from the project root (Maven) or from stubs/server.
        Path fromRoot = Paths.get("stubs", "server", "data");
        return Files.isDirectory(fromRoot) ? fromRoot : Paths.get("data");
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The value for the app's "serverUrl" setting. */
    public String getUrl() {
        return "http://localhost:" + getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Calls recorded so far (contact, feedback, reports, analytics, logs, ...), oldest first. */
    public List<Map<String, Object>> getRecords(String kind) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> record : records) {
            if (kind == null || kind.equals(record.get("kind"))) {
                result.add(record);
            }
        }
        return result;
    }

    /** Transactions recorded for a device (coupons, uploaded store transactions, consumptions). */
    public List<Map<String, Object>> getTransactions(String deviceId) {
        return new ArrayList<>(transactionsByDevice.getOrDefault(deviceId, Collections.emptyList()));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StandInServer server = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println("Stand-in server on " + server.getUrl() + " (data: " + server.dataDir.toAbsolutePath() + ")");
    }

    // ------------------------------------------------------------------------------------------
    // Plumbing

    private interface Handler {
        Answer answer(Call call) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(pattern);
            this.handler = handler;
        }
    }

    private static final class Answer {
        final int status;
        final String type;
        final byte[] body;

        Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** One request: method, path groups, query, body and the calling device. */
    private final class Call {
        final String method;
        final String path;
        final Matcher match;
        final Map<String, String> query;
        final String body;
        final Map<String, Object> json;
        final String base;
        final String deviceId;
        final String token;

        Call(HttpExchange exchange, Matcher match) throws IOException {
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            this.match = match;
            this.query = parseQuery(exchange.getRequestURI().getRawQuery());
            try (InputStream in = exchange.getRequestBody()) {
                this.body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            this.json = Json.parseObjectOrNull(body);
            String host = exchange.getRequestHeaders().getFirst("Host");
            this.base = "http://" + (host != null ? host : "localhost:" + getPort());
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            this.token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7)
                    : query.get("accessToken");
            String device = exchange.getRequestHeaders().getFirst("X-Ralsavia-Device-Id");
            if (isEmpty(device)) {
                device = query.get("deviceId");
            }
            if (isEmpty(device) && json != null) {
                device = str(json.get("deviceId"));
                if (isEmpty(device) && json.get("payload") instanceof Map) {
                    device = str(((Map<String, Object>) json.get("payload")).get("deviceId"));
                }
            }
            this.deviceId = isEmpty(device) ? "unknown-device" : device;
        }

        String group(int i) {
            return URLDecoder.decode(match.group(i), StandardCharsets.UTF_8);
        }

        int startIndex() {
            return intOf(query.get("startIndex"), 0);
        }

        String bodyValue(String key) {
            return json != null ? str(json.get(key)) : null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            String path = exchange.getRequestURI().getPath();
            answer = null;
            // HEAD is answered like GET, without the body (cache checks read only the headers).
            String method = "HEAD".equals(exchange.getRequestMethod()) ? "GET" : exchange.getRequestMethod();
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(path);
                if (m.matches() && (route.method == null || route.method.equals(method))) {
                    answer = route.handler.answer(new Call(exchange, m));
                    break;
                }
            }
            if (answer == null) {
                answer = error(404, "NOT_FOUND", "No such endpoint: " + exchange.getRequestMethod() + " " + path);
            }
        } catch (Exception e) {
            answer = error(500, "SERVER_ERROR", String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", answer.type);
        // Fixed validators, so the app's file cache sees unchanged files as unchanged.
        exchange.getResponseHeaders().set("Last-Modified", "Mon, 01 Dec 2025 00:00:00 GMT");
        exchange.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(Arrays.hashCode(answer.body)) + "\"");
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(answer.status, head || answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                out.write(answer.body);
            }
        }
    }

    private void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    private static Answer json(Object value) {
        return new Answer(200, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
    }

    /** The data files write "{serverUrl}" for this server's address, as the app's settings do. */
    private static Answer json(Object value, Call call) {
        String text = Json.write(value).replace("{serverUrl}", call.base);
        return new Answer(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static Answer text(String type, String text) {
        return new Answer(200, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static Answer error(int status, String code, String message) {
        return new Answer(status, "application/json; charset=utf-8",
                Json.write(Json.obj("errorCode", code, "message", message)).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * An API error as the app reads it (app/remote/ErrorCodes): a 200 reply whose "error" key
     * holds the code; the app's HttpClient drops the body of any other status.
     */
    private static Answer apiError(String code, String message) {
        return json(Json.obj("error", code, "message", message));
    }

    private static Answer result(boolean value) {
        return json(Json.obj("result", value));
    }

    /** A page of a list: items from startIndex, with the counts and the URL of the next page. */
    private static Map<String, Object> page(List<?> all, Call call) {
        int start = Math.max(0, call.startIndex());
        int size = intOf(call.query.get("itemsPerPage"), PAGE_SIZE);
        int end = Math.min(all.size(), start + size);
        List<Object> items = start < end ? new ArrayList<>(all.subList(start, end)) : new ArrayList<>();
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("startIndex", start);
        page.put("itemsCount", items.size());
        page.put("itemsPerPage", size);
        page.put("totalItems", all.size());
        page.put("nextPage", end < all.size() ? call.base + call.path + "?" + withStartIndex(call.query, end) : null);
        page.put("timestamp", "2025-12-01T00:00:00Z");
        page.put("items", items);
        return page;
    }

    private static String withStartIndex(Map<String, String> query, int startIndex) {
        Map<String, String> next = new LinkedHashMap<>(query);
        next.put("startIndex", String.valueOf(startIndex));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : next.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
        }
        return sb.toString();
    }

    private void record(String kind, Call call) {
        records.add(Json.obj("kind", kind, "method", call.method, "path", call.path, "query", call.query,
                "deviceId", call.deviceId, "body", call.json != null ? call.json : call.body,
                "time", Instant.now().toString()));
    }

    // ------------------------------------------------------------------------------------------
    // Endpoints (the keys of settings.phone / merged.json that name them are in the comments)

    private void addRoutes() {
        // platform.sessionTokenRequestUrl: app credentials, or {company, email, password} on login
        route("POST", "/api/session", this::session);
        // platform.sessionTokenRevokeUrl
        route(null, "/api/session/revoke", call -> {
            if (call.token != null) {
                accountByToken.remove(call.token);
            }
            return result(true);
        });
        // newsstand.webStoreUrl: the remote configuration merged over the assets (read for
        // getConfiguration and getProjectConfiguration)
        route("GET", "/api/configuration", call -> {
            changed.addAll(downloaded); // a start of the app: what was downloaded before may have changed since
            return configurationAnswer(call);
        });
        // live configuration updates (AppBundle.firebaseUrl + ".json", the REST form of the live database)
        route("GET", "/live/([^/]+?)(\\.json)?", call -> configurationAnswer(call));
        // whitelist.url
        // (the app reads it as storeConfiguration: a whitelisted device sees drafts as well)
        route("GET", "/api/whitelist", call -> json(page(whitelist, call)));
        // previewer app picker (R.string.bundle_config_url): the apps open to a signed-in account
        route("GET", "/api/bundles", call -> accountOf(call) == null
                ? apiError("UNAUTHORIZED", "Sign in to list the apps") : json(page(previewerApps, call), call));
        // zipped project configuration holding merged.json (R.string.config_url)
        route("GET", "/api/projects/configuration\\.zip", call -> new Answer(200, "application/zip",
                Media.zip("merged.json", projectMerged.replace("{serverUrl}", call.base).getBytes(StandardCharsets.UTF_8))));

        // newsstand.publicationsUrl, newsstand.publicationsCategoriesUrl
        route("GET", "/api/publications", call -> json(page(filterPublications(call), call), call));
        route("GET", "/api/categories", call -> json(page(categories, call), call));
        // newsstand.issuesUrl, and the same with an issue's uniqueId appended
        route("GET", "/api/publications/([^/]+)/issues", call -> json(page(issueList(call, call.group(1)), call)));
        route("GET", "/api/publications/([^/]+)/issues/([^/]+)", this::singleIssue);
        // newsstand.issuesPagesUrl: page images (any page for owners, preview pages for everyone)
        route("GET", "/api/publications/([^/]+)/issues/([^/]+)/pages/(\\d+)", this::pageImage);
        // newsstand.issueVariantPagesUrl: cover of a variant
        route("GET", "/api/issues/([^/]+)/variants/(\\d+)/cover", call -> {
            Map<String, Object> issue = issueByUniqueId(call.group(1));
            return issue == null ? error(404, "NOT_FOUND", "No issue " + call.group(1))
                    : png("cover/" + call.group(1), 600, 800, issues.indexOf(issue));
        });
        // newsstand.variantAssetsUrl: the downloadable parts of a variant, paged
        route("GET", "/api/issues/([^/]+)/variants/(\\d+)/assets", this::variantAssets);
        // newsstand.issueDownloadAuthorization: "true" when this device may download the issue
        route("GET", "/api/issues/([^/]+)/authorization", call -> {
            Map<String, Object> issue = issueByUniqueId(call.group(1));
            return text("application/json", String.valueOf(issue != null && owns(call, issue)));
        });
        // reader.pdfSearchUrl: search inside an issue's pages
        route("GET", "/api/issues/([^/]+)/search", this::searchInIssue);
        // newsstand.searchUrl: search in the newsstand (the words are the last path segment)
        route("GET", "/api/search/([^/]*)", this::searchNewsstand);
        // newsstand.zalnoLorUrl (my issues), billing.subscriptionIssuesUrl
        route("GET", "/api/my-issues", call -> json(page(ownedIssues(call), call)));
        route("GET", "/api/subscriptions/issues", call -> json(page(ownedIssues(call), call)));
        // tableOfContents.galleryUrl of an issue
        route("GET", "/api/toc/([^/]+)/([^/]+)", this::tableOfContents);
        // gallery.url
        route("GET", "/api/galleries/([^/]+)", call -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> gallery : galleries) {
                if (call.group(1).equals(str(gallery.get("galleryId")))) {
                    found.add(gallery);
                }
            }
            return json(Json.obj("items", found), call);
        });
        // an image gallery page's data (its json.html read as content.json): one section whose
        // media are the galleries' images
        route("GET", "/web/galleries/content\\.json", call -> {
            List<Object> media = new ArrayList<>();
            for (Map<String, Object> gallery : galleries) {
                media.add(Json.obj("image", gallery.get("galleryUrl")));
            }
            return json(List.of(Json.obj("media", media)), call);
        });

        // a gallery page's post (GalleryLoader): the galleries' images as its attachments
        route("GET", "/web/pubsgallery-post\\.php", call -> json(galleryPost(), call));
        // the same post as the media package an issue's gallery link names (OR), which the app
        // downloads with the issue and unpacks for PPGalleryActivity: the post as gallery.json and
        // each attachment's image under res/, its file name holding the attachment's id
        route("GET", "/files/media/gallery-post\\.zip", call -> {
            List<Object> entries = new ArrayList<>(List.of("gallery.json",
                    Json.write(galleryPost()).replace("{serverUrl}", call.base).getBytes(StandardCharsets.UTF_8)));
            for (Map<String, Object> gallery : galleries) {
                String image = str(gallery.get("galleryUrl")).replaceAll(".*/(.*)\\.png", "$1");
                entries.add("res/" + image + "-" + gallery.get("galleryId") + ".png");
                entries.add(png("image/" + image, 400, 300, image.hashCode() & 0xff).body);
            }
            return new Answer(200, "application/zip", Media.zip(entries.toArray()));
        });

        // Files: PDF parts and whole PDFs, folio packages, thumbnails, covers, images
        route("GET", "/files/([^/]+)/([^/]+)/part-(\\d+)\\.pdf", this::partFile);
        route("GET", "/files/([^/]+)/([^/]+)/issue\\.pdf", this::wholePdf);
        route("GET", "/files/([^/]+)/([^/]+)/(folio\\.pp5|folio\\.zip)", this::folioPackage);
        route("GET", "/files/([^/]+)/([^/]+)/hpub\\.zip", call -> {
            Map<String, Object> issue = issueById(call.group(1), call.group(2));
            return issue == null || !((List<Object>) issue.get("formats")).contains("hpub") ? error(404, "NOT_FOUND", "No hpub for this issue")
                    : !owns(call, issue) ? error(403, "NOT_AUTHORIZED", "The issue is not owned on this device")
                    : new Answer(200, "application/zip", hpubBytes(issue));
        });
        route("GET", "/files/([^/]+)/([^/]+)/stack(\\d+)\\.zip", call -> {
            Map<String, Object> issue = issueById(call.group(1), call.group(2));
            int stack = intOf(call.group(3), 0);
            return issue == null || stack < 1 || stack > pageTexts(issue).size()
                    ? error(404, "NOT_FOUND", "No such stack")
                    : new Answer(200, "application/zip", Media.zip(stackFiles(issue, stack, "").toArray()));
        });
        route("GET", "/files/([^/]+)/([^/]+)/Folio\\.xml", call -> {
            Map<String, Object> issue = issueById(call.group(1), call.group(2));
            return issue == null ? error(404, "NOT_FOUND", "No issue") : text("application/xml", folioXml(issue));
        });
        route("GET", "/files/([^/]+)/([^/]+)/thumbs/(\\d+)\\.png", call ->
                png("thumb/" + call.group(1) + "/" + call.group(2) + "/" + call.group(3), 150, 200, intOf(call.group(3), 0)));
        route("GET", "/files/([^/]+)/([^/]+)/cover\\.png", call ->
                png("cover/" + call.group(1) + "-" + call.group(2), 600, 800, (call.group(1) + call.group(2)).length()));
        route("GET", "/files/images/([^/]+)\\.png", call -> png("image/" + call.group(1), 400, 300, call.group(1).hashCode() & 0xff));

        // merged.json feeds-url: the RSS feed of an issue; its metadata (pages and links)
        route("GET", "/feeds/([^/]+)/([^/]+)\\.xml", this::issueFeed);
        route("GET", "/metadata/([^/]+)/([^/]+)\\.xml", this::issueMetadata);

        // feed.channelsUrl, feed.channelItemsUrl
        route("GET", "/api/feeds/channels", call -> {
            List<Map<String, Object>> channels = new ArrayList<>();
            for (Map<String, Object> channel : (List<Map<String, Object>>) feeds.get("channels")) {
                Map<String, Object> copy = new LinkedHashMap<>(channel);
                copy.remove("items");
                channels.add(copy);
            }
            return json(page(channels, call), call);
        });
        route("GET", "/api/feeds/channels/(\\d+)/items", call -> {
            for (Map<String, Object> channel : (List<Map<String, Object>>) feeds.get("channels")) {
                if (call.group(1).equals(str(channel.get("channelId")))) {
                    return json(page(filterByQuery((List<Map<String, Object>>) channel.get("items"), call.query.get("query")), call), call);
                }
            }
            return error(404, "NOT_FOUND", "No channel " + call.group(1));
        });
        // ralsaviaFeeds.feedUrl: a feed by its number (ralsavia://openpaperlitfeed/N), or the feed of
        // a featured article by the article's id, which holds that article (its page reads it so)
        route("GET", "/api/ralsavia-feeds/([^/]+)", call -> {
            List<Object> items = (List<Object>) ((Map<String, Object>) feeds.get("ralsaviaFeeds")).get(call.group(1));
            if (items == null) {
                items = new ArrayList<>();
                for (Map<String, Object> article : featured) {
                    if (call.group(1).equals(article.get("articleId"))) {
                        items.add(featuredAnswer(article));
                    }
                }
            }
            return json(Json.obj("items", items), call);
        });
        // featuredArticles.articlesListUrl (?uniqueId=tags), featuredArticles.articleUrl: newest
        // issue first, each naming its issue by the numeric unique id of the issue's variants
        route("GET", "/api/featured-articles", call -> {
            String tags = call.query.get("uniqueId");
            List<Map<String, Object>> newestFirst = new ArrayList<>(featured);
            newestFirst.sort(Comparator.comparing((Map<String, Object> a) -> publishedOn(a)).reversed());
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> article : newestFirst) {
                Map<String, Object> answer = featuredAnswer(article);
                if (isEmpty(tags) || List.of(tags.split(",")).contains(str(answer.get("issueUniqueId")))) {
                    found.add(answer);
                }
            }
            return json(page(found, call), call);
        });
        route("GET", "/api/featured-articles/([^/]+)", call -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> article : featured) {
                if (call.group(1).equals(article.get("articleId"))) {
                    found.add(featuredAnswer(article));
                }
            }
            return json(Json.obj("items", found), call);
        });

        // startup.setupUrl, startup.shouldShowModalUrl, startup.modalDismissUrl,
        // startup.uploadStoreTransactionsUrl
        route("POST", "/api/startup/setup", call -> {
            record("setup", call);
            return json(Json.obj("items", List.of(Json.obj("billingToken", startup.get("billingToken")))));
        });
        route("GET", "/api/startup/modal", call -> {
            Map<String, Object> modal = new LinkedHashMap<>((Map<String, Object>) startup.get("modal"));
            modal.put("showing", !dismissedModals.contains(call.deviceId + "|" + modal.get("modalId")));
            return json(modal, call);
        });
        route(null, "/api/startup/modal/dismiss", call -> {
            record("modal-dismiss", call);
            dismissedModals.add(call.deviceId + "|" + call.bodyValue("modalId"));
            return result(true);
        });
        route("POST", "/api/startup/store-transactions", call -> {
            record("store-transactions", call);
            recordStoreTransactions(call);
            return result(true);
        });

        // SSO: billing.ssoLoginUrl, billing.account.appAccountUrl (sync), platform.logoutUrl,
        // platform.silentLoginUrl, platform.deleteAccountUrl
        route("POST", "/api/sso/login", this::ssoLogin);
        route("POST", "/api/sso/sync", call -> accountAnswer(call, accountOf(call)));
        route(null, "/api/sso/silent-login", call -> accountAnswer(call, accountOf(call)));
        route("POST", "/api/sso/logout", call -> {
            record("logout", call);
            accountByDevice.remove(call.deviceId);
            if (call.token != null) {
                accountByToken.remove(call.token);
            }
            return result(true);
        });
        route("POST", "/api/sso/delete", call -> {
            record("delete-account", call);
            Map<String, Object> account = accountOf(call);
            if (account == null) {
                return result(false);
            }
            deletedAccounts.add(str(account.get("email")));
            accountByDevice.remove(call.deviceId);
            return result(true);
        });

        // Purchases: billing.account.transactionsUrl, billing.purchasedIssuesUrl,
        // billing.inAppTransactionsUrl / bundles.verifyReceiptUrl (upload),
        // billing.restoreTransactionsUrl, bundles.registerConsumptionsUrl, redeem.redeemUrl,
        // billing.pendingRequestUrl
        route("GET", "/api/purchases", call -> json(page(transactionsOf(call), call)));
        route("GET", "/api/purchased-issues", call -> {
            record("account-purchases", call);
            return json(page(transactionsOf(call), call));
        });
        route("POST", "/api/purchases/upload", call -> {
            record("purchases-upload", call);
            recordStoreTransactions(call);
            return json(page(transactionsOf(call), call));
        });
        route(null, "/api/purchases/restore", call -> json(page(transactionsOf(call), call)));
        route("POST", "/api/store-transactions/([^/]+)", this::registerConsumption);
        route(null, "/api/coupons/redeem", this::redeemCoupon);
        route("GET", "/api/pending", call -> text("application/json", "true"));
        // bundles.subscriptionsUrl, bundles.productBundlesUrl
        route("GET", "/api/subscriptions", call -> json(page((List<Object>) products.get("subscriptions"), call), call));
        route("GET", "/api/product-bundles/([^/]+)", call -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> bundle : (List<Map<String, Object>>) products.get("bundles")) {
                boolean contains = call.group(1).equals(str(bundle.get("productId")));
                for (Map<String, Object> p : (List<Map<String, Object>>) ((Map<String, Object>) bundle.get("validOn")).get("products")) {
                    contains |= call.group(1).equals(str(p.get("productId")));
                }
                if (contains) {
                    found.add(bundle);
                }
            }
            return json(Json.obj("items", found), call);
        });

        // Recorded calls: reports.notifyDownloadUrl, customBehaviours.dpm.updateToken (analytics),
        // analytics.url, behaviours.logsUrl, behaviours.feedbackUrl, support.url (contact),
        // billing.database.databaseUrl
        route(null, "/api/reports/(download|purchase)", call -> {
            record("report-" + call.group(1), call);
            return result(true);
        });
        route(null, "/api/analytics/(events|tracker)", call -> {
            record("analytics", call);
            return result(true);
        });
        route(null, "/api/logs", call -> {
            record("logs", call);
            return result(true);
        });
        route(null, "/api/feedback/([^/]+)", call -> {
            record("feedback", call);
            return result(true);
        });
        route(null, "/api/contact", call -> {
            record("contact", call);
            boolean complete = call.json != null && !isEmpty(str(call.json.get("from"))) && !isEmpty(str(call.json.get("body")));
            return complete ? result(true) : apiError("MISSING_FIELDS", "from and body are required");
        });
        route(null, "/api/database(/.*)?", call -> {
            record("database", call);
            return result(true);
        });

        // merged.json remote-archive-url-get / -getissue / -put / -del: the archive kept per device
        route("GET", "/api/archive", call -> json(Json.obj("items", archiveOf(call.deviceId))));
        route("GET", "/api/archive/(put|del)/([^/]+)/([^/]+)", this::archiveCommand);
        route("GET", "/api/archive/([^/]+)/([^/]+)", call -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> entry : archiveOf(call.deviceId)) {
                if (call.group(1).equals(entry.get("publicationId")) && call.group(2).equals(entry.get("issueId"))) {
                    found.add(entry);
                }
            }
            return json(Json.obj("items", found));
        });

        // Web pages the configuration links to (header channels, web contents, modal, ads,
        // privacy, articles, ...): a small page titled after the path
        route("GET", "/web/(.+)", call -> text("text/html; charset=utf-8",
                "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + call.group(1) + "</title></head><body><h1>"
                        + call.group(1).replace(".html", "") + "</h1><p>Stand-in page of " + call.path + "</p></body></html>"));
    }

    // ------------------------------------------------------------------------------------------
    // Session, accounts

    private Answer session(Call call) {
        Map<String, Object> credentials = call.json;
        String subject;
        if (credentials != null && credentials.containsKey("email")) {
            Map<String, Object> account = checkLogin(credentials);
            if (account == null) {
                return apiError("INVALID_CREDENTIALS", "Invalid Credentials");
            }
            subject = str(account.get("email"));
        } else {
            // The app's own credentials: this stand-in cannot check them (they are hidden in the
            // app) and hands out an anonymous token.
            subject = "";
        }
        String token = "token-" + counter.incrementAndGet();
        accountByToken.put(token, subject);
        if (!subject.isEmpty()) {
            accountByDevice.put(call.deviceId, subject);
        }
        return json(Json.obj("items", List.of(Json.obj("accessToken", token, "expiresInSeconds", 3600))));
    }

    /** The form sends the email; a link's login sends the username as the link carries it (encoded). */
    private Map<String, Object> checkLogin(Map<String, Object> credentials) {
        String email = credentials.containsKey("email") ? str(credentials.get("email"))
                : URLDecoder.decode(String.valueOf(credentials.get("username")), StandardCharsets.UTF_8);
        String password = str(credentials.get("password"));
        for (Map<String, Object> account : accounts) {
            if (account.get("email").equals(email) && account.get("password").equals(password)
                    && !deletedAccounts.contains(email)) {
                return account;
            }
        }
        return null;
    }

    private Answer ssoLogin(Call call) {
        record("login", call);
        Map<String, Object> credentials = call.json;
        if (credentials != null && credentials.get("credentials") instanceof Map) {
            credentials = (Map<String, Object>) credentials.get("credentials");
        }
        Map<String, Object> account = credentials != null ? checkLogin(credentials) : null;
        if (account == null) {
            return apiError("INVALID_CREDENTIALS", "Invalid Credentials");
        }
        accountByDevice.put(call.deviceId, str(account.get("email")));
        return accountAnswer(call, account);
    }

    private Map<String, Object> accountOf(Call call) {
        String email = call.token != null ? accountByToken.get(call.token) : null;
        if (isEmpty(email)) {
            email = accountByDevice.get(call.deviceId);
        }
        if (isEmpty(email) || deletedAccounts.contains(email)) {
            return null;
        }
        for (Map<String, Object> account : accounts) {
            if (email.equals(account.get("email"))) {
                return account;
            }
        }
        return null;
    }

    /** AppAccountList: the signed-in account (no items when nobody is signed in on the device); the device's login expiry is the account's loginExpiryDate (none when absent). */
    private Answer accountAnswer(Call call, Map<String, Object> account) {
        List<Object> items = new ArrayList<>();
        if (account != null) {
            items.add(Json.obj(
                    "ralsaviaId", account.get("ralsaviaId"),
                    "loginUserId", account.get("loginUserId"),
                    "loginUserTrackingId", account.get("loginUserId"),
                    "type", account.get("type"),
                    "SSOSessionToken", "sso-" + account.get("loginUserId") + "-" + call.deviceId,
                    "profile", Json.obj("email", account.get("email"), "name", account.get("name"),
                            "lastName", account.get("lastName"), "picture", account.get("picture")),
                    "devices", List.of(Json.obj("deviceId", call.deviceId, "loginExpiryDate", account.get("loginExpiryDate")))));
        }
        return json(Json.obj("items", items));
    }

    private Answer configurationAnswer(Call call) {
        return text("application/json; charset=utf-8", configuration.replace("{serverUrl}", call.base));
    }

    // ------------------------------------------------------------------------------------------
    // Publications and issues

    private List<Map<String, Object>> filterPublications(Call call) {
        String category = call.query.get("categories");
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> publication : filterByQuery(publications, call.query.get("query"))) {
            if (isEmpty(category) || ((List<Object>) publication.get("categories")).contains(category)) {
                Map<String, Object> copy = new LinkedHashMap<>(publication);
                copy.put("coverUrl", "{serverUrl}/files/images/publication-" + publication.get("publicationId") + ".png");
                result.add(copy);
            }
        }
        return result;
    }

    /** Issues of a publication, newest first; only published ones when status=published is asked. */
    private List<Map<String, Object>> issueList(Call call, String publicationId) {
        String status = call.query.get("status");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> issue : issues) {
            if (publicationId.equals(issue.get("publicationId"))
                    && (isEmpty(status) || status.equals(issue.get("status")))) {
                found.add(issue);
            }
        }
        found.sort(Comparator.comparing((Map<String, Object> i) -> String.valueOf(i.get("publishedOn"))).reversed());
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> issue : filterByQuery(found, call.query.get("query"))) {
            result.add(issueJson(issue, call));
        }
        return result;
    }

    private Answer singleIssue(Call call) {
        Map<String, Object> issue = issueByUniqueId(call.group(2));
        if (issue == null) {
            issue = issueById(call.group(1), call.group(2));
        }
        List<Object> items = new ArrayList<>();
        if (issue != null) {
            items.add(issueJson(issue, call));
        }
        return json(Json.obj("items", items, "totalItems", items.size()));
    }

    /** An issue as IssueList and Issue read it: variants per format, parts, product, links. */
    private Map<String, Object> issueJson(Map<String, Object> issue, Call call) {
        String pid = str(issue.get("publicationId"));
        String iid = str(issue.get("issueId"));
        String files = call.base + "/files/" + pid + "/" + iid;
        Map<String, Object> json = new LinkedHashMap<>();
        for (String key : new String[]{"publicationId", "issueId", "issueName", "caption", "publishedOn", "status", "isForSale"}) {
            json.put(key, issue.get(key));
        }
        // the issue's unique id is the numeric one its variants carry (the app parses it as a number)
        json.put("uniqueId", numericId(issue));
        json.put("numberOfPages", pageTexts(issue).size());
        json.put("coverUrl", files + "/cover.png");
        json.put("thumbnailsUrl", files + "/thumbs/{pageNumber}.png");
        json.put("metadataUrl", call.base + "/metadata/" + pid + "/" + iid + ".xml");
        json.put("feedUrl", call.base + "/feeds/" + pid + "/" + iid + ".xml");
        json.put("tableOfContents", Json.obj("galleryUrl", call.base + "/api/toc/" + pid + "/" + iid));
        json.put("owned", owns(call, issue));
        json.put("product", productJson(issue));
        List<Object> variants = new ArrayList<>();
        List<Object> formats = (List<Object>) issue.get("formats");
        for (int i = 0; i < formats.size(); i++) {
            String type = str(formats.get(i));
            boolean pdf = "pdf".equals(type);
            boolean hpub = "hpub".equals(type);
            Map<String, Object> variant = new LinkedHashMap<>();
            variant.put("variantId", variantId(type));
            variant.put("issueUniqueId", numericId(issue));
            variant.put("type", type);
            variant.put("platforms", List.of("phone", "tablet"));
            variant.put("tags", new ArrayList<>());
            variant.put("isDefault", i == 0);
            variant.put("uploadedOn", issue.get("publishedOn"));
            variant.put("width", 1536);
            variant.put("height", 2048);
            variant.put("numberOfPages", pageTexts(issue).size());
            variant.put("sizeInBytes", pdf ? wholePdfBytes(issue).length : hpub ? hpubBytes(issue).length : folioBytes(issue).length);
            variant.put("url", pdf ? files + "/issue.pdf" : hpub ? files + "/hpub.zip" : files + "/folio.pp5");
            variant.put("previewPages", issue.get("previewPages"));
            variant.put("thumbnailsUrl", files + "/thumbs/{pageNumber}.png");
            variant.put("metadataUrl", call.base + "/metadata/" + pid + "/" + iid + ".xml");
            // an issue with its own metadataModifiedOn in the data changed then, which shows from the
            // app's next start after it was downloaded
            variant.put("metadataModifiedOn", appDate(changed.contains(pid + "/" + iid)
                    ? issue.getOrDefault("metadataModifiedOn", issue.get("publishedOn")) : issue.get("publishedOn")));
            variant.put("status", issue.get("status"));
            variant.put("tableOfContents", Json.obj("galleryUrl", call.base + "/api/toc/" + pid + "/" + iid));
            variants.add(variant);
        }
        json.put("variants", variants);
        List<Object> assets = new ArrayList<>();
        if (formats.contains("pdf")) {
            List<Object> partPages = (List<Object>) issue.get("partPages");
            for (int n = 1; n <= partPages.size(); n++) {
                assets.add(Json.obj("url", files + "/part-" + n + ".pdf",
                        "numberOfPages", intOf(str(partPages.get(n - 1)), 1),
                        "sizeInBytes", partBytes(issue, n).length));
            }
        }
        json.put("assets", assets);
        return json;
    }

    private static int variantId(String type) {
        return "pdf".equals(type) ? 1 : "folio".equals(type) ? 2 : 3;
    }

    private Map<String, Object> productJson(Map<String, Object> issue) {
        Map<String, Object> product = (Map<String, Object>) issue.get("product");
        if (product == null) {
            return null;
        }
        return Json.obj("productId", product.get("productId"), "type", product.get("type"),
                "title", product.get("title"), "description", issue.get("caption"),
                "storeProducts", Json.obj("googleplay", Json.obj("storeProductId", product.get("storeProductId"))),
                "validOn", Json.obj("publications", List.of(issue.get("publicationId")), "numberOfIssues", 1));
    }

    /** The numeric unique id the app's parsers read (Issue.uniqueId, IssueVariant.issueUniqueId); the text uniqueId stays the data's key. */
    private int numericId(Map<String, Object> issue) {
        return 5001 + issues.indexOf(issue);
    }

    /** A featured article as the app reads it: its issue named by the numeric unique id. */
    private Map<String, Object> featuredAnswer(Map<String, Object> article) {
        Map<String, Object> answer = new LinkedHashMap<>(article);
        Map<String, Object> issue = issueByUniqueId(str(article.get("issueUniqueId")));
        if (issue != null) {
            answer.put("issueUniqueId", numericId(issue));
        }
        return answer;
    }

    private String publishedOn(Map<String, Object> article) {
        Map<String, Object> issue = issueByUniqueId(str(article.get("issueUniqueId")));
        return issue != null ? str(issue.get("publishedOn")) : "";
    }

    /** The issue named by its text uniqueId or by its numeric one. */
    private Map<String, Object> issueByUniqueId(String uniqueId) {
        for (Map<String, Object> issue : issues) {
            if (uniqueId.equals(issue.get("uniqueId")) || uniqueId.equals(String.valueOf(numericId(issue)))) {
                return issue;
            }
        }
        return null;
    }

    private Map<String, Object> issueById(String publicationId, String issueId) {
        for (Map<String, Object> issue : issues) {
            if (publicationId.equals(issue.get("publicationId")) && issueId.equals(issue.get("issueId"))) {
                return issue;
            }
        }
        return null;
    }

    private static List<String> pageTexts(Map<String, Object> issue) {
        List<String> pages = new ArrayList<>();
        for (Object page : (List<Object>) issue.get("pages")) {
            pages.add(str(page));
        }
        return pages;
    }

    private Answer variantAssets(Call call) {
        Map<String, Object> issue = issueByUniqueId(call.group(1));
        if (issue == null) {
            return apiError("NOT_FOUND", "No issue " + call.group(1));
        }
        if (!owns(call, issue)) {
            return apiError("NOT_AUTHORIZED", "The issue is not owned on this device");
        }
        int variantId = intOf(call.group(2), 1);
        String files = call.base + "/files/" + issue.get("publicationId") + "/" + issue.get("issueId");
        List<Object> assets = new ArrayList<>();
        if (variantId == 3) {
            assets.add(asset(variantId, 0, "hpub", files + "/hpub.zip", pageTexts(issue).size(), hpubBytes(issue).length, issue));
        } else if (variantId == 2) {
            byte[] folio = folioBytes(issue);
            assets.add(asset(variantId, 0, "stack", files + "/folio.pp5", pageTexts(issue).size(), folio.length, issue));
        } else {
            List<Object> partPages = (List<Object>) issue.get("partPages");
            for (int n = 1; n <= partPages.size(); n++) {
                assets.add(asset(variantId, n - 1, "part", files + "/part-" + n + ".pdf",
                        intOf(str(partPages.get(n - 1)), 1), partBytes(issue, n).length, issue));
            }
        }
        return json(page(assets, call));
    }

    private static Map<String, Object> asset(int variantId, int index, String type, String url, int pages, int size,
                                             Map<String, Object> issue) {
        return Json.obj("variantId", variantId, "assetIndex", index, "assetType", type, "assetNumber", index + 1,
                "assetSizeInBytes", size, "assetName", url.substring(url.lastIndexOf('/') + 1), "assetUrl", url,
                "numberOfPages", pages, "uploadedOn", issue.get("publishedOn"), "encryptionKey", 0);
    }

    private Answer pageImage(Call call) {
        Map<String, Object> issue = issueById(call.group(1), call.group(2));
        if (issue == null) {
            issue = issueByUniqueId(call.group(2));
        }
        if (issue == null) {
            return error(404, "NOT_FOUND", "No issue");
        }
        int pageNumber = intOf(call.group(3), 1);
        boolean preview = ((List<Object>) issue.get("previewPages")).contains((long) pageNumber);
        if (pageNumber < 1 || pageNumber > pageTexts(issue).size()) {
            return error(404, "NOT_FOUND", "No page " + pageNumber);
        }
        if (!preview && !owns(call, issue)) {
            return error(403, "NOT_AUTHORIZED", "Only the preview pages are open");
        }
        boolean small = "small".equals(call.query.get("size"));
        return png("page/" + issue.get("uniqueId") + "/" + pageNumber + (small ? "s" : ""),
                small ? 150 : 768, small ? 200 : 1024, pageNumber);
    }

    private Answer tableOfContents(Call call) {
        Map<String, Object> issue = issueById(call.group(1), call.group(2));
        if (issue == null) {
            return error(404, "NOT_FOUND", "No issue");
        }
        List<Object> attachments = new ArrayList<>();
        for (Map<String, Object> entry : (List<Map<String, Object>>) issue.get("toc")) {
            attachments.add(Json.obj("kind", "article", "title", entry.get("title"), "description", "Seite " + entry.get("page"),
                    "credits", "Redaktion", "url", call.base + "/files/" + call.group(1) + "/" + call.group(2) + "/thumbs/" + entry.get("page") + ".png",
                    "link", "newsreader://read/" + call.group(1) + "/" + call.group(2) + "/" + entry.get("page")));
        }
        return json(Json.obj("post", Json.obj("title", issue.get("issueName"), "attachments", attachments)));
    }

    // ------------------------------------------------------------------------------------------
    // Search

    /** TransactionList: issues whose name, caption or pages contain the search, with hit counts. */
    private Answer searchNewsstand(Call call) {
        String search = call.group(1).toLowerCase(Locale.ROOT);
        String publicationIds = call.query.get("publicationIds");
        String category = call.query.get("categories");
        boolean onlyNames = "true".equals(call.query.get("onlyIssueNames"));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> issue : issues) {
            if (!"published".equals(issue.get("status"))) {
                continue;
            }
            String pid = str(issue.get("publicationId"));
            if (!isEmpty(publicationIds) && !"0".equals(publicationIds) && !List.of(publicationIds.split(",")).contains(pid)) {
                continue;
            }
            if (!isEmpty(category) && !publicationInCategory(pid, category)) {
                continue;
            }
            int hits = count(str(issue.get("issueName")) + " " + str(issue.get("caption")), search);
            if (!onlyNames) {
                for (String page : pageTexts(issue)) {
                    hits += count(page, search);
                }
            }
            if (hits > 0 || search.isEmpty()) {
                Map<String, Object> json = issueJson(issue, call);
                json.put("resultFound", hits);
                found.add(json);
            }
        }
        return json(page(found, call));
    }

    private boolean publicationInCategory(String publicationId, String category) {
        for (Map<String, Object> publication : publications) {
            if (publicationId.equals(publication.get("publicationId"))) {
                return ((List<Object>) publication.get("categories")).contains(category);
            }
        }
        return false;
    }

    /** SearchHitList: one hit per page of the issue that contains the query. */
    private Answer searchInIssue(Call call) {
        Map<String, Object> issue = issueByUniqueId(call.group(1));
        String search = str(call.query.getOrDefault("query", "")).toLowerCase(Locale.ROOT);
        List<Object> hits = new ArrayList<>();
        if (issue != null && !search.isEmpty()) {
            List<String> pages = pageTexts(issue);
            for (int i = 0; i < pages.size(); i++) {
                String page = pages.get(i);
                int at = page.toLowerCase(Locale.ROOT).indexOf(search);
                if (at >= 0) {
                    List<Object> words = new ArrayList<>();
                    words.add(Json.obj("word", page.substring(at, at + search.length()),
                            "bounds", (60 + at * 12) + ",60," + (search.length() * 12) + ",30"));
                    hits.add(Json.obj("pageId", i + 1, "highlight", page, "words", words));
                }
            }
        }
        return json(Json.obj("query", search, "totalHits", hits.size(), "hits", hits));
    }

    private static int count(String text, String search) {
        if (search.isEmpty()) {
            return 0;
        }
        String lower = text.toLowerCase(Locale.ROOT);
        int n = 0;
        for (int at = lower.indexOf(search); at >= 0; at = lower.indexOf(search, at + 1)) {
            n++;
        }
        return n;
    }

    private static List<Map<String, Object>> filterByQuery(List<Map<String, Object>> all, String query) {
        if (isEmpty(query)) {
            return all;
        }
        String lower = query.toLowerCase(Locale.ROOT);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> item : all) {
            if (Json.write(item).toLowerCase(Locale.ROOT).contains(lower)) {
                found.add(item);
            }
        }
        return found;
    }

    // ------------------------------------------------------------------------------------------
    // Ownership and transactions

    /**
     * A device may read an issue that is not for sale, or one that a recorded transaction of the
     * device (coupon, uploaded store purchase) or of the account signed in on it covers.
     */
    private boolean owns(Call call, Map<String, Object> issue) {
        if (!Boolean.TRUE.equals(issue.get("isForSale"))) {
            return true;
        }
        List<Map<String, Object>> all = new ArrayList<>(transactionsByDevice.getOrDefault(call.deviceId, Collections.emptyList()));
        Map<String, Object> account = accountOf(call);
        if (account != null) {
            all.addAll((List<Map<String, Object>>) account.get("transactions"));
        }
        for (Map<String, Object> t : all) {
            if (!"valid".equals(t.get("status"))) {
                continue;
            }
            List<Object> issueIds = (List<Object>) t.getOrDefault("issueIds", Collections.emptyList());
            List<Object> publicationIds = (List<Object>) t.getOrDefault("publicationIds", Collections.emptyList());
            if (issueIds.contains(issue.get("uniqueId")) || publicationIds.contains(issue.get("publicationId"))) {
                return true;
            }
        }
        return false;
    }

    private List<Map<String, Object>> ownedIssues(Call call) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> issue : issues) {
            if ("published".equals(issue.get("status")) && Boolean.TRUE.equals(issue.get("isForSale")) && owns(call, issue)) {
                result.add(issueJson(issue, call));
            }
        }
        return result;
    }

    /** PurchasedTransaction items of the device and of the account signed in on it. */
    private List<Map<String, Object>> transactionsOf(Call call) {
        List<Map<String, Object>> result = new ArrayList<>(transactionsByDevice.getOrDefault(call.deviceId, Collections.emptyList()));
        Map<String, Object> account = accountOf(call);
        if (account != null) {
            int n = 0;
            for (Map<String, Object> t : (List<Map<String, Object>>) account.get("transactions")) {
                Map<String, Object> copy = new LinkedHashMap<>(t);
                copy.put("transactionId", account.get("loginUserId") + "-" + (++n));
                // A subscription names the issues of its publications, as a purchase names its issue.
                List<Object> covered = new ArrayList<>();
                for (Map<String, Object> issue : issues) {
                    if (((List<Object>) t.getOrDefault("publicationIds", List.of())).contains(issue.get("publicationId"))) {
                        covered.add(issue.get("issueId"));
                    }
                }
                copy.putIfAbsent("issueIds", covered);
                copy.put("source", "account");
                result.add(copy);
            }
        }
        return result;
    }

    private Map<String, Object> newTransaction(Call call, String type, String source) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("transactionId", "T" + counter.incrementAndGet());
        t.put("type", type);
        t.put("status", "valid");
        t.put("source", source);
        t.put("deviceId", call.deviceId);
        t.put("createdOn", Instant.now().toString());
        return t;
    }

    private void addTransaction(String deviceId, Map<String, Object> t) {
        transactionsByDevice.computeIfAbsent(deviceId, d -> new CopyOnWriteArrayList<>()).add(t);
    }

    /**
     * Store purchases the app uploads ("transactions" or "purchases" array, or one purchase in the
     * body): each one with a purchase token is recorded for the device, once.
     */
    private void recordStoreTransactions(Call call) {
        if (call.json == null) {
            return;
        }
        List<Map<String, Object>> purchases = new ArrayList<>();
        for (String key : new String[]{"transactions", "purchases", "storeTransactions"}) {
            if (call.json.get(key) instanceof List) {
                for (Object o : (List<Object>) call.json.get(key)) {
                    if (o instanceof Map) {
                        purchases.add((Map<String, Object>) o);
                    }
                }
            }
        }
        if (purchases.isEmpty() && call.json.containsKey("purchaseToken")) {
            purchases.add(call.json);
        }
        for (Map<String, Object> purchase : purchases) {
            String token = str(purchase.get("purchaseToken"));
            String storeProductId = str(purchase.getOrDefault("storeProductId", purchase.get("productId")));
            if (isEmpty(token) || isEmpty(storeProductId) || hasStoreTransaction(call.deviceId, token)) {
                continue;
            }
            Map<String, Object> t = newTransaction(call, "store", "googleplay");
            t.put("purchaseToken", token);
            t.put("storeProductId", storeProductId);
            t.put("storeTransactionId", purchase.getOrDefault("orderId", token));
            coverProduct(t, storeProductId);
            addTransaction(call.deviceId, t);
        }
    }

    private boolean hasStoreTransaction(String deviceId, String token) {
        for (Map<String, Object> t : transactionsByDevice.getOrDefault(deviceId, Collections.emptyList())) {
            if (token.equals(t.get("purchaseToken")) || token.equals(t.get("storeTransactionId"))) {
                return true;
            }
        }
        return false;
    }

    /** Fills what a store product covers: one issue, or the publications of a subscription. */
    private void coverProduct(Map<String, Object> t, String storeProductId) {
        String plain = storeProductId.split("#")[0];
        List<Object> issueIds = new ArrayList<>();
        List<Object> publicationIds = new ArrayList<>();
        for (Map<String, Object> issue : issues) {
            Map<String, Object> product = (Map<String, Object>) issue.get("product");
            if (product != null && plain.equals(product.get("storeProductId"))) {
                issueIds.add(issue.get("uniqueId"));
                t.put("productId", product.get("productId"));
                t.put("publicationId", issue.get("publicationId"));
                t.put("issueId", issue.get("issueId"));
            }
        }
        for (Map<String, Object> product : (List<Map<String, Object>>) products.get("subscriptions")) {
            String id = str(((Map<String, Object>) ((Map<String, Object>) product.get("storeProducts")).get("googleplay")).get("storeProductId"));
            if (plain.equals(id.split("#")[0])) {
                t.put("productId", product.get("productId"));
                t.put("type", product.get("type"));
                if (!"consumable".equals(product.get("type"))) {
                    publicationIds.addAll((List<Object>) ((Map<String, Object>) product.get("validOn")).get("publications"));
                } else {
                    t.put("remaining", ((Map<String, Object>) product.get("validOn")).get("numberOfIssues"));
                    // A pack covers no publication by itself: it names the issues of its product's
                    // publications it may be spent on, and each is unlocked by spending one (see
                    // registerConsumption, which lists it in issuesConsumptions).
                    t.put("product", product);
                    List<Object> packPublications = (List<Object>) ((Map<String, Object>) product.get("validOn")).get("publications");
                    for (Map<String, Object> issue : issues) {
                        if (packPublications.contains(issue.get("publicationId"))) {
                            issueIds.add(issue.get("issueId"));
                        }
                    }
                    t.put("issuesConsumptions", new CopyOnWriteArrayList<>());
                }
            }
        }
        t.put("issueIds", issueIds);
        t.put("publicationIds", publicationIds);
    }

    /**
     * Consumable issue check: the issue (named by the body's issueUniqueId or by the path) is
     * unlocked by spending one issue of a consumable store transaction recorded for the device,
     * preferring the one the path names. An issue already unlocked keeps its consumption. Answers
     * the consumption transactions of that issue (none when nothing could be spent).
     */
    private Answer registerConsumption(Call call) {
        record("consumption", call);
        String pathId = call.group(1);
        String bodyId = call.bodyValue("issueUniqueId");
        Map<String, Object> issue = bodyId != null ? issueByUniqueId(bodyId) : null;
        if (issue == null) {
            issue = issueByUniqueId(pathId);
        }
        if (issue == null && bodyId != null) {
            issue = issueById(bodyId, pathId);
        }
        List<Object> answer = new ArrayList<>();
        if (issue == null) {
            return json(Json.obj("items", answer));
        }
        List<Map<String, Object>> all = transactionsByDevice.getOrDefault(call.deviceId, Collections.emptyList());
        for (Map<String, Object> t : all) {
            if ("consumption".equals(t.get("type")) && ((List<Object>) t.get("issueIds")).contains(issue.get("uniqueId"))) {
                answer.add(t);
            }
        }
        if (answer.isEmpty()) {
            Map<String, Object> pack = null;
            for (Map<String, Object> t : all) {
                if ("consumable".equals(t.get("type")) && intOf(str(t.get("remaining")), 0) > 0
                        && (pack == null || pathId.equals(t.get("storeTransactionId")) || pathId.equals(t.get("purchaseToken")))) {
                    pack = t;
                }
            }
            if (pack != null) {
                int remaining = intOf(str(pack.get("remaining")), 0) - 1;
                pack.put("remaining", remaining);
                ((List<Object>) pack.get("issuesConsumptions")).add(String.valueOf(numericId(issue)));
                Map<String, Object> consumption = newTransaction(call, "consumption", str(pack.get("storeTransactionId")));
                consumption.put("storeProductId", pack.get("storeProductId"));
                // The issue by both its names: the data's text uniqueId and the numeric one the app reads.
                consumption.put("issueIds", List.of(issue.get("uniqueId"), String.valueOf(numericId(issue))));
                consumption.put("publicationIds", new ArrayList<>());
                consumption.put("publicationId", issue.get("publicationId"));
                consumption.put("issueId", issue.get("issueId"));
                consumption.put("remaining", remaining);
                addTransaction(call.deviceId, consumption);
                answer.add(consumption);
            }
        }
        return json(Json.obj("items", answer));
    }

    /** A coupon known in coupons.json and not used up records a transaction for the device. */
    private Answer redeemCoupon(Call call) {
        record("coupon", call);
        String code = call.bodyValue("couponCode");
        if (isEmpty(code)) {
            code = call.query.get("couponCode");
        }
        for (Map<String, Object> coupon : coupons) {
            if (str(coupon.get("code")).equalsIgnoreCase(code == null ? "" : code.trim())) {
                for (Map<String, Object> t : transactionsByDevice.getOrDefault(call.deviceId, Collections.emptyList())) {
                    if (coupon.get("code").equals(t.get("couponCode"))) {
                        return apiError("COUPON_ALREADY_REDEEMED", "This coupon was already redeemed on this device");
                    }
                }
                AtomicInteger uses = couponUses.computeIfAbsent(str(coupon.get("code")), c -> new AtomicInteger());
                if (uses.incrementAndGet() > intOf(str(coupon.get("maxUses")), 1)) {
                    uses.decrementAndGet();
                    return apiError("COUPON_USED_UP", "This coupon cannot be redeemed any more");
                }
                Map<String, Object> t = newTransaction(call, "coupon", "coupon");
                t.put("couponCode", coupon.get("code"));
                t.put("description", coupon.get("description"));
                t.put("issueIds", coupon.getOrDefault("issueUniqueIds", new ArrayList<>()));
                t.put("publicationIds", coupon.getOrDefault("publicationIds", new ArrayList<>()));
                // The issue also by its issue number, as a store purchase of one issue names it.
                for (Object uniqueId : (List<Object>) t.get("issueIds")) {
                    Map<String, Object> issue = issueByUniqueId(str(uniqueId));
                    if (issue != null) {
                        t.put("issueId", issue.get("issueId"));
                        // The coupon grants the issue's product (the app applies a purchase by its type).
                        t.put("productId", ((Map<String, Object>) issue.get("product")).get("productId"));
                        t.put("type", ((Map<String, Object>) issue.get("product")).get("type"));
                    }
                }
                addTransaction(call.deviceId, t);
                return json(Json.obj("items", List.of(t)));
            }
        }
        return apiError("INVALID_COUPON", "Unknown coupon code");
    }

    // ------------------------------------------------------------------------------------------
    // Remote archive

    private List<Map<String, Object>> archiveOf(String deviceId) {
        return archiveByDevice.computeIfAbsent(deviceId, d -> new CopyOnWriteArrayList<>());
    }

    private Answer archiveCommand(Call call) {
        List<Map<String, Object>> archive = archiveOf(call.deviceId);
        String pid = call.group(2);
        String iid = call.group(3);
        archive.removeIf(e -> pid.equals(e.get("publicationId")) && iid.equals(e.get("issueId")));
        if ("put".equals(call.group(1))) {
            Map<String, Object> issue = issueById(pid, iid);
            archive.add(Json.obj("publicationId", pid, "issueId", iid,
                    "uniqueId", issue != null ? issue.get("uniqueId") : null,
                    "issueName", issue != null ? issue.get("issueName") : null,
                    "archivedOn", Instant.now().toString()));
        }
        return result(true);
    }

    // ------------------------------------------------------------------------------------------
    // Files, feeds and metadata

    private Answer png(String key, int width, int height, int seed) {
        byte[] bytes = madeFiles.computeIfAbsent("png:" + key + ":" + width + "x" + height, k -> Media.png(width, height, seed));
        return new Answer(200, "image/png", bytes);
    }

    private byte[] partBytes(Map<String, Object> issue, int part) {
        return partBytes(issue, part, false);
    }

    /** A part's PDF; as a preview, only its preview pages have their text (null when it has none). */
    private byte[] partBytes(Map<String, Object> issue, int part, boolean preview) {
        return madeFiles.computeIfAbsent("part:" + issue.get("uniqueId") + ":" + part + (preview ? ":preview" : ""), k -> {
            List<Object> partPages = (List<Object>) issue.get("partPages");
            int first = 0;
            for (int n = 1; n < part; n++) {
                first += intOf(str(partPages.get(n - 1)), 1);
            }
            int count = intOf(str(partPages.get(part - 1)), 1);
            List<List<String>> pages = new ArrayList<>();
            List<String> texts = pageTexts(issue);
            boolean open = !preview;
            for (int p = first; p < first + count && p < texts.size(); p++) {
                boolean shown = !preview || ((List<Object>) issue.get("previewPages")).contains((long) (p + 1));
                open |= shown;
                pages.add(shown ? List.of(texts.get(p), issue.get("issueName") + " - Seite " + (p + 1)) : List.of());
            }
            return open ? Media.pdf(pages) : null;
        });
    }

    private byte[] wholePdfBytes(Map<String, Object> issue) {
        return madeFiles.computeIfAbsent("pdf:" + issue.get("uniqueId"), k -> {
            List<List<String>> pages = new ArrayList<>();
            List<String> texts = pageTexts(issue);
            for (int p = 0; p < texts.size(); p++) {
                pages.add(List.of(texts.get(p), issue.get("issueName") + " - Seite " + (p + 1)));
            }
            return Media.pdf(pages);
        });
    }

    /**
     * The folio package: Folio.xml, and per page the folder of its stack with the stack's
     * Folio.xml and page image (stackN/page.png: the reader resolves an asset's source against
     * basePath/stackId).
     */
    private byte[] folioBytes(Map<String, Object> issue) {
        return madeFiles.computeIfAbsent("folio:" + issue.get("uniqueId"), k -> {
            List<Object> entries = new ArrayList<>();
            entries.add("Folio.xml");
            entries.add(folioXml(issue).getBytes(StandardCharsets.UTF_8));
            for (int p = 1; p <= pageTexts(issue).size(); p++) {
                entries.addAll(stackFiles(issue, p, "stack" + p + "/"));
            }
            return Media.zip(entries.toArray());
        });
    }

    /**
     * The hpub package: book.json listing one HTML page per page of the issue, each but the last
     * linking to the next one, the last to the issue's video (media/clip.mp4, a bare mp4 header).
     */
    private byte[] hpubBytes(Map<String, Object> issue) {
        return madeFiles.computeIfAbsent("hpub:" + issue.get("uniqueId"), k -> {
            List<String> pages = pageTexts(issue);
            List<Object> entries = new ArrayList<>();
            List<Object> contents = new ArrayList<>();
            for (int p = 1; p <= pages.size(); p++) {
                String link = p < pages.size() ? "<a href=\"page" + (p + 1) + ".html\">" + xmlText(pages.get(p)) + "</a>"
                        : "<a href=\"media/clip.mp4\">Film</a>";
                entries.addAll(List.of("page" + p + ".html", ("<html><body><h1>" + xmlText(pages.get(p - 1)) + "</h1><p>" + link
                        + "</p></body></html>").getBytes(StandardCharsets.UTF_8)));
                contents.add("page" + p + ".html");
            }
            entries.addAll(List.of("book.json", Json.write(Json.obj("title", issue.get("issueName"), "contents", contents)).getBytes(StandardCharsets.UTF_8),
                    "media/clip.mp4", "\0\0\0\30ftypmp42".getBytes(StandardCharsets.ISO_8859_1)));
            return Media.zip(entries.toArray());
        });
    }

    /**
     * The files of one stack, each name (under the folder given) followed by its bytes: its
     * Folio.xml, its page image and the pictures of its overlays.
     */
    private static List<Object> stackFiles(Map<String, Object> issue, int stack, String folder) {
        List<Object> entries = new ArrayList<>(List.of(folder + "Folio.xml", stackXml(issue, stack).getBytes(StandardCharsets.UTF_8),
                folder + "page.png", Media.png(768, 1024, stack)));
        if (stack == 2) {
            entries.addAll(List.of(folder + "slide1.png", Media.png(600, 400, 11), folder + "slide2.png", Media.png(600, 400, 12)));
        } else if (stack == 3) {
            entries.addAll(List.of(folder + "poster.png", Media.png(600, 400, 13)));
        }
        return entries;
    }

    private static String folioXml(Map<String, Object> issue) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<folio version=\"1.7.0\" id=\"")
                .append(issue.get("uniqueId")).append("\" width=\"768\" height=\"1024\">\n<metadata><title>")
                .append(xmlText(str(issue.get("issueName")))).append("</title></metadata>\n<contentStacks>\n");
        List<String> pages = pageTexts(issue);
        for (int p = 1; p <= pages.size(); p++) {
            // each stack's content is loaded from its own package (ContentStack.startDownload)
            xml.append("<contentStack id=\"stack").append(p).append("\" url=\"stack").append(p)
                    .append(".zip\" title=\"").append(xmlText(pages.get(p - 1))).append("\"/>\n");
        }
        return xml.append("</contentStacks>\n</folio>\n").toString();
    }

    /**
     * A stack's Folio.xml: its region (the page's name), its page image, on the second stack a
     * slideshow of two pictures that plays when the stack is shown, and on the third a picture
     * (a slideshow that does not start by itself) that a button below it shows when tapped.
     */
    private static String stackXml(Map<String, Object> issue, int stack) {
        String title = xmlText(pageTexts(issue).get(stack - 1));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<folio version=\"1.7.0\" id=\"")
                .append(issue.get("uniqueId")).append("-stack").append(stack).append("\" width=\"768\" height=\"1024\">\n")
                .append("<contentStacks><contentStack id=\"stack").append(stack).append("\"><content>\n")
                .append("<regions><region id=\"").append(title).append("\"><title>").append(title).append("</title><label>")
                .append(stack).append("</label><portraitBounds><rectangle x=\"0\" y=\"0\" width=\"768\" height=\"1024\"/></portraitBounds></region></regions>\n")
                .append("<assets><asset landscape=\"false\"><assetRendition source=\"page.png\" width=\"768\" height=\"1024\"/></asset></assets>\n");
        if (stack == 2) {
            xml.append("<overlays><overlay id=\"slides\" type=\"slideshow\"><portraitBounds><rectangle x=\"84\" y=\"300\" width=\"600\" height=\"400\"/></portraitBounds>")
                    .append("<data><autoStart>true</autoStart><autoStartDelay>0.1</autoStartDelay><autoTransitionDuration>0.4</autoTransitionDuration><loopCount>60</loopCount>")
                    .append("<overlayAsset source=\"slide1.png\" width=\"600\" height=\"400\"/><overlayAsset source=\"slide2.png\" width=\"600\" height=\"400\"/></data></overlay></overlays>\n");
        } else if (stack == 3) {
            xml.append("<overlays><overlay id=\"poster\" type=\"slideshow\"><portraitBounds><rectangle x=\"84\" y=\"300\" width=\"600\" height=\"400\"/></portraitBounds>")
                    .append("<data><overlayAsset source=\"poster.png\" width=\"600\" height=\"400\"/></data></overlay>")
                    .append("<overlay id=\"showPoster\" type=\"button\"><portraitBounds><rectangle x=\"84\" y=\"800\" width=\"600\" height=\"100\"/></portraitBounds>")
                    .append("<data><bindings><onevent name=\"click\"><action selector=\"start\" target=\"poster\"/></onevent></bindings></data></overlay></overlays>\n");
        }
        return xml.append("</content></contentStack></contentStacks>\n</folio>\n").toString();
    }

    private Answer partFile(Call call) {
        Map<String, Object> issue = issueById(call.group(1), call.group(2));
        int part = intOf(call.group(3), 0);
        if (issue == null || part < 1 || part > ((List<Object>) issue.get("partPages")).size()) {
            return error(404, "NOT_FOUND", "No such part");
        }
        // The preview pages are open to everyone (as pageImage serves them): without the issue, a
        // part that holds one comes with its other pages blank, as the app's preview reads it.
        byte[] bytes = partBytes(issue, part, !owns(call, issue));
        if (bytes == null) {
            return error(403, "NOT_AUTHORIZED", "The issue is not owned on this device");
        }
        downloaded.add(call.group(1) + "/" + call.group(2));
        return new Answer(200, "application/pdf", bytes);
    }

    private Answer wholePdf(Call call) {
        Map<String, Object> issue = issueById(call.group(1), call.group(2));
        if (issue == null) {
            return error(404, "NOT_FOUND", "No such issue");
        }
        if (!owns(call, issue)) {
            return error(403, "NOT_AUTHORIZED", "The issue is not owned on this device");
        }
        return new Answer(200, "application/pdf", wholePdfBytes(issue));
    }

    private Answer folioPackage(Call call) {
        Map<String, Object> issue = issueById(call.group(1), call.group(2));
        if (issue == null || !((List<Object>) issue.get("formats")).contains("folio")) {
            return error(404, "NOT_FOUND", "No folio for this issue");
        }
        if (!owns(call, issue)) {
            return error(403, "NOT_AUTHORIZED", "The issue is not owned on this device");
        }
        return new Answer(200, "application/zip", folioBytes(issue));
    }

    /** The RSS feed of one issue, in the "pp" namespace IssueFeedParser reads. */
    private Answer issueFeed(Call call) {
        Map<String, Object> issue = issueById(call.group(1), call.group(2));
        if (issue == null) {
            return error(404, "NOT_FOUND", "No such issue");
        }
        String files = call.base + "/files/" + call.group(1) + "/" + call.group(2);
        String publicationName = call.group(1);
        for (Map<String, Object> publication : publications) {
            if (call.group(1).equals(publication.get("publicationId"))) {
                publicationName = str(publication.get("publicationName"));
            }
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<rss version=\"2.0\" xmlns:pp=\"http://standin.local/pp\">\n<channel>\n")
                .append("<title>").append(xmlText(publicationName)).append("</title>\n")
                .append("<description>").append(xmlText(str(issue.get("caption")))).append("</description>\n<item>\n")
                .append("<title>").append(xmlText(str(issue.get("issueName")))).append("</title>\n")
                .append("<description>").append(xmlText(str(issue.get("caption")))).append("</description>\n")
                .append("<pubDate>").append(appDate(issue.get("publishedOn"))).append("</pubDate>\n")
                .append("<pp:pubid>").append(issue.get("publicationId")).append("</pp:pubid>\n")
                .append("<pp:pubname>").append(xmlText(publicationName)).append("</pp:pubname>\n")
                .append("<pp:issueid>").append(issue.get("issueId")).append("</pp:issueid>\n")
                .append("<pp:issuename>").append(xmlText(str(issue.get("issueName")))).append("</pp:issuename>\n");
        List<Object> formats = (List<Object>) issue.get("formats");
        if (formats.contains("pdf")) {
            xml.append("<pp:pdf url=\"").append(files).append("/issue.pdf\" length=\"").append(wholePdfBytes(issue).length).append("\"/>\n");
            List<Object> partPages = (List<Object>) issue.get("partPages");
            for (int n = 1; n <= partPages.size(); n++) {
                xml.append("<pp:enclosure url=\"").append(files).append("/part-").append(n).append(".pdf\" numberofpages=\"")
                        .append(partPages.get(n - 1)).append("\" length=\"").append(partBytes(issue, n).length).append("\"/>\n");
            }
        } else if (formats.contains("folio")) {
            xml.append("<pp:folio url=\"").append(files).append("/folio.pp5\" narrowDimension=\"768\" wideDimension=\"1024\" description=\"\" length=\"")
                    .append(folioBytes(issue).length).append("\"/>\n");
        }
        xml.append("<pp:metadata url=\"").append(call.base).append("/metadata/").append(call.group(1)).append('/')
                .append(call.group(2)).append(".xml\"/>\n</item>\n</channel>\n</rss>\n");
        return text("application/rss+xml; charset=utf-8", xml.toString());
    }

    /**
     * Pages (P: index, bounds, section) and one article link (A) per page, as IssueFeedParser
     * reads them. The link opens the article text page (article-url) with the article's own url
     * in its articleUrl parameter; the article's text (Article, keyed by that url) follows as the
     * CDATA block the parser reads right after the start tag.
     */
    private Answer issueMetadata(Call call) {
        Map<String, Object> issue = issueById(call.group(1), call.group(2));
        if (issue == null) {
            return error(404, "NOT_FOUND", "No such issue");
        }
        List<String> pages = pageTexts(issue);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<metadata>\n");
        StringBuilder texts = new StringBuilder();
        for (int p = 1; p <= pages.size(); p++) {
            String article = call.base + "/web/articles/" + issue.get("uniqueId") + "-" + p + ".html";
            xml.append("<P I=\"").append(p).append("\" B=\"0,0,595,842\" S=\"").append(xmlText(sectionOf(issue, p))).append("\">\n")
                    .append("<A V=\"").append(p).append(",60,700,300,40\" U=\"").append(call.base).append("/web/articles/index.html?articleUrl=")
                    .append(URLEncoder.encode(article, StandardCharsets.UTF_8)).append("&amp;issue=").append(issue.get("uniqueId"))
                    .append("\" T=\"").append(xmlText(pages.get(p - 1))).append("\" C=\"url\"/>\n");
            // the issue's media links on the page, shown with their icons (D); box: x,y,width,height
            // from the page's foot; package (OR): the link's media the app downloads with the issue
            for (Map<String, Object> link : (List<Map<String, Object>>) issue.getOrDefault("links", List.of())) {
                if (intOf(str(link.get("page")), 0) == p) {
                    xml.append("<A D=\"true\" V=\"").append(p).append(',').append(link.get("box")).append("\" U=\"")
                            .append(xmlText(str(link.get("url")).replace("{serverUrl}", call.base))).append("\" C=\"").append(link.get("type"))
                            .append(link.containsKey("package") ? "\" OR=\"" + xmlText(str(link.get("package")).replace("{serverUrl}", call.base)) : "").append("\"/>\n");
                }
            }
            xml.append("</P>\n");
            texts.append("<Article U=\"").append(xmlText(article)).append("\"><![CDATA[<hedline><hl1>").append(pages.get(p - 1))
                    .append("</hl1><hl2>").append(sectionOf(issue, p)).append("</hl2></hedline><byline>Redaktion</byline><body.content><p>")
                    .append(pages.get(p - 1)).append(". Ein Artikel auf Seite ").append(p).append(".</p></body.content>]]></Article>\n");
        }
        return text("application/xml; charset=utf-8", xml.append(texts).append("</metadata>\n").toString());
    }

    /** The gallery page's post: the galleries as its attachments (id, title, description, image). */
    private Map<String, Object> galleryPost() {
        List<Object> attachments = new ArrayList<>();
        for (Map<String, Object> gallery : galleries) {
            attachments.add(Json.obj("id", str(gallery.get("galleryId")), "title", gallery.get("galleryName"),
                    "description", "Galerie " + gallery.get("galleryId"),
                    "images", Json.obj("large", Json.obj("width", 400, "url", gallery.get("galleryUrl")))));
        }
        return Json.obj("post", Json.obj("attachments", attachments));
    }

    private static String sectionOf(Map<String, Object> issue, int page) {
        String section = "Titel";
        for (Map<String, Object> entry : (List<Map<String, Object>>) issue.get("toc")) {
            if (intOf(str(entry.get("page")), 0) <= page) {
                section = str(entry.get("title"));
            }
        }
        return section;
    }

    // ------------------------------------------------------------------------------------------
    // Small helpers

    private Object read(String name) throws IOException {
        return Json.parse(new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8));
    }

    private List<Map<String, Object>> list(String name) throws IOException {
        return (List<Map<String, Object>>) read(name);
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static String xmlText(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A date of the data (ISO, UTC) as the app reads it: "yyyy-MM-dd HH:mm:ss", UTC. */
    private static String appDate(Object iso) {
        return iso == null ? null : str(iso).replace('T', ' ').replace("Z", "");
    }

    private static String str(Object o) {
        return o == null ? null : o.toString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static int intOf(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
