/*
 * Declares a public interface with no members, so implementing it adds no methods.
 */
package com.jallevo.educatednumbers;

public interface ScreenStateListener {
}
