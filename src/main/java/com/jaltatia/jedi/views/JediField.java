/*
 * Common contract for the host screen elements: data in and out as text, an old value for
 * comparison, sizing, readiness for a named field, and a saved background colour.
 */
package com.jaltatia.jedi.views;

import java.awt.Color;

/**
 * Public interface to all host interactive elements.
 */

public interface JediField {

	// /////////////////
	// Public constants.
	public final int LABEL = 0;
	/**
	 * Interface fields are implicitly static and final; these number the element kinds.
	 */
	public final int TEXT = 1;
	public final int CHECK = 2;
	public final int COMBO = 3;

	// /////////////////
	// Public interface.
	public String getName(
						   );

	public String getData(
						   );

	public void setData(
						 String data );

	public String getOldData(
							  );

	public void setOldData(
							String data );

	public void selfSize(
						  );

	public boolean isReady(
							String fid );

	public void saveBackground(
								Color color );

	public void restoreBackground(
								   );
}
