/* Replacement server (stubs/): registration: the phone check, the SMS code and the new account. */
package server;

public class RegisterServlets {

    static void register(final ReplacementServer s) {
    }
}
