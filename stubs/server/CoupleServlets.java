/* Replacement server (stubs/): the couple space: remarks and shops. */
package server;

public class CoupleServlets {

    static void register(final ReplacementServer s) {
    }
}
