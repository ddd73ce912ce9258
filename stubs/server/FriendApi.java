/* Replacement server (stubs/): the gen2 friends list, user search and friend requests. */
package server;

public class FriendApi {

    static void register(final ReplacementServer s) {
    }
}
