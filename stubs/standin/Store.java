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
        public int vipscore;
        public int orders;
        public String pushToken;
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
        public int category;
        public int price;
        public final List<Lesson> lessons = new ArrayList<Lesson>();
        public final List<CourseComment> comments = new ArrayList<CourseComment>();
        public final Set<String> buyers = new LinkedHashSet<String>();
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
        seedCourses();
        seedExams();
        seedGroupVideos();

        // seed: anonymous, Q&A and notices (issue 19)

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

    /** A lesson of a course; state as the app's CourseCatalog: 1 live, 2 playback, 3 ended (recorded), 4 replay. */
    public static class Lesson {
        public long id;
        public String title;
        public int state;
        public long start;
    }

    public static class CourseComment {
        public long id;
        public String uid;
        public String uname;
        public String content;
        public int rating;
        public long time;
    }

    public final Map<Integer, String> courseCategories = new LinkedHashMap<Integer, String>();

    /** Categories, prices and lessons of the seeded courses: the first is free, the others are paid. */
    private void seedCourses() {
        courseCategories.put(1, "升学规划");
        courseCategories.put(2, "亲子沟通");
        String[][] lessons = {{"小升初时间线", "择校与面谈"}, {"入学前的习惯", "识字与数学启蒙"}, {"青春期的变化", "怎样好好说话"}};
        for (int i = 0; i < courses.size(); i++) {
            Course c = courses.get(i);
            c.category = i < 2 ? 1 : 2;
            c.price = i == 0 ? 0 : 1990;
            for (String title : lessons[i]) {
                Lesson l = new Lesson();
                l.id = nextId++;
                l.title = title;
                l.state = 3;
                l.start = System.currentTimeMillis() / 1000 - 7 * 24 * 3600;
                c.lessons.add(l);
            }
        }
    }

    public synchronized Course course(long cid) {
        for (Course c : courses) {
            if (c.cid == cid) return c;
        }
        return null;
    }

    /** An order the app made; kind is "course" or an exam paper's ("st_day" one paper, "st_month" a series). */
    public static class Order {
        public String tradeNo;
        public String uid;
        public String kind;
        public long itemId;
        public String title;
        public int amount;
        public boolean paid;
        public long time;
    }

    public final List<Order> orders = new ArrayList<Order>();

    public synchronized Order order(User u, String kind, long itemId, String title, int amount) {
        Order o = new Order();
        o.tradeNo = "T" + (nextId++) + "" + (System.currentTimeMillis() % 100000);
        o.uid = u.uid;
        o.kind = kind;
        o.itemId = itemId;
        o.title = title;
        o.amount = amount;
        o.time = System.currentTimeMillis() / 1000;
        orders.add(0, o);
        return o;
    }

    public synchronized Order orderByTrade(String tradeNo) {
        for (Order o : orders) {
            if (o.tradeNo.equals(tradeNo)) return o;
        }
        return null;
    }

    /**
     * The payment service's word that an order is paid, as Alipay or WeChat Pay tell the merchant.
     * Nothing in the app can say so: only a test that plays the payment service calls this.
     */
    public synchronized boolean payOrder(String tradeNo) {
        Order o = orderByTrade(tradeNo);
        if (o == null || o.paid) return false;
        o.paid = true;
        User u = users.get(o.uid);
        u.orders++;
        if ("course".equals(o.kind)) course(o.itemId).buyers.add(u.uid);
        if (o.kind.startsWith("st_")) {
            if (!examPurchases.containsKey(u.uid)) examPurchases.put(u.uid, new LinkedHashSet<String>());
            examPurchases.get(u.uid).add(("st_day".equals(o.kind) ? "p" : "s") + o.itemId);
        }
        return true;
    }

    /** A series of exam papers (a "type"), sold a month at a time. */
    public static class ExamSeries {
        public long id;
        public String type;
        public String name;
        public String intro;
        public int monthPrice;
        public int oldPrice;
    }

    /** An exam paper (a PDF) of a series; a paper is sold alone unless it is free. */
    public static class Paper {
        public long id;
        public String type;
        public String title;
        public String grade;
        public String subject;
        public String day;
        public int price;
        public boolean free;
        public int size;
        public int hits;
    }

    public final List<ExamSeries> examSeries = new ArrayList<ExamSeries>();
    public final List<Paper> papers = new ArrayList<Paper>();
    /** What each user bought: "p" + a paper's id, "s" + a series' id. */
    public final Map<String, Set<String>> examPurchases = new LinkedHashMap<String, Set<String>>();

    /** A series of five papers: sixth-grade maths and Chinese; the first and the last (a large scan) are free. */
    private void seedExams() {
        ExamSeries s = new ExamSeries();
        s.id = nextId++;
        s.type = "xsc";
        s.name = "小升初真题";
        s.intro = "历年小升初真题，每日一套，下载后可打印。";
        s.monthPrice = 2990;
        s.oldPrice = 5990;
        examSeries.add(s);
        String[][] seed = {{"2025年海淀区小升初数学真题", "6", "1"}, {"2025年西城区小升初数学真题", "6", "1"},
                {"2025年海淀区小升初语文真题", "6", "2"}, {"2025年朝阳区小升初语文真题", "6", "2"},
                {"2024年小升初数学真题扫描版", "6", "1"}};
        for (int i = 0; i < seed.length; i++) {
            Paper p = new Paper();
            p.id = nextId++;
            p.type = s.type;
            p.title = seed[i][0];
            p.grade = seed[i][1];
            p.subject = seed[i][2];
            p.day = "2026-01-0" + (i + 1);
            p.price = 300;
            p.free = i == 0 || i == seed.length - 1;
            p.size = i == seed.length - 1 ? 1200 * 1024 : 200 * 1024;
            p.hits = 10 * (i + 1);
            papers.add(p);
        }
    }

    public synchronized Paper paper(long id) {
        for (Paper p : papers) {
            if (p.id == id) return p;
        }
        return null;
    }

    public synchronized ExamSeries series(String type) {
        for (ExamSeries s : examSeries) {
            if (s.type.equals(type) || String.valueOf(s.id).equals(type)) return s;
        }
        return null;
    }

    /** Whether u may read the paper: it is free, or u bought it or its series. */
    public synchronized boolean owns(User u, Paper p) {
        Set<String> bought = u == null ? null : examPurchases.get(u.uid);
        return p.free || bought != null && (bought.contains("p" + p.id) || bought.contains("s" + series(p.type).id));
    }

    /** The recorded live lessons of each chat group, by the group's id. */
    public final Map<Long, List<Lesson>> groupVideos = new LinkedHashMap<Long, List<Lesson>>();

    /** Two recorded lessons in the first group. */
    private void seedGroupVideos() {
        List<Lesson> videos = new ArrayList<Lesson>();
        for (String title : new String[]{"择校面谈怎么准备", "小升初数学备考"}) {
            Lesson l = new Lesson();
            l.id = nextId++;
            l.title = title;
            l.state = 3;
            l.start = System.currentTimeMillis() / 1000 - 3 * 24 * 3600;
            videos.add(l);
        }
        groupVideos.put(groups.keySet().iterator().next(), videos);
    }

    public synchronized CourseComment comment(Course c, User u, String content, int rating) {
        CourseComment m = new CourseComment();
        m.id = nextId++;
        m.uid = u.uid;
        m.uname = u.uname;
        m.content = content;
        m.rating = rating;
        m.time = System.currentTimeMillis() / 1000;
        c.comments.add(0, m);
        return m;
    }

    // ------------------------------------------------------------------ anonymous, Q&A and notices (issue 19)

    // ------------------------------------------------------------------ web, emoji, feedback and updates (issue 20)
}
