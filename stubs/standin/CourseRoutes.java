package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.notLoggedIn;
import static standin.StandInServer.obj;
import static standin.StandInServer.ok;
import static standin.StandInServer.page;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's backend (not the real service): the endpoints of the classroom, courses, audio and video, exam papers (issue 18),
 * answered from the in-memory {@link Store}; web pages (a course's introduction, the pay page) as HTML text, media and papers as files.
 */
final class CourseRoutes implements Routes {

    private final StandInServer server;

    CourseRoutes(StandInServer server) {
        this.server = server;
    }

    private Store store() {
        return server.store();
    }

    @Override
    public Object route(StandInServer.Call c) {
        Store store = store();
        String[] seg = c.path.split("/");
        String head = seg.length > 3 ? seg[1] + "/" + seg[2] + "/" + seg[3] : c.path;
        if (seg.length == 4 && seg[1].equals("pay")) head = "pay/" + seg[2] + "/";
        long id = num(seg[seg.length - 1]);
        switch (c.path) {
            case "/classroom/more": {
                StringBuilder sb = new StringBuilder("<ul>");
                synchronized (store) {
                    for (Store.Course co : store.courses) {
                        sb.append("<li><a href=\"/jump_to_app/kc/").append(co.cid).append("\">").append(co.name)
                                .append("</a> ").append(co.price == 0 ? "免费" : "￥" + co.price / 100.0).append("</li>");
                    }
                }
                return html("全部课程", sb.append("</ul>").toString());
            }
            case "/schoolclass/api/coursecategory": {
                List<Object> list = new ArrayList<Object>();
                synchronized (store) {
                    for (java.util.Map.Entry<Integer, String> e : store.courseCategories.entrySet()) {
                        list.add(obj("id", e.getKey(), "name", e.getValue()));
                    }
                }
                return page(list, c, 100);
            }
            case "/schoolclass/api/sccourse": {
                List<Object> list = new ArrayList<Object>();
                int category = (int) c.num("category", 0);
                synchronized (store) {
                    for (Store.Course co : store.courses) {
                        if (category == 0 || co.category == category) list.add(courseItem(co, c.user));
                    }
                }
                return page(list, c, 20);
            }
            default:
                break;
        }
        switch (head) {
            case "course/api/detail":
                return courseDetail(store.course(id), c.user);
            case "course/api/comment": {
                Store.Course co = store.course(id);
                if (co == null) return fail(404, "课程不存在");
                if (seg[4].equals("list")) return page(comments(co), c, 20);
                if (c.user == null) return notLoggedIn();
                if (c.get("content") == null || c.get("content").trim().isEmpty()) return fail(100, "评价内容不能为空");
                Store.CourseComment m = store.comment(co, c.user, c.get("content"), (int) c.num("rating", 5));
                return obj("state", 1, "errcode", 0, "errmsg", "", "comment_id", m.id, "object_id", co.cid,
                        "content_type", "course", "user", m.uname, "content", m.content, "rating", m.rating,
                        "count", co.comments.size());
            }
            case "pay/course/": {
                Store.Course co = store.course(id);
                if (co == null) return null;
                if (c.user == null) return html("支付", "<p>请先登录</p>");
                if (co.price == 0 || co.buyers.contains(c.user.uid)) return html(co.name, "<p>已购买</p>");
                return payPage(store.order(c.user, "course", co.cid, co.name, co.price));
            }
            case "pay/order/": {
                Store.Order o = store.orderByTrade(seg[3]);
                return o == null ? null : payPage(o);
            }
            case "pay/finish/": {
                Store.Order o = store.orderByTrade(seg[3]);
                if (o == null) return null;
                if (!o.paid) return html("支付结果", "<p>订单未支付</p>");
                String product = "[{\"productId\":\"" + o.itemId + "\",\"productType\":\"" + o.kind + "\"}]";
                return html("支付结果", "<p>支付成功</p><a href=\"" + bridge("orderStatusChange", "{\"orderId\":\"" + o.tradeNo
                        + "\",\"status\":1,\"productJson\":\"" + encode(product) + "\"}") + "\">完成</a>");
            }
            case "classroom/course/intro": {
                Store.Course co = store.course(id);
                return co == null ? null : html(co.name, "<h1>" + co.name + "</h1><p>共" + co.lessons.size() + "讲</p>");
            }
            default:
                return null;
        }
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body
                + "</body></html>";
    }

    /** A link that calls the app's bridge handler with data, as the bridge script's callHandler does. */
    static String bridge(String handler, String dataJson) {
        return "wvjbscheme://" + encode("{\"handlerName\":\"" + handler + "\",\"data\":" + dataJson + "}");
    }

    static String encode(String s) {
        try {
            return java.net.URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * An order's pay page: its Alipay and WeChat Pay buttons hand the signed order to the app's
     * bridge; after paying, the app shows the finish page.
     */
    private String payPage(Store.Order o) {
        String base = server.baseUrl();
        String amount = String.format(java.util.Locale.US, "%.2f", o.amount / 100.0);
        String finish = base + "/pay/finish/" + o.tradeNo;
        String order = "out_trade_no=\"" + o.tradeNo + "\"&subject=\"" + o.title + "\"&total_fee=\"" + amount
                + "\"&notify_url=\"" + base + "/pay/alinotifyurl\"&sign=\"standin\"&sign_type=\"RSA\"";
        String ali = "{\"tradeNO\":\"" + o.tradeNo + "\",\"productName\":\"" + o.title + "\",\"amount\":\"" + amount
                + "\",\"sign\":\"" + encode(order) + "\",\"payFinishUrl\":\"" + finish + "\"}";
        String wx = "{\"tradeNO\":\"" + o.tradeNo + "\",\"openId\":\"YOUR_WECHAT_APP_ID\",\"partnerId\":\"standin\",\"prepayId\":\"wx"
                + o.tradeNo + "\",\"nonceStr\":\"" + o.time + "\",\"timeStamp\":\"" + o.time + "\",\"sign\":\"standin\",\"payFinishUrl\":\""
                + finish + "\"}";
        return html("支付订单", "<p>" + o.title + "</p><p>￥" + amount + "</p><p>订单号：" + o.tradeNo + "</p><a href=\""
                + bridge("alipay", ali) + "\">支付宝支付</a> <a href=\"" + bridge("wechatpay", wx) + "\">微信支付</a>");
    }

    private static long num(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** A course as the course detail screen reads it (SCourseInfoV2). */
    private Object courseDetail(Store.Course co, Store.User u) {
        Store store = store();
        if (co == null) return fail(404, "课程不存在");
        String base = server.baseUrl();
        List<Object> catalog = new ArrayList<Object>();
        synchronized (store) {
            for (Store.Lesson l : co.lessons) {
                catalog.add(obj("cid", l.id, "title", l.title, "stime_ts", l.start, "real_stime_ts", l.start,
                        "real_etime_ts", l.start + 3600, "flag", l.state, "url", base + "/media/lesson" + l.id + ".mp4"));
            }
            return obj("cid", co.cid, "name", co.name, "cover", base + "/img/course" + co.cid + ".png",
                    "detail_url", base + "/classroom/course/intro/" + co.cid, "chat_url", "",
                    "order_url", base + "/pay/course/" + co.cid, "share_url", base + "/classroom/course/intro/" + co.cid,
                    "is_comment", commented(co, u) ? 1 : 0, "now_ts", System.currentTimeMillis() / 1000,
                    "cur_cid", co.lessons.isEmpty() ? 0 : co.lessons.get(0).id, "catalog", catalog,
                    "is_buy", u != null && co.buyers.contains(u.uid) ? 1 : 0, "is_free", co.price == 0 ? 1 : 0,
                    "share_info", obj("title", co.name, "content", co.name, "url", base + "/classroom/course/intro/" + co.cid));
        }
    }

    /** Whether u has commented on the course: the app then shows its thanks instead of the comment form. */
    private static boolean commented(Store.Course co, Store.User u) {
        for (Store.CourseComment m : co.comments) {
            if (u != null && m.uid.equals(u.uid)) return true;
        }
        return false;
    }

    /** A course of the catalogue (CourseResult.CourseItem). */
    private Object courseItem(Store.Course co, Store.User u) {
        return obj("id", co.cid, "course_id", co.cid, "title", co.name, "intro", co.name,
                "image", server.baseUrl() + "/img/course" + co.cid + ".png", "price", co.price,
                "payment_mode", co.price == 0 ? "free" : "third", "numbers", co.buyers.size(),
                "is_buy", u != null && co.buyers.contains(u.uid), "is_signin", u != null && co.buyers.contains(u.uid),
                "can_play", true, "status", 3, "start_time", "2026-01-01 19:30:00", "teacher_name", "帮帮老师");
    }

    private List<Object> comments(Store.Course co) {
        Store store = store();
        List<Object> list = new ArrayList<Object>();
        synchronized (store) {
            for (Store.CourseComment m : co.comments) {
                list.add(obj("comment_id", m.id, "object_id", co.cid, "content_type", "course", "user_id", m.uid,
                        "user_name", m.uname, "content", m.content, "rating", m.rating,
                        "create_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(m.time * 1000))));
            }
        }
        return list;
    }
}
