/*
 * Signals that an SSH connection attempt outlasted its timeout, with the given message.
 */
package com.synelia.utils.network.ssh.exceptions;

public class SshTimeoutException extends SshException {

    private static final long serialVersionUID = -8128991036870744896L;

    public SshTimeoutException(String msg) {
        super(msg);
    }
}
