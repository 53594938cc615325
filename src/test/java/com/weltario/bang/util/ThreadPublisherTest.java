/*
 * Publishes a ThreadDraft through ThreadPublisher against a local TestServer and watches what it
 * posts on the default EventBus. Constructing the publisher is all a test does to start it, so the
 * Events subscriber is registered in setUp before that and unregistered in tearDown. The success
 * test saves the draft first so its id is known and its removal can be checked; the failure test
 * leaves the id unset and expects the publisher to store the draft itself.
 */
package com.weltario.bang.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.daldaza.TestServer;
import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.model.ThreadDraft;
import com.zentania.android.pojo.TestDomains;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Publishing a draft: on success the forum and thread refresh and the draft goes; on failure it is kept. */
@RunWith(RobolectricTestRunner.class)
public class ThreadPublisherTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private TestServer server;
    private final Events events = new Events();

    public static class Events {
        final List<Integer> states = new ArrayList<>();
        ThreadPublisher.RefreshForumThreadEvent forum;
        ThreadPublisher.RefreshThreadPostEvent thread;

        @Subscribe
        public void onState(ThreadPublisher.ThreadDraftStateEvent event) {
            states.add(event.state);
        }

        @Subscribe
        public void onForum(ThreadPublisher.RefreshForumThreadEvent event) {
            forum = event;
        }

        @Subscribe
        public void onThread(ThreadPublisher.RefreshThreadPostEvent event) {
            thread = event;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        TestDomains.pointAt(context, server.url());
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        server.close();
        TestDomains.reset();
    }

    /**
     * forumId 5 is the value the forum refresh event is expected to carry.
     */
    private ThreadDraft draft() {
        ThreadDraft draft = new ThreadDraft();
        draft.type = ThreadDraft.TYPE_CREATE_THREAD;
        draft.forumId = 5;
        draft.title = "周末去哪儿";
        draft.content = "求推荐";
        return draft;
    }

    @Test
    public void aPublishedDraftRefreshesForumAndThreadAndLeavesTheDraftBox() {
        // The id 99 in the reply is expected back as the thread event's threadId.
        server.answer("/mp/forum/thread/add", 200, "{\"state\":1,\"res\":{\"id\":99,\"scroe\":0}}");
        ThreadDraft draft = draft();
        draft.id = (int) BangApplication.getInstance().getDraftDatabase().saveDraft(draft);
        new ThreadPublisher(context, draft, false, false);
        // Waits for the thread refresh; the other events and the toast are then checked as already
        // present.
        TestServer.await(() -> events.thread != null);
        assertEquals("POST", server.hits.stream().filter(h -> h.uri.equals("/mp/forum/thread/add")).findFirst().get().method);
        assertEquals(List.of(ThreadPublisher.STATE_PUBLISHING, ThreadPublisher.STATE_PUBLISHED), events.states);
        assertEquals(5, events.forum.forumId);
        assertEquals(99, events.thread.threadId);
        assertTrue(events.thread.isNewThread);
        assertNull(BangApplication.getInstance().getDraftDatabase().getDraftById(draft.id));
        assertEquals(context.getString(R.string.thread_publish_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedDraftIsKeptInTheDraftBoxWithTheServersReason() {
        server.answer("/mp/forum/thread/add", 200, "{\"state\":0,\"errmsg\":\"标题太短\"}");
        ThreadDraft draft = draft();
        new ThreadPublisher(context, draft, false, false);
        // No refresh event comes on failure, so the wait is on the second state instead.
        TestServer.await(() -> events.states.size() == 2);
        assertEquals(List.of(ThreadPublisher.STATE_PUBLISHING, ThreadPublisher.STATE_SAVED), events.states);
        assertNull(events.forum);
        // draft.id was never set here, so a positive id shows the publisher saved the draft.
        assertTrue(draft.id > 0);
        assertNotNull(BangApplication.getInstance().getDraftDatabase().getDraftById(draft.id));
        // The toast joins the server's errmsg and the failure string with a full-width comma.
        assertEquals("标题太短，" + context.getString(R.string.thread_publish_failed), ShadowToast.getTextOfLatestToast());
    }
}
