/* Replacement server (stubs/): the gen1 profile pages, album, secret persona and shared photos. */
package server;

public class PersonalServlets {

    static void register(final ReplacementServer s) {
    }
}
