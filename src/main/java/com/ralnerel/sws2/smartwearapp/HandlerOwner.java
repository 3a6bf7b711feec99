package com.ralnerel.sws2.smartwearapp;

/**
 * Owner of a MessageHandler.
 */
interface HandlerOwner {
}
