package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.notLoggedIn;
import static standin.StandInServer.obj;
import static standin.StandInServer.ok;
import static standin.StandInServer.page;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's backend (not the real service): the endpoints of the classroom, courses, audio and video, exam papers,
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
        if (c.path.matches("/media/lesson\\d+\\.wav")) return lesson(store, num(c.path.replaceAll("\\D", ""))) ? new WebRoutes.Raw("audio/x-wav", wav(3, 440)) : null;
        if (c.path.startsWith("/shiti") || c.path.startsWith("/cms/tiku") || c.path.startsWith("/order/list")
                || c.path.startsWith("/media/paper")) {
            return exams(c, store);
        }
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
            case "/groupchat/chat_room_course/history": {
                String room = String.valueOf(c.get("chat_room_id")).replace("room", "");
                List<Object> list = new ArrayList<Object>();
                synchronized (store) {
                    List<Store.Lesson> videos = store.groupVideos.get(num(room));
                    for (Store.Lesson l : videos == null ? new ArrayList<Store.Lesson>() : videos) {
                        String day = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(l.start * 1000));
                        list.add(obj("id", l.id, "title", l.title, "intro", l.title, "screenshot", server.baseUrl() + "/img/video" + l.id + ".png",
                                "start_time", day, "real_start_time", day, "end_time", day, "live_id", "lesson" + l.id,
                                "hits", 0, "teachers", java.util.Arrays.asList(obj("id", 1, "name", "帮帮老师"))));
                    }
                }
                return page(list, c, 20);
            }
            case "/groupchat/course/hits/incr":
                return ok(null);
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
                        if (c.get("teacher") != null && !c.get("teacher").equals(co.teacher)) continue;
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
                synchronized (store) {
                    for (Store.Order o : store.orders) {
                        if (!o.paid && o.uid.equals(c.user.uid) && o.kind.equals("course") && o.itemId == co.cid) return payPage(o);
                    }
                }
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
                String next = o.kind.equals("course") ? "<a href=\"/jump_to_app/kc/" + o.itemId + "\">去上课</a>"
                        : "<a href=\"" + bridge("openURLHandler", "{\"url\":\"jzb://paper_orderlist/" + o.itemId + "\"}") + "\">查看已购试题</a>";
                return html("支付结果", "<p>支付成功</p>" + next);
            }
            case "classroom/course/intro": {
                Store.Course co = store.course(id);
                return co == null ? null : html(co.name, "<h1>" + co.name + "</h1><p>共" + co.lessons.size() + "讲</p>");
            }
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ exam papers and orders

    private Object exams(StandInServer.Call c, Store store) {
        Store.User u = c.user;
        Store.ExamSeries series = store.examSeries.get(0);
        switch (c.path) {
            case "/shiti/show":
                // The home card: the series (this endpoint's success is state 0).
                return obj("state", 0, "errcode", 0, "errmsg", "", "res", obj("series", obj("icon",
                        server.baseUrl() + "/img/series" + series.id + ".png", "subTitle", series.name, "title", series.intro,
                        "is_cheap", true, "type", series.type, "userbuy", u != null && bought(store, u, "s" + series.id) ? 1 : 0)));
            case "/shiti/show/intro": {
                Store.ExamSeries s = store.series(String.valueOf(c.get("type")));
                return s == null ? fail(404, "没有这类试题") : ok(obj("msg", s.intro));
            }
            case "/shiti/show/list": {
                Store.ExamSeries s = store.series(String.valueOf(c.get("type")));
                if (s == null && c.get("search") == null) return fail(404, "没有这类试题");
                List<Object> list = new ArrayList<Object>();
                for (Store.Paper p : papers(store, s, c)) list.add(paper(store, p, u));
                int skip = (int) c.num("skip", 0);
                List<Object> shown = list.subList(Math.min(skip, list.size()), Math.min(skip + (int) c.num("psize", 20), list.size()));
                List<Object> screen = new ArrayList<Object>();
                synchronized (store) {
                    for (java.util.Map.Entry<String, java.util.Map<String, String>> f : store.examFilters.entrySet()) {
                        List<Object> options = new ArrayList<Object>();
                        for (java.util.Map.Entry<String, String> o : f.getValue().entrySet()) options.add(obj("key", o.getKey(), "value", o.getValue()));
                        screen.add(obj("key", f.getKey(), "value", options));
                    }
                }
                return ok(obj("intro", s == null ? "" : s.intro, "screen", screen,
                        "data", obj("list", new ArrayList<Object>(shown), "total", list.size(), "type", s == null ? "" : s.type)));
            }
            case "/shiti/buy": {
                Store.Paper p = store.paper(c.num("id", 0));
                if (p == null) return fail(404, "试题不存在");
                Store.ExamSeries s = store.series(p.type);
                return ok(obj("today", obj("title", p.title, "price", p.price), "month", obj("summary", s.name + "一个月内全部试题",
                        "date", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000)), "nowprice", s.monthPrice, "oldprice", s.oldPrice), "shiti", obj("grade", p.grade,
                        "subject", p.subject, "type", p.type, "show_day", p.day), "msg", "购买后可下载打印"));
            }
            case "/shiti/buy/order": {
                if (u == null) return notLoggedIn();
                Store.Order o = null;
                for (Store.Paper p : store.papers) {
                    if (!p.type.equals(c.get("type")) || !p.grade.equals(c.get("grade")) || !p.subject.equals(c.get("subject"))
                            || !p.day.equals(c.get("show_day"))) continue;
                    Store.ExamSeries s = store.series(p.type);
                    if ("month".equals(c.get("stype"))) {
                        if (bought(store, u, "s" + s.id)) return fail(-2, "");
                        o = store.order(u, "st_month", s.id, s.name, s.monthPrice);
                    } else {
                        if (store.owns(u, p)) return fail(-2, "");
                        o = store.order(u, "st_day", p.id, p.title, p.price);
                    }
                }
                return o == null ? fail(404, "试题不存在") : ok(obj("payurl", server.baseUrl() + "/pay/order/" + o.tradeNo));
            }
            case "/shiti/buy/list": {
                if (u == null) return notLoggedIn();
                List<Object> list = new ArrayList<Object>();
                for (Store.Paper p : store.papers) {
                    boolean ofProduct = String.valueOf(p.id).equals(c.get("id")) || String.valueOf(store.series(p.type).id).equals(c.get("id"));
                    if (ofProduct && !p.free && store.owns(u, p)) list.add(paper(store, p, u));
                }
                return ok(list);
            }
            case "/shiti/show/mark": {
                // The user's stars for a paper; the lists then show it as marked.
                if (u == null) return notLoggedIn();
                Store.Paper p = store.paper(c.num("id", 0));
                if (p == null) return fail(404, "试题不存在");
                synchronized (store) {
                    p.marks.put(u.uid, (int) c.num("star", 0));
                }
                return ok(null);
            }
            case "/cms/tiku/sendmail":
                // Kept as the service's outbox: no mail leaves this machine.
                if (u == null) return notLoggedIn();
                store.paperMail(u.uid, c.get("email"), c.get("aid"), c.get("cid"), c.get("sign"));
                return ok(null);
            case "/order/list": {
                if (u == null) return notLoggedIn();
                List<Object> list = new ArrayList<Object>();
                int paid = 0;
                synchronized (store) {
                    for (Store.Order o : store.orders) {
                        if (!o.uid.equals(u.uid)) continue;
                        if (o.paid) paid++;
                        list.add(obj("order_id", o.tradeNo, "user_id", Long.parseLong(u.uid), "currency", o.amount,
                                "order_type", o.kind.equals("course") ? "kc" : o.kind, "order_type_name",
                                o.kind.equals("course") ? "课程" : "试题", "status", o.paid ? 3 : 1, "utime", String.valueOf(o.time),
                                "product_json", java.util.Arrays.asList(obj("product_id", String.valueOf(o.itemId), "name", o.title,
                                        "info", o.kind.equals("st_month") ? "包月" : "单份", "price", o.amount, "nums", 1, "totalfee", o.amount))));
                    }
                }
                int skip = (int) c.num("skip", 0);
                return obj("total", list.size(), "complete_total", paid, "unpay_total", list.size() - paid, "skip", skip,
                        "limit", (int) c.num("limit", 20), "list", new ArrayList<Object>(list.subList(Math.min(skip, list.size()),
                                Math.min(skip + (int) c.num("limit", 20), list.size()))));
            }
            default:
                if (c.path.startsWith("/media/paper")) {
                    Store.Paper p = store.paper(num(c.path.replaceAll("\\D", "")));
                    return p == null ? null : new WebRoutes.Raw("application/pdf",
                            pdf(p.title.replaceAll("[^\\x20-\\x7e]", "").trim() + " paper " + p.id, p.size));
                }
                return null;
        }
    }

    private static boolean lesson(Store store, long id) {
        synchronized (store) {
            for (Store.Course co : store.courses) {
                for (Store.Lesson l : co.lessons) {
                    if (l.id == id) return true;
                }
            }
        }
        return false;
    }

    private static boolean bought(Store store, Store.User u, String what) {
        synchronized (store) {
            return store.examPurchases.containsKey(u.uid) && store.examPurchases.get(u.uid).contains(what);
        }
    }

    /** The series' papers (without a series, those whose title holds the search word) that match the list's filters (grade, subject), newest first. */
    private static List<Store.Paper> papers(Store store, Store.ExamSeries s, StandInServer.Call c) {
        List<Store.Paper> list = new ArrayList<Store.Paper>();
        synchronized (store) {
            for (Store.Paper p : store.papers) {
                if (s != null ? !p.type.equals(s.type) : !p.title.contains(c.get("search"))) continue;
                if (c.get("grade") != null && !c.get("grade").isEmpty() && !c.get("grade").equals(p.grade)) continue;
                if (c.get("subject") != null && !c.get("subject").isEmpty() && !c.get("subject").equals(p.subject)) continue;
                list.add(0, p);
            }
        }
        return list;
    }

    /** A paper as the lists read it (SExamDataV2). */
    private Object paper(Store store, Store.Paper p, Store.User u) {
        return obj("id", p.id, "type", p.type, "title", p.title, "price", p.price, "score", 0,
                "pdf_url", server.baseUrl() + "/media/paper" + p.id + ".pdf", "pdf_size", p.size,
                "isbuy", !p.free && store.owns(u, p) ? 1 : 0, "isfree", p.free ? 1 : 0, "ismark", u != null && p.marks.containsKey(u.uid) ? 1 : 0, "hits", p.hits,
                "star", "4.5", "grade", Integer.parseInt(p.grade), "subject", Integer.parseInt(p.subject), "show_day", p.day);
    }

    /** A one-page PDF that shows text, padded to about size bytes. */
    static byte[] pdf(String text, int size) {
        String content = "BT /F1 24 Tf 72 720 Td (" + text + ") Tj ET";
        StringBuilder pad = new StringBuilder();
        while (pad.length() < size - 700) pad.append("% padding of a large scan\n");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + pad.length() + " >>\nstream\n" + pad + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) pdf.append(String.format(java.util.Locale.US, "%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(java.nio.charset.StandardCharsets.US_ASCII);
    }

    /**
     * A short recording made by code: seconds of a tone, as 8 kHz 16-bit mono WAV. No video encoder
     * is at hand, so lessons are served as sound only.
     */
    static byte[] wav(int seconds, int hertz) {
        int samples = 8000 * seconds;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(java.nio.charset.StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
                .put("WAVEfmt ".getBytes(java.nio.charset.StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(java.nio.charset.StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) b.putShort((short) (8000 * Math.sin(2 * Math.PI * hertz * i / 8000.0)));
        return b.array();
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
                        "real_etime_ts", l.start + 3600, "flag", l.state, "url", base + "/media/lesson" + l.id + ".wav"));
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
                "can_play", true, "status", 3, "start_time", "2026-01-01 19:30:00",
                "teacher_name", co.teacher == null ? "帮帮老师" : store().users.get(co.teacher).uname);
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
