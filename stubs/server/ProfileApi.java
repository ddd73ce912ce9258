/* Replacement server (stubs/): the gen2 profile: modify, schools and anonymous nicknames. */
package server;

public class ProfileApi {

    static void register(final ReplacementServer s) {
    }
}
