// Stand-in for a part of the Firebase SDK's internals: the binder of the messaging service.
package fcm;

public final class ServiceBinder {
    public static int state;
}
