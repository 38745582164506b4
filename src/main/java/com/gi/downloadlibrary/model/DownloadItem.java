package com.gi.downloadlibrary.model;

/**
 * This is one catalogue entry. Fields are protected so subclasses and parsers can fill them. There
 * is no setter for extension, so a subclass fixes it in its constructor.
 */
public class DownloadItem {
  protected Long itemId;
  protected String name, version, url, downloadFolder, extension;
  
  /**
	 * Obtiene el id del item.
	 * 
	 * @return Id del item.
	 */
	public Long getItemId() {
	  return itemId;
  }
	
	/**
	 * Establece el id del item.
	 * 
	 * @param itemId Id del item.
	 */
	public void setItemId(Long itemId) {
	  this.itemId = itemId;
  }
	
	/**
	 * Obtiene el nombre del item.
	 * 
	 * @return Nombre del item.
	 */
	public String getName() {
	  return name;
  }
	
	/**
	 * Establece el nombre del item.
	 * 
	 * @param name Nombre del item.
	 */
	public void setName(String name) {
	  this.name = name;
  }
	
	/**
	 * Obtiene la versión del item.
	 * 
	 * @return Version del item.
	 */
	public String getVersion() {
	  return version;
  }
	
	/**
	 * Establece la versión del item.
	 * 
	 * @param version Version del item.
	 */
	public void setVersion(String version) {
	  this.version = version;
  }
	
	/**
	 * Obtiene la url de la descarga.
	 * 
	 * @return Url de la descarga.
	 */
	public String getUrl() {
	  // ItemRegistry stores this with the "@~" placeholder already replaced by the version.
	  return url;
  }
	
	/**
	 * Establece la url de la descarga.
	 * 
	 * @param url Url de la descarga.
	 */
	public void setUrl(String url) {
	  this.url = url;
  }
	
	/**
	 * Obtiene la ruta de descarga.
	 * 
	 * @return Ruta de descarga.
	 */
	public String getDownloadFolder() {
	  return downloadFolder;
  }
	
	/**
	 * Establece la ruta de descarga.
	 * 
	 * @param downloadFolder Ruta de descarga.
	 */
	public void setDownloadFolder(String downloadFolder) {
	  this.downloadFolder = downloadFolder;
  }
	
	/**
	 * Obtiene la extensi&oacute;n del archivo generado por el servicio de descarga.
	 * 
	 * @return Extensi&oacute;n del archivo generado por el servicio de descarga.
	 */
	public String getExtension() {
	  // This is null for a plain DownloadItem. DownloadIntentService swaps the URL's own extension
	  // for this value and appends it to file names, so it must include the leading dot.
	  return extension;
  }
}
