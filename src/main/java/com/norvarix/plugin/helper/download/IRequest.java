/*
 * Base type for download requests: execute runs one request, and getPriority decides its place
 * when requests are sorted.
 */
package com.norvarix.plugin.helper.download;

public abstract class IRequest implements Comparable<IRequest> {

    public abstract boolean execute() throws Exception;

    public abstract int getPriority();

    // Higher priority sorts first
    @Override
    public int compareTo(IRequest o) {
        // Compares rather than subtracts, so extreme priorities cannot overflow; for example, 5
        // against 3 gives -1.
        return getPriority() < o.getPriority() ? 1 : (getPriority() > o.getPriority() ? -1 : 0);
    }
}
