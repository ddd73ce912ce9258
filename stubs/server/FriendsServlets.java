/* Replacement server (stubs/): the friend circle and the secret circle: feeds, comments, likes, forwards and profiles. */
package server;

public class FriendsServlets {

    static void register(final ReplacementServer s) {
    }
}
