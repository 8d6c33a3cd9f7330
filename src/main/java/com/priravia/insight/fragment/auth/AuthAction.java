/*
 * Contract a host implements so fragments can report moving on or cancelling, naming the source.
 */
package com.priravia.insight.fragment.auth;

public interface AuthAction {
    void next(Source source);
    void cancel(Source source);

    enum Source {
        Register,
        Login,
        CompletePractitioner,
        BackPressed
    }
}
