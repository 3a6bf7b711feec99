/*
 * An empty interface, so implementing it adds a type but no methods.
 */
package com.ralnerel.sws2.link.Views;

public interface Sizable {
}
