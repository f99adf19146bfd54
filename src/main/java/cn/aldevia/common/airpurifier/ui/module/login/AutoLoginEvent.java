package cn.aldevia.common.airpurifier.ui.module.login;

/**
 * Posted by the register and retrieve screens to hand an account back to LoginActivity; with
 * autoLogin set, LoginActivity signs in with it at once.
 */
public class AutoLoginEvent {
    private String username;
    private String password;
    private boolean autoLogin;

    public AutoLoginEvent(String username, String password, boolean autoLogin) {
        this.username = username;
        this.password = password;
        this.autoLogin = autoLogin;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }
}
