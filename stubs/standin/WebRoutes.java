package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.obj;
import static standin.StandInServer.ok;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the app's backend (not the real service): the endpoints of the browser's pages, emoji packs, feedback, reports and updates,
 * answered from the in-memory {@link Store}. Pages and files (the bridge page, an emoji pack's page and zip, the
 * update package) are built here from the store and sent as they are ({@link Raw}).
 */
final class WebRoutes implements Routes {

    /** A body sent as it is, with its content type. */
    static final class Raw {
        final String type;
        final byte[] bytes;

        Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    private final StandInServer server;

    WebRoutes(StandInServer server) {
        this.server = server;
    }

    /** The version check: the newest release and where its package is. */
    static Object version(StandInServer server) {
        Store.Release r = server.store().newestRelease();
        return ok(obj("version", r.version, "minversion", r.minVersion, "verdesc", r.descr,
                "url", server.baseUrl() + "/download/bang-" + r.version + ".apk"));
    }

    @Override
    public Object route(StandInServer.Call c) {
        Store store = server.store();
        Store.User u = c.user;
        String p = c.path;
        if (p.startsWith("/download/bang-") && p.endsWith(".apk")) {
            return apk(p.substring("/download/bang-".length(), p.length() - 4));
        }
        if (p.startsWith("/emoji/") && p.endsWith(".zip")) {
            Store.EmojiPack pack = store.emojiPack(p.substring("/emoji/".length(), p.length() - 4));
            return pack == null ? null : new Raw("application/zip", emojiZip(pack));
        }
        if (p.startsWith("/groupchat/emotion/") && !p.equals("/groupchat/emotion/list/get")) {
            Store.EmojiPack pack = store.emojiPack(p.substring("/groupchat/emotion/".length()));
            return pack == null ? null : html(pack.name, "<p>" + pack.descr + "</p><p>共" + pack.codes.size() + "个表情</p>"
                    + "<a href=\"http://eduu_expression_start/" + pack.unique + "\">下载</a> "
                    + "<a href=\"http://eduu_expression_cancle/" + pack.unique + "\">取消下载</a>");
        }
        switch (p) {
            case "/web/bridge.html":
                return bridgePage(store, u);
            case "/groupchat/emotion/list/get": {
                List<Object> list = new ArrayList<Object>();
                synchronized (store) {
                    for (Store.EmojiPack pack : store.emojiPacks) {
                        list.add(obj("unique", pack.unique, "name", pack.name, "descr", pack.descr,
                                "url", server.baseUrl() + "/emoji/" + pack.unique + ".zip",
                                "cover", server.baseUrl() + "/img/emoji_" + pack.unique + ".png",
                                "price", "0", "sales", "0", "file_size", String.valueOf(emojiZip(pack).length), "is_buy", true));
                    }
                }
                return obj("errcode", 0, "errmsg", "", "res", obj("total", list.size(), "list", list));
            }
            case "/user/feedback/add": {
                if (empty(c.get("content"))) return fail(100, "反馈内容不能为空");
                store.feedback(u == null ? null : u.uid, c.get("type"), c.get("content"), c.get("device"));
                return ok(null);
            }
            case "/school/report": {
                List<Object> reasons = new ArrayList<Object>();
                for (String[] r : Store.REPORT_REASONS) reasons.add(obj(r[0], r[1]));
                return StandInServer.page(reasons, c, 20);
            }
            case "/secretz/tweet/report": {
                // A report on an anonymous post or comment: {id, type, reason}.
                if (u == null) return StandInServer.notLoggedIn();
                if (empty(c.get("reason")) || c.num("id", 0) <= 0) return obj("id", 0);
                Store.Report r = store.report(c.get("type"), c.get("id"), u.uid, c.get("reason"), null);
                return obj("id", r.id);
            }
            default:
                return null;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static Raw html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
        return new Raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** A link that calls a handler of the app through the web bridge, as the bridge script would send it. */
    private static String bridge(String text, String handler, String data) {
        String json = "{\"handlerName\":\"" + handler + "\",\"callbackId\":\"cb_" + handler + "\",\"data\":" + data + "}";
        return "<p><a class=\"bridge\" href='wvjbscheme://" + json + "'>" + text + "</a></p>";
    }

    /**
     * The page of the app's own activities: each link calls one handler of the app's bridge on the store's data. For
     * a signed-in caller (the app's browser sends its token) the pay links pay the caller's order of the store's
     * first paid course, and the finish page tells that order's state.
     */
    private Raw bridgePage(Store store, Store.User u) {
        StringBuilder sb = new StringBuilder();
        synchronized (store) {
            Store.Thread t = store.threads.values().iterator().next();
            Store.Group g = store.groups.values().iterator().next();
            Store.Course co = store.courses.get(0);
            Store.Question q = store.questions.values().iterator().next();
            sb.append(bridge("改标题", "changeTitle", "{\"title\":\"家长活动\"}"));
            sb.append(bridge("看帖子：" + t.subject, "threadsDetailHandler", "{\"tid\":" + t.tid + "}"));
            sb.append(bridge("看作者", "userProfileHandler", "{\"uid\":\"" + t.authorId + "\"}"));
            sb.append(bridge("看群组：" + g.name, "groupDetailHandler", "{\"group_id\":" + g.id + "}"));
            sb.append(bridge("看课程：" + co.name, "turnToCourse", "{\"id\":" + co.cid + "}"));
            sb.append(bridge("看问答：" + q.title, "gotoQADetail", "{\"id\":" + q.id + "}"));
            sb.append(bridge("往期活动", "openURLHandler", "{\"url\":\"" + server.baseUrl() + "/web/bridge.html?past=1\"}"));
            sb.append(bridge("分享活动", "shareHandler", "{\"title\":\"家长活动\",\"desc\":\"一起来参加\",\"url\":\""
                    + server.baseUrl() + "/web/bridge.html\"}"));
            sb.append(bridge("复制报名码", "PasteboardHandler", "{\"content\":\"BANG2026\"}"));
            sb.append(bridge("读剪贴板", "loadPasteboardHandler", "{}"));
            sb.append(bridge("短信报名", "sendSMSHandler", "{\"phone\":\"10690000\",\"content\":\"报名\"}"));
            sb.append(bridge("电话咨询", "telephoneHandler", "{\"phone\":\"4000000000\"}"));
            sb.append(bridge("检查更新", "showUpdateDialog", "{}"));
            sb.append(bridge("登录后报名", "noLoginHandler", "{}"));
            sb.append(bridge("我的信息", "getUserInfoHandler", "{}"));
            Store.Course priced = null;
            for (Store.Course c : store.courses) if (priced == null && c.price > 0) priced = c;
            if (u != null && priced != null) {
                Store.Order o = store.unpaidOrder(u, "course", priced.cid, priced.name, priced.price);
                String paid = server.baseUrl() + "/pay/finish/" + o.tradeNo;
                String amount = String.format(java.util.Locale.US, "%.2f", o.amount / 100.0);
                sb.append(bridge("支付宝支付", "alipay", "{\"tradeNO\":\"" + o.tradeNo + "\",\"productName\":\"" + o.title
                        + "\",\"amount\":\"" + amount + "\",\"sign\":\"" + o.tradeNo + "-signed\",\"payFinishUrl\":\"" + paid + "\"}"));
                sb.append(bridge("微信支付", "wechatpay", "{\"tradeNO\":\"" + o.tradeNo + "\",\"prepayId\":\"wx" + o.tradeNo
                        + "\",\"partnerId\":\"p1\",\"nonceStr\":\"" + o.time + "\",\"timeStamp\":\"" + o.time + "\",\"sign\":\"s1\","
                        + "\"payFinishUrl\":\"" + paid + "\"}"));
            }
            sb.append(bridge("未知功能", "noSuchHandler", "{}"));
            sb.append(bridge("关闭", "closeWebview", "{}"));
        }
        return html("家长活动", sb.toString());
    }

    /** The update package: a zip (as an APK is) naming its version. */
    private static Raw apk(String version) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            put(zip, "assets/version.txt", version.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Raw("application/vnd.android.package-archive", out.toByteArray());
    }

    /**
     * An emoji pack as the app unpacks it: 1.json naming the pack, its emojis' size and each emoji by file name
     * (its number), the cover small.png, and each emoji's thumb/N.png and source/N.gif.
     */
    private static byte[] emojiZip(Store.EmojiPack pack) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            StringBuilder json = new StringBuilder("{\"name\":\"" + pack.unique + "\",\"width\":64,\"height\":64,\"list\":{");
            for (int i = 1; i <= pack.codes.size(); i++) {
                json.append(i > 1 ? "," : "").append("\"").append(i).append("\":\"").append(pack.codes.get(i - 1)).append("\"");
            }
            put(zip, "1.json", json.append("}}").toString().getBytes(StandardCharsets.UTF_8));
            put(zip, "small.png", Images.png("/emoji/" + pack.unique + "/small.png"));
            for (int i = 1; i <= pack.codes.size(); i++) {
                put(zip, "thumb/" + i + ".png", Images.png("/emoji/" + pack.unique + "/" + i + ".png"));
                put(zip, "source/" + i + ".gif", Images.png("/emoji/" + pack.unique + "/" + i + ".gif"));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** One entry, with a fixed time: the same content makes the same bytes whenever it is served. */
    private static void put(ZipOutputStream zip, String name, byte[] bytes) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(0);
        zip.putNextEntry(entry);
        zip.write(bytes);
        zip.closeEntry();
    }
}
