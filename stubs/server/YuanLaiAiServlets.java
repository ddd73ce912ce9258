/* Replacement server (stubs/): 缘来爱: unread counts, friends, confessions, guesses, choices, rankings and the love-password board. */
package server;

public class YuanLaiAiServlets {

    static void register(final ReplacementServer s) {
    }
}
