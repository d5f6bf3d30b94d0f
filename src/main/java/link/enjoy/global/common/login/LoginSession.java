package link.enjoy.global.common.login;

/**
 * The logged-in user of this process, kept in memory; getSession and getInstance are the same
 * object, so a login stored through one is read through the other.
 */
public class LoginSession {
    /**
     * Created eagerly with the class, so both getters return the one instance without
     * synchronization.
     */
    private static final LoginSession session = new LoginSession();

    /**
     * Null while no one is logged in.
     */
    public User user;

    public static LoginSession getSession() {
        return session;
    }

    public static LoginSession getInstance() {
        return session;
    }
}
