/* Replacement server (stubs/): confessions, the share gate, the guess game and its payments, lovers. */
package server;

public class LoveApi {

    static void register(final ReplacementServer s) {
    }
}
