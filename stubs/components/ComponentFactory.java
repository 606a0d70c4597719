// Stand-in for a part of the Firebase SDK's internals: a factory of one of the SDK's components.
package components;

public interface ComponentFactory {
    Object getResult(ComponentContainer container);
}
