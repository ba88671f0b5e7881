package com.example.stickyheader;

/**
 * Posted by the sticky list when its top section changes; headerPosition is the first visible row.
 */
public class HeaderUpdateEvent {
	public int headerPosition;

	public HeaderUpdateEvent(int headerPosition) {
		this.headerPosition = headerPosition;
	}
}
