package com.gi.homecollection.ws.dto;

import java.util.List;

/**
 * Entrada de la aplicación en la colección: sus datos y las promociones que muestra
 */
public class ApplicationEntry {

	private Application application;
	/**
	 * Null, not empty, when the config has no "promotions" entry.
	 */
	private List<Promotion> promotions;

	public Application getApplication() {
		return application;
	}

	public List<Promotion> getPromotions() {
		return promotions;
	}
}
