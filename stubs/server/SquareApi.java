/* Replacement server (stubs/): square posts, likes, replies, reports and friend requests from a square. */
package server;

public class SquareApi {

    static void register(final ReplacementServer s) {
    }
}
