// Stand-in for Firebase: the legacy instance-id service, which hands out the token as a task.
package t5;

import q3.g_2;

public interface a_2 {
    g_2 a();
}
