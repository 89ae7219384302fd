/*
 * Wraps an I/O failure from an SSH call as its cause; it extends Throwable directly.
 */
package com.synelia.utils.network.ssh.exceptions;

public class SshIOException extends Throwable {

    private static final long serialVersionUID = -6659366743535974248L;

    public SshIOException(Throwable e) {
        super(e);
    }
}
