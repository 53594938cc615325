package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.notLoggedIn;
import static standin.StandInServer.obj;
import static standin.StandInServer.ok;
import static standin.StandInServer.page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend (not the real service): the endpoints of anonymous posts, Q&A, notifications and push,
 * answered from the in-memory {@link Store}.
 */
final class AnonymousRoutes implements Routes {

    private static final Pattern ID_PATH = Pattern.compile("(/secretz/me|/secretz/tweet|/secretz/retweet|/secretz/recommend"
            + "|/streams/newsfeed)/([^/]+)");

    private final StandInServer server;

    AnonymousRoutes(StandInServer server) {
        this.server = server;
    }

    @Override
    public Object route(StandInServer.Call c) {
        Store store = server.store();
        Store.User u = c.user;
        switch (c.path) {
            // --- anonymous posts: follow-ups (retweets), their nested comments, follows
            case "/secretz/retweet":
                if (u == null) return notLoggedIn();
                return "POST".equals(c.method) ? postRetweet(c, u) : retweets(c, u);
            case "/secretz/retweet/like": {
                if (u == null) return notLoggedIn();
                Store.Retweet r = store.retweetById(c.num("retweet_id", 0));
                if (r == null) return fail(104, "内容不存在");
                synchronized (store) {
                    if ("unlike".equals(c.get("type"))) r.likes.remove(u.uid); else r.likes.add(u.uid);
                }
                return ok(obj("likes", r.likes.size()));
            }
            case "/secretz/comment": {
                if (u == null) return notLoggedIn();
                Store.Retweet r = store.retweetById(c.num("retweet_id", 0));
                if (r == null) return fail(104, "内容不存在");
                Store.Tweet t = store.tweetById(r.tweetId);
                if (!"POST".equals(c.method)) {
                    List<Object> list = new ArrayList<Object>();
                    synchronized (store) {
                        for (Store.AnonComment a : r.comments) list.add(nested(t, r, a, u));
                    }
                    return page(list, c, 40);
                }
                if (empty(c.get("content"))) return fail(100, "内容不能为空");
                Store.AnonComment a = store.comment(r, u.uid, c.get("content").trim());
                return obj("state", 1, "errcode", 0, "errmsg", "", "retweet_id", r.id, "id", a.id, "content", a.content,
                        "create_time_ts", a.time);
            }
            case "/secretz/follow": {
                // GET (the followed posts) is answered by StandInServer.
                if (u == null) return notLoggedIn();
                Store.Tweet t = store.tweetById(c.num("tweet_id", 0));
                if (t == null) return fail(104, "内容不存在");
                synchronized (store) {
                    if ("unfollow".equals(c.get("type"))) u.followedTweets.remove(t.id); else u.followedTweets.add(t.id);
                }
                return detail(t, u);
            }

            // --- invitation codes
            case "/secretz/invitecode":
                if (u == null) return notLoggedIn();
                List<Object> codes = new ArrayList<Object>();
                for (Store.InviteCode code : store.inviteCodesOf(u.uid)) {
                    codes.add(obj("id", code.id, "code", code.code, "is_used", code.usedBy != null));
                }
                return page(codes, c, 20);
            case "/secretz/invitecode/use": {
                if (u == null) return notLoggedIn();
                if (empty(c.get("code"))) return fail(100, "请输入邀请码");
                String error = store.useInviteCode(c.get("code").trim(), u);
                return error == null ? ok(null) : fail(106, error);
            }
            case "/secretz/invitecode/use/history": {
                if (u == null) return notLoggedIn();
                List<Object> used = new ArrayList<Object>();
                synchronized (store) {
                    for (Store.InviteCode code : store.inviteCodesOf(u.uid)) {
                        Store.User who = code.usedBy == null ? null : store.users.get(code.usedBy);
                        if (who != null) used.add(obj("is_used", true, "username", who.uname, "used_time_ts", 0, "used_time", ""));
                    }
                }
                Map<String, Object> m = page(used, c, 20);
                ((Map<String, Object>) m.get("meta")).putAll(obj("title", "输入邀请码", "text", new ArrayList<Object>()));
                return m;
            }
            // --- the home screen's notification guide: the newest threads, as what notifications would bring
            case "/application/guide/news": {
                List<String> titles = new ArrayList<String>();
                synchronized (store) {
                    List<Store.Thread> threads = new ArrayList<Store.Thread>(store.threads.values());
                    Collections.reverse(threads);
                    for (int i = 0; i < threads.size() && i < 3; i++) titles.add(threads.get(i).subject);
                }
                return obj("msg", "打开通知，不错过这些新帖", "threads", titles, "display", !titles.isEmpty(), "cycle_time", 7 * 24 * 3600);
            }
            // --- the message centre's notices: system (thread replies), school, group
            case "/user/notice/list":
            case "/user/notice/tlist":
            case "/groupchat/message/list/get":
            case "/groupchat/message/newinfo/get":
                return u == null ? notLoggedIn() : messageNotices(store, u, c);
            case "/user/notice/delall":
                if (u == null) return notLoggedIn();
                synchronized (store) {
                    store.notices.removeAll(store.noticesOf(u.uid, "system"));
                }
                return ok(null);
            default:
                break;
        }
        if (c.path.startsWith("/wenda/v2/")) return qa(c, store, u);
        Matcher m = ID_PATH.matcher(c.path);
        if (!m.matches()) return null;
        if (m.group(1).equals("/streams/newsfeed")) return u == null ? notLoggedIn() : notices(store, u, m.group(2), c);
        if (u == null) return notLoggedIn();
        long id;
        try {
            id = Long.parseLong(m.group(2));
        } catch (NumberFormatException e) {
            return null;
        }
        switch (m.group(1)) {
            case "/secretz/me": {
                Store.Tweet t = store.tweetById(id);
                return t == null ? fail(104, "内容不存在") : detail(t, u);
            }
            case "/secretz/recommend": {
                // The post's topic, as the page to read next.
                Store.Tweet t = store.tweetById(id);
                Store.AnonTopic topic = t == null ? null : store.anonTopics.get(t.topicId);
                if (topic == null) return obj("state", 1, "errcode", 0, "errmsg", "", "objects", null);
                return obj("state", 1, "errcode", 0, "errmsg", "", "objects", obj("id", topic.id, "title", "#" + topic.name + "#",
                        "intro", store.tweetCount(topic.id) + "条真心话", "image", server.baseUrl() + "/img/topic" + topic.id + ".png",
                        "url", "jzb://anon_topic/" + topic.id));
            }
            case "/secretz/tweet": {
                if (!"DELETE".equals(c.method)) return null;
                Store.Tweet t = store.tweetById(id);
                if (t == null) return fail(104, "内容不存在");
                if (!t.authorId.equals(u.uid)) return fail(107, "只能删除自己的真心话");
                synchronized (store) {
                    store.tweets.remove(t);
                    for (int i = store.retweets.size() - 1; i >= 0; i--) {
                        if (store.retweets.get(i).tweetId == id) store.retweets.remove(i);
                    }
                }
                return ok(null);
            }
            case "/secretz/retweet": {
                if (!"DELETE".equals(c.method)) return null;
                Store.Retweet r = store.retweetById(id);
                if (r == null) return fail(104, "内容不存在");
                if (!r.authorId.equals(u.uid)) return fail(107, "只能删除自己的跟帖");
                synchronized (store) {
                    store.retweets.remove(r);
                    Store.Tweet t = store.tweetById(r.tweetId);
                    if (t != null) t.comments--;
                }
                return ok(null);
            }
            default:
                return null;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** The name a user goes by under one post: 楼主 for its author, else a numbered parent. */
    private String nickname(Store.Tweet t, String uid) {
        if (t == null || uid.equals(t.authorId)) return "楼主";
        LinkedHashSet<String> others = new LinkedHashSet<String>();
        for (Store.Retweet r : server.store().retweets) {
            if (r.tweetId == t.id && !r.authorId.equals(t.authorId)) others.add(r.authorId);
        }
        others.add(uid);
        return "家长" + (new ArrayList<String>(others).indexOf(uid) + 1);
    }

    private Map<String, Object> identity(Store.Tweet t, String uid) {
        int[] colors = {0x68c797, 0x94cfea, 0xf4bd7d, 0xe997be, 0xfd9672};
        return obj("nickname", nickname(t, uid), "headimgurl", server.baseUrl() + "/img/anon" + uid + ".png",
                "color", String.valueOf(colors[(int) (Long.parseLong(uid) % colors.length)]));
    }

    /** A post as the detail screen reads it (AnonymousDetailMainResult). */
    private Map<String, Object> detail(Store.Tweet t, Store.User viewer) {
        Store store = server.store();
        synchronized (store) {
            Store.AnonTopic topic = store.anonTopics.get(t.topicId);
            Map<String, Object> m = obj("state", 1, "errcode", 0, "errmsg", "", "id", t.id, "create_time_ts", t.time,
                    "topic_id", t.topicId, "topic_name", topic == null ? "" : topic.name, "content", t.content,
                    "is_like", t.likes.contains(viewer.uid), "is_followed", viewer.followedTweets.contains(t.id),
                    "source", t.zone, "likes", t.likes.size(), "comments", t.comments,
                    "allow_delete", t.authorId.equals(viewer.uid), "grade", t.grade,
                    "need_key", topic != null && topic.needKey && !viewer.anonInvited,
                    "share", obj("title", "真心话", "descr", t.content, "icon", server.baseUrl() + "/img/share.png",
                            "url", server.baseUrl() + "/secret/tweet/" + t.id));
            m.putAll(identity(t, t.authorId));
            return m;
        }
    }

    private Object postRetweet(StandInServer.Call c, Store.User u) {
        Store.Tweet t = server.store().tweetById(c.num("tweet_id", 0));
        if (t == null) return fail(104, "内容不存在");
        if (empty(c.get("content"))) return fail(100, "内容不能为空");
        Store.Retweet r = server.store().retweet(t, u.uid, c.get("content").trim());
        return obj("state", 1, "errcode", 0, "errmsg", "", "id", r.id, "tweet_id", t.id, "content", r.content,
                "create_time_ts", r.time, "likes", 0, "comments", 0);
    }

    /**
     * The follow-ups of a post: order "hot" gives the liked ones, most liked first (the one named by
     * retweet_id first of all); owner "owner" keeps the author's only.
     */
    private Object retweets(StandInServer.Call c, Store.User u) {
        Store store = server.store();
        Store.Tweet t = store.tweetById(c.num("tweet_id", 0));
        if (t == null) return fail(104, "内容不存在");
        final long current = c.num("retweet_id", 0);
        List<Store.Retweet> list = new ArrayList<Store.Retweet>();
        List<Object> objects = new ArrayList<Object>();
        synchronized (store) {
            boolean hot = "hot".equals(c.get("order"));
            for (Store.Retweet r : store.retweets) {
                if (r.tweetId != t.id) continue;
                if ("owner".equals(c.get("owner")) && !r.authorId.equals(t.authorId)) continue;
                if (hot && r.likes.isEmpty() && r.id != current) continue;
                list.add(r);
            }
            if (hot) {
                Collections.sort(list, new Comparator<Store.Retweet>() {
                    @Override
                    public int compare(Store.Retweet a, Store.Retweet b) {
                        if (a.id == current || b.id == current) return a.id == current ? -1 : 1;
                        return b.likes.size() - a.likes.size();
                    }
                });
            } else {
                Collections.reverse(list);
            }
            for (Store.Retweet r : list) {
                List<Object> nested = new ArrayList<Object>();
                for (int i = 0; i < r.comments.size() && i < 2; i++) nested.add(nested(t, r, r.comments.get(i), u));
                Map<String, Object> o = obj("id", r.id, "tweet_id", t.id, "content", r.content, "create_time_ts", r.time,
                        "is_like", r.likes.contains(u.uid), "likes", r.likes.size(), "comments", r.comments.size(),
                        "allow_delete", r.authorId.equals(u.uid), "is_owner", r.authorId.equals(t.authorId), "comment", nested);
                o.putAll(identity(t, r.authorId));
                objects.add(o);
            }
        }
        Map<String, Object> m = page(objects, c, 20);
        Map<String, Object> meta = (Map<String, Object>) m.get("meta");
        meta.putAll(identity(t, u.uid));
        return m;
    }

    private Map<String, Object> nested(Store.Tweet t, Store.Retweet r, Store.AnonComment a, Store.User viewer) {
        Map<String, Object> o = obj("id", a.id, "retweet_id", r.id, "content", a.content, "create_time_ts", a.time,
                "is_owner", t != null && a.authorId.equals(t.authorId));
        o.putAll(identity(t, a.authorId));
        return o;
    }

    /** A notice list of the user (streams/newsfeed/{type}); listing it marks its notices read. */
    private Object notices(Store store, Store.User u, String type, StandInServer.Call c) {
        List<Object> list = new ArrayList<Object>();
        synchronized (store) {
            for (Store.Notice n : store.noticesOf(u.uid, type)) {
                String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(n.time * 1000));
                list.add(obj("id", n.id, "status", n.read ? 2 : 1, "app_type", n.appType,
                        "object", obj("id", n.id, "title", n.title, "summary", n.summary, "type", n.appType, "url", n.url),
                        "actor", obj("id", 0, "name", n.actor, "type", n.appType, "target_url", n.url,
                                "icon_url", server.baseUrl() + "/img/notice_" + n.appType + ".png"),
                        "create_time", time, "update_time", time));
                n.read = true;
            }
        }
        return page(list, c, 20);
    }

    // ------------------------------------------------------------------ Q&A (the app domain's /wenda/v2/)

    private static final Pattern QA_PATH = Pattern.compile("/wenda/v2/(question|answer)/(\\d+)(/answer|/like|/voice)?");
    private static final Pattern ROOM_PATH = Pattern.compile("/wenda/v2/room/([^/]+)(/history|/close)?");

    private Object qa(StandInServer.Call c, Store store, Store.User u) {
        if (c.path.matches("/wenda/v2/question/\\d+/share")) return sharePage(store.questions.get(Integer.parseInt(c.path.split("/")[4])));
        if (u == null) return notLoggedIn();
        switch (c.path) {
            case "/wenda/v2/order/build": {
                Store.Question q = store.questions.get((int) c.num("question_id", 0));
                if (q == null) return fail(104, "问题不存在");
                Store.QAOrder o = store.qaOrder(q.id, u.uid, q.price);
                return obj("state", 1, "errcode", 0, "errmsg", "", "objects", obj("id", o.buildId));
            }
            case "/wenda/v2/order": {
                Store.QAOrder o = null;
                synchronized (store) {
                    for (Store.QAOrder each : store.qaOrders) {
                        if (each.buildId == c.num("order_build_id", -1) && each.uid.equals(u.uid)) o = each;
                    }
                }
                if (o == null || !"answer".equals(c.get("type"))) return fail(104, "订单不存在");
                // The order is paid on the pay domain's order page; until then it stays unpaid.
                return obj("state", 1, "errcode", 0, "errmsg", "", "objects", obj("order_id", o.orderId,
                        "redirect_url", server.baseUrl() + "/order/show/" + o.orderId, "payment_mode", "", "status", o.status,
                        "price", o.price, "user_id", u.uid, "create_time", "", "update_time", ""));
            }
            case "/wenda/v2/api/answer/new": {
                if (!store.experts.contains(u.uid)) return fail(108, "只有专家可以回答");
                Store.Question q = store.questions.get((int) c.num("question_id", 0));
                if (q == null) return fail(104, "问题不存在");
                if (c.num("voice_len", 0) < 30) return fail(100, "语音太短");
                if (!c.files.containsKey("voice_file")) return fail(100, "没有语音文件");
                Store.ExpertAnswer a = store.answer(q, u.uid, (int) c.num("voice_len", 0));
                return obj("state", 1, "errcode", 0, "errmsg", "", "objects", obj("answer_id", String.valueOf(a.id)));
            }
            default:
                break;
        }
        Matcher r = ROOM_PATH.matcher(c.path);
        if (r.matches()) return room(store, u, r.group(1), r.group(2));
        Matcher m = QA_PATH.matcher(c.path);
        if (!m.matches()) return null;
        int id = Integer.parseInt(m.group(2));
        String tail = m.group(3) == null ? "" : m.group(3);
        if (m.group(1).equals("question")) {
            Store.Question q = store.questions.get(id);
            if (q == null) return fail(104, "问题不存在");
            if (tail.isEmpty()) return question(store, q, u);
            if (!tail.equals("/answer")) return null;
            if ("POST".equals(c.method)) {
                if (empty(c.get("content"))) return fail(100, "评价内容不能为空");
                synchronized (store) {
                    Store.Post p = new Store.Post();
                    p.authorId = u.uid;
                    p.author = u.uname;
                    p.content = c.get("content").trim();
                    p.dateline = System.currentTimeMillis() / 1000;
                    q.comments.add(0, p);
                }
                return ok(null);
            }
            List<Object> list = new ArrayList<Object>();
            synchronized (store) {
                for (Store.Post p : q.comments) {
                    list.add(obj("content", p.content, "user_name", p.author, "user_id", Long.parseLong(p.authorId),
                            "create_time", time(p.dateline)));
                }
            }
            return page(list, c, 20);
        }
        Store.Question q = null;
        Store.ExpertAnswer a = null;
        synchronized (store) {
            for (Store.Question each : store.questions.values()) {
                for (Store.ExpertAnswer ea : each.answers) {
                    if (ea.id == id) {
                        q = each;
                        a = ea;
                    }
                }
            }
        }
        if (a == null) return fail(104, "回答不存在");
        if (!canHear(store, q, u)) return fail(109, "付费后才能收听");
        synchronized (store) {
            if (tail.equals("/voice")) {
                a.listens++;
                return obj("state", 1, "errcode", 0, "errmsg", "", "objects", obj("voice_file", server.baseUrl() + "/voice/" + a.id + ".amr"));
            }
            if (!tail.equals("/like")) return null;
            boolean like = !"unlike".equals(c.get("action"));
            Set<String> set = like ? a.likes : a.unlikes;
            if (!set.remove(u.uid)) set.add(u.uid);
            return ok(null);
        }
    }

    /** A question's shared page (its share_url): the question, and a link that opens it in the app through the web bridge. */
    private static Object sharePage(Store.Question q) {
        if (q == null) return null;
        String open = "{\"handlerName\":\"gotoQADetail\",\"callbackId\":\"cb_qa\",\"data\":{\"id\":\"" + q.id + "\"}}";
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + q.title + "</title></head><body><h1>" + q.title
                + "</h1><p>" + q.descr + "</p><p><a href='wvjbscheme://" + open + "'>打开App听专家回答</a></p></body></html>";
        return new WebRoutes.Raw("text/html; charset=utf-8", page.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** A one-to-one room of the user's, by name (its info) or by id (its history, the messages the chat server kept; close). */
    private Object room(Store store, Store.User u, String key, String tail) {
        Store.QARoom room = null;
        synchronized (store) {
            for (Store.QARoom each : store.qaRooms) {
                if ((tail == null ? each.name : String.valueOf(each.id)).equals(key)
                        && (each.userUid.equals(u.uid) || each.expertUid.equals(u.uid))) room = each;
            }
        }
        if (room == null) return fail(104, "服务不存在");
        if ("/history".equals(tail)) {
            List<Object> messages = new ArrayList<Object>();
            for (String body : server.xmpp().roomMessages(room.name)) messages.add(new com.google.gson.JsonParser().parse(body));
            return obj("state", 1, "errcode", 0, "errmsg", "", "objects", messages);
        }
        if ("/close".equals(tail)) {
            room.status = 3;
            return ok(null);
        }
        Store.User expert = store.users.get(room.expertUid);
        return obj("id", room.id, "room_id", room.name, "service", XmppServer.ROOM_SERVICE,
                "expert_name", expert.uname, "expert_id", Integer.parseInt(expert.uid), "expert_eduu_id", Integer.parseInt(expert.uid),
                "create_time", time(room.time), "create_time_ts", room.time, "start_time", time(room.time), "start_time_ts", room.time,
                "current_status", room.status);
    }

    private static String time(long seconds) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(seconds * 1000));
    }

    /** The asker, the experts and those who paid hear an answer; others pay its price first. */
    private static boolean canHear(Store store, Store.Question q, Store.User u) {
        synchronized (store) {
            return q.askerUid.equals(u.uid) || store.experts.contains(u.uid) || q.paidBy.contains(u.uid);
        }
    }

    private Map<String, Object> question(Store store, Store.Question q, Store.User u) {
        synchronized (store) {
            Store.User asker = store.users.get(q.askerUid);
            List<Object> answers = new ArrayList<Object>();
            for (Store.ExpertAnswer a : q.answers) {
                Store.User expert = store.users.get(a.expertUid);
                answers.add(obj("answer_id", String.valueOf(a.id), "expert_name", expert.uname, "expert_id", Integer.parseInt(expert.uid),
                        "expert_eduu_id", Long.parseLong(expert.uid), "expert_position", a.position, "like_count", a.likes.size(),
                        "unlike_count", a.unlikes.size(), "listen_count", a.listens, "like_status", a.likes.contains(u.uid) ? 1 : 0,
                        "unlike_status", a.unlikes.contains(u.uid) ? 1 : 0, "create_time", time(a.time), "create_time_ts", a.time,
                        "voice_len", a.voiceLen + "\"", "ds_count", 0, "ds_list", new ArrayList<Object>()));
            }
            return obj("title", q.title, "descr", q.descr, "grade", q.grade, "uid", q.askerUid,
                    "username", asker != null ? asker.uname : "", "create_time", time(q.time), "create_time_ts", String.valueOf(q.time),
                    "is_expert", store.experts.contains(u.uid), "is_asker", q.askerUid.equals(u.uid),
                    "is_paid", q.paidBy.contains(u.uid), "is_reward", false, "category", q.categories, "answer", answers,
                    "share_url", server.baseUrl() + "/wenda/v2/question/" + q.id + "/share", "share_icon", server.baseUrl() + "/img/share.png");
        }
    }

    /** A page (skip, psize) of the user's system, school or group notices, in the envelope each screen reads. */
    private Object messageNotices(Store store, Store.User u, StandInServer.Call c) {
        String type = c.path.endsWith("/list") ? "system" : c.path.endsWith("/tlist") ? "school" : "group";
        List<Object> list = new ArrayList<Object>();
        int skip = (int) c.num("skip", 0);
        int psize = (int) c.num("psize", 20);
        List<Store.Notice> all = store.noticesOf(u.uid, type);
        synchronized (store) {
            for (int i = skip; i < all.size() && i < skip + psize; i++) {
                Store.Notice n = all.get(i);
                if (type.equals("system")) {
                    list.add(obj("id", String.valueOf(n.id), "fuid", n.actorUid, "funame", n.actor, "pid", n.refPid,
                            "state", n.read ? "1" : "0", "content", n.summary, "ctime", String.valueOf(n.time), "srcid", String.valueOf(n.refId)));
                } else if (type.equals("school")) {
                    list.add(obj("id", n.id, "type", n.type, "state", n.read ? 1 : 0, "content", n.summary, "ctime", n.time,
                            "imgurl", server.baseUrl() + "/img/notice_school.png", "fromid", n.refId, "tourl", n.url));
                } else {
                    list.add(obj("message_id", String.valueOf(n.id), "content", n.summary, "publish_user_name", n.actor,
                            "content_ext", n.url, "natural_name", n.title, "create_time", String.valueOf(n.time),
                            "message_type", n.type, "name", "room" + n.refId, "operate_status", 0));
                }
                // The message centre's header only peeks at the newest group notice.
                if (!c.path.endsWith("/newinfo/get")) n.read = true;
            }
        }
        return obj("state", 1, "errcode", 0, "errmsg", "", "version", 1, "res", obj("list", list, "total", all.size(),
                "skip", skip, "psize", psize));
    }
}
