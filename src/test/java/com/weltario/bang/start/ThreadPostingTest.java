package com.weltario.bang.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.BangActivity;
import com.weltario.bang.app.PublishThreadActivity;
import com.weltario.bang.app.ThreadDraftActivity;
import com.weltario.bang.bbs.ForumActivity;
import com.weltario.bang.model.ThreadDraft;
import com.weltario.bang.thread.BangChooseActivity;
import com.weltario.bang.thread.CreateThreadActivity;
import com.weltario.bang.thread.ThreadActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandInServer;
import standin.Store;

/** Posting: new threads, replies, drafts and the user's threads, from the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, qualifiers = "w360dp-h1600dp")
public class ThreadPostingTest {

    private final StandInServer server = StandInApp.server();
    private final Store store = server.store();

    @After
    public void backendUp() {
        server.failing = false;
    }

    private Store.User member(String name) {
        return AppDriver.member("137" + (10000000 + store.users.size()), name);
    }

    private Store.Thread threadTitled(String subject) {
        for (Store.Thread t : store.threads.values()) {
            if (t.subject.equals(subject)) return t;
        }
        return null;
    }

    /** The forum page of the user's forum 小升初, from the forum tab, and its new-thread screen. */
    private Activity[] forumAndNewThread(BangActivity bang) {
        AppDriver.tap(AppDriver.showTab(bang, 1), "小升初");
        Activity forum = AppDriver.next();
        assertTrue(forum instanceof ForumActivity);
        AppDriver.tap(forum.findViewById(R.id.create_thread_btn));
        Activity create = AppDriver.next();
        assertTrue(create instanceof CreateThreadActivity);
        return new Activity[]{forum, create};
    }

    private static void write(Activity create, String title, String content) {
        ((EditText) create.findViewById(R.id.thread_title)).setText(title);
        ((EditText) create.findViewById(R.id.thread_content)).setText(content);
    }

    private static void send(Activity create) {
        AppDriver.tap(create.findViewById(R.id.appRightButtonWraper));
        AppDriver.settle(5000);
    }

    @Test
    public void newThreadWithPictureFromForumPageIsStoredAndListed() throws Exception {
        Store.User u = member("发帖妈妈");
        Activity[] screens = forumAndNewThread(AppDriver.main(u));
        Activity forum = screens[0];
        Activity create = screens[1];
        write(create, "请问海淀哪所初中好", "孩子今年六年级，想了解一下。");
        AppDriver.tap(create.findViewById(R.id.add_img));
        AppDriver.tap(create, "手机相册");
        AppDriver.pickPhoto(create);
        View preview = create.findViewById(R.id.thread_img_preview);
        assertTrue(preview.isShown());
        assertEquals(2, ((android.view.ViewGroup) create.findViewById(R.id.photo_list_layout)).getChildCount());

        send(create);
        assertTrue(create.isFinishing());
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        Store.Thread t = threadTitled("请问海淀哪所初中好");
        assertNotNull(t);
        assertEquals(u.uid, t.authorId);
        assertEquals("孩子今年六年级，想了解一下。", t.content);
        assertEquals(1, t.images.size());
        AppDriver.assertShows(forum, "请问海淀哪所初中好");

        // The thread shows the picture at its address, where the stand-in serves the uploaded bytes.
        byte[] uploaded = store.attachments.get(t.images.get(0)).bytes;
        assertTrue(uploaded != null && uploaded.length > 0);
        AppDriver.tap(forum, "请问海淀哪所初中好");
        assertTrue(AppDriver.next() instanceof ThreadActivity);
        String picture = "GET /atth/f/" + t.tid + "_" + t.images.get(0) + "_";
        assertTrue(AppDriver.waitUntil(() -> server.requests.stream().anyMatch(r -> r.startsWith(picture)), 5000));
        String shown = server.requests.stream().filter(r -> r.startsWith(picture)).findFirst().get().substring(4);
        try (java.io.InputStream in = new java.net.URL(server.baseUrl() + shown).openStream()) {
            assertArrayEquals(uploaded, in.readAllBytes());
        }
    }

    /** A new thread from a school page: the editor asks for the school's @users and a thread sent with the box ticked notifies them. */
    @Test
    public void newThreadFromSchoolPageNotifiesTheSchoolsParents() {
        Store.School school = null;
        for (Store.School s : store.schools.values()) if (s.name.equals("人大附中")) school = s;
        store.addMember("13710009901", "附中家长", "北京 北京", "六年级").schools.add(school.id);
        AppDriver.main(member("择校妈妈"));
        AppDriver.openLink("eduuforumnew://open?page=school_info&school_id=" + school.id);
        Activity page = AppDriver.next();
        AppDriver.tap(page.findViewById(R.id.commitLayout));
        Activity create = AppDriver.next();
        assertTrue(create instanceof CreateThreadActivity);
        assertTrue(server.requests.contains("GET /school/" + school.id + "/atusers"));
        assertTrue(((android.widget.CheckBox) create.findViewById(R.id.at_help_check)).isChecked());
        write(create, "人大附中开放日几点开始", "想带孩子去看看，有去过的家长吗？");
        send(create);
        Store.Thread t = threadTitled("人大附中开放日几点开始");
        assertNotNull(t);
        assertEquals(school.forumId, t.fid);
        assertTrue(t.content, t.content.endsWith(" @附中家长"));
    }

    @Test
    public void newThreadInTheForumChosenInBangChooser() {
        Store.User u = member("活动妈妈");
        AppDriver.main(u);
        Store.Event event = null;
        for (Store.Event e : store.events.values()) if (e.type == 42) event = e;
        AppDriver.openLink("jzb://thread_activity/" + event.tid);
        Activity a = AppDriver.next();
        AppDriver.tap(a.findViewById(R.id.action_button));
        Activity create = AppDriver.next();
        assertTrue(create instanceof CreateThreadActivity);
        write(create, "暑假做的小台灯", "用废旧材料做的，孩子很开心。");
        send(create);
        assertEquals("请选择要发帖的帮", ShadowToast.getTextOfLatestToast());

        AppDriver.tap(create.findViewById(R.id.forumName_text));
        Intent choose = AppDriver.started(BangChooseActivity.class);
        Activity chooser = AppDriver.start(choose);
        AppDriver.later(1000);
        AppDriver.tap(chooser, "小升初");
        assertTrue(chooser.isFinishing());
        org.robolectric.Shadows.shadowOf(create).receiveResult(choose,
                org.robolectric.Shadows.shadowOf(chooser).getResultCode(),
                org.robolectric.Shadows.shadowOf(chooser).getResultIntent());
        AppDriver.assertShows(create, "小升初");

        send(create);
        Store.Thread t = threadTitled("暑假做的小台灯");
        assertNotNull(t);
        assertEquals(store.forums.values().iterator().next().fid, t.fid);
    }

    @Test
    public void replyWithPictureToAFloorShowsAsNewFloor() {
        Store.User u = member("回帖妈妈");
        BangActivity bang = AppDriver.main(u);
        Store.Thread t = store.threads.get(store.homeTopics.get(0).tid);
        Store.Post floor2 = t.posts.get(0);
        AppDriver.tap(AppDriver.showTab(bang, 0), store.homeTopics.get(0).summary);
        Activity a = AppDriver.next();
        AppDriver.tap(footerAfter(a, floor2.content), "回复");
        AppDriver.tap(a.findViewById(R.id.myReplyPlus));
        AppDriver.tap(a.findViewById(R.id.photo_empty));
        AppDriver.tap(AppDriver.dialog(), "手机相册");
        AppDriver.pickPhoto(a);
        ((EditText) a.findViewById(R.id.myReply)).append("我家也在看这个时间表");
        AppDriver.tap(a.findViewById(R.id.replyDone));
        AppDriver.settle(5000);

        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        Store.Post reply = t.posts.get(t.posts.size() - 1);
        assertEquals(u.uid, reply.authorId);
        assertEquals("我家也在看这个时间表", reply.content);
        assertEquals(floor2.pid, reply.quotePid);
        assertEquals(1, reply.images.size());
        AppDriver.assertShows(a, "3楼");
        AppDriver.assertShows(a, "我家也在看这个时间表");
    }

    /** The footer row (reply, praise, report) of the floor that shows text. */
    private static View footerAfter(Activity a, String text) {
        ListView list = ((PullToRefreshListView) a.findViewById(android.R.id.list)).getRefreshableView();
        boolean seen = false;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (AppDriver.find(row, text) != null) seen = true;
            else if (seen && AppDriver.find(row, "回复") != null) return row;
        }
        throw new AssertionError("no floor shows " + text);
    }

    @Test
    public void unsentThreadIsKeptAsDraftAndReopenedFromMine() {
        Store.User u = member("草稿妈妈");
        BangActivity bang = AppDriver.main(u);
        Activity[] screens = forumAndNewThread(bang);
        write(screens[1], "草稿标题", "草稿内容还没写完");
        AppDriver.pressBack(screens[1]);
        Dialog ask = ShadowDialog.getLatestDialog();
        AppDriver.tap(ask, "保存");
        assertTrue(screens[1].isFinishing());
        AppDriver.pressBack(screens[0]);

        AppDriver.tap(AppDriver.showTab(bang, 4).findViewById(R.id.layout_draft));
        Activity drafts = AppDriver.next();
        assertTrue(drafts instanceof ThreadDraftActivity);
        AppDriver.assertShows(drafts, "草稿内容还没写完");
        AppDriver.assertShows(drafts, "发送到：小升初");

        AppDriver.tap(drafts, "草稿标题");
        Activity create = AppDriver.next();
        assertEquals("草稿内容还没写完", ((EditText) create.findViewById(R.id.thread_content)).getText().toString());
        send(create);
        assertNotNull(threadTitled("草稿标题"));
        assertTrue(BangApplication.getInstance().getDraftDatabase().getTypeOneDrafts().isEmpty());
    }

    /** The draft box, left for the draft's screen and come back to after sending it, no longer lists it. */
    @Test
    public void draftSentFromTheDraftBoxIsGoneOnReturn() {
        BangActivity bang = AppDriver.main(member("草稿箱妈妈"));
        Activity[] screens = forumAndNewThread(bang);
        write(screens[1], "先存草稿再发", "存好了再从草稿箱发出去");
        AppDriver.pressBack(screens[1]);
        AppDriver.tap(ShadowDialog.getLatestDialog(), "保存");
        AppDriver.pressBack(screens[0]);
        AppDriver.tap(AppDriver.showTab(bang, 4).findViewById(R.id.layout_draft));
        Activity drafts = AppDriver.next();
        AppDriver.tap(drafts, "先存草稿再发");
        send(AppDriver.forward(drafts, CreateThreadActivity.class));
        assertNotNull(threadTitled("先存草稿再发"));
        AppDriver.comeBack(drafts);
        assertFalse(AppDriver.shows(drafts, "存好了再从草稿箱发出去"));
    }

    @Test
    public void myThreadsListTheUsersThreads() {
        Store.User u = member("我的帖子妈妈");
        long forum = store.forums.keySet().iterator().next();
        store.addThread(forum, u.uid, "第一次发帖", "大家好。");
        store.addThread(forum, u.uid, "第二次发帖", "谢谢大家。");
        BangActivity bang = AppDriver.main(u);

        AppDriver.tap(AppDriver.showTab(bang, 4).findViewById(R.id.layout_threads));
        Activity mine = AppDriver.next();
        assertTrue(mine instanceof PublishThreadActivity);
        AppDriver.assertShows(mine, "第一次发帖");
        AppDriver.assertShows(mine, "第二次发帖");
        AppDriver.tap(mine, "第二次发帖");
        Activity read = AppDriver.next();
        assertTrue(read instanceof ThreadActivity);
        AppDriver.assertShows(read, "谢谢大家。");
    }

    @Test
    public void emptyTitleShortBodyAndShortReplyAreRefused() {
        BangActivity bang = AppDriver.main(member("空白妈妈"));
        Activity create = forumAndNewThread(bang)[1];
        int threads = store.threads.size();
        write(create, " ", "有内容但是没有标题");
        send(create);
        assertEquals("帖子标题不能为空", ShadowToast.getTextOfLatestToast());
        write(create, "有标题", "太短");
        send(create);
        assertEquals("帖子内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
        assertEquals(threads, store.threads.size());

        Store.Thread t = store.threads.get(store.homeTopics.get(0).tid);
        int floors = t.posts.size();
        AppDriver.tap(AppDriver.showTab(bang, 0), store.homeTopics.get(0).summary);
        Activity a = AppDriver.next();
        AppDriver.tap(footerAfter(a, t.content), "回复");
        ((EditText) a.findViewById(R.id.myReply)).append("好的");
        AppDriver.tap(a.findViewById(R.id.replyDone));
        assertEquals("帖子内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(floors, t.posts.size());
    }

    @Test
    public void threadSentWhileBackendIsDownIsKeptInDrafts() {
        Store.User u = member("断网妈妈");
        Activity create = forumAndNewThread(AppDriver.main(u))[1];
        write(create, "断网时发的帖子", "这时候服务器连不上。");
        server.failing = true;
        send(create);
        assertEquals("发表失败，已保存到草稿箱", ShadowToast.getTextOfLatestToast());
        assertNull(threadTitled("断网时发的帖子"));
        List<ThreadDraft> drafts = BangApplication.getInstance().getDraftDatabase().getTypeOneDrafts();
        assertEquals(1, drafts.size());
        assertEquals("断网时发的帖子", drafts.get(0).title);
    }
}
