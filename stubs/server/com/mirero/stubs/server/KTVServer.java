// Stands in for the KTV server (karaoke.example) and its file servers (i0..i3, music, lyrics .karaoke.example),
// reached through the JVM's proxy settings (http.proxyHost=127.0.0.1, http.proxyPort=getPort()).
package com.mirero.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/**
 * Answers each API path of karaoke.example with data/<last path segment>.json, or with
 * data/<segment>.<param>=<value>.json when the request carries that parameter. Time values written
 * as "NOW", "NOW+n" or "NOW-n" are sent as epoch seconds. A request with start and num gets that
 * page of the top-level "data" list, and "num" is set to the page size. What a session does
 * (follows, comments, chat, claims, room pictures, beers, favourites, flowers, liked tunes,
 * profile edits and photos, member cards, answered gifts, uploads) shows in its later answers.
 * Song info, same songs, PK song choices, tune search by name and check-in follow the song, tune,
 * keyword or password asked for.
 */
public class KTVServer {

    public static final String DOMAIN = "karaoke.example";
    public static final int UID = 10001;
    /** The password of room 201 (A01) in data/ktvrooms.json, each room there having its own. */
    public static final String ROOM_PASSWORD = "123456";

    public record Request(String method, String url, Map<String, String> params) {
        @Override
        public String toString() {
            return method + " " + url + " " + params;
        }
    }

    private static final Pattern NOW = Pattern.compile("\"NOW([+-]\\d+)?\"");
    private static final Pattern MID = Pattern.compile("^\\{\\s*\"mid\"\\s*:\\s*(\\d+)");
    private static final Pattern NICK = Pattern.compile("\"nick\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern USER_UID = Pattern.compile("\"user\"\\s*:\\s*\\{\\s*\"uid\"\\s*:\\s*(\\d+)");
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern SESSION = Pattern.compile("SESSIONID=(\\w+)");
    private static final DateTimeFormatter HTTP_DATE = DateTimeFormatter.RFC_1123_DATE_TIME.withZone(ZoneOffset.UTC);
    /** File-server path kinds (first path segment) and the files that answer them. */
    private static final Map<String, String> FILES = Map.of(
            "accompany", "accompany.mp3",
            "song", "song.mp3",
            "smallsong", "song.mp3",
            "ksc", "lyric.ksc",
            "lyric", "lyric.lrc",
            "bco", "score.bco");

    private final Path mDir;
    private final List<Request> mRequests = Collections.synchronizedList(new ArrayList<Request>());
    /** Signed-up accounts, as olsid + ":" + oauth uid; every one of them is user UID. */
    private final Set<String> mAccounts = ConcurrentHashMap.newKeySet();
    /** The SESSIONID cookies given out, and those forgotten since. */
    private final Set<String> mSessions = ConcurrentHashMap.newKeySet();
    private final Set<String> mForgotten = ConcurrentHashMap.newKeySet();
    /**
     * Song PK state of each session (SESSIONID cookie): beers held, lottery draws left today and
     * whether the last draw won. A new session starts from data/pawncnt.json.
     */
    private final Map<String, int[]> mPawns = new ConcurrentHashMap<String, int[]>();
    /** Follows and unfollows of each session (SESSIONID cookie): uid to followed or not. */
    private final Map<String, Map<Integer, Boolean>> mFollows = new ConcurrentHashMap<String, Map<Integer, Boolean>>();
    /**
     * What each session (SESSIONID cookie) posted, as session + " " + the list it goes to
     * ("songcomment <siid>", "ktvchat <kiid>", "picture <krid>"), and the songs it claimed and room
     * pictures it deleted, as session + " " + siid or picture name.
     */
    private final Map<String, List<String>> mPosted = new ConcurrentHashMap<String, List<String>>();
    private final Set<String> mClaimed = ConcurrentHashMap.newKeySet();
    private final Set<String> mDeleted = ConcurrentHashMap.newKeySet();
    private final AtomicInteger mNextCid = new AtomicInteger(5000);
    /** Values a session set, as raw JSON, by session, kind and key: "<session> isfavorite b1002". */
    private final Map<String, String> mKept = new ConcurrentHashMap<String, String>();
    private HttpServer mServer;
    private ExecutorService mExecutor;
    private String mPushHost;
    private int mPushPort;

    public KTVServer() {
        this(Paths.get("stubs", "server"));
    }

    /** dir holds data/ and files/. */
    public KTVServer(Path dir) {
        mDir = dir;
    }

    public void start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
        mExecutor = Executors.newCachedThreadPool();
        mServer.setExecutor(mExecutor);
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /** The requests received so far, oldest first. */
    public List<Request> requests() {
        synchronized (mRequests) {
            return new ArrayList<Request>(mRequests);
        }
    }

    /**
     * Forgets the sessions given out so far, as a restart would: a request with one of them gets
     * status 12001 (not signed in), except the sign-in paths.
     */
    public void forgetSessions() {
        mForgotten.addAll(mSessions);
        mSessions.clear();
    }

    /** Where /ktvpushaddr sends the app's push client (the push broker's address). */
    public void setPushAddress(String host, int port) {
        mPushHost = host;
        mPushPort = port;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            if (host == null) {
                host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            }
            String url = uri.isAbsolute() ? uri.toString() : "http://" + host + uri;
            Map<String, String> params = new LinkedHashMap<String, String>();
            form(uri.getRawQuery(), params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                multipart(body, type.replaceFirst(".*boundary=\"?([^\";]*).*", "$1"), params);
            } else {
                form(new String(body, StandardCharsets.UTF_8), params);
            }
            Request request = new Request(ex.getRequestMethod(), url, Collections.unmodifiableMap(params));
            mRequests.add(request);
            System.out.println(request);

            String path = uri.getPath();
            if (DOMAIN.equals(host)) {
                api(ex, path.substring(path.lastIndexOf('/') + 1), params);
            } else if (host.matches("i[0-3]\\." + Pattern.quote(DOMAIN))) {
                send(ex, 200, "image/png", png(path));
            } else if (host.equals("music." + DOMAIN) || host.equals("lyrics." + DOMAIN)) {
                file(ex, path);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void api(HttpExchange ex, String name, Map<String, String> params) throws IOException {
        Path data = null;
        for (Map.Entry<String, String> p : params.entrySet()) {
            Path variant = mDir.resolve("data").resolve(name + "." + p.getKey() + "=" + p.getValue() + ".json");
            if (data == null && Files.isRegularFile(variant)) {
                data = variant;
            }
        }
        if (data == null) {
            data = mDir.resolve("data").resolve(name + ".json");
        }
        if (name.isEmpty() || !Files.isRegularFile(data)) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String session = session(ex);
        if (session != null && mForgotten.contains(session)
                && !Set.of("userexist", "login", "createuser").contains(name)) {
            send(ex, 200, "application/json; charset=utf-8",
                    "{\"status\":12001,\"msg\":\"请先登录\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String json = Files.readString(data);
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        switch (name) {
            case "ktvcheckin":
                // the room of data/ktvrooms.json that has the password
                String checkedIn = null;
                for (String room : items(read("ktvrooms"))) {
                    if (quote(params.get("passwd")).equals(text(room, "passwd"))) {
                        checkedIn = room;
                    }
                }
                json = checkedIn == null ? set(fail(json, 20001, "包厢密码错误"), "valid", "0")
                        : set(json, "ktv", inRoom(text(json, "ktv"), checkedIn));
                break;
            case "userexist":
                if (mAccounts.contains(params.get("olsid") + ":" + params.get("uid"))) {
                    json = set(json, "isexist", "1");
                    signIn(ex);
                }
                break;
            case "login":
                if (!mAccounts.contains(params.get("olsid") + ":" + params.get("name"))) {
                    json = fail(json, 20002, "用户不存在");
                    break;
                }
                json = set(json, "pushtoken", quote(params.get("pushtoken")));
                signIn(ex);
                break;
            case "createuser":
                mAccounts.add(params.get("olsid") + ":" + params.get("oauthuid"));
                json = set(json, "pushtoken", quote(params.get("pushtoken")));
                signIn(ex);
                break;
            case "getmessage":
                // only the messages newer than the client's cursor (its highest message id)
                long cursor = Long.parseLong(params.getOrDefault("cursor", "0"));
                List<String> newer = new ArrayList<String>();
                for (String item : items(json)) {
                    Matcher mid = MID.matcher(item);
                    if (mid.find() && Long.parseLong(mid.group(1)) > cursor) {
                        newer.add(item);
                    }
                }
                json = withItems(json, newer);
                break;
            case "followuser":
            case "userfollow":
            case "userfan":
            case "userfeed":
            case "uservisitor":
            case "userstat":
                if (session != null) {
                    Map<Integer, Boolean> follows = mFollows.computeIfAbsent(session,
                            k -> new ConcurrentHashMap<Integer, Boolean>());
                    json = follows(name, json, params, follows);
                }
                break;
            case "publishcomment":
                String me = me();
                posted(session, "songcomment " + params.get("siid")).add("{\"user\":" + me + ",\"comment\":{\"cid\":"
                        + mNextCid.incrementAndGet() + ",\"content\":" + quote(params.get("content"))
                        + ",\"truncated\":0,\"uid\":" + UID + ",\"createtime\":" + time + ",\"nick\":" + text(me, "nick")
                        + ",\"private\":" + ("1".equals(params.get("private")) ? 1 : 0) + "}}");
                break;
            case "songcomment":
                json = withPosted(json, posted(session, "songcomment " + params.get("siid")));
                break;
            case "publishchat":
                posted(session, "ktvchat " + params.get("kiid")).add("{\"type\":0,\"user\":" + me() + ",\"message\":"
                        + quote(params.get("message")) + ",\"createtime\":" + time + "}");
                break;
            case "ktvchat":
                json = withPosted(json, posted(session, "ktvchat " + params.get("kiid")));
                break;
            case "uploadktvroompicture":
                String picname = text(json, "picname");
                posted(session, "picture " + params.get("krid")).add("{\"picsrc\":" + picname + ",\"nick\":"
                        + text(me(), "nick") + ",\"createtime\":" + time + "}");
                mDeleted.remove(session + " " + picname.replace("\"", ""));
                break;
            case "deletektvroompicture":
                mDeleted.add(session + " " + params.get("picname"));
                break;
            case "songaction":
                String action = String.valueOf(params.get("action"));
                if ("4".equals(action)) {
                    mClaimed.add(session + " " + params.get("siid"));
                } else if ("0".equals(action) || "1".equals(action)) {
                    mKept.put(session + " isfavorite " + params.get("siid"), "0".equals(action) ? "1" : "0");
                } else if ("5".equals(action)) {
                    mKept.put(session + " isliked " + params.get("siid"), "1");
                }
                break;
            case "getsonginfo":
                json = songInfo(session, song(session, params.get("siid")), json);
                break;
            case "getsamesongs":
                // other users' recordings of the song's tune
                String asked = text(song(session, params.get("siid")), "song");
                List<String> same = new ArrayList<String>();
                for (String entry : songs().values()) {
                    String song = text(entry, "song");
                    if (asked != null && text(song, "sid").equals(text(asked, "sid"))
                            && !text(song, "uid").equals(text(asked, "uid"))) {
                        same.add(entry);
                    }
                }
                json = withItems(json, same);
                break;
            case "choosepksong":
                // all my recordings whatever the sid (the app keeps the tune's), the session's uploads after
                List<String> mine = new ArrayList<String>(items(json));
                for (Map.Entry<String, String> kept : mKept.entrySet()) {
                    if (kept.getKey().startsWith(session + " upload ")) {
                        String siid = text(kept.getValue(), "siid");
                        mine.add("{\"song\":" + kept.getValue() + ",\"songpk\":{\"siid\":" + siid
                                + ",\"ispk\":1,\"reason\":\"\",\"score\":" + text(kept.getValue(), "score")
                                + ",\"wincnt\":0,\"losscnt\":0,\"drawcnt\":0,\"createtime\":" + time
                                + ",\"pkmessage\":{\"siid\":\"\",\"message\":\"\",\"uid\":0}}}");
                    }
                }
                json = withItems(json, mine);
                break;
            case "favoritesongs":
                if (String.valueOf(UID).equals(params.get("uid"))) {
                    json = favorites(session, json);
                }
                break;
            case "tuneaction":
                if ("1".equals(params.get("action")) || "2".equals(params.get("action"))) {
                    mKept.put(session + " islike " + params.get("sid"), "1".equals(params.get("action")) ? "1" : "0");
                }
                break;
            case "searchtune":
                if ("2".equals(params.get("type"))) {
                    // by name: the tunes whose name or singer holds the keyword
                    List<String> tunes = new ArrayList<String>();
                    for (String tune : items(json)) {
                        if ((text(tune, "name") + text(tune, "artist")).contains(params.getOrDefault("keyword", ""))) {
                            tunes.add(tune);
                        }
                    }
                    json = withItems(json, tunes);
                }
                // and marked as liked, as the lists below
            case "hottune":
            case "recommendtune":
            case "selectedtunes":
            case "liketunelist":
                json = tunes(session, name, json);
                break;
            case "updateprofile":
                for (String key : List.of("nick", "sex", "picsrc", "coverpicsrc")) {
                    if (params.containsKey(key)) {
                        mKept.put(session + " profile " + key, "sex".equals(key) ? params.get(key) : quote(params.get(key)));
                    }
                }
                break;
            case "uploadpic":
                posted(session, "userpic").add(text(json, "picname"));
                mDeleted.remove(session + " " + text(json, "picname").replace("\"", ""));
                break;
            case "deletepic":
                mDeleted.add(session + " " + params.get("picname"));
                break;
            case "getprofile":
                if (String.valueOf(UID).equals(params.getOrDefault("uid", String.valueOf(UID)))) {
                    json = profile(session, json);
                }
                break;
            case "registermembercard":
            case "bindmembercard":
                mKept.put(session + " membercard", text(json, "membercard"));
                if ("bindmembercard".equals(name)) {
                    mKept.put(session + " activationstatus", "1");
                }
                break;
            case "getmemberinfo":
                String card = mKept.get(session + " membercard");
                if (card != null) {
                    json = "{\"status\":0,\"msg\":\"\",\"memberstatus\":0,\"membercard\":" + card
                            + ",\"activationstatus\":" + mKept.getOrDefault(session + " activationstatus", "0") + "}";
                }
                break;
            case "operategift":
                // accepted (1) or rejected (2), as GiftHistory reads the status
                mKept.put(session + " gift " + params.get("ugoid"), "0".equals(params.get("oper")) ? "1" : "2");
                mKept.put(session + " respond " + params.get("ugoid"), quote(params.getOrDefault("respond", "")));
                break;
            case "usergiftorder":
                List<String> gifts = new ArrayList<String>();
                for (String gift : items(json)) {
                    String ugoid = text(gift, "ugoid");
                    String status = mKept.get(session + " gift " + ugoid);
                    gifts.add(status == null ? gift : set(set(set(gift, "status", status), "respond",
                            mKept.get(session + " respond " + ugoid)), "respondtime", time));
                }
                json = withItems(json, gifts);
                break;
            case "orderdetail":
                String answered = mKept.get(session + " gift " + params.get("ugoid"));
                if (answered != null) {
                    json = set(set(json, "orderstatus", answered), "respondtime", time);
                }
                break;
            case "getktvsongs":
                json = room(session, params.get("krid"), json);
                break;
            case "searchuser":
                // the users whose nickname holds the keyword
                String keyword = params.getOrDefault("keyword", "");
                List<String> found = new ArrayList<String>();
                for (String item : items(json)) {
                    Matcher nick = NICK.matcher(item);
                    if (nick.find() && nick.group(1).contains(keyword)) {
                        found.add(item);
                    }
                }
                json = withItems(json, found);
                break;
            case "uploadaudio":
                // my recording of the tune sid, named as the tune lists have it
                String tune = "{\"name\":\"\",\"artist\":\"\"}";
                for (String item : items(read("hottune"))) {
                    tune = quote(params.get("sid")).equals(text(item, "sid")) ? item : tune;
                }
                mKept.put(session + " upload " + text(json, "siid").replace("\"", ""), "{\"siid\":" + text(json, "siid")
                        + ",\"sid\":" + quote(params.get("sid")) + ",\"uid\":" + UID + ",\"name\":"
                        + text(tune, "name") + ",\"artist\":" + text(tune, "artist") + ",\"singtime\":" + time
                        + ",\"duration\":" + params.getOrDefault("duration", "0")
                        + ",\"enjoyedcnt\":0,\"sharedcnt\":0,\"likedcnt\":0,\"commentcnt\":0,\"commentnum\":0,\"score\":"
                        + params.getOrDefault("score", "0") + "}");
                break;
            case "songpk":
                json = grade(session, json, params);
                break;
            case "ktvpushaddr":
                if (mPushHost != null) {
                    json = set(set(json, "ip", quote(mPushHost)), "port", String.valueOf(mPushPort));
                }
                break;
            case "pawncnt":
            case "addpklock":
            case "onpklist":
            case "shiftpawn":
            case "lottery":
            case "confirmlotteryresult":
            case "awardeelist":
                int[] pawn = pawn(session);
                if (pawn != null) {
                    json = songPk(name, json, params, pawn);
                }
                break;
            default:
                break;
        }
        Matcher now = NOW.matcher(json);
        StringBuilder sb = new StringBuilder();
        while (now.find()) {
            long offset = now.group(1) == null ? 0 : Long.parseLong(now.group(1).replace("+", ""));
            now.appendReplacement(sb, String.valueOf(System.currentTimeMillis() / 1000 + offset));
        }
        json = now.appendTail(sb).toString();
        if (params.containsKey("start") && params.containsKey("num")) {
            json = page(json, Integer.parseInt(params.get("start")), Integer.parseInt(params.get("num")));
        }
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A follow or unfollow is kept for the session; lists and pages of the signed-in user (or of
     * nobody named) show it: who I follow and how many, whether a fan, a visitor or a user is
     * followed by me.
     */
    private String follows(String name, String json, Map<String, String> params, Map<Integer, Boolean> follows)
            throws IOException {
        if ("followuser".equals(name)) {
            follows.put(Integer.parseInt(params.get("followuid")), !"1".equals(params.get("oper")));
            return json;
        }
        if ("userfeed".equals(name)) {
            Boolean followed = follows.get(Integer.parseInt(params.getOrDefault("uid", "0")));
            return followed == null ? json : set(json, "isfollow", followed ? "1" : "0");
        }
        String uid = params.get("uid");
        if (uid != null && !uid.equals(String.valueOf(UID))) {
            return json;
        }
        if ("userstat".equals(name)) {
            String mine = follows("userfollow", read("userfollow"), Map.of(), follows);
            return set(json, "followcnt", String.valueOf(items(mine).size()));
        }
        String key = "userfan".equals(name) ? "reverse" : "isfollow";
        List<String> items = new ArrayList<String>();
        List<Integer> listed = new ArrayList<Integer>();
        for (String item : items(json)) {
            Matcher user = USER_UID.matcher(item);
            Integer id = user.find() ? Integer.valueOf(user.group(1)) : null;
            Boolean followed = id == null ? null : follows.get(id);
            if (id != null) {
                listed.add(id);
            }
            if (followed == null) {
                items.add(item);
            } else if (!"userfollow".equals(name)) {
                items.add(set(item, key, followed ? "1" : "0"));
            } else if (followed) {
                items.add(item);
            }
        }
        if ("userfollow".equals(name)) {
            // users followed here that the list does not hold yet, taken from my fans
            for (String fan : items(read("userfan"))) {
                Matcher user = USER_UID.matcher(fan);
                if (user.find() && !listed.contains(Integer.parseInt(user.group(1)))
                        && Boolean.TRUE.equals(follows.get(Integer.parseInt(user.group(1))))) {
                    items.add(set(fan, "reverse", "1"));
                }
            }
        }
        return withItems(json, items);
    }

    /**
     * The song's own info (the entry, where the answer is another song's): its song, its singer and
     * the room it was sung in; then its favourite and flower marks as the session set them, a flower
     * it sent counted.
     */
    private String songInfo(String session, String entry, String json) {
        if (entry != null && !text(text(entry, "song"), "siid").equals(text(text(json, "song"), "siid"))) {
            json = set(json, "song", text(entry, "song"));
            json = text(entry, "user") == null ? json : set(json, "user", text(entry, "user"));
            json = text(entry, "ktvroom") == null ? json : set(json, "ktv", inRoom(text(json, "ktv"), text(entry, "ktvroom")));
        }
        String song = text(json, "song");
        String siid = text(song, "siid").replace("\"", "");
        json = set(json, "isfavorite", mKept.getOrDefault(session + " isfavorite " + siid, text(json, "isfavorite")));
        if (mKept.containsKey(session + " isliked " + siid) && intValue(json, "isliked") == 0) {
            json = set(set(json, "isliked", "1"), "song", set(song, "likedcnt", String.valueOf(intValue(song, "likedcnt") + 1)));
        }
        return json;
    }

    /** A venue's "ktv" object moved to the room (krid, name and type as room lists give them). */
    private static String inRoom(String ktv, String room) {
        return set(set(set(ktv, "krid", text(room, "krid")), "roomname", text(room, "name")), "roomtype", text(room, "type"));
    }

    /** The song siid as {"song", "user"}: the session's upload, else the entry of the data files; null if none. */
    private String song(String session, String siid) throws IOException {
        String upload = mKept.get(session + " upload " + siid);
        return upload != null ? "{\"song\":" + upload + ",\"user\":" + me() + "}" : songs().get(siid);
    }

    /** Each song the data files list (the items with a "song" of their "data"), by siid; an item with its singer first. */
    private Map<String, String> songs() throws IOException {
        Map<String, String> songs = new LinkedHashMap<String, String>();
        try (Stream<Path> files = Files.list(mDir.resolve("data")).sorted()) {
            for (Path file : (Iterable<Path>) files::iterator) {
                for (String item : items(Files.readString(file))) {
                    String song = item.startsWith("{") ? text(item, "song") : null;
                    String siid = song != null && song.startsWith("{") ? String.valueOf(text(song, "siid")).replace("\"", "") : null;
                    if (siid != null && (!songs.containsKey(siid) || text(songs.get(siid), "user") == null)) {
                        songs.put(siid, item);
                    }
                }
            }
        }
        return songs;
    }

    /** My favourite songs without those the session removed, then those it added (as the data lists them). */
    private String favorites(String session, String json) throws IOException {
        List<String> items = new ArrayList<String>();
        List<String> listed = new ArrayList<String>();
        for (String item : items(json)) {
            String siid = text(text(item, "song"), "siid").replace("\"", "");
            listed.add(siid);
            if (!"0".equals(mKept.get(session + " isfavorite " + siid))) {
                items.add(item);
            }
        }
        String prefix = session + " isfavorite ";
        for (Map.Entry<String, String> kept : mKept.entrySet()) {
            String key = kept.getKey();
            String siid = key.substring(Math.min(prefix.length(), key.length()));
            if (!key.startsWith(prefix) || !"1".equals(kept.getValue()) || listed.contains(siid)) {
                continue;
            }
            String song = song(session, siid);
            if (song != null) {
                items.add("{\"song\":" + text(song, "song") + (text(song, "user") == null ? "" : ",\"user\":"
                        + text(song, "user")) + ",\"isfavorite\":1}");
            }
        }
        return set(withItems(json, items), "favoritecnt", String.valueOf(items.size()));
    }

    /** Tunes marked as the session liked them; the liked list holds the tunes liked, from the hot list too. */
    private String tunes(String session, String name, String json) throws IOException {
        List<String> items = new ArrayList<String>();
        List<String> listed = new ArrayList<String>();
        for (String item : items(json)) {
            String sid = text(item, "sid").replace("\"", "");
            listed.add(sid);
            item = set(item, "islike", mKept.getOrDefault(session + " islike " + sid, text(item, "islike")));
            if (!"liketunelist".equals(name) || intValue(item, "islike") == 1) {
                items.add(item);
            }
        }
        if ("liketunelist".equals(name)) {
            for (String tune : items(read("hottune"))) {
                String sid = text(tune, "sid").replace("\"", "");
                if (!listed.contains(sid) && "1".equals(mKept.get(session + " islike " + sid))) {
                    items.add(set(tune, "islike", "1"));
                }
            }
        }
        return withItems(json, items);
    }

    /** My profile with the session's edits, and its photos with those uploaded added and those deleted gone. */
    private String profile(String session, String json) {
        for (String key : List.of("nick", "sex", "picsrc", "coverpicsrc")) {
            json = set(json, key, mKept.getOrDefault(session + " profile " + key, text(json, key)));
        }
        List<String> pictures = new ArrayList<String>();
        for (String picture : items(json, "userpic")) {
            if (!mDeleted.contains(session + " " + picture.replace("\"", ""))) {
                pictures.add(picture);
            }
        }
        for (String picture : posted(session, "userpic")) {
            if (!mDeleted.contains(session + " " + picture.replace("\"", "")) && !pictures.contains(picture)) {
                pictures.add(picture);
            }
        }
        return withItems(json, "userpic", pictures);
    }

    /** The PK state of the session, or null without one. */
    private int[] pawn(String session) throws IOException {
        if (session == null) {
            return null;
        }
        int[] pawn = mPawns.get(session);
        if (pawn == null) {
            String start = read("pawncnt");
            pawn = new int[] { intValue(start, "pawncnt"), intValue(start, "remaintimes"), 0 };
            mPawns.put(session, pawn);
        }
        return pawn;
    }

    /**
     * Beers go to bets (onpklist) and to the member card (shiftpawn), never more than are held; a
     * PK lock needs at least one. A draw answers the draws left before it; a confirmed winning
     * draw gives one beer. Of the prizes not on the card (awardeelist type 2), the ones that can
     * go to the card are the beers held.
     */
    private static String songPk(String name, String json, Map<String, String> params, int[] pawn) {
        synchronized (pawn) {
            switch (name) {
                case "pawncnt":
                    return set(set(json, "pawncnt", String.valueOf(pawn[0])), "remaintimes", String.valueOf(pawn[1]));
                case "addpklock":
                    return pawn[0] > 0 ? json : set(fail(json, 850, "你的啤酒不够了，不能参加PK"), "islocked", "0");
                case "onpklist":
                case "shiftpawn":
                    int n = Integer.parseInt(params.getOrDefault("pawnnum", "0"));
                    if (n > pawn[0]) {
                        return fail(json, 851, "你只有" + pawn[0] + "瓶啤酒");
                    }
                    pawn[0] -= n;
                    return json;
                case "lottery":
                    if (pawn[1] <= 0) {
                        return fail(json, 852, "今天的抽奖次数已用完");
                    }
                    pawn[2] = intValue(json, "bingo");
                    json = set(json, "remaintimes", String.valueOf(pawn[1]));
                    pawn[1]--;
                    return json;
                case "confirmlotteryresult":
                    pawn[0] += pawn[2];
                    pawn[2] = 0;
                    return json;
                case "awardeelist":
                    if (!"2".equals(params.get("type"))) {
                        return json;
                    }
                    List<String> prizes = new ArrayList<String>();
                    for (String prize : items(json)) {
                        prizes.add(intValue(prize, "importable") == 1
                                ? set(prize, "num", String.valueOf(pawn[0])) : prize);
                    }
                    return withItems(json, prizes);
                default:
                    return json;
            }
        }
    }

    /**
     * Grades a challenge of the song passivesiid (as the PK list has it) by the take activesiid:
     * the challenged song comes first, then the take with the score the session uploaded it with
     * (the data file's entry of user activeuid gives the rest); the message says who won.
     */
    private String grade(String session, String json, Map<String, String> params) throws IOException {
        List<String> entries = items(json);
        String theirs = entries.get(entries.size() - 1);
        String mine = entries.get(0);
        for (String entry : items(read("pklist"))) {
            if (("\"" + params.get("passivesiid") + "\"").equals(text(text(entry, "song"), "siid"))) {
                theirs = entry;
            }
        }
        for (String entry : entries) {
            if (String.valueOf(params.get("activeuid")).equals(text(text(entry, "user"), "uid"))) {
                mine = entry;
            }
        }
        String upload = mKept.get(session + " upload " + params.get("activesiid"));
        String score = upload == null ? null : text(upload, "score");
        if (score != null && score.matches("\\d+")) {
            String siid = quote(params.get("activesiid"));
            String song = set(set(set(text(mine, "song"), "siid", siid), "sid", text(text(theirs, "song"), "sid")),
                    "score", score);
            mine = set(set(mine, "song", song), "songpk", set(set(text(mine, "songpk"), "siid", siid), "score", score));
        }
        int my = intValue(text(mine, "songpk"), "score");
        int their = intValue(text(theirs, "songpk"), "score");
        String me = text(text(mine, "user"), "nick").replace("\"", "");
        String other = text(text(theirs, "user"), "nick").replace("\"", "");
        String message = me + "以" + my + "分" + (my > their ? "战胜了" + other
                : my < their ? "输给了" + other : "与" + other + "打平");
        return set(withItems(json, List.of(theirs, mine)), "message", quote(message));
    }

    /**
     * A room's songs and pictures as the session left them: the songs it claimed are its user's,
     * the pictures it uploaded are added and those it deleted gone.
     */
    private String room(String session, String krid, String json) throws IOException {
        List<String> songs = new ArrayList<String>();
        for (String item : items(json)) {
            String song = text(item, "song");
            if (mClaimed.contains(session + " " + text(song, "siid").replace("\"", ""))) {
                item = set(item, "song", set(song, "uid", String.valueOf(UID)));
                item = text(item, "user") == null ? "{\"user\":" + me() + "," + item.substring(1)
                        : set(item, "user", me());
            }
            songs.add(item);
        }
        List<String> pictures = new ArrayList<String>();
        for (String picture : items(json, "picture")) {
            if (!mDeleted.contains(session + " " + text(picture, "picsrc").replace("\"", ""))) {
                pictures.add(picture);
            }
        }
        pictures.addAll(posted(session, "picture " + krid));
        return withItems(withItems(json, "data", songs), "picture", pictures);
    }

    /** The signed-in user as lists show users, from data/getprofile.json. */
    private String me() throws IOException {
        String profile = read("getprofile");
        return "{\"uid\":" + UID + ",\"nick\":" + text(profile, "nick") + ",\"picsrc\":" + text(profile, "picsrc")
                + ",\"sex\":" + text(profile, "sex") + ",\"grade\":" + text(profile, "grade") + ",\"type\":"
                + text(profile, "type") + "}";
    }

    /** What the session posted to a list, oldest first. */
    private List<String> posted(String session, String list) {
        return mPosted.computeIfAbsent(session + " " + list, k -> new CopyOnWriteArrayList<String>());
    }

    private String read(String name) throws IOException {
        return Files.readString(mDir.resolve("data").resolve(name + ".json"));
    }

    /** The request's SESSIONID cookie, or null. */
    private static String session(HttpExchange ex) {
        Matcher m = SESSION.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Cookie")));
        return m.find() ? m.group(1) : null;
    }

    /** The JSON text of the value of a top-level key of the object json, or null. */
    private static String text(String json, String key) {
        int[] v = member(json, key);
        return v == null ? null : json.substring(v[0], v[1]);
    }

    private static int intValue(String json, String key) {
        int[] v = member(json, key);
        return v == null ? 0 : Integer.parseInt(json.substring(v[0], v[1]).trim());
    }

    private void signIn(HttpExchange ex) {
        String attrs = "; Domain=" + DOMAIN + "; Path=/";
        String session = UUID.randomUUID().toString().replace("-", "");
        mSessions.add(session);
        ex.getResponseHeaders().add("Set-Cookie", "UID=" + UID + attrs);
        ex.getResponseHeaders().add("Set-Cookie", "SESSIONID=" + session + attrs);
    }

    private void file(HttpExchange ex, String path) throws IOException {
        String[] segments = path.split("/");
        String name = FILES.get(segments.length > 1 ? segments[1] : "");
        if (name == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Path f = mDir.resolve("files").resolve(name);
        String modified = HTTP_DATE.format(Instant.ofEpochMilli(Files.getLastModifiedTime(f).toMillis()));
        ex.getResponseHeaders().set("Last-Modified", modified);
        if (modified.equals(ex.getRequestHeaders().getFirst("If-Modified-Since"))) {
            send(ex, 304, null, new byte[0]);
        } else {
            send(ex, 200, name.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream", Files.readAllBytes(f));
        }
    }

    /** A small one-colour PNG, its colour taken from the path. */
    private static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static void form(String query, Map<String, String> params) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** File parts are logged by name as "<n bytes>". */
    private static void multipart(byte[] body, String boundary, Map<String, String> params) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(head < 0 ? "" : part.substring(0, head));
            if (!name.find()) {
                continue;
            }
            String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            boolean isFile = part.substring(0, head).contains("filename=");
            params.put(name.group(1), isFile ? "<" + value.length() + " bytes>"
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private static String fail(String json, int status, String msg) {
        return set(set(json, "status", String.valueOf(status)), "msg", quote(msg));
    }

    private static String quote(String s) {
        return "\"" + String.valueOf(s).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** Replaces the value of a top-level key with raw JSON text; unknown keys leave json as it is. */
    private static String set(String json, String key, String raw) {
        int[] v = member(json, key);
        return v == null ? json : json.substring(0, v[0]) + raw + json.substring(v[1]);
    }

    private static String page(String json, int start, int num) {
        int[] data = member(json, "data");
        if (data == null || json.charAt(data[0]) != '[' || num <= 0) {
            return json;
        }
        List<String> items = items(json);
        List<String> page = items.subList(Math.min(start, items.size()), Math.min(start + num, items.size()));
        return set(withItems(json, page), "num", String.valueOf(page.size()));
    }

    private static List<String> items(String json) {
        return items(json, "data");
    }

    /** The items of the top-level list of the key, as JSON texts; none when there is no such list. */
    private static List<String> items(String json, String key) {
        List<String> items = new ArrayList<String>();
        int[] data = member(json, key);
        if (data == null || json.charAt(data[0]) != '[') {
            return items;
        }
        for (int i = data[0] + 1; json.charAt(i) != ']';) {
            char c = json.charAt(i);
            if (c == ',' || Character.isWhitespace(c)) {
                i++;
            } else {
                int end = skip(json, i);
                items.add(json.substring(i, end));
                i = end;
            }
        }
        return items;
    }

    private static String withItems(String json, List<String> items) {
        return withItems(json, "data", items);
    }

    private static String withItems(String json, String key, List<String> items) {
        return set(json, key, "[" + String.join(",", items) + "]");
    }

    /** The "data" list with what was posted to it added at its end. */
    private static String withPosted(String json, List<String> posted) {
        List<String> items = items(json);
        items.addAll(posted);
        return withItems(json, items);
    }

    /** The bounds of the value of a top-level key of the object json, or null. */
    private static int[] member(String json, String key) {
        int i = json.indexOf('{') + 1;
        while (i < json.length() && json.charAt(i) != '}') {
            if (json.charAt(i) != '"') {
                i++;
                continue;
            }
            int end = skip(json, i);
            String k = json.substring(i + 1, end - 1);
            i = json.indexOf(':', end) + 1;
            while (Character.isWhitespace(json.charAt(i))) {
                i++;
            }
            end = skip(json, i);
            if (k.equals(key)) {
                return new int[] { i, end };
            }
            i = end;
        }
        return null;
    }

    /** The index just past the JSON value that starts at i. */
    private static int skip(String json, int i) {
        char c = json.charAt(i);
        if (c == '"') {
            for (i++; json.charAt(i) != '"'; i++) {
                if (json.charAt(i) == '\\') {
                    i++;
                }
            }
            return i + 1;
        }
        if (c == '{' || c == '[') {
            for (i++; json.charAt(i) != '}' && json.charAt(i) != ']';) {
                c = json.charAt(i);
                i = c == ',' || c == ':' || Character.isWhitespace(c) ? i + 1 : skip(json, i);
            }
            return i + 1;
        }
        while (i < json.length() && ",}] \t\r\n".indexOf(json.charAt(i)) < 0) {
            i++;
        }
        return i;
    }
}
