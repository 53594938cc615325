package android.os;

/**
 * Test support, not a test: what the test JVM's system class loader finds as android.os.Build, in place
 * of the android-all copy that Maven also puts on the test class path (where Build's static
 * initializer calls SystemProperties' native code, which only Robolectric's sandbox provides).
 * RxJava 1 (rx.internal.util.PlatformDependent) looks Build$VERSION up through the system class
 * loader and fails for good on that initializer's error, so every RxJava scheduler would fail. The app
 * and the tests run in Robolectric's sandbox and still see the real Build. As in the SDK's android.jar
 * stubs, SDK_INT here is 0.
 */
public class Build {
    public static class VERSION {
        public static final int SDK_INT = 0;
    }
}
