/*
 * Plain holder of the resource ids, HTML texts, logo links and switches that AboutUsAct reads.
 * Unset ints stay 0, unset booleans false and unset texts null.
 */
package com.brabelor.entity;

import android.graphics.Typeface;

/**
 * Filled by the app for AboutUsAct: layout, view ids, the HTML text and the logos' links.
 */
public class AboutUsEntity {
	public int aboutuslayoutid, txtvwAboutTextID, imgvwBrandLogoID, imgvwClientLogoID,
			imgvwRegisterID;
	public int aboutContentTextColor;
	/** HTML */
	public String aboutusText, headerText, brandLogoLink, clientLogoLink;
	public boolean Brand_Logo_Required, Client_Logo_Required, User_Registration_Required,
			Typeface_Required, Exit_From_Here, showAdOnActivityLaunch;
	public Typeface typeface;
}
