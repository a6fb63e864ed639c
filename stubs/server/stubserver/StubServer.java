// Stub server: stands in for the app's PHP/JSON backend on the *.example hosts (http on 127.0.0.1:80, https on :443),
// answering from stubs/server/catalogue.json, stubs/server/control.json and what earlier requests stored (in memory).
// Certificate (run in the project root):
//   keytool -genkeypair -alias stubserver -keyalg RSA -keysize 2048 -validity 36500 -dname CN=content.example
//     -ext SAN=dns:content.example,dns:books.example,dns:service.example,dns:backup-api.example,dns:library-one.example
//     -storetype PKCS12 -keystore stubs/server-keystore.p12 -storepass changeit
//   keytool -exportcert -alias stubserver -keystore stubs/server-keystore.p12 -storepass changeit -rfc -file /tmp/stub.pem
//   keytool -importcert -noprompt -alias stubserver -file /tmp/stub.pem -storetype PKCS12 -keystore stubs/truststore.p12 -storepass changeit
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.Normalizer;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;
import java.util.stream.Collectors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    /** 56 characters: BookDetails takes the file name after them (Book_URL.substring(56)). */
    static final String FILES = "http://files.example/portuguese/database/kitapdosyalari/";
    static final String COVERS = "http://files.example/portuguese/database/kapaklar/";
    static final int PAGE = 12, PAGE_FRAGMENT = 18, PAGE_LIST = 10, PAGE_QUOTE = 10;
    private static final char[] PASS = "changeit".toCharArray();
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter CREATED =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ").withZone(ZoneOffset.UTC);
    private static final Object LOCK = new Object();
    /** A user's backups, highlights and posted quotes are taken over https alone. */
    private static final Set<String> HTTPS_ONLY = Set.of("users/kitaplarim/save", "users/yedekler/get", "users/alinti/get",
            "users/alinti/delete", "alinti_kaydet.php");
    private static final Comparator<Entry> NEWEST = Comparator.comparing((Entry e) -> e.time).thenComparingInt(e -> e.id).reversed();

    /** control.php's flags (open, open2, open3, open5), loaded from control.json on start; tests may change them. */
    public static final Map<String, String> control = Collections.synchronizedMap(new LinkedHashMap<>());

    static final class Book {
        int id, pages, popularity, downloads;
        String title, author, description, file;
        List<Integer> cats = new ArrayList<>();
    }

    static final class Liste {
        int id;
        String uid, name, isim;
        List<Integer> books = new ArrayList<>();
    }

    static final class Entry {
        int id, book, likes;
        String uid, name, title, text;
        Instant time;
    }

    private static final Map<Integer, String> cats = new LinkedHashMap<>();
    private static final List<Book> books = new ArrayList<>();
    private static final Map<String, String> users = new HashMap<>();
    private static final List<Liste> lists = new ArrayList<>();
    private static final List<Entry> quotes = new ArrayList<>();
    private static final List<Entry> comments = new ArrayList<>();
    private static final List<String[]> requests = new ArrayList<>();
    private static final List<String[]> reports = new ArrayList<>();
    private static final Map<String, Map<String, Object>> backups = new HashMap<>();
    private static int seq;

    private static HttpServer http, https;
    private static ExecutorService pool;

    private StubServer() {
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stub server on 127.0.0.1:80 (http) and 127.0.0.1:443 (https)");
    }

    /** Loads the data afresh (so each test starts from the data files) and listens on 127.0.0.1:80 and :443. */
    public static synchronized void start() throws Exception {
        load();
        if (http != null) return;
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get("stubs/server-keystore.p12"))) {
            ks.load(in, PASS);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, PASS);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https = s;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", StubServer::handle);
            server.setExecutor(pool);
            server.start();
        }
    }

    public static synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        https.stop(0);
        pool.shutdownNow();
        http = https = null;
    }

    @SuppressWarnings("unchecked")
    private static void load() throws IOException {
        Map<String, Object> root = (Map<String, Object>) Json.parse(read("stubs/server/catalogue.json"));
        synchronized (LOCK) {
            cats.clear(); books.clear(); users.clear(); lists.clear(); quotes.clear(); comments.clear();
            requests.clear(); reports.clear(); backups.clear();
            seq = 0;
            for (Object o : (List<Object>) root.get("categories")) {
                Map<String, Object> c = (Map<String, Object>) o;
                cats.put(num(c.get("id")), (String) c.get("name"));
            }
            for (Object o : (List<Object>) root.get("books")) {
                Map<String, Object> m = (Map<String, Object>) o;
                Book b = new Book();
                b.id = num(m.get("id"));
                b.title = (String) m.get("title");
                b.author = (String) m.get("author");
                b.pages = num(m.get("pages"));
                b.popularity = num(m.get("popularity"));
                b.downloads = num(m.get("downloads"));
                b.description = (String) m.get("description");
                for (Object c : (List<Object>) m.get("categories")) b.cats.add(num(c));
                b.file = fold(b.title, false).replaceAll("[^A-Za-z0-9 -]", "") + ".epub";
                books.add(b);
            }
            for (Object o : (List<Object>) root.get("users")) {
                Map<String, Object> m = (Map<String, Object>) o;
                users.put((String) m.get("uid"), (String) m.get("name"));
            }
            for (Object o : (List<Object>) root.get("lists")) {
                Map<String, Object> m = (Map<String, Object>) o;
                Liste l = new Liste();
                l.id = ++seq;
                l.uid = (String) m.get("uid");
                l.name = (String) m.get("name");
                l.isim = users.get(l.uid);
                for (Object b : (List<Object>) m.get("books")) l.books.add(num(b));
                lists.add(l);
            }
            for (Object o : (List<Object>) root.get("quotes")) {
                Map<String, Object> m = (Map<String, Object>) o;
                String uid = (String) m.get("uid");
                Entry q = entry(0, uid, users.get(uid), (String) m.get("book"), (String) m.get("text"),
                        Instant.parse((String) m.get("date")));
                q.likes = num(m.get("likes"));
                quotes.add(q);
            }
            for (Object o : (List<Object>) root.get("comments")) {
                Map<String, Object> m = (Map<String, Object>) o;
                String uid = (String) m.get("uid");
                comments.add(entry(num(m.get("book")), uid, users.get(uid), null, (String) m.get("text"),
                        Instant.parse((String) m.get("date"))));
            }
            control.clear();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) Json.parse(read("stubs/server/control.json"))).entrySet())
                control.put(e.getKey(), String.valueOf(e.getValue()));
        }
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    private static int num(Object o) {
        return ((Number) o).intValue();
    }

    private static int num(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(p.getOrDefault(key, "").trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Entry entry(int book, String uid, String name, String title, String text, Instant time) {
        Entry e = new Entry();
        e.id = ++seq;
        e.book = book;
        e.uid = uid;
        e.name = name;
        e.title = title;
        e.text = text;
        e.time = time.truncatedTo(ChronoUnit.SECONDS);
        return e;
    }

    /** Lower case without accents, for searching; with lower=false only the accents go (file names). */
    private static String fold(String s, boolean lower) {
        String f = Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return lower ? f.toLowerCase(Locale.ROOT) : f;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/portuguese/database/kitapdosyalari/")) {
                String name = path.substring(path.lastIndexOf('/') + 1);
                Book b = find(x -> x.file.equals(name));
                if (b == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, "application/epub+zip", BookFiles.epub(b, categories(b)));
                return;
            }
            if (path.startsWith("/portuguese/database/kapaklar/") && path.endsWith(".png")) {
                int id = Integer.parseInt(path.substring(path.lastIndexOf('/') + 1, path.length() - 4));
                if (find(x -> x.id == id) == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, "image/png", BookFiles.png(id));
                return;
            }
            String text = new String(body, StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            boolean json = type != null && type.contains("json");
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            if (!json) p.putAll(form(text));
            String key = path.startsWith("/bookapi/") ? path.substring(9) : path.substring(path.lastIndexOf('/') + 1);
            if (HTTPS_ONLY.contains(key) && !(ex instanceof HttpsExchange)) {
                send(ex, 403, "text/plain", "https only".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object out;
            synchronized (LOCK) {
                out = route(key, p, json ? Json.parse(text) : null);
            }
            if (out == null) send(ex, 404, "text/plain", new byte[0]);
            else if (out instanceof String) send(ex, 200, "text/plain; charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/json; charset=utf-8", Json.write(out).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    @SuppressWarnings("unchecked")
    private static Object route(String key, Map<String, String> p, Object body) {
        String uid = p.getOrDefault("uid", "");
        int sira = Math.max(0, num(p, "sira"));
        switch (key) {
            case "mainPage.php":
                return obj("mainBooks", page(sorted(b -> b.popularity), 0, 8), "encokIndirilen", page(sorted(b -> b.downloads), 0, 8),
                        "listeler", listPage(0), "last", page(sorted(b -> b.id), 0, PAGE), "random", random(new HashSet<>()));
            case "randomBooks3.php": {
                Set<Integer> shown = new HashSet<>();
                for (String id : p.getOrDefault("lstStringBook", "").split(","))
                    if (id.trim().matches("\\d+")) shown.add(Integer.parseInt(id.trim()));
                return random(shown);
            }
            case "last.php":
                return page(sorted(b -> b.id), sira, PAGE);
            case "encokOkunanTumu.php":
                return page(sorted(b -> b.downloads), sira, PAGE);
            case "populerTumu.php":
                return page(sorted(b -> b.popularity), sira, PAGE);
            case "searchBook.php": {
                String q = fold(p.getOrDefault("bookName", "").trim(), true);
                return page(filter(b -> fold(b.title, true).contains(q) || fold(b.author, true).contains(q)), 0, books.size());
            }
            case "bookDetails.php": {
                int id = num(p, "bookID");
                String author = p.getOrDefault("author", "");
                List<Object> cs = new ArrayList<>();
                for (Entry c : commentsOf(id)) if (cs.size() < 3) cs.add(comment(c));
                return obj("comments", cs, "author", page(filter(b -> b.id != id && b.author.equalsIgnoreCase(author)), 0, books.size()));
            }
            case "categoryByName.php": {
                String name = p.getOrDefault("category", "").trim();
                return page(filter(b -> b.cats.stream().anyMatch(c -> cats.get(c).equalsIgnoreCase(name))), sira, PAGE_FRAGMENT);
            }
            case "categoryById.php": {
                int cat = num(p, "category");
                return page(filter(b -> b.cats.contains(cat)), sira, PAGE);
            }
            case "authorAllBooks.php": {
                String author = p.getOrDefault("author", "").trim();
                return page(filter(b -> b.author.equalsIgnoreCase(author)), sira, PAGE_FRAGMENT);
            }
            case "indirilme_sayilari.php": {
                int id = num(p, "bookID");
                Book b = find(x -> x.id == id);
                if (b == null) return "0";
                b.downloads++;
                return "1";
            }
            case "control.php":
                return List.of(new LinkedHashMap<>(control));
            case "tumListe3.php":
                return listPage(Math.max(0, num(p, "index")));
            case "liste/kullanici": {
                List<Object> out = new ArrayList<>();
                for (Liste l : newestLists()) if (l.uid.equals(uid)) out.add(liste(l));
                return out;
            }
            case "liste/olustur": {
                String name = p.getOrDefault("liste_adi", "").trim();
                if (list(uid, name) != null) return "false";
                Liste l = new Liste();
                l.id = ++seq;
                l.uid = uid;
                l.name = name;
                l.isim = p.getOrDefault("isim", users.getOrDefault(uid, ""));
                lists.add(l);
                return "true";
            }
            case "liste/isimler": {
                List<Object> names = new ArrayList<>();
                for (Liste l : lists) if (l.uid.equals(uid)) names.add(l.name);
                return obj("listeler", names);
            }
            case "liste/insert": {
                Liste l = list(uid, p.getOrDefault("liste_adi", "").trim());
                int id = num(p, "bookID");
                if (l == null || l.books.contains(id) || find(b -> b.id == id) == null) return "false";
                l.books.add(id);
                return "true";
            }
            case "users/alinti/get": {
                List<Entry> mine = quotes.stream().filter(q -> q.uid.equals(uid))
                        .sorted(NEWEST).collect(Collectors.toList());
                int total = (mine.size() + PAGE_QUOTE - 1) / PAGE_QUOTE;
                List<Object> out = new ArrayList<>();
                for (Entry q : slice(mine, Math.max(0, num(p, "offset")), PAGE_QUOTE)) {
                    Book b = find(x -> x.title.equalsIgnoreCase(q.title.trim()));
                    out.add(obj("id", String.valueOf(q.id), "bookID", String.valueOf(b == null ? 0 : b.id), "bookName", q.title,
                            "author", b == null ? "" : b.author, "alinti", q.text, "createdDate", CREATED.format(q.time), "totalPage", total));
                }
                return out;
            }
            case "users/alinti/delete": {
                int id = num(p, "alintiId");
                return String.valueOf(quotes.removeIf(q -> q.id == id && q.uid.equals(uid)));
            }
            case "alintilar.php": {
                List<Entry> all = new ArrayList<>(quotes);
                all.sort(NEWEST);
                List<Object> out = new ArrayList<>();
                for (Entry q : slice(all, sira, PAGE_QUOTE))
                    out.add(obj("id", String.valueOf(q.id), "kullanici_adi", q.name == null ? "" : q.name, "postTime", SHOWN.format(q.time),
                            "kitapismi", q.title, "alinti", q.text, "likeCount", String.valueOf(q.likes)));
                return out;
            }
            case "alinti_kaydet.php":
                quotes.add(entry(0, uid, p.getOrDefault("kullanici_adi", ""), p.getOrDefault("kitap_ismi", ""),
                        p.getOrDefault("alinti_ismi", ""), Instant.now()));
                return "1";
            case "alintiLiked.php": {
                int id = num(p, "alintiId");
                for (Entry q : quotes)
                    if (q.id == id) {
                        q.likes += "1".equals(p.get("liked")) ? 1 : -1;
                        return "1";
                    }
                return "0";
            }
            case "oneri_kaydet.php":
                requests.add(new String[]{p.getOrDefault("title", ""), p.getOrDefault("author", ""), p.getOrDefault("mail", "")});
                return "1";
            case "onerileri_getir.php": {
                List<Object> out = new ArrayList<>();
                for (int k = requests.size() - 1; k >= 0; k--)
                    out.add(obj("title", requests.get(k)[0], "author", requests.get(k)[1]));
                return out;
            }
            case "kullaniciadi_kaydet2.php": {
                String name = p.getOrDefault("kullanici_adi", "").trim();
                return users.values().stream().anyMatch(n -> n.equalsIgnoreCase(name)) ? "1" : "0";
            }
            case "kullaniciadi_guncelle.php":
                users.put(uid, p.getOrDefault("kullanici_adi", "").trim());
                return "1";
            case "users/kitaplarim/save": {
                Map<String, Object> m = (Map<String, Object>) body;
                backups.put(String.valueOf(m.get("uid")), (Map<String, Object>) m.get("yedekler"));
                return obj("success", true);
            }
            case "users/yedekler/get": {
                Map<String, Object> saved = backups.getOrDefault(uid, new HashMap<>());
                Map<String, Object> out = new LinkedHashMap<>();
                for (String table : new String[]{"kitaplarim", "okuduklarim", "favorilerim"}) {
                    List<Object> rows = new ArrayList<>();
                    Map<String, Object> t = (Map<String, Object>) saved.get(table);
                    for (Object id : t == null ? List.of() : (List<Object>) t.getOrDefault("bookID", List.of())) {
                        Book b = find(x -> x.id == num(id));
                        if (b != null)
                            rows.add(obj("bookTitle", b.title, "bookAuthor", b.author, "pageNumber", b.pages, "bookURL", FILES + b.file,
                                    "coverURL", COVERS + b.id + ".png", "bookDescription", b.description, "bookID", b.id));
                    }
                    out.put(table, rows);
                }
                return out;
            }
            case "yorumlar.php": {
                List<Object> out = new ArrayList<>();
                for (Entry c : commentsOf(num(p, "bookID"))) out.add(comment(c));
                return out;
            }
            case "yorum_kaydet.php": {
                int id = num(p, "bookID");
                if (find(b -> b.id == id) == null) return "0";
                comments.add(entry(id, uid, p.getOrDefault("CommentName", ""), null, p.getOrDefault("Comment", ""), Instant.now()));
                return "1";
            }
            case "yorum_sil.php": {
                int id = num(p, "commentID");
                return comments.removeIf(c -> c.id == id && c.uid.equals(uid)) ? "1" : "0";
            }
            case "yorum_bildir.php": {
                int id = num(p, "commentID");
                if (comments.stream().noneMatch(c -> c.id == id)) return "0";
                reports.add(new String[]{String.valueOf(id), p.getOrDefault("reason", "")});
                return "1";
            }
            default:
                return null;
        }
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    private static Book find(Predicate<Book> p) {
        for (Book b : books) if (p.test(b)) return b;
        return null;
    }

    private static List<Book> filter(Predicate<Book> p) {
        return books.stream().filter(p).collect(Collectors.toList());
    }

    /** Highest first; ties keep the catalogue order. */
    private static List<Book> sorted(ToIntFunction<Book> by) {
        List<Book> l = new ArrayList<>(books);
        l.sort(Comparator.comparingInt(by).reversed());
        return l;
    }

    private static <T> List<T> slice(List<T> l, int page, int size) {
        int from = page * size;
        return from >= l.size() ? List.of() : l.subList(from, Math.min(l.size(), from + size));
    }

    private static List<Object> page(List<Book> l, int page, int size) {
        List<Object> out = new ArrayList<>();
        for (Book b : slice(l, page, size)) out.add(book(b));
        return out;
    }

    private static List<Object> random(Set<Integer> shown) {
        List<Book> l = filter(b -> !shown.contains(b.id));
        Collections.shuffle(l);
        return page(l, 0, PAGE);
    }

    private static String categories(Book b) {
        return b.cats.stream().map(cats::get).collect(Collectors.joining(","));
    }

    private static Map<String, Object> book(Book b) {
        return obj("Book-ID", b.id, "Book-Title", b.title, "Book-Author", b.author, "Book-Page-Number", b.pages,
                "Book-URL", FILES + b.file, "Book-Cover-URL", COVERS + b.id + ".png", "Book-Description", b.description,
                "Category", categories(b));
    }

    private static List<Entry> commentsOf(int book) {
        return comments.stream().filter(c -> c.book == book)
                .sorted(NEWEST).collect(Collectors.toList());
    }

    private static Map<String, Object> comment(Entry c) {
        return obj("CommentName", c.name, "Comment", c.text, "CommentDate", SHOWN.format(c.time),
                "commentID", String.valueOf(c.id), "uid", c.uid);
    }

    private static Liste list(String uid, String name) {
        for (Liste l : lists) if (l.uid.equals(uid) && l.name.equalsIgnoreCase(name)) return l;
        return null;
    }

    private static List<Liste> newestLists() {
        List<Liste> l = new ArrayList<>(lists);
        Collections.reverse(l);
        return l;
    }

    private static List<Object> listPage(int index) {
        List<Object> out = new ArrayList<>();
        for (Liste l : slice(newestLists(), index, PAGE_LIST)) out.add(liste(l));
        return out;
    }

    private static Map<String, Object> liste(Liste l) {
        String[] covers = {"", "", ""};
        for (int k = 0; k < 3 && k < l.books.size(); k++) covers[k] = COVERS + l.books.get(k) + ".png";
        return obj("ID", String.valueOf(l.id), "Liste_adi", l.name, "kitapSayisi", l.books.size(), "coverURL1", covers[0],
                "coverURL2", covers[1], "coverURL3", covers[2], "UUID", l.uid, "isim", l.isim == null ? "" : l.isim);
    }
}
