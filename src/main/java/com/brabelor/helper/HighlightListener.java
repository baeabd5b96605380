/*
 * A pair of callbacks: mark one row by position, or clear all marks.
 */
package com.brabelor.helper;

/**
 * Implemented by a song list screen so that the shared player can mark the row it plays.
 */
public interface HighlightListener {

	void highlightOnListItemClicked(int position);

	void removeHighlightOnListItems();
}
