/*
 * Declares an event type with no fields or methods.
 */
package com.example.stickyheader;

public class SearchUpdateEvent {
}
