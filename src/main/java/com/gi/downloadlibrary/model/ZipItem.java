package com.gi.downloadlibrary.model;

public class ZipItem extends DownloadItem {

	private String unzipFolder, md5;

	public ZipItem() {
		super();
	  // Includes the dot because file names are built as name + extension.
	  extension = ".zip";
	}
	
	/**
	 * Obtiene el nombre del item.
	 * 
	 * @return Nombre del item.
	 */
	@Override
	public String getName() {
	  // This is also the downloaded file name, so the id and version keep versions apart. For
	  // example "maps", 2 and "1.3" give "maps_2_1.3". Null parts print as "null".
	  return name + "_" + itemId + "_" + version;
  }
	
	/**
	 * Obtiene el md5 del zip.
	 * 
	 * @return Md5 del zip.
	 */
	public String getMd5() {
	  return md5;
  }
	
	/**
	 * Establece el md5 del zip.
	 * 
	 * @param md5 Md5 del zip.
	 */
	public void setMd5(String md5) {
	  this.md5 = md5;
  }
	
	/**
	 * Obtiene la ruta donde descomprimir el zip.
	 * 
	 * @return Ruta donde descomprimir el zip.
	 */
	public String getUnzipFolder() {
	  return unzipFolder;
  }
	
	/**
	 * Establece la ruta donde descomprimir el zip.
	 * 
	 * @param unzipFolder Ruta donde descomprimir el zip.
	 */
	public void setUnzipFolder(String unzipFolder) {
	  this.unzipFolder = unzipFolder;
  }
}
