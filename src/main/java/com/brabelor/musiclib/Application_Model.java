/*
 * Its single constant means any value is ADVERTISEMENT_APP or null.
 */
package com.brabelor.musiclib;

/**
 * The kind of app that uses this library (BaseEntity.APPLICATION_TYPE). An ADVERTISEMENT_APP
 * lets every video play in full.
 */
public enum Application_Model {
	ADVERTISEMENT_APP
}
