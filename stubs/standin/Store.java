package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the app's backend (not the real service): the data a small local server keeps in
 * memory — accounts (device visitors and phone members), forums and their threads and replies,
 * chat groups, adverts, anonymous topics and posts, courses, home topics and label groups. The
 * server answers from here and changes it; nothing is stored on disk.
 */
public class Store {

    public static class User {
        public String uid;
        public String uname;
        public String apiKey;
        public String device;
        public String mobile;
        public String subcity;
        public String grade;
        public boolean visitor;
        public long regtime;
        public final Set<Long> forums = new LinkedHashSet<Long>();
        public final Set<Long> groups = new LinkedHashSet<Long>();
        public final Set<Long> likedTweets = new LinkedHashSet<Long>();
        public boolean anonShared;
        public boolean anonInvited;
        public final Set<Long> followedTweets = new LinkedHashSet<Long>();
        public int vipscore;
        public int orders;
        public String pushToken;
        public final Map<String, String> settings = new LinkedHashMap<String, String>();
        public int signDays;
        public long lastSignDay = -1;

        public boolean signedToday() {
            return lastSignDay == today();
        }
    }

    /** Days since the epoch, in China's time zone. */
    public static long today() {
        return (System.currentTimeMillis() + 8 * 3600 * 1000L) / (24 * 3600 * 1000L);
    }

    public static class Forum {
        public long fid;
        public String name;
        public String desc;
        public String city;
        public boolean recommended;
    }

    public static class Thread {
        public long tid;
        public long fid;
        public String authorId;
        public String author;
        public String subject;
        public String content;
        public long dateline;
        public final List<Post> posts = new ArrayList<Post>();
    }

    public static class Post {
        public long pid;
        public String authorId;
        public String author;
        public String content;
        public long dateline;
    }

    public static class Group {
        public long id;
        public String name;
        public String descr;
        public int roomType;
        public final Set<String> members = new LinkedHashSet<String>();
    }

    public static class Advert {
        public int id;
        public int adType;
        public String title;
        public String image;
        public String uri;
        public int uriType;
    }

    public static class AnonTopic {
        public int id;
        public String name;
        public boolean needKey;
    }

    public static class Tweet {
        public long id;
        public int topicId;
        public String authorId;
        public String content;
        public String zone;
        public int grade;
        public long time;
        public final Set<String> likes = new LinkedHashSet<String>();
        public int comments;
    }

    public static class Course {
        public long cid;
        public String name;
    }

    public static class HomeTopic {
        public int id;
        public int tagId;
        public String tagName;
        public String title;
        public String summary;
        public long tid;
    }

    public static class LabelGroup {
        public int id;
        public String name;
        public final Map<Integer, String> labels = new LinkedHashMap<Integer, String>();
    }

    public static final String[] GRADES = {"幼儿园", "一年级", "二年级", "三年级", "四年级", "五年级", "六年级",
            "初一", "初二", "初三", "高一", "高二", "高三"};
    /** id, name, province. */
    public static final String[][] CITIES = {{"1", "北京", "北京"}, {"2", "上海", "上海"}, {"3", "广州", "广东"},
            {"4", "深圳", "广东"}, {"5", "杭州", "浙江"}};

    public final Map<String, User> users = new LinkedHashMap<String, User>();
    public final Map<Long, Forum> forums = new LinkedHashMap<Long, Forum>();
    public final Map<Long, Thread> threads = new LinkedHashMap<Long, Thread>();
    public final Map<Long, Group> groups = new LinkedHashMap<Long, Group>();
    public final List<Advert> adverts = new ArrayList<Advert>();
    public final Map<Integer, AnonTopic> anonTopics = new LinkedHashMap<Integer, AnonTopic>();
    public final List<Tweet> tweets = new ArrayList<Tweet>();
    public final List<Course> courses = new ArrayList<Course>();
    public final List<HomeTopic> homeTopics = new ArrayList<HomeTopic>();
    public final List<LabelGroup> labelGroups = new ArrayList<LabelGroup>();

    private long nextUid = 10001;
    private long nextId = 1;

    /** The content a fresh service starts with: forums, adverts, courses, topics. */
    public Store() {
        Forum f1 = forum("小升初", "北京", "小升初政策、择校与备考", true);
        Forum f2 = forum("幼升小", "北京", "入学准备与学区信息", true);
        forum("中考交流", "上海", "中考复习与志愿填报", true);
        String admin = addMember("13800000000", "帮帮小编", "北京 海淀", "六年级").uid;
        Thread t = addThread(f1.fid, admin, "2026年小升初时间表", "报名、面谈与派位的时间安排汇总。");
        addThread(f2.fid, admin, "入学前要准备什么", "作息、识字与数学启蒙，家长们来分享。");
        addGroup("小升初家长群", "交流择校经验", admin);
        advert(0, "开学季", "/", 1);
        advert(14, "家长学堂上新", "", 3);
        advert(15, "本周热门话题", "", 3);
        advert(8, "升学资讯", "/", 1);
        course("如何陪孩子度过小升初");
        course("幼小衔接的十个关键");
        course("青春期沟通课");
        AnonTopic beasts = anonTopic("说说你家的神兽");
        AnonTopic secrets = anonTopic("家长的小秘密");
        tweet(beasts.id, admin, "孩子今天第一次自己做了早饭，有点感动。");
        tweet(secrets.id, admin, "其实我也怕开家长会。");
        HomeTopic h = new HomeTopic();
        h.id = (int) nextId++;
        h.tagId = 1;
        h.tagName = "小升初";
        h.title = t.subject;
        h.summary = t.content;
        h.tid = t.tid;
        homeTopics.add(h);
        LabelGroup g = new LabelGroup();
        g.id = (int) nextId++;
        g.name = "升学";
        g.labels.put((int) nextId++, "小升初");
        g.labels.put((int) nextId++, "中考");
        labelGroups.add(g);

        // seed: sign-in and profile (issue 13)

        // seed: home and forums (issue 14)

        // seed: threads (issue 15)

        // seed: chat, messages and friends (issue 16)

        // seed: schools (issue 17)

        // seed: courses and exams (issue 18)

        // seed: anonymous, Q&A and notices (issue 19)
        AnonTopic inner = anonTopic("家长圈内话");
        inner.needKey = true;
        retweet(tweet(inner.id, admin, "只在受邀的家长之间说：老师其实很辛苦。"), admin, "楼主补充：大家多体谅。");
        String expert = addMember("13800000001", "王老师", "北京 海淀", "六年级").uid;
        experts.add(expert);
        answer(question(admin, "孩子不爱写作业怎么办？", "每天写作业都要催，越催越慢。", "学习习惯"), expert, 95);
        QARoom room = new QARoom();
        room.id = (int) nextId++;
        room.name = "qa1v1_" + room.id;
        room.userUid = admin;
        room.expertUid = expert;
        room.time = System.currentTimeMillis() / 1000;
        qaRooms.add(room);

        // seed: web, emoji, feedback and updates (issue 20)
    }

    // ------------------------------------------------------------------ accounts

    public synchronized User addMember(String mobile, String name, String subcity, String grade) {
        User u = newUser(name);
        u.mobile = mobile;
        u.subcity = subcity;
        u.grade = grade;
        u.visitor = false;
        return u;
    }

    /** Registers the device visitor account of a device, or returns the one it already has. */
    public synchronized User registerDevice(String device, String subcity, String grade) {
        User u = userByDevice(device);
        if (u == null) {
            u = newUser(null);
            u.uname = "游客" + u.uid;
            u.device = device;
            u.visitor = true;
        }
        u.subcity = subcity;
        u.grade = grade;
        return u;
    }

    private User newUser(String name) {
        User u = new User();
        u.uid = String.valueOf(nextUid++);
        u.uname = name;
        u.apiKey = UUID.randomUUID().toString().replace("-", "");
        u.regtime = System.currentTimeMillis() / 1000;
        for (Forum f : forums.values()) {
            if (f.recommended && u.forums.size() < 1) {
                u.forums.add(f.fid);
            }
        }
        users.put(u.uid, u);
        return u;
    }

    public synchronized User userByDevice(String device) {
        if (device == null || device.isEmpty()) return null;
        for (User u : users.values()) {
            if (device.equals(u.device)) return u;
        }
        return null;
    }

    public synchronized User userByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User u : users.values()) {
            if (token.equals(u.apiKey)) return u;
        }
        return null;
    }

    public synchronized User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (mobile != null && mobile.equals(u.mobile)) return u;
        }
        return null;
    }

    // ------------------------------------------------------------------ forums and threads

    public synchronized Forum forum(String name, String city, String desc, boolean recommended) {
        Forum f = new Forum();
        f.fid = nextId++;
        f.name = name;
        f.city = city;
        f.desc = desc;
        f.recommended = recommended;
        forums.put(f.fid, f);
        return f;
    }

    public synchronized Thread addThread(long fid, String uid, String subject, String content) {
        if (!forums.containsKey(fid)) return null;
        User author = users.get(uid);
        Thread t = new Thread();
        t.tid = nextId++;
        t.fid = fid;
        t.authorId = uid;
        t.author = author != null ? author.uname : "";
        t.subject = subject;
        t.content = content;
        t.dateline = System.currentTimeMillis() / 1000;
        threads.put(t.tid, t);
        return t;
    }

    public synchronized Post reply(long tid, String uid, String content) {
        Thread t = threads.get(tid);
        if (t == null) return null;
        Post p = new Post();
        p.pid = nextId++;
        p.authorId = uid;
        User author = users.get(uid);
        p.author = author != null ? author.uname : "";
        p.content = content;
        p.dateline = System.currentTimeMillis() / 1000;
        t.posts.add(p);
        return p;
    }

    /** The forum's threads, newest first. */
    public synchronized List<Thread> threadsOf(long fid) {
        List<Thread> list = new ArrayList<Thread>();
        for (Thread t : threads.values()) {
            if (t.fid == fid) list.add(t);
        }
        Collections.reverse(list);
        return list;
    }

    public synchronized int todayPosts(long fid) {
        long dayStart = System.currentTimeMillis() / 1000 - 24 * 3600;
        int n = 0;
        for (Thread t : threads.values()) {
            if (t.fid == fid && t.dateline > dayStart) n++;
        }
        return n;
    }

    public synchronized int followers(long fid) {
        int n = 0;
        for (User u : users.values()) {
            if (u.forums.contains(fid)) n++;
        }
        return n;
    }

    public synchronized Group addGroup(String name, String descr, String ownerUid) {
        Group g = new Group();
        g.id = nextId++;
        g.name = name;
        g.descr = descr;
        g.roomType = 1;
        g.members.add(ownerUid);
        User owner = users.get(ownerUid);
        if (owner != null) owner.groups.add(g.id);
        groups.put(g.id, g);
        return g;
    }

    // ------------------------------------------------------------------ adverts, anonymous, courses

    public synchronized Advert advert(int adType, String title, String uri, int uriType) {
        Advert a = new Advert();
        a.id = (int) nextId++;
        a.adType = adType;
        a.title = title;
        a.image = "/img/ad" + a.id + ".png";
        a.uri = uri;
        a.uriType = uriType;
        adverts.add(a);
        return a;
    }

    public synchronized List<Advert> advertsOf(int adType) {
        List<Advert> list = new ArrayList<Advert>();
        for (Advert a : adverts) {
            if (a.adType == adType) list.add(a);
        }
        return list;
    }

    public synchronized AnonTopic anonTopic(String name) {
        AnonTopic t = new AnonTopic();
        t.id = (int) nextId++;
        t.name = name;
        anonTopics.put(t.id, t);
        return t;
    }

    public synchronized Tweet tweet(int topicId, String uid, String content) {
        User u = users.get(uid);
        Tweet t = new Tweet();
        t.id = nextId++;
        t.topicId = topicId;
        t.authorId = uid;
        t.content = content;
        t.zone = u != null && u.subcity != null ? u.subcity.split(" ")[0] : "";
        t.grade = u != null ? java.util.Arrays.asList(GRADES).indexOf(u.grade) + 1 : 0;
        t.time = System.currentTimeMillis() / 1000;
        tweets.add(0, t);
        return t;
    }

    public synchronized int tweetCount(int topicId) {
        int n = 0;
        for (Tweet t : tweets) {
            if (t.topicId == topicId) n++;
        }
        return n;
    }

    public synchronized Course course(String name) {
        Course c = new Course();
        c.cid = nextId++;
        c.name = name;
        courses.add(c);
        return c;
    }

    // ------------------------------------------------------------------ sign-in and profile (issue 13)

    // ------------------------------------------------------------------ home and forums (issue 14)

    // ------------------------------------------------------------------ threads (issue 15)

    // ------------------------------------------------------------------ chat, messages and friends (issue 16)

    // ------------------------------------------------------------------ schools (issue 17)

    // ------------------------------------------------------------------ courses and exams (issue 18)

    // ------------------------------------------------------------------ anonymous, Q&A and notices (issue 19)

    /** A follow-up post (the app's "retweet") under an anonymous post, with its nested comments. */
    public static class Retweet {
        public long id;
        public long tweetId;
        public String authorId;
        public String content;
        public long time;
        public final Set<String> likes = new LinkedHashSet<String>();
        public final List<AnonComment> comments = new ArrayList<AnonComment>();
    }

    public static class AnonComment {
        public long id;
        public String authorId;
        public String content;
        public long time;
    }

    public static class InviteCode {
        public int id;
        public String code;
        public String ownerUid;
        public String usedBy;
    }

    /**
     * A notice of one of the app's notice lists (appType: secret, system, school, group): who it is
     * from, a title (a group notice's group), the text, a link, and for system and group notices
     * the thread or group it is about (refId, refPid) and the kind of group event (type).
     */
    public static class Notice {
        public long id;
        public String uid;
        public String appType;
        public String actor;
        public String actorUid;
        public String title;
        public String summary;
        public String url;
        public int type;
        public long refId;
        public long refPid;
        public long time;
        public boolean read;
    }

    public final List<Retweet> retweets = new ArrayList<Retweet>();
    public final List<InviteCode> inviteCodes = new ArrayList<InviteCode>();
    public final List<Notice> notices = new ArrayList<Notice>();

    public synchronized Tweet tweetById(long id) {
        for (Tweet t : tweets) {
            if (t.id == id) return t;
        }
        return null;
    }

    public synchronized Retweet retweetById(long id) {
        for (Retweet r : retweets) {
            if (r.id == id) return r;
        }
        return null;
    }

    /** A follow-up post; the post's author gets a notice of it. */
    public synchronized Retweet retweet(Tweet t, String uid, String content) {
        Retweet r = new Retweet();
        r.id = nextId++;
        r.tweetId = t.id;
        r.authorId = uid;
        r.content = content;
        r.time = System.currentTimeMillis() / 1000;
        retweets.add(r);
        t.comments++;
        // Whoever joins in on a post follows it (the app marks it followed without asking).
        if (users.containsKey(uid)) users.get(uid).followedTweets.add(t.id);
        if (!uid.equals(t.authorId)) notice(t.authorId, "secret", "真心话", "有人跟帖了你的真心话：", content, "jzb://anon_detail/" + t.id);
        return r;
    }

    public synchronized AnonComment comment(Retweet r, String uid, String content) {
        AnonComment c = new AnonComment();
        c.id = nextId++;
        c.authorId = uid;
        c.content = content;
        c.time = System.currentTimeMillis() / 1000;
        r.comments.add(c);
        if (!uid.equals(r.authorId)) notice(r.authorId, "secret", "真心话", "有人回复了你的跟帖：", content, "jzb://anon_detail/" + r.tweetId);
        return c;
    }

    /** The user's invitation codes; a user gets three the first time they are asked for. */
    public synchronized List<InviteCode> inviteCodesOf(String uid) {
        List<InviteCode> list = new ArrayList<InviteCode>();
        for (InviteCode c : inviteCodes) {
            if (c.ownerUid.equals(uid)) list.add(c);
        }
        while (list.size() < 3) {
            InviteCode c = new InviteCode();
            c.id = (int) nextId++;
            // Four characters of the ones the app's code input takes.
            String digits = "ABCDEFGHJKMNPQRSTUVWXYZ23456789";
            long n = c.id * 7919L + Long.parseLong(uid);
            c.code = "";
            for (int i = 0; i < 4; i++, n /= digits.length()) c.code += digits.charAt((int) (n % digits.length()));
            c.ownerUid = uid;
            inviteCodes.add(c);
            list.add(c);
        }
        return list;
    }

    /** Uses someone else's unused code for the user: null when done, else the reason it can't be. */
    public synchronized String useInviteCode(String code, User u) {
        for (InviteCode c : inviteCodes) {
            if (!c.code.equals(code)) continue;
            if (c.ownerUid.equals(u.uid)) return "不能使用自己的邀请码";
            if (c.usedBy != null) return "邀请码已被使用";
            c.usedBy = u.uid;
            u.anonInvited = true;
            return null;
        }
        return "邀请码错误";
    }

    public synchronized Notice notice(String uid, String appType, String actor, String title, String summary, String url) {
        Notice n = new Notice();
        n.id = nextId++;
        n.uid = uid;
        n.appType = appType;
        n.actor = actor;
        n.title = title;
        n.summary = summary;
        n.url = url;
        n.time = System.currentTimeMillis() / 1000;
        notices.add(0, n);
        return n;
    }

    public synchronized int unreadNotices(String uid, String appType) {
        int n = 0;
        for (Notice notice : noticesOf(uid, appType)) {
            if (!notice.read) n++;
        }
        return n;
    }

    public synchronized int unusedInviteCodes(String uid) {
        int n = 0;
        for (InviteCode c : inviteCodesOf(uid)) {
            if (c.usedBy == null) n++;
        }
        return n;
    }

    public synchronized List<Tweet> followedTweets(User u) {
        List<Tweet> list = new ArrayList<Tweet>();
        for (Tweet t : tweets) {
            if (u.followedTweets.contains(t.id)) list.add(t);
        }
        return list;
    }

    /** A question to the experts; its answers are experts' voice replies, priced in gold for other users. */
    public static class Question {
        public int id;
        public String askerUid;
        public String title;
        public String descr;
        public String grade;
        public long time;
        public int price = 1;
        public final List<String> categories = new ArrayList<String>();
        public final List<ExpertAnswer> answers = new ArrayList<ExpertAnswer>();
        public final List<Post> comments = new ArrayList<Post>();
        public final Set<String> paidBy = new LinkedHashSet<String>();
    }

    public static class ExpertAnswer {
        public int id;
        public String expertUid;
        public String position;
        public int voiceLen;
        public int listens;
        public long time;
        public final Set<String> likes = new LinkedHashSet<String>();
        public final Set<String> unlikes = new LinkedHashSet<String>();
    }

    /** An order for a priced answer; it stays unpaid (status 0) until a payment pays it. */
    public static class QAOrder {
        public String orderId;
        public int buildId;
        public int questionId;
        public String uid;
        public int price;
        public int status;
    }

    /** A one-to-one service room between a user and an expert (its messages go over XMPP). */
    public static class QARoom {
        public int id;
        public String name;
        public String userUid;
        public String expertUid;
        public long time;
        public int status = 1;
    }

    public final List<QARoom> qaRooms = new ArrayList<QARoom>();
    public final Map<Integer, Question> questions = new LinkedHashMap<Integer, Question>();
    public final Set<String> experts = new LinkedHashSet<String>();
    public final List<QAOrder> qaOrders = new ArrayList<QAOrder>();

    public synchronized Question question(String askerUid, String title, String descr, String... categories) {
        Question q = new Question();
        q.id = (int) nextId++;
        q.askerUid = askerUid;
        q.title = title;
        q.descr = descr;
        User asker = users.get(askerUid);
        q.grade = asker != null ? asker.grade : "";
        q.time = System.currentTimeMillis() / 1000;
        q.categories.addAll(java.util.Arrays.asList(categories));
        questions.put(q.id, q);
        return q;
    }

    public synchronized ExpertAnswer answer(Question q, String expertUid, int voiceLen) {
        ExpertAnswer a = new ExpertAnswer();
        a.id = (int) nextId++;
        a.expertUid = expertUid;
        a.position = "家庭教育专家";
        a.voiceLen = voiceLen;
        a.time = System.currentTimeMillis() / 1000;
        q.answers.add(a);
        return a;
    }

    public synchronized QAOrder qaOrder(int questionId, String uid, int price) {
        QAOrder o = new QAOrder();
        o.buildId = (int) nextId++;
        o.orderId = "QA" + o.buildId;
        o.questionId = questionId;
        o.uid = uid;
        o.price = price;
        qaOrders.add(o);
        return o;
    }

    public synchronized List<Notice> noticesOf(String uid, String appType) {
        List<Notice> list = new ArrayList<Notice>();
        for (Notice n : notices) {
            if (n.uid.equals(uid) && n.appType.equals(appType)) list.add(n);
        }
        return list;
    }

    // ------------------------------------------------------------------ web, emoji, feedback and updates (issue 20)
}
