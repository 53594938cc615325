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
        public String password;
        public String subcity;
        public String grade;
        public boolean visitor;
        public long regtime;
        public final Set<Long> forums = new LinkedHashSet<Long>();
        public final Set<Long> groups = new LinkedHashSet<Long>();
        public final Set<Long> likedTweets = new LinkedHashSet<Long>();
        public Set<String> labels;
        public boolean anonShared;
        public boolean anonInvited;
        public final Set<Long> followedTweets = new LinkedHashSet<Long>();
        public int vipscore;
        public int orders;
        public String pushToken;
        public final Map<String, String> settings = new LinkedHashMap<String, String>();
        public int signDays;
        public long lastSignDay = -1;
        public byte[] avatar;
        public int background;
        public String teacherIntro; // q16b: a teacher's introduction, null for members who teach no course
        public final Set<Integer> schools = new LinkedHashSet<Integer>();
        public boolean disabled;
        public final Set<String> following = new LinkedHashSet<String>();
        public final Map<Integer, String[]> thirdAccounts = new LinkedHashMap<Integer, String[]>();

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
        public boolean closed; // takes no new threads (the forums the app lists as orgforum)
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
        public final List<Long> images = new ArrayList<Long>();
    }

    public static class Post {
        public long pid;
        public String authorId;
        public String author;
        public String content;
        public long dateline;
        public long quotePid;
        public final List<Long> images = new ArrayList<Long>();
    }

    public static class Group {
        public long id;
        public String name;
        public String descr;
        public int roomType;
        public final Set<String> members = new LinkedHashSet<String>();
        public String owner;
        public String notice = "";
        public String noticeUrl = "";
        public boolean noticeEnabled = true;
        public String address;
        public String created = "2026-01-01T08:00:00";
        public final Set<String> muted = new LinkedHashSet<String>();
        public boolean open = true;
        public String level = "1";
        /** How a stranger joins: "free" (applies), "gold" (pays price in ingots) or "third" (pays price in fen). */
        public String paymentMode = "free";
        public int price;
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
        public int category;
        public int price;
        public String teacher; // q16b: the uid of the member who teaches it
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

        // seed: sign-in and profile

        // seed: home and forums
        seedHomeAndForums(admin);

        // seed: threads
        reply(t.tid, addMember("13800001501", "李老师", "北京 海淀", "六年级").uid, "时间表收藏了，谢谢小编！");
        event(addThread(f1.fid, admin, "小升初择校讲座报名", "本周六下午两点，名校老师讲解择校要点，名额有限。"), "海淀区图书馆报告厅", 30);
        event(addThread(f2.fid, admin, "晒晒孩子的暑假作品", "发一个新帖，在你关注的帮里晒出孩子的作品。"), null, 0).type = 42;

        // seed: chat, messages and friends
        // q16b: places the place search finds (name, address, lat, lng)
        place("海淀实验小学", "海淀区紫竹院路", 39.9590, 116.3010);
        place("中关村中学", "海淀区科学院南路", 39.9690, 116.3120);
        place("当代城市家园小区", "海淀区中关村南大街", 39.9610, 116.3150);

        // seed: schools
        School primary = school("海淀实验小学", 1, 101, "海淀区", "4.5", 39.9590, 116.3010, admin);
        School middle = school("人大附中", 2, 101, "海淀区", "4.8", 39.9690, 116.3120, admin);
        school("北京四中", 2, 102, "西城区", "4.6", 39.9330, 116.3710, admin);
        school("西城第一幼儿园", 0, 102, "西城区", "4.0", 39.9210, 116.3620, admin);
        primary.matched.add(middle.id);
        middle.matched.add(primary.id);
        addThread(middle.forumId, admin, "人大附中开放日见闻", "校园很大，老师讲得很清楚。");
        schoolNews(middle.id, "人大附中2026年招生简章发布", "<p>今年计划招收新生600人，报名时间为6月。</p>");
        review(middle.id, admin, 5, "师资很强，学风好，孩子在这里很开心。", false);
        schoolPhoto(middle, admin, "校园一角");

        // seed: courses and exams
        seedCourses();
        seedExams();
        seedGroupVideos();

        // seed: anonymous, Q&A and notices
        AnonTopic inner = anonTopic("家长圈内话");
        inner.needKey = true;
        retweet(tweet(inner.id, admin, "只在受邀的家长之间说：老师其实很辛苦。"), admin, "楼主补充：大家多体谅。");
        String expert = addMember("13800000001", "王老师", "北京 海淀", "六年级").uid;
        experts.add(expert);
        answer(question(admin, "孩子不爱写作业怎么办？", "每天写作业都要催，越催越慢。", "学习习惯"), expert, 95);
        qaRoom(admin, expert);

        // seed: web, emoji, feedback and updates
        release(1, 1, "首个版本");
        emojiPack("mengwa", "萌娃表情", "小朋友的喜怒哀乐", "哈哈", "哭哭", "加油");
        emojiPack("richang", "家长日常", "接送、辅导、开家长会", "辛苦", "点赞");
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

    public synchronized long nextId() {
        return nextId++;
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
        g.owner = ownerUid;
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

    // ------------------------------------------------------------------ sign-in and profile

    /** The SMS codes the service would have sent, by phone number. */
    public final Map<String, String> smsCodes = new LinkedHashMap<String, String>();
    private int nextCode = 270415;

    /** Signs a member in with phone and password; a new token ends the sessions on other devices. */
    public synchronized User login(String mobile, String password) {
        User u = userByMobile(mobile);
        if (u == null || password == null || !password.equals(u.password)) return null;
        u.apiKey = UUID.randomUUID().toString().replace("-", "");
        return u;
    }

    /** Makes the code the service texts to a phone, kept until it is used. */
    public synchronized String sendCode(String mobile) {
        String code = String.valueOf(nextCode++);
        smsCodes.put(mobile, code);
        return code;
    }

    /** Whether the code is the one texted to the phone; a right code is used up. */
    public synchronized boolean useCode(String mobile, String code) {
        if (code == null || !code.equals(smsCodes.get(mobile))) return false;
        smsCodes.remove(mobile);
        return true;
    }

    /** The picture a user uploaded, for an avatar path (/avatar/<kind>/<size>/<uid>.png); null for none. */
    public synchronized byte[] avatarOf(String path) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^/avatar/.*/(\\d+)\\.png$").matcher(path);
        User u = m.matches() ? users.get(m.group(1)) : null;
        return u == null ? null : u.avatar;
    }

    // ------------------------------------------------------------------ home and forums

    public static class Knowledge {
        public long id;
        public String title;
        public String content;
    }

    /** The daily knowledge, one a day: the last is today's. */
    public final List<Knowledge> knowledge = new ArrayList<Knowledge>();

    public synchronized Knowledge knowledge(String title, String content) {
        Knowledge k = new Knowledge();
        k.id = nextId++;
        k.title = title;
        k.content = content;
        knowledge.add(k);
        return k;
    }

    public synchronized Knowledge todayKnowledge() {
        return knowledge.get(knowledge.size() - 1);
    }

    /** Each forum's moderators (uids), the pinned threads and the digest (精华) threads. */
    public final Map<Long, Set<String>> moderators = new LinkedHashMap<Long, Set<String>>();
    public final Set<Long> stickied = new LinkedHashSet<Long>();
    public final Set<Long> digests = new LinkedHashSet<Long>();

    public synchronized boolean isModerator(long fid, User u) {
        return u != null && moderators.containsKey(fid) && moderators.get(fid).contains(u.uid);
    }

    public synchronized void addModerator(long fid, String uid) {
        if (!moderators.containsKey(fid)) moderators.put(fid, new LinkedHashSet<String>());
        moderators.get(fid).add(uid);
    }

    /** The label names each thread is tagged with. */
    public final Map<Long, Set<String>> threadLabels = new LinkedHashMap<Long, Set<String>>();

    private void seedHomeAndForums(String admin) {
        Forum[] f = forums.values().toArray(new Forum[0]);
        Thread school = addThread(f[1].fid, admin, "幼升小面谈经验", "面谈问了什么，家长们来说说。");
        addThread(f[0].fid, admin, "小升初简历怎么写", "奖项、特长与综合素质，模板分享。");
        LabelGroup g = new LabelGroup();
        g.id = (int) nextId++;
        g.name = "幼小衔接";
        g.labels.put((int) nextId++, "幼升小");
        g.labels.put((int) nextId++, "学前准备");
        labelGroups.add(g);
        label(homeTopics.get(0).tid, "小升初");
        label(school.tid, "幼升小");
        Knowledge daily = knowledge("每日知识：孩子的作息表", "小学生每天睡足十小时，晚上九点前上床。");
        for (Forum forum : f) addModerator(forum.fid, admin);
        HomeTopic h = new HomeTopic();
        h.id = (int) nextId++;
        h.tagId = 2;
        h.tagName = "幼升小";
        h.title = school.subject;
        h.summary = school.content;
        h.tid = school.tid;
        homeTopics.add(h);
        advert(9, "小升初备考资料包", "/knowledge/" + knowledge.get(knowledge.size() - 1).id, 1);
        cupGames.add(new String[]{"华杯赛", "2026-03-14", "全国小学数学邀请赛，四至六年级可报名。"});
        cupGames.add(new String[]{"希望杯", "2026-04-11", "数学与语文两科，初赛在各区举行。"});
        findItems.addAll(java.util.Arrays.asList(new String[][]{{"1", "论坛", "forum", "0", "com.weltario.bang.forum"},
                {"2", "热门帖子", "hot_thread", "0", "com.weltario.bang.hotthread"},
                {"3", "今日必读", "today_recommend", "0", "com.weltario.bang.today_reads"},
                {"4", "每日知识", "everyday_knowledge", "1", "/knowledge/" + daily.id + "/"},
                {"5", "杯赛", "cupgame", "1", "/cupgame/index?type=all"},
                {"6", "小组", "groups", "0", "com.weltario.bang.groupchat"},
                {"7", "名师面授", "teacher", "0", "com.bang.teacherchat"}}));
    }

    /** The find grid's entries: id, name, unique key, app_type (0 a screen of the app, 1 a web page), the screen's name or the page's path. */
    public final List<String[]> findItems = new ArrayList<String[]>();

    /** The cup games (杯赛): name, date, what the cup game page tells of each. */
    public final List<String[]> cupGames = new ArrayList<String[]>();

    public synchronized void label(long tid, String label) {
        if (!threadLabels.containsKey(tid)) threadLabels.put(tid, new LinkedHashSet<String>());
        threadLabels.get(tid).add(label);
    }

    /** The label names the user subscribes: those saved, or before any save the first group's. */
    public synchronized Set<String> labelsOf(User u) {
        if (u != null && u.labels != null) return u.labels;
        return new LinkedHashSet<String>(labelGroups.isEmpty() ? new ArrayList<String>() : labelGroups.get(0).labels.values());
    }

    // ------------------------------------------------------------------ threads

    /** A thread a user collected (favourites). */
    public static class Collect {
        public long id;
        public String uid;
        public long tid;
        public long time;
    }

    /** A praise of a thread's first floor (pid == tid) or of a reply. */
    public static class Praise {
        public String uid;
        public long tid;
        public long pid;
        public long time;
    }

    /** The part of an event thread: sign-up (type 41, with a place and a quota) or post a thread (42, in forum 0: any). */
    public static class Event {
        public long tid;
        public int type = 41;
        public long forum;
        public String place;
        public int quota;
        public final Map<String, String> signUps = new LinkedHashMap<String, String>();
    }

    /** An uploaded picture, named by its attachment id; bytes is null for a seeded one (served as a placeholder). */
    public static class Attachment {
        public long aid;
        public String uid;
        public byte[] bytes;
    }

    public final List<Collect> collects = new ArrayList<Collect>();
    public final List<Praise> praises = new ArrayList<Praise>();
    public final Map<Long, Event> events = new LinkedHashMap<Long, Event>();
    public final Map<Long, Attachment> attachments = new LinkedHashMap<Long, Attachment>();

    /** Makes the thread an event thread that takes quota sign-ups. */
    public synchronized Event event(Thread t, String place, int quota) {
        Event e = new Event();
        e.tid = t.tid;
        e.place = place;
        e.quota = quota;
        events.put(t.tid, e);
        return e;
    }

    public synchronized Attachment upload(String uid, byte[] bytes) {
        Attachment a = new Attachment();
        a.aid = nextId++;
        a.uid = uid;
        a.bytes = bytes;
        attachments.put(a.aid, a);
        return a;
    }

    /** The bytes of an uploaded picture, for a thread picture's path (/atth/f/<tid>_<aid>[_<size>...].png); null for none. */
    public synchronized byte[] attachmentOf(String path) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^/atth/f/\\d+_(\\d+)(_\\d+)*\\.png$").matcher(path);
        Attachment a = m.matches() ? attachments.get(Long.parseLong(m.group(1))) : null;
        return a == null ? null : a.bytes;
    }

    public synchronized Collect collectOf(String uid, long tid) {
        for (Collect c : collects) {
            if (c.uid.equals(uid) && c.tid == tid) return c;
        }
        return null;
    }

    /** Collects the thread (once), newest first. */
    public synchronized Collect collect(String uid, long tid) {
        Collect c = collectOf(uid, tid);
        if (c != null || !threads.containsKey(tid)) return c;
        c = new Collect();
        c.id = nextId++;
        c.uid = uid;
        c.tid = tid;
        c.time = System.currentTimeMillis() / 1000;
        collects.add(0, c);
        return c;
    }

    public synchronized boolean uncollect(String uid, long collectId) {
        for (Collect c : collects) {
            if (c.id == collectId && c.uid.equals(uid)) return collects.remove(c);
        }
        return false;
    }

    public synchronized Praise praiseOf(String uid, long tid, long pid) {
        for (Praise p : praises) {
            if (p.uid.equals(uid) && p.tid == tid && p.pid == pid) return p;
        }
        return null;
    }

    /** Praises (on) or takes the praise back (off); false when the floor does not exist. */
    public synchronized boolean praise(String uid, long tid, long pid, boolean on) {
        Thread t = threads.get(tid);
        if (t == null || (pid != tid && post(t, pid) == null)) return false;
        Praise p = praiseOf(uid, tid, pid);
        if (on && p == null) {
            p = new Praise();
            p.uid = uid;
            p.tid = tid;
            p.pid = pid;
            p.time = System.currentTimeMillis() / 1000;
            praises.add(0, p);
        } else if (!on && p != null) {
            praises.remove(p);
        }
        return true;
    }

    public synchronized int praiseCount(long tid, long pid) {
        int n = 0;
        for (Praise p : praises) {
            if (p.tid == tid && p.pid == pid) n++;
        }
        return n;
    }

    public synchronized Post post(Thread t, long pid) {
        for (Post p : t.posts) {
            if (p.pid == pid) return p;
        }
        return null;
    }

    /** The user's threads, newest first. */
    public synchronized List<Thread> threadsBy(String uid) {
        List<Thread> list = new ArrayList<Thread>();
        for (Thread t : threads.values()) {
            if (t.authorId.equals(uid)) list.add(0, t);
        }
        return list;
    }

    // ------------------------------------------------------------------ chat, messages and friends

    public static class PrivateMessage {
        public long id;
        public String from;
        public String to;
        public String msg;
        public long time;
        public boolean read;
    }

    public final List<PrivateMessage> privateMessages = new ArrayList<PrivateMessage>();

    public synchronized PrivateMessage sendPrivate(String from, String to, String msg) {
        PrivateMessage m = new PrivateMessage();
        m.id = nextId++;
        m.from = from;
        m.to = to;
        m.msg = msg;
        m.time = System.currentTimeMillis() / 1000;
        privateMessages.add(m);
        return m;
    }

    /** The messages between two users, oldest first. */
    public synchronized List<PrivateMessage> conversation(String a, String b) {
        List<PrivateMessage> list = new ArrayList<PrivateMessage>();
        for (PrivateMessage m : privateMessages) {
            if (m.from.equals(a) && m.to.equals(b) || m.from.equals(b) && m.to.equals(a)) list.add(m);
        }
        return list;
    }

    public synchronized User userByName(String name) {
        for (User u : users.values()) {
            if (name != null && name.equals(u.uname)) return u;
        }
        return null;
    }

    /** The users who follow the user. */
    public synchronized List<User> fans(String uid) {
        List<User> list = new ArrayList<User>();
        for (User u : users.values()) {
            if (u.following.contains(uid)) list.add(u);
        }
        return list;
    }

    /** Makes the user a member of the group; false when either is unknown. */
    public synchronized boolean joinGroup(long groupId, String uid) {
        Group g = groups.get(groupId);
        User u = users.get(uid);
        if (g == null || u == null) return false;
        g.members.add(uid);
        u.groups.add(groupId);
        return true;
    }

    /** A file a member sent into a group chat (a picture or a voice clip), served back at /chat_attach/<id>. */
    public static class ChatFile {
        public long id;
        public String room;
        public String mediaType;
        public byte[] bytes;
    }

    public final Map<Long, ChatFile> chatFiles = new LinkedHashMap<Long, ChatFile>();

    public synchronized ChatFile addChatFile(String room, String mediaType, byte[] bytes) {
        ChatFile f = new ChatFile();
        f.id = nextId++;
        f.room = room;
        f.mediaType = mediaType;
        f.bytes = bytes;
        chatFiles.put(f.id, f);
        return f;
    }

    // q16b: places for the group-creation place search

    public static class Place {
        public String uid;
        public String name;
        public String address;
        public double lat;
        public double lng;
    }

    public final List<Place> places = new ArrayList<Place>();

    public synchronized Place place(String name, String address, double lat, double lng) {
        Place p = new Place();
        p.uid = "p" + nextId++;
        p.name = name;
        p.address = address;
        p.lat = lat;
        p.lng = lng;
        places.add(p);
        return p;
    }

    /** q16b: a contact of a user's address book, as the phone uploaded it; new until listed. */
    public static class Contact {
        public long id;
        public String name;
        public String mobile;
        public boolean isNew = true;
    }

    /** q16b: each user's uploaded address book, by uid. */
    public final Map<String, List<Contact>> contacts = new LinkedHashMap<String, List<Contact>>();

    /** q16b: a live-teaching group's lesson record (an album): its title and the texts said in it. */
    public static class Album {
        public long id;
        public long groupId;
        public String title;
        public int views;
        public final List<String> texts = new ArrayList<String>();
    }

    public final List<Album> albums = new ArrayList<Album>();

    public synchronized Album album(long groupId, String title, String... texts) {
        Album a = new Album();
        a.id = nextId++;
        a.groupId = groupId;
        a.title = title;
        a.texts.addAll(java.util.Arrays.asList(texts));
        albums.add(a);
        return a;
    }

    // ------------------------------------------------------------------ schools

    /**
     * A school: type 0 preschool, 1 primary, 2 secondary; its district, rating and place, its forum
     * (threads about it, its album's photos) and its parents' chat group.
     */
    public static class School {
        public int id;
        public String name;
        public int type;
        public int areaId;
        public String area;
        public String level;
        public double lat;
        public double lng;
        public long forumId;
        public long albumTid;
        public long groupId;
        public final List<Integer> matched = new ArrayList<Integer>();
    }

    public static class SchoolNews {
        public long id;
        public int schoolId;
        public String title;
        public String html;
        public long time;
        public int views;
        public final List<Discussion> discussions = new ArrayList<Discussion>();
    }

    /** A comment: on a school's news, or the text of a review. */
    public static class Discussion {
        public long id;
        public String uid;
        public String content;
        public long time;
    }

    /** A user's review of a school: the overall level, the level of each dimension, the texts written. */
    public static class Review {
        public long id;
        public int schoolId;
        public String uid;
        public int level;
        public final Map<String, Integer> scores = new LinkedHashMap<String, Integer>();
        public boolean anonymous;
        public final Set<String> likes = new LinkedHashSet<String>();
        public final List<Discussion> comments = new ArrayList<Discussion>();
    }

    /** The review dimensions: key, name. */
    public static final String[][] REVIEW_ITEMS = {{"teacher", "师资"}, {"environment", "环境"}, {"study", "学风"}};

    public final Map<Integer, School> schools = new LinkedHashMap<Integer, School>();
    public final List<SchoolNews> schoolNews = new ArrayList<SchoolNews>();
    public final List<Review> reviews = new ArrayList<Review>();
    /** A school in a user's own list: its type (1 小学, 2 初中, 3 高中), entrance year, school or own name. */
    public static class Experience {
        public long id;
        public String uid;
        public int type;
        public String entrance;
        public long schoolId;
        public String name;
    }

    /** A user's delivery address. */
    public static class Address {
        public long id;
        public String receiver;
        public String province;
        public String city;
        public String town;
        public String address;
        public String mobile;
    }

    public final List<Experience> experiences = new ArrayList<Experience>();
    public final Map<String, Address> addresses = new LinkedHashMap<String, Address>();

    public synchronized Experience experience(String uid, int type, String entrance, long schoolId, String name) {
        Experience e = new Experience();
        e.id = nextId++;
        e.uid = uid;
        e.type = type;
        e.entrance = entrance;
        e.schoolId = schoolId;
        e.name = name;
        experiences.add(e);
        return e;
    }

    public synchronized List<Experience> experiencesOf(String uid) {
        List<Experience> list = new ArrayList<Experience>();
        for (Experience e : experiences) {
            if (e.uid.equals(uid)) list.add(e);
        }
        return list;
    }

    /** The comments on classroom items, by "type:id". */
    public final Map<String, List<Discussion>> classroomComments = new LinkedHashMap<String, List<Discussion>>();


    public synchronized School school(String name, int type, int areaId, String area, String level, double lat,
                                      double lng, String adminUid) {
        School s = new School();
        s.id = (int) nextId++;
        s.name = name;
        s.type = type;
        s.areaId = areaId;
        s.area = area;
        s.level = level;
        s.lat = lat;
        s.lng = lng;
        s.forumId = forum(name, "北京", name + "家长交流", false).fid;
        s.albumTid = addThread(s.forumId, adminUid, name + "校园生活", "晒晒" + name + "的校园").tid;
        s.groupId = addGroup(name + "家长群", name + "的家长们", adminUid).id;
        schools.put(s.id, s);
        return s;
    }

    /** The users who follow the school. */
    public synchronized List<User> schoolFollowers(int schoolId) {
        List<User> list = new ArrayList<User>();
        for (User u : users.values()) {
            if (u.schools.contains(schoolId)) list.add(u);
        }
        return list;
    }

    public synchronized SchoolNews schoolNews(int schoolId, String title, String html) {
        SchoolNews n = new SchoolNews();
        n.id = nextId++;
        n.schoolId = schoolId;
        n.title = title;
        n.html = html;
        n.time = System.currentTimeMillis() / 1000;
        schoolNews.add(0, n);
        return n;
    }

    public synchronized Discussion discuss(SchoolNews n, String uid, String content) {
        Discussion d = discussion(uid, content);
        n.discussions.add(0, d);
        return d;
    }

    private Discussion discussion(String uid, String content) {
        Discussion d = new Discussion();
        d.id = nextId++;
        d.uid = uid;
        d.content = content;
        d.time = System.currentTimeMillis() / 1000;
        return d;
    }

    public synchronized List<Discussion> classroomComments(String key) {
        List<Discussion> list = classroomComments.get(key);
        return list == null ? new ArrayList<Discussion>() : list;
    }

    public synchronized Discussion classroomComment(String key, String uid, String content) {
        if (!classroomComments.containsKey(key)) classroomComments.put(key, new ArrayList<Discussion>());
        Discussion d = discussion(uid, content);
        classroomComments.get(key).add(0, d);
        return d;
    }

    /** The user's review of the school, or null. */
    public synchronized Review reviewBy(int schoolId, String uid) {
        for (Review r : reviews) {
            if (r.schoolId == schoolId && r.uid.equals(uid)) return r;
        }
        return null;
    }

    /** Writes a review, or adds the text and the new levels to the user's earlier one. */
    public synchronized Review review(int schoolId, String uid, int level, String content, boolean anonymous) {
        Review r = reviewBy(schoolId, uid);
        if (r == null) {
            r = new Review();
            r.id = nextId++;
            r.schoolId = schoolId;
            r.uid = uid;
            r.anonymous = anonymous;
            reviews.add(0, r);
            for (String[] item : REVIEW_ITEMS) r.scores.put(item[0], level);
        }
        r.level = level;
        r.comments.add(discussion(uid, content));
        return r;
    }

    /** A photo in the school's album: a reply to its album thread carrying an uploaded attachment. */
    public synchronized Post schoolPhoto(School s, String uid, String message) {
        Post p = reply(s.albumTid, uid, message);
        p.images.add(upload(uid, null).aid);
        return p;
    }

    /** The school's album photos, newest first: the replies to its album thread that carry attachments. */
    public synchronized List<Post> albumPhotos(School s) {
        List<Post> list = new ArrayList<Post>();
        for (Post p : threads.get(s.albumTid).posts) {
            if (!p.images.isEmpty()) list.add(0, p);
        }
        return list;
    }

    // ------------------------------------------------------------------ courses and exams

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

    /** The user's unpaid order of the item, or a new one. */
    public synchronized Order unpaidOrder(User u, String kind, long itemId, String title, int amount) {
        for (Order o : orders) {
            if (!o.paid && o.uid.equals(u.uid) && o.kind.equals(kind) && o.itemId == itemId) return o;
        }
        return order(u, kind, itemId, title, amount);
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
        /** The stars each user gave the paper, by uid. */
        public final Map<String, Integer> marks = new LinkedHashMap<String, Integer>();
    }

    /** A paper a user asked to have sent by email: the address and the ids the app sent with it (aid, cid, sign). */
    public static class PaperMail {
        public String uid;
        public String email;
        public String aid;
        public String cid;
        public String sign;
    }

    public final List<PaperMail> paperMails = new ArrayList<PaperMail>();
    /** The paper list's filters: each filter's key and its options (value, then label; the empty value is all). */
    public final Map<String, Map<String, String>> examFilters = new LinkedHashMap<String, Map<String, String>>();

    public synchronized PaperMail paperMail(String uid, String email, String aid, String cid, String sign) {
        PaperMail m = new PaperMail();
        m.uid = uid;
        m.email = email;
        m.aid = aid;
        m.cid = cid;
        m.sign = sign;
        paperMails.add(m);
        return m;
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
        Map<String, String> grades = new LinkedHashMap<String, String>();
        grades.put("", "全部年级");
        grades.put("6", "六年级");
        Map<String, String> subjects = new LinkedHashMap<String, String>();
        subjects.put("", "全部科目");
        subjects.put("1", "数学");
        subjects.put("2", "语文");
        examFilters.put("grade", grades);
        examFilters.put("subject", subjects);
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

    // ------------------------------------------------------------------ anonymous, Q&A and notices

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

    /** A one-to-one service room, in service from now. */
    public synchronized QARoom qaRoom(String userUid, String expertUid) {
        QARoom room = new QARoom();
        room.id = (int) nextId++;
        room.name = "qa1v1_" + room.id;
        room.userUid = userUid;
        room.expertUid = expertUid;
        room.time = System.currentTimeMillis() / 1000;
        qaRooms.add(room);
        return room;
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

    // ------------------------------------------------------------------ web, emoji, feedback and updates

    public static class Release {
        public int version;
        public int minVersion;
        public String descr;
    }

    public static class Feedback {
        public String uid;
        public String type;
        public String content;
        public String device;
    }

    /** A report: what is reported (kind and id), by whom, with its reason and words. */
    public static class Report {
        public long id;
        public String kind;
        public String targetId;
        public String uid;
        public String reason;
        public String content;
    }

    public static class EmojiPack {
        public String unique;
        public String name;
        public String descr;
        public final List<String> codes = new ArrayList<String>();
    }

    /** The report reasons offered, by id. */
    public static final String[][] REPORT_REASONS = {{"1", "广告"}, {"2", "色情低俗"}, {"3", "人身攻击"},
            {"4", "内容不实"}, {"5", "其他"}};

    public final List<Release> releases = new ArrayList<Release>();
    public final List<Feedback> feedbacks = new ArrayList<Feedback>();
    public final List<Report> reports = new ArrayList<Report>();
    public final List<EmojiPack> emojiPacks = new ArrayList<EmojiPack>();

    /** Publishes a version of the app; the newest is the one with the highest version. */
    public synchronized Release release(int version, int minVersion, String descr) {
        Release r = new Release();
        r.version = version;
        r.minVersion = minVersion;
        r.descr = descr;
        releases.add(r);
        return r;
    }

    public synchronized Release newestRelease() {
        Release newest = null;
        for (Release r : releases) {
            if (newest == null || r.version > newest.version) newest = r;
        }
        return newest;
    }

    public synchronized Feedback feedback(String uid, String type, String content, String device) {
        Feedback f = new Feedback();
        f.uid = uid;
        f.type = type;
        f.content = content;
        f.device = device;
        feedbacks.add(f);
        return f;
    }

    public synchronized Report report(String kind, String targetId, String uid, String reason, String content) {
        Report r = new Report();
        r.id = nextId++;
        r.kind = kind;
        r.targetId = targetId;
        r.uid = uid;
        r.reason = reason;
        r.content = content;
        reports.add(r);
        return r;
    }

    public synchronized EmojiPack emojiPack(String unique, String name, String descr, String... codes) {
        EmojiPack p = new EmojiPack();
        p.unique = unique;
        p.name = name;
        p.descr = descr;
        p.codes.addAll(java.util.Arrays.asList(codes));
        emojiPacks.add(p);
        return p;
    }

    public synchronized EmojiPack emojiPack(String unique) {
        for (EmojiPack p : emojiPacks) {
            if (p.unique.equals(unique)) return p;
        }
        return null;
    }
}
