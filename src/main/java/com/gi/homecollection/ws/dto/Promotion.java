package com.gi.homecollection.ws.dto;

/**
 * Promoción de otra aplicación de la colección (entrada "promotions" de la configuración remota)
 */
public class Promotion {

	/**
	 * Gson fills the fields by name, so they must match the config's keys.
	 */
	private Long id;
	private String shortImageLarge;
	private String shortImageSmall;
	private String url;

	public Long getId() {
		return id;
	}

	public String getShortImageLarge() {
		return shortImageLarge;
	}

	public String getShortImageSmall() {
		return shortImageSmall;
	}

	public String getUrl() {
		return url;
	}
}
