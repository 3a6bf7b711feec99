/*
 * Declares an interface with no members, so implementing it only adds a type.
 */
package com.ralnerel.sws2.link.Views;

   public interface ViewMarker {
    }
