/*
 * Plain holder of view and layout ids that SearchAct reads; unset ids stay 0.
 */
package com.brabelor.entity;

/**
 * Filled by the app for SearchAct: layout, search box, button, result list and banner ids.
 */
public class SearchEntity {
	public int res_layout_search_screen, res_id_edtxtvwSearchText, res_id_imgvwSearch,
			res_id_lstvwSongs, res_id_adViewBanner;
}
