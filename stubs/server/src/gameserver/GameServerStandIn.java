// Stand-in for the plug-in's game server, for tests and the example: a plain loopback HTTP server
// (JDK com.sun.net.httpserver + fastjson) that answers the plug-in's API actions from memory and
// from the seed folder stubs/server/data, serves files at /files/<key> and takes the Qiniu SDK's
// form and chunked uploads. It is not the real service and checks no signature.
package gameserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;

public class GameServerStandIn {
    /** Key prefixes handed out with upload tokens; the client strips "media/" from file keys. */
    public static final String IMAGE_KEY_PREFIX = "media/img/";
    public static final String FILE_KEY_PREFIX = "media/frmres/";

    private final HttpServer mServer;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "game-server-stand-in");
        t.setDaemon(true);
        return t;
    });
    private final String mBase;
    private final File mDataDir;
    private JSONObject mConfig;
    private JSONObject mPackageConfig;
    private JSONArray mArchiveCategories;
    private JSONArray mContentCategories;
    private final Map<String, byte[]> mFiles = new ConcurrentHashMap<>();
    private final Map<String, ByteArrayOutputStream> mBlocks = new ConcurrentHashMap<>();
    private final List<JSONObject> mArchives = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final List<JSONObject> mContents = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final Map<String, String> mUsers = new ConcurrentHashMap<>();
    private final AtomicInteger mNextId = new AtomicInteger(1000);
    private final AtomicInteger mDownloadCount = new AtomicInteger();
    private final AtomicInteger mCopyCount = new AtomicInteger();

    /** Starts on 127.0.0.1, any free port, with the seed folder stubs/server/data (or -Dgameserver.data). */
    public static GameServerStandIn start() throws IOException {
        return start(new File(System.getProperty("gameserver.data", "stubs/server/data")));
    }

    public static GameServerStandIn start(File dataDir) throws IOException {
        GameServerStandIn s = new GameServerStandIn(dataDir);
        s.mServer.start();
        return s;
    }

    private GameServerStandIn(File dataDir) throws IOException {
        mDataDir = dataDir;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
        mConfig = JSON.parseObject(seed("config.json"));
        mPackageConfig = JSON.parseObject(seed("package_config.json"));
        mArchiveCategories = JSON.parseArray(seed("archive_categories.json"));
        mContentCategories = JSON.parseArray(seed("content_categories.json"));
        File[] seedFiles = new File(dataDir, "files").listFiles();
        if (seedFiles != null) {
            for (File f : seedFiles) mFiles.put(f.getName(), Files.readAllBytes(f.toPath()));
        }
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this::handle);
    }

    private String seed(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(mDataDir, name).toPath()), StandardCharsets.UTF_8);
        return text.replace("{BASE}", mBase);
    }

    public String baseUrl() {
        return mBase;
    }

    /** The API pattern for HttpConstants: action and token go into the two %s. */
    public String busApi() {
        return mBase + "/api?action=%s&token=%s";
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /** Live lists of stored items, in their wire form (fastjson names of EntityArchiveBean). */
    public List<JSONObject> archives() {
        return mArchives;
    }

    public List<JSONObject> contents() {
        return mContents;
    }

    /** The config answer; tests may change fields before the client asks. */
    public JSONObject config() {
        return mConfig;
    }

    /** userId -> token of every quickRegisterNew answer. */
    public Map<String, String> users() {
        return mUsers;
    }

    public int downloadCount() {
        return mDownloadCount.get();
    }

    public int copyCount() {
        return mCopyCount.get();
    }

    /** Publishes every stored archive and content item; returns how many changed. */
    public int publishAll() {
        int n = 0;
        long now = System.currentTimeMillis();
        for (JSONObject a : snapshot(mArchives)) {
            if (!"published".equals(a.getString("status"))) {
                a.put("status", "published");
                a.put("auditTimeMillis", now);
                n++;
            }
        }
        for (JSONObject c : snapshot(mContents)) {
            if (c.getIntValue("publishStatus") != 1) {
                c.put("publishStatus", 1);
                c.put("status", "published");
                c.put("auditTimeMillis", now);
                n++;
            }
        }
        return n;
    }

    public void putFile(String key, byte[] bytes) {
        mFiles.put(key, bytes);
    }

    public byte[] file(String key) {
        return mFiles.get(resolveKey(key));
    }

    public String fileUrl(String key) {
        return mBase + "/files/" + resolveKey(key);
    }

    /** Stores an archive from addArchiveShareFromTool params (archiveName, archiveFile key, archivePic, categoryIds, ...). */
    public JSONObject addArchive(Map<String, ?> params) {
        JSONObject p = new JSONObject(new LinkedHashMap<String, Object>(params));
        if (!p.containsKey("toolId")) p.put("toolId", mConfig.getString("id"));
        JSONObject a = newItem(p);
        a.put("archiveName", p.getString("archiveName"));
        a.put("creatorId", str(p, "userId"));
        a.put("creator", str(p, "author"));
        String fileKey = resolveKey(str(p, "archiveFile"));
        byte[] bytes = mFiles.get(fileKey);
        a.put("archiveFileSize", bytes != null ? bytes.length : p.getLongValue("archiveSize"));
        a.put("staticArchiveFile", fileKey.isEmpty() ? "" : mBase + "/files/" + fileKey);
        a.put("staticArchiveWatermarkPics", photos(str(p, "archivePic")));
        a.put("categorys", categories(mArchiveCategories, "categoryId", str(p, "categoryIds")));
        a.put("standbyVals", str(p, "standbyVals"));
        a.put("singletonType", p.getIntValue("singletonType"));
        a.put("topFlag", p.getIntValue("topFlag"));
        mArchives.add(a);
        return a;
    }

    /** Stores a content item from insertContent params (contentTitle, code, imgs, categoryIds, creatorId, toolId, ...). */
    public JSONObject addContent(Map<String, ?> params) {
        JSONObject p = new JSONObject(new LinkedHashMap<String, Object>(params));
        if (!p.containsKey("toolId")) p.put("toolId", mConfig.getJSONArray("relatedList").getJSONObject(0).getString("id"));
        JSONObject c = newItem(p);
        c.put("title", str(p, "contentTitle"));
        c.put("code", str(p, "code"));
        c.put("creatorId", str(p, "creatorId"));
        c.put("creator", "");
        c.put("publishStatus", p.containsKey("publishStatus") ? p.getIntValue("publishStatus") : 0);
        c.put("recommendStatus", p.getIntValue("recommendStatus"));
        c.put("redirectUrl", str(p, "redirectUrl"));
        c.put("staticArchiveWatermarkPics", photos(str(p, "imgs")));
        c.put("categorys", categories(mContentCategories, "commonCategoryId", str(p, "categoryIds")));
        mContents.add(c);
        return c;
    }

    private JSONObject newItem(JSONObject p) {
        long now = System.currentTimeMillis();
        JSONObject o = new JSONObject(true);
        o.put("id", String.valueOf(mNextId.incrementAndGet()));
        o.put("status", p.containsKey("status") ? p.getString("status") : "draft");
        o.put("rejectReason", str(p, "rejectReason"));
        o.put("archiveDescription", str(p, "description"));
        o.put("toolId", p.getIntValue("toolId"));
        o.put("packageName", str(p, "packageName"));
        o.put("versionCode", p.getIntValue("versionCode"));
        o.put("versionName", str(p, "versionName"));
        o.put("encryptStatus", 1);
        o.put("createTimeMillis", now);
        o.put("updateDateTimeMillis", now);
        o.put("auditTimeMillis", 0L);
        o.put("standbyValList", new JSONArray());
        o.put("downloadCount", 0);
        o.put("copyCount", 0);
        return o;
    }

    private JSONArray photos(String keys) {
        JSONArray list = new JSONArray();
        for (String k : keys.split(",")) {
            if (k.trim().isEmpty()) continue;
            JSONObject ph = new JSONObject(true);
            String url = k.startsWith("http") ? k : fileUrl(k.trim());
            ph.put("imageStaticUrl", url);
            ph.put("imagePreviewStaticUrl", url);
            ph.put("name", "");
            list.add(ph);
        }
        return list;
    }

    private static JSONArray categories(JSONArray all, String field, String ids) {
        JSONArray list = new JSONArray();
        for (String id : ids.split(",")) {
            for (Object o : all) {
                if (((JSONObject) o).getString(field).equals(id.trim())) list.add(o);
            }
        }
        return list;
    }

    /** A key as sent by the client may lack the "media/" the upload key had. */
    private String resolveKey(String key) {
        if (key == null) return "";
        if (!mFiles.containsKey(key) && mFiles.containsKey("media/" + key)) return "media/" + key;
        return key;
    }

    private static String str(JSONObject p, String k) {
        String v = p.getString(k);
        return v == null ? "" : v;
    }

    private static List<JSONObject> snapshot(List<JSONObject> list) {
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (path.startsWith("/files/") && "GET".equals(ex.getRequestMethod())) {
                serveFile(ex, URLDecoder.decode(path.substring(7), "UTF-8"));
            } else if (path.equals("/api")) {
                api(ex, new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            } else if (path.contains("/mkblk/") || path.contains("/bput/") || path.contains("/mkfile/")) {
                chunkUpload(ex, path);
            } else if ("POST".equals(ex.getRequestMethod()) && ctype.startsWith("multipart/form-data")) {
                formUpload(ex, ctype);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serveFile(HttpExchange ex, String key) throws IOException {
        byte[] b = mFiles.get(resolveKey(key));
        if (b == null) {
            send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = key.endsWith(".json") ? "application/json" : key.endsWith(".html") ? "text/html; charset=utf-8"
                : "application/octet-stream";
        String range = ex.getRequestHeaders().getFirst("Range");
        // A bytes=a-b range is served from a to the end of the file whatever b says. A start at or
        // past the end gets the whole file with 200, where RFC 7233 calls for 416.
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
            if (from < b.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (b.length - 1) + "/" + b.length);
                byte[] part = new byte[b.length - from];
                System.arraycopy(b, from, part, 0, part.length);
                send(ex, 206, type, part);
                return;
            }
        }
        send(ex, 200, type, b);
    }

    /** Qiniu form upload: multipart fields token, key, file (+ crc32 ...). */
    private void formUpload(HttpExchange ex, String ctype) throws IOException {
        String boundary = ctype.substring(ctype.indexOf("boundary=") + 9).replace("\"", "").trim();
        Map<String, byte[]> parts = multipart(readAll(ex.getRequestBody()), boundary);
        byte[] data = parts.get("file");
        // With no key field, the stored key is the MD5 hex of the data, whereas Qiniu names such a
        // file by its etag hash.
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : md5(data);
        mFiles.put(key, data);
        qiniuReply(ex, key, data);
    }

    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int n = head.indexOf("name=\"");
            if (n >= 0) {
                String name = head.substring(n + 6, head.indexOf('"', n + 6));
                int end = next - 2; // CRLF before the delimiter
                byte[] value = new byte[Math.max(0, end - (headEnd + 4))];
                System.arraycopy(body, headEnd + 4, value, 0, value.length);
                parts.put(name, value);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Qiniu chunked upload (v1): /mkblk/<size>, /bput/<ctx>/<offset>, /mkfile/<size>/.../key/<b64>. */
    private void chunkUpload(HttpExchange ex, String path) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        if (path.contains("/mkfile/")) {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (String ctx : new String(body, StandardCharsets.UTF_8).split(",")) {
                ByteArrayOutputStream blk = mBlocks.remove(ctx.trim());
                if (blk != null) all.write(blk.toByteArray());
            }
            byte[] data = all.toByteArray();
            String[] seg = path.split("/");
            // Without a key segment, the key is the MD5 hex of the joined blocks, not Qiniu's
            // etag.
            String key = md5(data);
            for (int i = 0; i + 1 < seg.length; i++) {
                if (seg[i].equals("key")) key = new String(Base64.getUrlDecoder().decode(seg[i + 1]), StandardCharsets.UTF_8);
            }
            mFiles.put(key, data);
            qiniuReply(ex, key, data);
            return;
        }
        String ctx;
        if (path.contains("/mkblk/")) {
            ctx = "blk" + UUID.randomUUID().toString().replace("-", "");
            mBlocks.put(ctx, new ByteArrayOutputStream());
        } else {
            // The offset after the context is never read, and each chunk is appended in arrival
            // order. In Qiniu's bput, that offset gives the chunk's position in the block.
            ctx = path.substring(path.indexOf("/bput/") + 6).split("/")[0];
        }
        ByteArrayOutputStream blk = mBlocks.get(ctx);
        if (blk == null) {
            send(ex, 701, "application/json", "{\"error\":\"no such block\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        blk.write(body);
        CRC32 crc = new CRC32();
        crc.update(body);
        JSONObject r = new JSONObject(true);
        r.put("ctx", ctx);
        r.put("checksum", "");
        r.put("crc32", crc.getValue());
        r.put("offset", blk.size());
        r.put("host", mBase);
        r.put("expired_at", System.currentTimeMillis() / 1000 + 3600);
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
        send(ex, 200, "application/json", r.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /** The SDK counts a reply as OK on 200 + X-Reqid + an application/json body. */
    private static void qiniuReply(HttpExchange ex, String key, byte[] data) throws IOException {
        JSONObject r = new JSONObject(true);
        r.put("key", key);
        // hash is the MD5 hex of the data, whereas Qiniu answers with its etag, a SHA-1-based
        // value.
        r.put("hash", md5(data));
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
        send(ex, 200, "application/json", r.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- API

    private void api(HttpExchange ex, String text) throws IOException {
        JSONObject body = JSON.parseObject(text);
        String action = body.keySet().iterator().next();
        JSONObject p = body.getJSONObject(action);
        if (p == null) p = new JSONObject();
        JSONObject r = new JSONObject(true);
        r.put("code", 0);
        r.put("msg", "");
        r.put("curPage", 1);
        r.put("totalPages", 1);
        r.put("count", 0);
        Object results;
        switch (action) {
            case "v3.toolDefaultConfig.queryById":
                results = mConfig;
                break;
            case "v3.toolShareArchiveCategory.queryByToolId":
                results = page(r, p, new ArrayList<Object>(mArchiveCategories));
                break;
            case "v3.toolContentCategory.listCategory4content":
                results = page(r, p, new ArrayList<Object>(mContentCategories));
                break;
            case "v3.toolUserOfflineTips.queryByToolIdWithUserId":
                results = unpass(mArchives, "creatorId", str(p, "userId"), false);
                break;
            case "v3.toolUserOfflineTips.cancelTips":
                results = unpass(mArchives, "creatorId", str(p, "userId"), true);
                break;
            case "v3.toolContentUserOfflineTips.queryByToolIdWithUserId":
                results = unpass(mContents, "creatorId", str(p, "userId"), false);
                break;
            case "v3.toolContentUserOfflineTips.cancelTips":
                results = unpass(mContents, "creatorId", str(p, "userId"), true);
                break;
            case "v4.archiveShare.select4commonTool":
                results = page(r, p, listArchives(p));
                break;
            case "v4.content.list4commonTool":
                results = page(r, p, listContents(p));
                break;
            case "v4.archiveShare.detail4commonTool":
                results = byId(mArchives, str(p, "id"));
                break;
            case "v4.toolContent.queryById4commonTool":
                results = byId(mContents, str(p, "id"));
                break;
            case "v4.archiveShare.downloadShare":
                results = count(mArchives, str(p, "id"), "downloadCount", mDownloadCount);
                break;
            case "v4.commonTool.insertContentCopyLog":
                results = count(mContents, str(p, "id"), "copyCount", mCopyCount);
                break;
            case "v4.archiveShare.addArchiveShareFromTool":
                results = addArchive(p).getString("id");
                break;
            case "v4.commonTool.insertContent":
                results = addContent(p).getString("id");
                break;
            case "v3.tool.PackageConfig.queryByPackageName4commonTool": {
                JSONObject c = (JSONObject) mPackageConfig.clone();
                c.put("packageName", str(p, "packageName"));
                results = c;
                break;
            }
            case "v3.cdn.getFileUploadToken":
            case "v3.cdn.getImageUploadToken":
                results = uploadToken(action.equals("v3.cdn.getFileUploadToken") ? FILE_KEY_PREFIX : IMAGE_KEY_PREFIX);
                break;
            case "v3.sdk.quickRegisterNew": {
                String uid = String.valueOf(mNextId.incrementAndGet());
                String token = UUID.randomUUID().toString().replace("-", "");
                mUsers.put(uid, token);
                JSONObject u = new JSONObject(true);
                u.put("user_id", uid);
                u.put("authorization_token", token);
                results = u;
                break;
            }
            default:
                results = null;
                r.put("code", 1);
                r.put("msg", "unknown action " + action);
        }
        if (results == null && r.getIntValue("code") == 0) {
            r.put("code", 1);
            r.put("msg", "not found");
        }
        r.put("results", results);
        JSONObject out = new JSONObject();
        out.put(action, r);
        send(ex, 200, "application/json; charset=utf-8", out.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private List<Object> listArchives(JSONObject p) {
        String status = str(p, "status"), keyword = str(p, "keyword"), userId = str(p, "userId");
        String cat = str(p, "categoryId"), top = str(p, "topFlag"), toolId = str(p, "toolId");
        List<Object> out = new ArrayList<>();
        for (JSONObject a : snapshot(mArchives)) {
            String s = a.getString("status");
            if (status.equals("fail") ? !(s.equals("rejected") || s.equals("unpublished") || s.equals("fail"))
                    : !status.isEmpty() && !status.equals(s)) continue;
            if (!keyword.isEmpty() && !a.getString("archiveName").contains(keyword)) continue;
            if (!userId.isEmpty() && !userId.equals(a.getString("creatorId"))) continue;
            if (!toolId.isEmpty() && !toolId.equals(a.getString("toolId"))) continue;
            if (!top.isEmpty() && !top.equals(a.getString("topFlag"))) continue;
            if (!cat.isEmpty() && !hasCategory(a, cat)) continue;
            out.add(a);
        }
        String ordering = str(p, "ordering");
        sort(out, ordering.equals("hot") ? "downloadCount" : ordering.equals("top") ? "topFlag" : "updateDateTimeMillis");
        return out;
    }

    private List<Object> listContents(JSONObject p) {
        String ps = str(p, "publishStatus"), keyword = str(p, "keyword"), creatorId = str(p, "creatorId");
        String cat = str(p, "categoryIdContent"), rec = str(p, "recommendStatus"), toolId = str(p, "toolId");
        List<Object> out = new ArrayList<>();
        for (JSONObject c : snapshot(mContents)) {
            String s = c.getString("publishStatus");
            if (ps.equals("44") ? !(s.equals("2") || s.equals("44")) : !ps.isEmpty() && !ps.equals(s)) continue;
            if (!keyword.isEmpty() && !c.getString("title").contains(keyword)) continue;
            if (!creatorId.isEmpty() && !creatorId.equals(c.getString("creatorId"))) continue;
            if (!toolId.isEmpty() && !toolId.equals(c.getString("toolId"))) continue;
            if (!rec.isEmpty() && !rec.equals(c.getString("recommendStatus"))) continue;
            if (!cat.isEmpty() && !hasCategory(c, cat)) continue;
            out.add(c);
        }
        sort(out, str(p, "sortBy").equals("2") ? "auditTimeMillis" : "createTimeMillis");
        return out;
    }

    private static boolean hasCategory(JSONObject item, String commonCategoryId) {
        for (Object o : item.getJSONArray("categorys")) {
            if (commonCategoryId.equals(((JSONObject) o).getString("commonCategoryId"))) return true;
        }
        return false;
    }

    /** Newest (by the given field, then by creation) first; the sort is stable. */
    private static void sort(List<Object> list, final String field) {
        Collections.sort(list, new Comparator<Object>() {
            @Override
            public int compare(Object a, Object b) {
                JSONObject x = (JSONObject) a, y = (JSONObject) b;
                int c = Long.compare(y.getLongValue(field), x.getLongValue(field));
                return c != 0 ? c : Long.compare(y.getLongValue("id"), x.getLongValue("id"));
            }
        });
    }

    /** Cuts one page (page, page_size) and fills curPage/totalPages/count/pageSize. */
    private static JSONArray page(JSONObject r, JSONObject p, List<Object> all) {
        int page = Math.max(1, p.getIntValue("page"));
        int size = p.getIntValue("page_size") > 0 ? p.getIntValue("page_size") : 10;
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) out.add(all.get(i));
        r.put("curPage", page);
        r.put("totalPages", Math.max(1, (all.size() + size - 1) / size));
        r.put("count", all.size());
        r.put("pageSize", size);
        return out;
    }

    private static JSONObject byId(List<JSONObject> list, String id) {
        for (JSONObject o : snapshot(list)) if (id.equals(o.getString("id"))) return o;
        return null;
    }

    private static String count(List<JSONObject> list, String id, String field, AtomicInteger total) {
        JSONObject o = byId(list, id);
        if (o != null) o.put(field, o.getIntValue(field) + 1);
        total.incrementAndGet();
        return "";
    }

    /** True while the user has rejected/taken-down items not yet cancelled; cancel clears and answers true. */
    private static Boolean unpass(List<JSONObject> list, String userField, String userId, boolean cancel) {
        boolean any = false;
        for (JSONObject o : snapshot(list)) {
            String s = o.getString("status");
            int ps = o.getIntValue("publishStatus");
            boolean failed = "rejected".equals(s) || "unpublished".equals(s) || ps == 2 || ps == 44;
            if (!failed || !userId.equals(o.getString(userField)) || o.getBooleanValue("tipCancelled")) continue;
            any = true;
            if (cancel) o.put("tipCancelled", true);
        }
        return cancel || any;
    }

    /** A token the Qiniu SDK's UpToken.parse accepts: "ak:sign:" + url-safe base64 of {scope, deadline}. */
    private JSONObject uploadToken(String keyPrefix) {
        String policy = "{\"scope\":\"standin\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        JSONObject t = new JSONObject(true);
        t.put("uploadToken", "standin:sign:" + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8)));
        t.put("domain", mBase + "/files/");
        t.put("keyPrefix", keyPrefix);
        t.put("m3u8Url", "");
        t.put("existedKey", "");
        return t;
    }

    // ---------------------------------------------------------------- helpers

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
