// Stand-in for Firebase: a task of Analytics' measurement client; kind 1 sets whether collection is on.
package measurement;

public final class ClientTask implements Runnable {
    public final MeasurementClient client;
    public final Boolean value;
    public final int kind;

    public ClientTask(MeasurementClient client, Boolean value, int kind) {
        this.client = client;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) client.collectionEnabled = value;
    }
}
