// Stand-in for a part of the Firebase SDK's internals: the messaging client that asks for registration tokens.
package fcm;

public final class TokenClient {
}
