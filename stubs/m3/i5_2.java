// Stand-in for Firebase: the owner of Analytics' measurement service.
package m3;

public final class i5_2 {
    public final n7 a;

    public i5_2(n7 a) {
        this.a = a;
    }
}
