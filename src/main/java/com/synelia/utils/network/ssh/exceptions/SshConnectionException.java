/*
 * Signals that an SSH connection could not be established, carrying the given message.
 */
package com.synelia.utils.network.ssh.exceptions;

public class SshConnectionException extends SshException {

    private static final long serialVersionUID = -8393308456483338512L;

    public SshConnectionException(String msg) {
        super(msg);
    }
}
