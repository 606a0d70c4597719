// Stand-in for Google Play services' Tasks API: the source that completes its task a.
package q3;

import tasks.TaskCompletion;

public final class h_2<T> implements TaskCompletion {
    public final g_2 a = new g_2();

    @Override
    public void setResult(Object result) {
        a.complete(result, null);
    }

    @Override
    public void setException(Exception exception) {
        a.complete(null, exception);
    }
}
