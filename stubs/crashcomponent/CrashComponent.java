// Stand-in for a part of the Firebase SDK's internals: the native crash component.
package crashcomponent;

public interface CrashComponent {
}
