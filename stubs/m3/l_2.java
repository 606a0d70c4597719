// Stand-in for Firebase: Analytics' measurement service, whose store answers a query by two strings.
package m3;

public interface l_2 {
    String O(String type, String first, String second);
}
