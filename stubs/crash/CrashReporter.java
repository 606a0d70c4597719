// Stand-in for Firebase: Crashlytics; it sends nothing and only holds whether collection is on.
package crash;

public final class CrashReporter {
    private static final CrashReporter instance = new CrashReporter();

    public volatile boolean collectionEnabled = true;

    public static CrashReporter getInstance() {
        return instance;
    }

    public void setCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }
}
