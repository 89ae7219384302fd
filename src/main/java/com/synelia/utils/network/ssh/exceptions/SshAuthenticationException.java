/*
 * Signals a failed SSH login, with the user name in its message and a cause that may be null.
 */
package com.synelia.utils.network.ssh.exceptions;

public class SshAuthenticationException extends SshException {

    private static final long serialVersionUID = -2852966316518118873L;

    public SshAuthenticationException(String username, Throwable cause) {
        super("Could't authenticate with the user name " + username, cause);
    }
}
