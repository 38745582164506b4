package com.gi.homecollection.ws.dto;

/**
 * Datos de la aplicación: tiempos del slideshow de promociones, en segundos
 */
public class Application {

	/**
	 * Both null when the config leaves them out.
	 */
	private Long showTime;
	private Long showDelay;

	public Long getShowTime() {
		return showTime;
	}

	public Long getShowDelay() {
		return showDelay;
	}
}
