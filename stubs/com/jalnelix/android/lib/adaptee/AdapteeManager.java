// Stand-in for the host's Thor adaptee registry: the host-side adapters the gateway consults.
package com.jalnelix.android.lib.adaptee;

public class AdapteeManager {
    private final Login login = new Login();

    public Login getLogin() {
        return login;
    }
}
