// Stand-in for a part of the Firebase SDK's internals: a request to bind the messaging service.
package fcm;

public final class ServiceConnector {
    public static final class BindRequest {
        public boolean finished;

        public void finish() {
            finished = true;
        }
    }
}
