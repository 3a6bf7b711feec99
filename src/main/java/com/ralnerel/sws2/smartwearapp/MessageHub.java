package com.ralnerel.sws2.smartwearapp;

/**
 * Owner of the messages a MessageLogger prints.
 */
interface MessageHub {
}
