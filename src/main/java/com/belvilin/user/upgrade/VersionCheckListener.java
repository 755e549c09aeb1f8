/*
 * Receives the outcome of a version check: whether the server's version code is newer.
 */
package com.belvilin.user.upgrade;

public interface VersionCheckListener {
    void endCheck(boolean isNeedUpgrade);
}
