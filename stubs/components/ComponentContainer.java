// Stand-in for a part of the Firebase SDK's internals: the container of the SDK's components.
package components;

public interface ComponentContainer {
}
