// Stand-in for the shop's API server (https://apis.example), which can't be had here. A small
// server on the JDK's com.sun.net.httpserver that answers every path the app's request classes
// send, in the envelope ResponseBuilder reads ({"success", "message", "data"}), with real state
// kept in memory and loaded fresh from seed.json for each instance. Alone:
//   java -cp target/classes com.talbevia.stub.server.ShopServer [port]
package com.talbevia.stub.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talbevia.stub.server.Json.Obj;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The shop's API server stand-in. {@link #start(int)} binds 127.0.0.1 (port 0 = a free one),
 * {@link #getBaseUrl()} is the value for the app's api.host property, {@link #getSmsCode(String)}
 * reads the last verify code "sent" to a phone, {@link #stop()} ends it. Every reply has HTTP
 * status 200; failures are success:false with a message. Images it names are served from /img/,
 * web pages from /html/.
 */
@SuppressWarnings("unchecked")
public final class ShopServer {

    private static final int PAGE_SIZE = 10;

    private static final String LOGIN_FIRST = "请先登录";

    private static final String[] STATUS_TEXT = {"", "待确认", "待付款", "待发货", "待收货", "已完成", "已关闭"};

    private static final byte[] PNG = placeholderPng();

    private final HttpServer mServer;

    private final ExecutorService mExecutor;

    private final String mBase;

    private final Obj mSeed;

    private final Random mRandom = new Random();

    private int mNextId = 1;

    private final Map<String, Obj> mGoods = new LinkedHashMap<>();
    private final Map<String, Obj> mBrands = new LinkedHashMap<>();
    private final Map<String, Obj> mRanks = new LinkedHashMap<>();
    private final Map<String, Obj> mArticles = new LinkedHashMap<>();
    private final Map<Integer, Obj> mRegions = new LinkedHashMap<>();
    private final Map<String, String> mCategoryNames = new HashMap<>();

    private final Map<String, Obj> mUsers = new LinkedHashMap<>();
    private final Map<String, String> mTokens = new HashMap<>();
    private final Map<String, String> mCodes = new HashMap<>();
    private final Map<String, String> mLastCodes = new HashMap<>();
    private final Map<String, List<String>> mFavorites = new HashMap<>();
    private final Map<String, List<String>> mFollows = new HashMap<>();
    private final List<Obj> mAddresses = new ArrayList<>();
    private final List<Obj> mCarts = new ArrayList<>();
    private final List<Obj> mOrders = new ArrayList<>();
    private final List<Obj> mLogs = new ArrayList<>();
    private final List<Obj> mComments = new ArrayList<>();
    private final List<Obj> mAppraisals = new ArrayList<>();
    private final List<Obj> mAsks = new ArrayList<>();
    private final Map<String, byte[]> mUploads = new HashMap<>();

    private ShopServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
        try (InputStream in = ShopServer.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IOException("seed.json is not on the class path");
            }
            mSeed = (Obj) Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        load();
        mExecutor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        });
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** Starts a server on 127.0.0.1 at the port (0 picks a free one), fresh from the seed. */
    public static ShopServer start(int port) throws IOException {
        return new ShopServer(port);
    }

    /** "http://127.0.0.1:PORT", with no trailing slash. */
    public String getBaseUrl() {
        return mBase;
    }

    /** The last verify code "sent" to the phone (any type), or null. */
    public synchronized String getSmsCode(String phone) {
        return mLastCodes.get(phone);
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /** The price questions sent to /v1/mall/ask, oldest first (goods_id, phone, content, os, uid). */
    public synchronized List<Map<String, Object>> getAsks() {
        return new ArrayList<Map<String, Object>>(mAsks);
    }

    public static void main(String[] args) throws IOException {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Shop API server stand-in at " + server.getBaseUrl()
                + " (point the app at it with -Dapi.host=" + server.getBaseUrl() + ")");
    }

    // ---------------------------------------------------------------------------------------
    // Transport

    /** One request: its path, parameters (query, then JSON body or form parts) and headers. */
    private static final class Req {
        String path;
        Headers headers;
        Obj p = new Obj();
        byte[] file;
        String fileName;
        String msg = "成功";
    }

    /** A failure answer: success false with this message. */
    private static final class Fail extends RuntimeException {
        Fail(String message) {
            super(message, null, false, false);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] in = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getRawPath();
            byte[] out;
            String type;
            if (path.startsWith("/img/")) {
                String name = path.substring(5);
                byte[] upload;
                synchronized (this) {
                    upload = mUploads.get(name);
                }
                out = upload != null ? upload : PNG;
                type = upload != null ? URLConnection.guessContentTypeFromName(name) : "image/png";
            } else if (path.startsWith("/html/")) {
                out = html(path.substring(6)).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                out = Json.write(answer(ex, path, in)).getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            }
            ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        } finally {
            ex.close();
        }
    }

    private synchronized Obj answer(HttpExchange ex, String path, byte[] in) {
        Req r = new Req();
        r.path = path;
        r.headers = ex.getRequestHeaders();
        try {
            String query = ex.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                int eq = pair.indexOf('=');
                if (!pair.isEmpty()) {
                    r.p.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            String contentType = String.valueOf(r.headers.getFirst("Content-Type"));
            if (contentType.startsWith("multipart/")) {
                multipart(r, contentType, in);
            } else if (in.length > 0) {
                Object body = Json.parse(new String(in, StandardCharsets.UTF_8));
                if (body instanceof Obj) {
                    r.p.putAll((Obj) body);
                }
            }
            Object data = route(r);
            return obj("success", true, "message", r.msg, "data", data == null ? obj() : data);
        } catch (Fail f) {
            return obj("success", false, "message", f.getMessage(), "data", obj());
        } catch (RuntimeException e) {
            return obj("success", false, "message", "请求有误：" + e.getMessage(), "data", obj());
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** Reads multipart/form-data: the part named "file" is the upload, other parts are params. */
    private static void multipart(Req r, String contentType, byte[] in) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!b.find()) {
            throw new Fail("上传格式有误");
        }
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(in, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            int headEnd = indexOf(in, blank, start);
            int next = headEnd < 0 ? -1 : indexOf(in, delimiter, headEnd + 4);
            if (next < 0) {
                break;
            }
            String head = new String(in, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(in, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = field(head, "name");
            String fileName = field(head, "filename");
            if (fileName == null) {
                r.p.put(name, new String(content, StandardCharsets.UTF_8));
            } else if ("file".equals(name)) {
                r.file = content;
                r.fileName = fileName;
            }
            pos = next;
        }
    }

    private static String field(String head, String key) {
        Matcher m = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------------------------------
    // Routes: the paths of the app's request classes (constant/ApiType), without the query.

    private Object route(Req r) {
        Obj p = r.p;
        switch (r.path) {
        // Account
        case "/v1/user/get_verify_code": return sendCode(r);
        case "/v1/user/register": {
            String phone = s(p, "username");
            require(phone.matches("1\\d{10}"), "请输入正确的手机号");
            require(userByName(phone) == null, "该手机号已注册");
            require(!s(p, "password").isEmpty(), "请输入密码");
            useCode("register", phone, s(p, "verify_code"));
            Obj user = addUser((Obj) mSeed.get("new_user"), phone, s(p, "password"));
            r.msg = "注册成功";
            return session(user);
        }
        case "/v1/user/login": {
            Obj user = userByName(s(p, "username"));
            require(user != null && user.get("_password").equals(s(p, "password")), "账号或密码错误");
            r.msg = "登录成功";
            return session(user);
        }
        case "/v1/user/logout": {
            // The app drops its headers before sending this, so it succeeds without them too.
            if (optUser(r) != null) {
                mTokens.remove(r.headers.getFirst("HTTP_X_USER_ACCESS_TOKEN"));
            }
            r.msg = "已退出登录";
            return null;
        }
        case "/v1/user/reset_password": {
            String phone = s(p, "mobile");
            Obj user = userByName(phone);
            require(user != null, "该手机号未注册");
            require(!s(p, "new_password").isEmpty(), "请输入新密码");
            useCode("reset_password", phone, s(p, "verify_code"));
            user.put("_password", s(p, "new_password"));
            r.msg = "密码已重置";
            return null;
        }
        case "/v1/user/info": return obj("user", userOut(me(r)));
        case "/v1/user/update_user_info": return updateUser(r, me(r));

        // Addresses
        case "/v1/user/addresses_index": return obj("entries", mine(mAddresses, me(r)));
        case "/v1/user/addresses_add": {
            Obj user = me(r);
            Obj address = address(sub(p, "address"));
            address.put("address_id", nextId());
            address.put("is_default", mine(mAddresses, user).isEmpty());
            address.put("_uid", user.get("uid"));
            mAddresses.add(address);
            r.msg = "地址已添加";
            return obj("address_id", address.get("address_id"));
        }
        case "/v1/user/addresses_update": {
            Obj in = sub(p, "address");
            find(mine(mAddresses, me(r)), "address_id", s(in, "address_id"), "地址不存在").putAll(address(in));
            r.msg = "地址已更新";
            return null;
        }
        case "/v1/user/addresses_delete": {
            List<Obj> mine = mine(mAddresses, me(r));
            Obj address = find(mine, "address_id", s(p, "id"), "地址不存在");
            mAddresses.remove(address);
            mine.remove(address);
            if (Boolean.TRUE.equals(address.get("is_default")) && !mine.isEmpty()) {
                mine.get(0).put("is_default", true);
            }
            r.msg = "地址已删除";
            return null;
        }
        case "/v1/user/addresses_set_default": {
            List<Obj> mine = mine(mAddresses, me(r));
            Obj address = find(mine, "address_id", s(p, "id"), "地址不存在");
            for (Obj a : mine) {
                a.put("is_default", a == address);
            }
            r.msg = "已设为默认地址";
            return null;
        }
        case "/v1/user/addresses_region": {
            me(r);
            int parent = n(p, "id") == 0 ? 1 : n(p, "id");
            return mRegions.values().stream().filter(x -> x.get("_parent").equals(parent))
                    .collect(Collectors.toList());
        }

        // Cart
        case "/v1/user/cart_index": {
            Obj user = me(r);
            return obj("entries", map(mine(mCarts, user), c -> obj("cart_id", c.get("cart_id"),
                    "cart_number", c.get("cart_number"), "goods", goodsOut(goods(s(c, "_goods")), user))));
        }
        case "/v1/user/cart_add": {
            Obj user = me(r);
            Obj goods = goods(s(p, "goods_id"));
            require(n(goods, "goods_number") > 0, "库存不足");
            Obj line = first(mine(mCarts, user), c -> c.get("_goods").equals(goods.get("id")));
            if (line != null) {
                line.put("cart_number", n(line, "cart_number") + 1);
            } else {
                mCarts.add(obj("cart_id", nextId(), "cart_number", 1, "_goods", goods.get("id"), "_uid", user.get("uid")));
            }
            r.msg = "已加入购物车";
            return null;
        }
        case "/v1/user/cart_number": {
            Obj line = find(mine(mCarts, me(r)), "cart_id", s(p, "id"), "购物车中没有该商品");
            require(n(p, "number") >= 1, "数量至少为 1");
            line.put("cart_number", n(p, "number"));
            r.msg = "数量已更新";
            return null;
        }
        case "/v1/user/cart_delete": {
            // The app joins several ids with "," (DataUtils.joinText).
            List<String> ids = split(s(p, "id"));
            Object uid = me(r).get("uid");
            require(mCarts.removeIf(c -> c.get("_uid").equals(uid) && ids.contains(s(c, "cart_id"))), "购物车中没有该商品");
            r.msg = "已删除";
            return null;
        }

        // Orders and payment
        case "/v1/user/order_get_add": {
            Obj user = me(r);
            Obj confirm = obj("express", mSeed.get("express"), "entries", orderLines(p, user));
            Obj address = first(mine(mAddresses, user), a -> Boolean.TRUE.equals(a.get("is_default")));
            if (address != null) {
                confirm.put("address", address);
            }
            return confirm;
        }
        case "/v1/user/order_execute_add": return addOrder(r, me(r));
        case "/v1/user/order_index": {
            String status = s(p, "status");
            return page(p, filter(mine(mOrders, me(r)), o -> status.isEmpty() || status.equals("0")
                    || status.equals(o.get("order_status"))), o -> o);
        }
        case "/v1/user/order_detail": return order(r, "order_id");
        case "/v1/user/order_express": return express(order(r, "order_id"));
        case "/v1/user/order_cancel": return setStatus(r, "12", "6", "该订单不能取消", "订单已取消");
        case "/v1/user/order_confirm_done": return setStatus(r, "4", "5", "该订单还不能确认收货", "已确认收货");
        case "/v1/user/order_delete": {
            Obj order = order(r, "order_id");
            require("56".contains(s(order, "order_status")), "该订单不能删除");
            mOrders.remove(order);
            r.msg = "订单已删除";
            return null;
        }
        case "/v1/alipay/pay":
        case "/v1/we/pay": {
            Obj order = order(r, "order_sn");
            require("2".equals(order.get("order_status")), "该订单无需支付");
            return payParams(r.path.contains("alipay"), s(order, "order_sn"), d(order, "goods_amount"), "订单支付");
        }
        case "/v1/user/charge_alipay":
        case "/v1/user/charge_we": {
            me(r);
            double amount = d(p, "amount");
            require(amount > 0, "请输入正确的充值金额");
            return payParams(r.path.contains("alipay"), "CZ" + stamp(now()) + nextId(), amount, "余额充值");
        }

        // Wallet
        case "/v1/user/account_available":
        case "/v1/user/account_freeze":
        case "/v1/user/account_rank":
        case "/v1/user/account_pay": {
            String type = r.path.substring(r.path.lastIndexOf('_') + 1);
            return obj("user", userOut(me(r)), "desc", sub(mSeed, "account_desc").get(type));
        }
        case "/v1/user/change_log": {
            Obj user = me(r);
            require(sub(mSeed, "logs").containsKey(s(p, "type")), "记录类型有误");
            return page(p, filter(mine(mLogs, user), x -> x.get("_type").equals(s(p, "type"))), x -> x);
        }

        // Favourites, follows, comments, asks
        case "/v1/user/favorites": {
            Obj user = me(r);
            String id = s(goods(s(p, "id")), "id");
            boolean like = toggle(ids(mFavorites, user), id, s(p, "type"), "like", "unlike");
            r.msg = like ? "收藏成功" : "已取消收藏";
            return obj("favorites_count", ids(mFavorites, user).size(), "is_favorited", like);
        }
        case "/v1/user/favorites_index": {
            Obj user = me(r);
            return page(p, ids(mFavorites, user), id -> goodsOut(goods(id), user));
        }
        case "/v1/user/follow_article": {
            Obj user = me(r);
            String id = s(article(s(p, "article_id")), "article_id");
            boolean follow = toggle(ids(mFollows, user), id, s(p, "type"), "follow", "unfollow");
            r.msg = follow ? "关注成功" : "已取消关注";
            return obj("follow_count", ids(mFollows, user).size(), "is_follow", follow);
        }
        case "/v1/user/follow_article_index": {
            Obj user = me(r);
            return page(p, ids(mFollows, user), id -> articleOut(article(id), user));
        }
        case "/v1/user/comment_add": {
            Obj user = me(r);
            Obj in = sub(p, "comment");
            String type = s(in, "type");
            require(type.equals("1") || type.equals("2"), "评论类型有误");
            String id = type.equals("1") ? s(goods(s(in, "id")), "id") : s(article(s(in, "id")), "article_id");
            require(!s(in, "content").isEmpty(), "请输入评论内容");
            mComments.add(0, comment(type, id, user, s(in, "content"), now()));
            r.msg = "评论成功";
            return null;
        }
        case "/v1/comment/index": return page(p, filter(mComments, c -> c.get("comment_type").equals(s(p, "type"))
                && c.get("related_id").equals(s(p, "id"))), this::commentOut);
        case "/v1/user/comment_index": {
            Obj user = me(r);
            return page(p, filter(mine(mComments, user), c -> c.get("comment_type").equals(s(p, "type"))),
                    this::commentOut);
        }
        case "/v1/mall/ask": {
            Obj in = sub(p, "ask");
            goods(s(in, "id"));
            require(s(in, "phone").matches("1\\d{10}"), "请输入正确的手机号");
            require(!s(in, "content").isEmpty(), "请输入问题内容");
            Obj user = optUser(r);
            mAsks.add(obj("id", nextId(), "goods_id", s(in, "id"), "phone", s(in, "phone"), "os", s(in, "os"),
                    "content", s(in, "content"), "uid", user == null ? "" : user.get("uid"), "time", now()));
            r.msg = "提交成功，我们会尽快联系您";
            return null;
        }

        // Appraisals and uploads
        case "/v1/appraisal/index": return page(p, mAppraisals, this::appraisalOut);
        case "/v1/user/appraisal_index": return page(p, mine(mAppraisals, me(r)), this::appraisalOut);
        case "/v1/appraisal/publish": {
            Obj user = me(r);
            List<Object> images = p.get("images") instanceof List ? (List<Object>) p.get("images") : new ArrayList<>();
            String content = s(p, "content");
            require(!content.isEmpty() || !images.isEmpty(), "请填写内容或上传图片");
            require(images.size() <= 10, "最多上传 10 张图片");
            mAppraisals.add(0, appraisal(user, content, map(images, String::valueOf), now()));
            r.msg = "发布成功";
            return null;
        }
        case "/v1/appraisal/praise": {
            String uid = s(me(r), "uid");
            require(((Set<String>) appraisal(s(p, "id")).get("_praise")).add(uid), "您已经赞过了");
            r.msg = "点赞成功";
            return null;
        }
        case "/v1/appraisal/reply": {
            Obj user = me(r);
            Obj appraisal = appraisal(s(p, "id"));
            require(!s(p, "content").isEmpty(), "请输入回复内容");
            Obj reply = comment("3", s(appraisal, "id"), user, s(p, "content"), now());
            mComments.add(0, reply);
            r.msg = "回复成功";
            return obj("comment", commentOut(reply));
        }
        case "/v1/appraisal/delete": {
            Obj appraisal = appraisal(s(p, "id"));
            require(appraisal.get("uid").equals(me(r).get("uid")), "只能删除自己的鉴定");
            mAppraisals.remove(appraisal);
            mComments.removeIf(c -> c.get("comment_type").equals("3") && c.get("related_id").equals(appraisal.get("id")));
            r.msg = "删除成功";
            return null;
        }
        case "/v1/image/upload": {
            me(r);
            require(r.file != null && r.file.length > 0, "请选择图片");
            String ext = r.fileName.contains(".") ? r.fileName.substring(r.fileName.lastIndexOf('.')) : ".png";
            String name = (s(p, "type").matches("\\w+") ? s(p, "type") : "image") + "_" + nextId() + ext.toLowerCase();
            mUploads.put(name, r.file);
            r.msg = "上传成功";
            return obj("src_img", mBase + "/img/" + name);
        }

        // Mall
        case "/v1/mall/splash": return obj("advert", advert(sub(mSeed, "splash")));
        case "/v1/mall/banners": return obj("banners", map(list(mSeed, "banners"), this::advert),
                "category", map(list(mSeed, "shortcuts"), this::advert), "footer", obj("url", mBase + "/html/footer"));
        case "/v1/mall/trends": return map(list(mSeed, "trends"), t -> obj("name", t.get("name"), "code", t.get("code"),
                "entries", map(head(goodsWhere(g -> g.get("_trend").equals(t.get("code"))), 4), g -> goodsOut(g, optUser(r)))));
        case "/v1/mall/more": return obj("entries", map(goodsWhere(g -> g.get("_trend").equals(s(p, "channel"))),
                g -> goodsOut(g, optUser(r))));
        case "/v1/mall/old_banners": return obj("banners", map(list(mSeed, "old_banners"), this::advert));
        case "/v1/mall/old": {
            String store = s(p, "is_store");
            return goodsPage(r, g -> g.get("_zone").equals("old") && (!store.equals("yes") && !store.equals("no")
                    || g.get("_store").equals(store.equals("yes"))));
        }
        case "/v1/mall/pot":
        case "/v1/mall/museum": return goodsPage(r, g -> r.path.endsWith("/" + g.get("_zone")));
        case "/v1/mall/rim": return goodsPage(r, g -> g.get("_zone").equals("rim")
                && (s(p, "id").isEmpty() || s(p, "id").equals(g.get("_rim"))));
        case "/v1/mall/rim_categories": return mSeed.get("rim_categories");
        case "/v1/mall/categories": return mSeed.get("channels");
        case "/v1/mall/search": {
            // "<channel>.<category id>" items joined with ","; a goods must match every item.
            List<String> filters = split(s(p, "channel"));
            return goodsPage(r, g -> filters.stream().allMatch(f -> f.indexOf('.') > 0
                    && f.substring(f.indexOf('.') + 1).equals(s(sub(g, "_cats"), f.substring(0, f.indexOf('.'))))));
        }
        case "/v1/mall/item": return goodsDetail(goods(s(p, "id")), optUser(r));

        // Brands
        case "/v1/brand/index": {
            List<Object> trends = (List<Object>) mSeed.get("brand_trends");
            return obj("week_star", mBrands.get("1"), "brand_categories", mSeed.get("brand_categories"),
                    "trends", map(trends, t -> obj("name", t, "entries", head(filter(mBrands.values(),
                            b -> b.get("_trend").equals(trends.indexOf(t))), 6))));
        }
        case "/v1/brand/list": return page(p, filter(mBrands.values(), b -> s(p, "cid").isEmpty()
                || b.get("_cid").equals(s(p, "cid"))), b -> b);
        case "/v1/brand/item": {
            Obj brand = brand(s(p, "id"));
            String url = mBase + "/html/brand/" + brand.get("brand_id");
            return obj("url", url, "brand", brand, "share", share(s(brand, "brand_name"), url, s(brand, "brand_desc"), s(brand, "brand_logo")));
        }
        case "/v1/brand/goods": {
            String id = s(brand(s(p, "id")), "brand_id");
            return goodsPage(r, g -> g.get("_brand").equals(id));
        }

        // Articles
        case "/v1/article/index": return obj("categories", mSeed.get("article_categories"));
        case "/v1/article/list": {
            List<Obj> rows = filter(mArticles.values(), a -> s(p, "cid").isEmpty() || a.get("_cid").equals(s(p, "cid")));
            Obj page = page(p, rows, a -> articleOut(a, optUser(r)));
            page.put("banners", map(head(rows, 3), a -> obj("type", "article",
                    "param", a.get("article_id"), "text", a.get("title"), "image", a.get("img"), "link", "")));
            return page;
        }
        case "/v1/article/item": {
            Obj article = article(s(p, "id"));
            article.put("views", String.valueOf(n(article, "views") + 1));
            String url = mBase + "/html/article/" + article.get("article_id");
            return obj("url", url, "article", articleOut(article, optUser(r)),
                    "share", share(s(article, "title"), url, s(article, "description"), s(article, "img")));
        }

        // Search
        case "/v1/search/index": return sub(mSeed, "keywords").getOrDefault(s(p, "type"), new ArrayList<>());
        case "/v1/search/mall": {
            String channel = s(p, "channel");
            return goodsPage(r, g -> (!channel.equals("old") && !channel.equals("rim") || channel.equals(g.get("_zone")))
                    && matches(p, g, "title", "name", "subtitle", "brand_name", "material"));
        }
        case "/v1/search/brand": return page(p, filter(mBrands.values(), b -> matches(p, b, "brand_name", "brand_honor", "brand_desc")), b -> b);
        case "/v1/search/news": return page(p, filter(mArticles.values(), a -> matches(p, a, "title", "description")),
                a -> articleOut(a, optUser(r)));
        case "/v1/search/rank": return page(p, filter(mRanks.values(), x -> matches(p, x, "name", "proname")), x -> x);
        case "/v1/search/rank_item": {
            Obj rank = mRanks.get(s(p, "id"));
            require(rank != null, "名家不存在");
            String url = mBase + "/html/rank/" + rank.get("id");
            return obj("url", url, "share", share(s(rank, "name"), url, s(rank, "proname"), img("rank_" + rank.get("id"))));
        }
        default: throw new Fail("没有这个接口：" + r.path);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Accounts

    private Obj optUser(Req r) {
        String uid = r.headers.getFirst("HTTP_X_USER_ACCESS_UID");
        String token = r.headers.getFirst("HTTP_X_USER_ACCESS_TOKEN");
        return uid != null && token != null && uid.equals(mTokens.get(token)) ? mUsers.get(uid) : null;
    }

    private Obj me(Req r) {
        Obj user = optUser(r);
        require(user != null, LOGIN_FIRST);
        return user;
    }

    private Obj userByName(String name) {
        return first(mUsers.values(), u -> u.get("username").equals(name));
    }

    private Object sendCode(Req r) {
        String phone = s(r.p, "mobile");
        String type = s(r.p, "type");
        require(phone.matches("1\\d{10}"), "请输入正确的手机号");
        require(type.equals("register") || type.equals("reset_password"), "验证码类型有误");
        require(!type.equals("register") || userByName(phone) == null, "该手机号已注册");
        require(!type.equals("reset_password") || userByName(phone) != null, "该手机号未注册");
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mCodes.put(type + ":" + phone, code);
        mLastCodes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        r.msg = "验证码已发送";
        return null;
    }

    private void useCode(String type, String phone, String code) {
        require(!code.isEmpty() && code.equals(mCodes.get(type + ":" + phone)), "验证码错误");
        mCodes.remove(type + ":" + phone);
    }

    private Obj addUser(Obj seed, String phone, String password) {
        String uid = String.valueOf(mUsers.size() + 1);
        Obj user = obj("uid", uid, "username", phone, "nick_name", "茶友" + phone.substring(7),
                "avatar", img("avatar_" + uid));
        user.putAll(seed);
        user.remove("password");
        user.put("_password", password);
        mUsers.put(uid, user);
        return user;
    }

    private Obj session(Obj user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        mTokens.put(token, s(user, "uid"));
        return obj("uid", user.get("uid"), "token", token);
    }

    private Object updateUser(Req r, Obj user) {
        Obj p = r.p;
        require(!p.containsKey("nick_name") || !s(p, "nick_name").isEmpty(), "请输入昵称");
        require(!p.containsKey("sex") || s(p, "sex").matches("[012]"), "性别有误");
        require(!p.containsKey("birthday") || s(p, "birthday").matches("\\d{4}-\\d{2}-\\d{2}"), "生日格式有误");
        require(!p.containsKey("avatar") || s(p, "avatar").startsWith("http"), "头像地址有误");
        for (String key : new String[] {"avatar", "nick_name", "sex", "birthday"}) {
            if (p.containsKey(key)) {
                user.put(key, s(p, key));
            }
        }
        r.msg = "保存成功";
        return null;
    }

    private Obj userOut(Obj user) {
        int[] counts = new int[STATUS_TEXT.length];
        List<Obj> orders = mine(mOrders, user);
        for (Obj order : orders) {
            counts[n(order, "order_status")]++;
        }
        Obj service = sub(mSeed, "service");
        Obj out = new Obj(user);
        out.putAll(obj("service_name", service.get("name"), "service_url", mBase + service.get("link"),
                "favorites_count", ids(mFavorites, user).size(), "article_count", ids(mFollows, user).size(),
                "comment_count", filter(mine(mComments, user), c -> !c.get("comment_type").equals("3")).size(),
                "cart_count", mine(mCarts, user).size(), "address_count", mine(mAddresses, user).size(),
                "appraisal_count", mine(mAppraisals, user).size(),
                "order_count", obj("all", orders.size(), "unconfirmed", counts[1], "no_pay", counts[2],
                        "no_shipped", counts[3], "no_received", counts[4], "finished", counts[5], "closed", counts[6])));
        return out;
    }

    /** A flat address row from the app's address object, with the region names filled in. */
    private Obj address(Obj in) {
        require(!s(in, "consignee").isEmpty(), "请输入收货人");
        require(!s(in, "tel").isEmpty(), "请输入联系电话");
        require(!s(in, "address").isEmpty(), "请输入详细地址");
        Obj province = mRegions.get(n(in, "province"));
        Obj city = mRegions.get(n(in, "city"));
        Obj district = mRegions.get(n(in, "district"));
        require(province != null && city != null && district != null && province.get("_parent").equals(1)
                && city.get("_parent").equals(province.get("id")) && district.get("_parent").equals(city.get("id")),
                "请选择所在地区");
        return obj("consignee", s(in, "consignee"), "address", s(in, "address"), "tel", s(in, "tel"),
                "zipcode", s(in, "zipcode"), "country", 1, "province", province.get("id"), "city", city.get("id"),
                "district", district.get("id"), "province_name", province.get("name"), "city_name", city.get("name"),
                "district_name", district.get("name"));
    }

    // ---------------------------------------------------------------------------------------
    // Orders

    /** Order lines from ids: cart ids when is_cart, else one goods id bought now. */
    private List<Obj> orderLines(Obj p, Obj user) {
        List<Obj> lines = new ArrayList<>();
        List<String> ids = split(s(p, "ids"));
        for (String id : ids) {
            if (s(p, "is_cart").equals("true")) {
                Obj cart = find(mine(mCarts, user), "cart_id", id, "购物车中没有该商品");
                lines.add(orderLine(goods(s(cart, "_goods")), n(cart, "cart_number")));
            } else {
                require(ids.size() == 1, "立即购买只能选一件商品");
                lines.add(orderLine(goods(id), 1));
            }
        }
        require(!lines.isEmpty(), "请选择商品");
        return lines;
    }

    private static Obj orderLine(Obj goods, int number) {
        return obj("buy_number", number, "buy_price", goods.get("price_vip"), "is_price", goods.get("is_price"),
                "goods_id", goods.get("id"), "goods_name", goods.get("name"), "goods_image", goods.get("image"));
    }

    private Object addOrder(Req r, Obj user) {
        List<Obj> lines = orderLines(r.p, user);
        Obj address = find(mine(mAddresses, user), "address_id", s(r.p, "address_id"), "请选择收货地址");
        Obj express = find(list(mSeed, "express"), "id", s(r.p, "express_id"), "请选择配送方式");
        Obj order = newOrder(user, lines, address, express, s(r.p, "message"), now());
        if (s(r.p, "is_cart").equals("true")) {
            List<String> ids = split(s(r.p, "ids"));
            mCarts.removeIf(c -> c.get("_uid").equals(user.get("uid")) && ids.contains(s(c, "cart_id")));
        }
        r.msg = "下单成功";
        return obj("order_id", order.get("order_id"));
    }

    private Obj newOrder(Obj user, List<Obj> lines,
            Obj address, Obj express, String message, String time) {
        double amount = 0;
        int count = 0;
        boolean priced = true;
        for (Obj line : lines) {
            amount += d(line, "buy_price") * n(line, "buy_number");
            count += n(line, "buy_number");
            priced &= Boolean.TRUE.equals(line.get("is_price"));
        }
        String id = nextId();
        Obj order = obj("order_id", id, "order_sn", "TB" + stamp(time) + id, "order_status", "",
                "order_status_text", "", "goods_amount", Math.round(amount * 100) / 100.0, "goods_count", count,
                "add_time", time, "pay_time", "", "shipping_time", "", "confirm_time", "",
                "address", new Obj(address), "goods", lines, "_uid", user.get("uid"),
                "_express", express.get("name"), "_invoice", "SF" + (7100000 + Integer.parseInt(id)), "_message", message);
        status(order, priced ? "2" : "1");
        mOrders.add(0, order);
        return order;
    }

    private static void status(Obj order, String status) {
        order.put("order_status", status);
        order.put("order_status_text", STATUS_TEXT[Integer.parseInt(status)]);
    }

    /** The caller's order whose key (order_id or order_sn) matches the same request param. */
    private Obj order(Req r, String key) {
        return find(mine(mOrders, me(r)), key, s(r.p, key), "订单不存在");
    }

    private Object setStatus(Req r, String from, String to, String refused, String done) {
        Obj order = order(r, "order_id");
        require(from.contains(s(order, "order_status")), refused);
        status(order, to);
        if (to.equals("5")) {
            order.put("confirm_time", now());
        }
        r.msg = done;
        return null;
    }

    private Object express(Obj order) {
        String status = s(order, "order_status");
        boolean shipped = status.equals("4") || status.equals("5");
        List<Obj> records = new ArrayList<>();
        if (status.equals("5")) {
            records.add(obj("context", "已签收", "time", order.get("confirm_time")));
        }
        if (shipped) {
            records.add(obj("context", "快件已到达" + sub(order, "address").get("city_name"), "time", order.get("shipping_time")));
            records.add(obj("context", "商家已发货，" + order.get("_express"), "time", order.get("shipping_time")));
        }
        return obj("status", status.equals("5") ? "已签收" : shipped ? "运输中" : order.get("order_status_text"),
                "shipping_name", order.get("_express"), "invoice_no", shipped ? order.get("_invoice") : "", "data", records);
    }

    /** Params for the Alipay or WeChat SDK call. Nothing is paid: no state changes here. */
    private Object payParams(boolean alipay, String number, double amount, String subject) {
        String fee = String.format("%.2f", amount);
        if (alipay) {
            return obj("order_info", "partner=\"2088000000000000\"&seller_id=\"shop@apis.example\"&out_trade_no=\""
                    + number + "\"&subject=\"" + subject + "\"&body=\"" + subject + "\"&total_fee=\"" + fee
                    + "\"&notify_url=\"" + mBase + "/html/notify\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\""
                    + "&_input_charset=\"utf-8\"&it_b_pay=\"30m\"&sign=\"stand-in\"&sign_type=\"RSA\"");
        }
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String stamp = String.valueOf(System.currentTimeMillis() / 1000);
        String prepay = "wx" + number;
        // The sign here is the hex of Java's String hashCode over four values, and partnerid is
        // fixed. WeChat Pay's app sign is an MD5 or HMAC-SHA256 digest of all the sorted
        // parameters with the merchant key.
        return obj("partnerid", "1900000109", "prepayid", prepay, "noncestr", nonce, "timestamp", stamp,
                "package", "Sign=WXPay", "sign", String.format("%08X", (prepay + nonce + stamp + fee).hashCode()));
    }

    // ---------------------------------------------------------------------------------------
    // Catalogue and community rows as the app reads them

    private Obj goods(String id) {
        Obj goods = mGoods.get(id);
        require(goods != null, "商品不存在");
        return goods;
    }

    private Obj brand(String id) {
        Obj brand = mBrands.get(id);
        require(brand != null, "品牌不存在");
        return brand;
    }

    private Obj article(String id) {
        Obj article = mArticles.get(id);
        require(article != null, "文章不存在");
        return article;
    }

    private Obj appraisal(String id) {
        return find(mAppraisals, "id", id, "鉴定不存在");
    }

    private List<Obj> goodsWhere(Predicate<Obj> test) {
        return filter(mGoods.values(), test);
    }

    private Object goodsPage(Req r, Predicate<Obj> test) {
        Obj user = optUser(r);
        return page(r.p, goodsWhere(test), g -> goodsOut(g, user));
    }

    private Obj goodsOut(Obj goods, Obj user) {
        Obj out = new Obj(goods);
        out.put("comment_count", count("1", goods.get("id")));
        out.put("is_favorited", user != null && ids(mFavorites, user).contains(goods.get("id")));
        return out;
    }

    private Object goodsDetail(Obj goods, Obj user) {
        List<Obj> attributes = new ArrayList<>();
        for (Obj channel : list(mSeed, "channels")) {
            Object id = sub(goods, "_cats").get(channel.get("channel"));
            if (id != null) {
                attributes.add(obj("key", channel.get("name"), "value", mCategoryNames.get(id),
                        "channel", channel.get("channel"), "id", id));
            }
        }
        List<Obj> gallery = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            String image = img("goods_" + goods.get("id") + "_" + i);
            gallery.add(obj("min_img", image, "max_img", image));
        }
        List<Obj> comments = filter(mComments, c -> c.get("comment_type").equals("1")
                && c.get("related_id").equals(goods.get("id")));
        List<Obj> other = goodsWhere(g -> g.get("_brand").equals(goods.get("_brand")) && g != goods);
        return obj("title", goods.get("title"), "goods", goodsOut(goods, user), "brand", mBrands.get(goods.get("_brand")),
                "share", share(s(goods, "title"), s(goods, "url_detail"), s(goods, "subtitle"), s(goods, "image")),
                "other", map(head(other, 4), g -> goodsOut(g, user)),
                "goods_gallery", gallery, "comment", map(head(comments, 3), this::commentOut),
                "attr", attributes);
    }

    private Obj articleOut(Obj article, Obj user) {
        Obj out = new Obj(article);
        out.put("comment_count", count("2", article.get("article_id")));
        out.put("is_follow", user != null && ids(mFollows, user).contains(article.get("article_id")));
        return out;
    }

    private int count(String type, Object relatedId) {
        return filter(mComments, c -> c.get("comment_type").equals(type) && c.get("related_id").equals(relatedId)).size();
    }

    /** Comment types: "1" goods, "2" article (as the app sends them), "3" reply to an appraisal. */
    private Obj comment(String type, String relatedId, Obj user, String content, String time) {
        return obj("comment_id", nextId(), "comment_type", type, "uid", user.get("uid"), "content", content,
                "add_time", time, "related_id", relatedId, "_uid", user.get("uid"));
    }

    private Obj commentOut(Obj comment) {
        Obj user = mUsers.get(s(comment, "uid"));
        String type = s(comment, "comment_type");
        String id = s(comment, "related_id");
        Obj out = new Obj(comment);
        out.put("user_name", user.get("nick_name"));
        out.put("user_head", user.get("avatar"));
        if (type.equals("1") && mGoods.containsKey(id)) {
            out.put("related_image", mGoods.get(id).get("image"));
            out.put("related_title", mGoods.get(id).get("title"));
        } else if (type.equals("2") && mArticles.containsKey(id)) {
            out.put("related_image", mArticles.get(id).get("img"));
            out.put("related_title", mArticles.get(id).get("title"));
        } else {
            out.put("related_image", "");
            out.put("related_title", "");
        }
        return out;
    }

    private Obj appraisal(Obj user, String content, List<String> images, String time) {
        return obj("id", nextId(), "title", content.isEmpty() ? "求鉴定" : content.substring(0, Math.min(20, content.length())),
                "brief", content, "add_time", time, "uid", user.get("uid"), "_uid", user.get("uid"), "_images", images,
                "_praise", new HashSet<>());
    }

    private Obj appraisalOut(Obj appraisal) {
        Obj user = mUsers.get(s(appraisal, "uid"));
        Obj out = new Obj(appraisal);
        out.put("user_name", user.get("nick_name"));
        out.put("img_head", user.get("avatar"));
        out.put("praise_count", ((Set<?>) appraisal.get("_praise")).size());
        out.put("images", map((List<Object>) appraisal.get("_images"), i -> obj("min_img", i, "max_img", i)));
        List<Obj> replies = filter(mComments, c -> c.get("comment_type").equals("3")
                && c.get("related_id").equals(appraisal.get("id")));
        Collections.reverse(replies);
        out.put("comments", map(replies, this::commentOut));
        return out;
    }

    private Obj advert(Obj seed) {
        Obj out = new Obj(seed);
        out.put("image", img(s(seed, "image")));
        out.put("link", s(seed, "link").startsWith("/") ? mBase + seed.get("link") : s(seed, "link"));
        return out;
    }

    private static Obj share(String title, String url, String desc, String image) {
        return obj("title", title, "url", url, "desc", desc, "image", image);
    }

    private String img(String name) {
        return mBase + "/img/" + name + ".png";
    }

    /** A tiny page for the web views: goods, material, article, brand and rank pages, else generic. */
    private synchronized String html(String path) {
        String[] parts = path.split("/");
        String id = parts.length > 1 ? parts[1] : "";
        String title = "淘壶商城";
        String text = path;
        if ((parts[0].equals("goods") || parts[0].equals("material")) && mGoods.containsKey(id)) {
            title = s(mGoods.get(id), "name");
            text = parts[0].equals("goods") ? s(mGoods.get(id), "brief") : "泥料：" + mGoods.get(id).get("material");
        } else if (parts[0].equals("article") && mArticles.containsKey(id)) {
            title = s(mArticles.get(id), "title");
            text = s(mArticles.get(id), "description");
        } else if (parts[0].equals("brand") && mBrands.containsKey(id)) {
            title = s(mBrands.get(id), "brand_name");
            text = s(mBrands.get(id), "brand_desc");
        } else if (parts[0].equals("rank") && mRanks.containsKey(id)) {
            title = s(mRanks.get(id), "name");
            text = mRanks.get(id).get("birth") + " · " + mRanks.get(id).get("proname");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1><p>" + escape(text) + "</p></body></html>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------------------------------------------------------------------------------
    // Seed: catalogue rows generated from the templates, and the seed users' own rows

    private void load() {
        addRegion(mSeed.get("regions"), 0);
        for (Obj channel : list(mSeed, "channels")) {
            for (Obj set : list(channel, "entries")) {
                for (Obj category : list(set, "entries")) {
                    mCategoryNames.put(s(category, "id"), s(category, "name"));
                }
            }
        }
        List<Object> potters = (List<Object>) mSeed.get("potters");
        List<Obj> brandCategories = list(mSeed, "brand_categories");
        for (int i = 0; i < potters.size(); i++) {
            List<Object> potter = (List<Object>) potters.get(i);
            String id = String.valueOf(i + 1);
            String name = (String) potter.get(0);
            mBrands.put(id, obj("brand_id", id, "brand_name", name + "紫砂工作室", "brand_logo", img("brand_" + id),
                    "brand_honor", potter.get(2), "brand_pro", potter.get(2), "brand_sex", i % 3 == 1 ? "女" : "男",
                    "brand_theme", "紫砂壶", "brand_desc", name + "，" + potter.get(1) + "年生，" + potter.get(2) + "。",
                    "_cid", brandCategories.get(i % brandCategories.size()).get("id"),
                    "_trend", i % ((List<?>) mSeed.get("brand_trends")).size()));
            mRanks.put(id, obj("id", id, "name", name, "birth", potter.get(1) + "年生", "proname", potter.get(2)));
        }
        loadGoods();
        Obj articles = sub(mSeed, "articles");
        List<Obj> templates = list(articles, "templates");
        List<Obj> categories = list(mSeed, "article_categories");
        for (int k = 0; k < n(articles, "count"); k++) {
            Obj t = templates.get(k % templates.size());
            String id = String.valueOf(k + 1);
            mArticles.put(id, obj("article_id", id, "title", t.get("title") + "（" + (k / templates.size() + 1) + "）",
                    "description", t.get("description"), "img", img("article_" + id), "add_time", day(k),
                    "views", String.valueOf(100 + k * 37), "comment_count", 0, "is_follow", false,
                    "_cid", categories.get(k % categories.size()).get("id")));
        }
        List<Obj> users = new ArrayList<>();
        for (Obj seed : list(mSeed, "users")) {
            users.add(addUser(seed, s(seed, "username"), s(seed, "password")));
        }
        loadCommunity(users);
        for (Obj user : users) {
            loadOwnRows(user);
        }
    }

    private void addRegion(Object node, int parent) {
        String name = String.valueOf(node instanceof List ? ((List<Object>) node).get(0) : node);
        int id = mRegions.size() + 1;
        mRegions.put(id, obj("id", id, "name", name, "_parent", parent));
        if (node instanceof List) {
            for (Object child : (List<Object>) ((List<Object>) node).get(1)) {
                addRegion(child, id);
            }
        }
    }

    private void loadGoods() {
        Obj seed = sub(mSeed, "goods");
        List<Obj> templates = list(seed, "templates");
        List<Object> zones = (List<Object>) mSeed.get("zones");
        List<Obj> trends = list(mSeed, "trends");
        List<Object> rims = new ArrayList<>();
        for (Obj set : list(mSeed, "rim_categories")) {
            rims.addAll(map(list(set, "entries"), c -> c.get("id")));
        }
        for (int k = 0; k < n(seed, "count"); k++) {
            Obj t = templates.get(k % templates.size());
            String id = String.valueOf(k + 1);
            // The shift k / templates keeps zones and trends from pairing with the same templates.
            int mix = k + k / templates.size();
            String zone = (String) zones.get(mix % zones.size());
            int round = k / zones.size();
            boolean old = zone.equals("old");
            Obj brand = mBrands.get(String.valueOf(k % 5 + 1));
            String potter = s(mRanks.get(brand.get("brand_id")), "name");
            double price = d(t, "price") + k * 10;
            mGoods.put(id, obj("id", id, "star", k % 5 + 1, "goods_number", old ? (round % 3 == 2 ? 0 : 1) : 10 + k % 20,
                    "title", t.get("name") + " · " + potter, "subtitle", t.get("subtitle"), "image", img("goods_" + id),
                    "name", potter + " 制 " + t.get("name"), "brief", t.get("brief"), "brand_name", brand.get("brand_name"),
                    "goods_sn", String.format("TB%05d", k + 1), "goods_people", old ? (k % 7 + 2) + " 位藏家关注" : "",
                    "material", mCategoryNames.get(sub(t, "cats").get("clay")), "capacity", t.get("capacity"),
                    "price", price, "price_vip", Math.round(price * 0.9), "comment_count", 0,
                    "url_detail", mBase + "/html/goods/" + id, "url_material", mBase + "/html/material/" + id,
                    "ext_name", "泥料介绍", "ext_url", mBase + "/html/material/" + id, "is_old", old ? "1" : "0",
                    "is_price", !zone.equals("museum"), "is_favorited", false, "_zone", zone,
                    "_trend", trends.get(mix % trends.size()).get("code"), "_brand", brand.get("brand_id"),
                    "_store", round % 2 == 0, "_cats", t.get("cats"), "_rim", rims.get(round % rims.size())));
        }
    }

    /** Comments on goods and articles (the first of each has a second page) and appraisals. */
    private void loadCommunity(List<Obj> users) {
        List<Object> texts = (List<Object>) mSeed.get("comments");
        int k = 0;
        for (String type : new String[] {"1", "2"}) {
            for (String id : (type.equals("1") ? mGoods : mArticles).keySet()) {
                int count = id.equals("1") ? 12 : Integer.parseInt(id) % 3;
                for (int i = 0; i < count; i++, k++) {
                    mComments.add(comment(type, id, users.get(k % users.size()), (String) texts.get(k % texts.size()), day(k % 28)));
                }
            }
        }
        Obj seed = sub(mSeed, "appraisals");
        List<Object> templates = (List<Object>) seed.get("templates");
        for (int i = 0; i < n(seed, "count"); i++) {
            List<String> images = new ArrayList<>();
            Obj appraisal = appraisal(users.get(i % users.size()), (String) templates.get(i % templates.size()), images, day(i));
            for (int j = 0; j <= i % 3; j++) {
                images.add(img("appraisal_" + appraisal.get("id") + "_" + j));
            }
            mAppraisals.add(appraisal);
            for (int j = 0; j < i % 3; j++, k++) {
                mComments.add(comment("3", s(appraisal, "id"), users.get((i + 1) % users.size()),
                        (String) texts.get(k % texts.size()), day(i)));
            }
        }
    }

    /** A seed user's address, favourites, follows, orders in every status and account logs. */
    private void loadOwnRows(Obj user) {
        Object uid = user.get("uid");
        Obj in = new Obj(sub(mSeed, "address"));
        Obj province = first(mRegions.values(), x -> x.get("_parent").equals(1));
        Obj city = first(mRegions.values(), x -> x.get("_parent").equals(province.get("id")));
        Obj district = first(mRegions.values(), x -> x.get("_parent").equals(city.get("id")));
        in.putAll(obj("tel", user.get("username"), "province", province.get("id"), "city", city.get("id"), "district", district.get("id")));
        Obj address = address(in);
        address.putAll(obj("address_id", nextId(), "is_default", true, "_uid", uid));
        mAddresses.add(address);
        for (int i = 1; i <= 12; i++) {
            ids(mFavorites, user).add(String.valueOf(i));
            ids(mFollows, user).add(String.valueOf(i));
        }
        for (int k = 11; k >= 0; k--) {
            String status = String.valueOf(k % 6 + 1);
            List<Obj> pool = goodsWhere(g -> g.get("is_price").equals(!status.equals("1")));
            Obj goods = pool.get(k * 7 % pool.size());
            String time = day(k);
            Obj order = newOrder(user, new ArrayList<Obj>(List.of(orderLine(goods, 1 + k % 2))),
                    address, list(mSeed, "express").get(k % 2), "", time);
            status(order, status);
            order.put("pay_time", "345".contains(status) ? time : "");
            order.put("shipping_time", "45".contains(status) ? time : "");
            order.put("confirm_time", "5".equals(status) ? time : "");
        }
        for (Map.Entry<String, Object> type : sub(mSeed, "logs").entrySet()) {
            List<Map.Entry<String, Object>> texts = new ArrayList<>(((Obj) type.getValue()).entrySet());
            boolean points = type.getKey().equals("rank") || type.getKey().equals("pay");
            for (int k = 0; k < 12; k++) {
                Map.Entry<String, Object> text = texts.get(k % texts.size());
                String amount = text.getValue() + (points ? String.valueOf(10 + k) : String.format("%.2f", 10.0 + k * 2.5));
                mLogs.add(obj("amount", amount, "desc", text.getKey(), "time", day(k), "_uid", uid, "_type", type.getKey()));
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // Helpers

    static Obj obj(Object... keysAndValues) {
        Obj map = new Obj();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** A param or field as trimmed text ("" when absent); JSON numbers without fraction as integers. */
    private static String s(Map<String, ?> map, String key) {
        Object v = map.get(key);
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) {
            v = ((Double) v).longValue();
        }
        return v == null ? "" : String.valueOf(v).trim();
    }

    private static int n(Map<String, ?> map, String key) {
        try {
            return Integer.parseInt(s(map, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double d(Map<String, ?> map, String key) {
        try {
            return Double.parseDouble(s(map, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Obj sub(Map<String, ?> map, String key) {
        Object v = map.get(key);
        return v instanceof Obj ? (Obj) v : new Obj();
    }

    private static List<Obj> list(Map<String, ?> map, String key) {
        Object v = map.get(key);
        return v instanceof List ? (List<Obj>) v : new ArrayList<>();
    }

    private static void require(boolean condition, String message) {
        if (!condition) {
            throw new Fail(message);
        }
    }

    private static List<String> split(String text) {
        return Arrays.stream(text.split("[,;|\\s]+")).filter(x -> !x.isEmpty()).collect(Collectors.toList());
    }

    private static <T> List<T> filter(Collection<T> rows, Predicate<T> test) {
        return rows.stream().filter(test).collect(Collectors.toList());
    }

    private static <T> T first(Collection<T> rows, Predicate<T> test) {
        return rows.stream().filter(test).findFirst().orElse(null);
    }

    private static <T> List<T> head(List<T> rows, int count) {
        return rows.subList(0, Math.min(count, rows.size()));
    }

    private static <T, R> List<R> map(List<T> rows, Function<T, R> fn) {
        return rows.stream().map(fn).collect(Collectors.toList());
    }

    private static Obj find(List<Obj> rows, String key, String value, String missing) {
        Obj row = first(rows, x -> s(x, key).equals(value));
        require(row != null, missing);
        return row;
    }

    /** The rows owned by the user (their "_uid"). */
    private static List<Obj> mine(List<Obj> rows, Obj user) {
        return filter(rows, x -> user.get("uid").equals(x.get("_uid")));
    }

    private static List<String> ids(Map<String, List<String>> sets, Obj user) {
        return sets.computeIfAbsent(s(user, "uid"), k -> new ArrayList<>());
    }

    /** Adds (newest first) or removes the id; returns whether it is now in the list. */
    private static boolean toggle(List<String> ids, String id, String type, String on, String off) {
        require(type.equals(on) || type.equals(off), "操作类型有误");
        ids.remove(id);
        if (type.equals(on)) {
            ids.add(0, id);
        }
        return type.equals(on);
    }

    private static boolean matches(Obj p, Obj row, String... keys) {
        String word = s(p, "word").toLowerCase();
        for (String key : keys) {
            if (s(row, key).toLowerCase().contains(word)) {
                return true;
            }
        }
        return false;
    }

    /** One page of rows: {"page": {"current_page", "has_more"}, "entries": [...]}, pages from 1. */
    private static <T> Obj page(Obj p, List<T> rows, Function<T, Object> out) {
        int page = Math.max(1, n(p, "page"));
        int from = Math.min((page - 1) * PAGE_SIZE, rows.size());
        int to = Math.min(from + PAGE_SIZE, rows.size());
        return obj("page", obj("current_page", page, "has_more", to < rows.size()),
                "entries", rows.subList(from, to).stream().map(out).collect(Collectors.toList()));
    }

    private String nextId() {
        return String.valueOf(mNextId++);
    }

    private static String day(int daysBack) {
        return LocalDate.of(2024, 6, 28).minusDays(daysBack) + String.format(" %02d:%02d", 9 + daysBack % 10, daysBack * 7 % 60);
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    private static String stamp(String time) {
        return time.replaceAll("\\D", "").substring(0, 8);
    }

    /** A 2x2 light-grey PNG, the placeholder for every image the server names. */
    private static byte[] placeholderPng() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[] {0, 0, 0, 2, 0, 0, 0, 2, 8, 2, 0, 0, 0});
        byte[] rows = new byte[2 * 7];
        Arrays.fill(rows, (byte) 0xdd);
        rows[0] = 0;
        rows[7] = 0;
        Deflater deflater = new Deflater();
        deflater.setInput(rows);
        deflater.finish();
        byte[] buffer = new byte[64];
        chunk(png, "IDAT", Arrays.copyOf(buffer, deflater.deflate(buffer)));
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        png.writeBytes(int32(data.length));
        png.writeBytes(typeBytes);
        png.writeBytes(data);
        png.writeBytes(int32(crc.getValue()));
    }

    private static byte[] int32(long v) {
        return new byte[] {(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }
}
