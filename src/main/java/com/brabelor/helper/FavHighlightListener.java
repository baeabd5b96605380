/*
 * Two callbacks: one marks the favourites row at a position, the other clears every mark.
 */
package com.brabelor.helper;

/**
 * Implemented by the favourites screen so that the shared player can mark the row it plays while
 * the favourites feed the player.
 */
public interface FavHighlightListener {

	void highlightFavOnListItemClicked(int position);

	void removeHighlightFavOnListItems();
}
