/*
 * Declares no members, so implementing it adds nothing.
 */
package com.belvilin.user.utils;

public interface Appconfig {
}
