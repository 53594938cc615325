/*
 * Creates the app's API implementations, repositories and shared trackers in one constructor and
 * exposes them as public final fields, so everyone reading the same instance uses the same
 * objects. All of them are built eagerly, in declaration order, and exist as soon as the
 * constructor returns. Only the payment poller is given the application.
 */
package com.weltario.bang;

import com.weltario.bang.chat.service.UnreadTracker;
import com.weltario.bang.interactor.CourseInteractor;
import com.weltario.bang.interactor.ThreadInteractor;
import com.weltario.bang.interactor.UserInteractor;
import com.weltario.bang.msgnotify.NotificationCache;
import com.zentania.android.anonymous.AnonymousInteractor;
import com.zentania.android.interactor.AdvertiseInteractor;
import com.zentania.android.interactor.AppInteractor;
import com.zentania.android.interactor.ClassRoomInteractor;
import com.zentania.android.interactor.ExamDataInteractor;
import com.zentania.android.interactor.LabelInteractor;
import com.zentania.android.interactor.SchoolInteractor;
import com.weltario.bang.pay.PayOrderPoller;

/**
 * The app's single set of interactors, API services and shared trackers, built once by
 * BangApplication after the REST clients are initialised.
 */
public class AppInteractors {

    /**
     * These are public final fields: callers read them directly, and no field can be pointed at
     * another object after construction.
     */
    public final SchoolInteractor.SchoolApi schoolApi;
    public final ThreadInteractor.ThreadApi threadApi;
    public final LabelInteractor.LabelApi labelApi;
    public final LabelInteractor.LabelUpdateState labelUpdateState;
    public final UserInteractor.UserService userService;
    public final AnonymousInteractor.AnonymousService anonymousService;
    public final ClassRoomInteractor.Api classRoomInteractor;
    public final CourseInteractor.CourseRepository courseRepository;
    public final ExamDataInteractor.ExamDataSource examDataSource;
    public final AdvertiseInteractor.Api advertiseApi;
    public final AppInteractor.Api appApi;
    public final LoginChecker loginChecker;
    public final PayOrderPoller paymentVerifier;
    public final UnreadTracker unreadTracker;
    public final NotificationCache messageCache;

    /**
     * Each object is created here exactly once per AppInteractors; a second instance would hold
     * its own separate trackers and caches.
     */
    public AppInteractors(BangApplication app) {
        schoolApi = new SchoolInteractor.SchoolApiImpl();
        threadApi = new ThreadInteractor.ThreadImpl();
        labelApi = new LabelInteractor.LabelApiImpl();
        labelUpdateState = new LabelInteractor.LabelUpdateState();
        userService = new UserInteractor.UserServiceImpl();
        anonymousService = new AnonymousInteractor.AnonymousServiceImpl();
        classRoomInteractor = new ClassRoomInteractor.ApiImpl();
        courseRepository = new CourseInteractor.CourseInteractorImpl();
        examDataSource = new ExamDataInteractor.ExamDataInteractorImpl();
        advertiseApi = new AdvertiseInteractor.ApiImpl();
        appApi = new AppInteractor.ApiImpl();
        loginChecker = new LoginChecker();
        // The application is passed only to the payment poller.
        paymentVerifier = new PayOrderPoller(app);
        unreadTracker = new UnreadTracker();
        messageCache = new NotificationCache();
    }
}
