/*
 * Checked exception for SSH failures, carrying a message and, through the second constructor, the
 * underlying cause.
 */
package com.synelia.utils.network.ssh.exceptions;

public class SshException extends Exception {

    private static final long serialVersionUID = 2349610473852637013L;

    public SshException(String msg) {
        super(msg);
    }

    public SshException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
