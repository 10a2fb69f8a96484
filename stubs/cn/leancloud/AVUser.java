// Stand-in for LeanCloud storage (not served here): sign-up and log-in against accounts kept on this machine (in this process).
package cn.leancloud;

import io.reactivex.Observable;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AVUser extends AVObject {
    private static final Map<String, AVUser> ACCOUNTS = new ConcurrentHashMap<>();
    private static volatile AVUser currentUser;

    private String password;

    public AVUser() {
        super("_User");
    }

    public String getUsername() {
        return (String) get("username");
    }

    public void setUsername(String username) {
        put("username", username);
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return (String) get("email");
    }

    public void setEmail(String email) {
        put("email", email);
    }

    public String getSessionToken() {
        return (String) get("sessionToken");
    }

    public static AVUser getCurrentUser() {
        return currentUser;
    }

    /** Registers the account (a taken user name is an error) and makes it the current user. */
    public Observable<AVUser> signUpInBackground() {
        return Observable.fromCallable(() -> {
            String name = getUsername();
            if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
                throw new IllegalArgumentException("User name and password must not be empty.");
            }
            if (ACCOUNTS.putIfAbsent(name, this) != null) {
                throw new IllegalStateException("User name has already been taken.");
            }
            // The session token is a random value made here, not one issued by the LeanCloud
            // server.
            put("sessionToken", UUID.randomUUID().toString().replace("-", ""));
            currentUser = this;
            return this;
        });
    }

    /** Logs in with a user name (or the e-mail) and password registered before; a mismatch is an error. */
    public static Observable<AVUser> logIn(String username, String password) {
        return Observable.fromCallable(() -> {
            AVUser user = ACCOUNTS.get(username);
            // Matching by e-mail goes beyond LeanCloud's logIn, which takes a user name; its SDK
            // logs in by e-mail through loginByEmail.
            for (AVUser account : ACCOUNTS.values()) {
                if (user == null && username.equals(account.getEmail())) user = account;
            }
            if (user == null || !password.equals(user.password)) {
                throw new IllegalStateException("The username and password mismatch.");
            }
            user.put("sessionToken", UUID.randomUUID().toString().replace("-", ""));
            currentUser = user;
            return user;
        });
    }
}
