/* Replacement server (stubs/): the home screen: the head photo name, the version descriptor and the update file. */
package server;

public class HomeServlets {

    static void register(final ReplacementServer s) {
    }
}
