package com.gi.touchybooksmotor.settings;

import android.os.Environment;
import android.util.Log;

import com.gi.touchybooksmotor.facade.FacadeTypes.DataSource;
import com.gi.touchybooksmotor.facade.FacadeTypes.ReadMode;
import com.gi.touchybooksmotor.facade.FacadeTypes.ResourceType;
import com.gi.touchybooksmotor.facade.TBMFacade;
import com.gi.touchybooksmotor.managers.PrimaryItem;
import com.gi.touchybooksmotor.managers.SceneController;
import com.gi.touchybooksmotor.managers.SecondaryItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** Singleton que decide la ruta final de un recurso a partir del nombre y de la fuente de donde se lee */
public class ResourceLocator implements CompatibilityChecks {

	//Contendra el directorio raiz del ebook en el almacenamiento externo
	private String ebookRootDir = ".TouchyBooks/";
	//Contendra el prefijo del directorio en assets
	private String assetsPrefix = "";
	//Contendra el modo de lectura elegido
	private ReadMode readMode = ReadMode.TBMFacadeReadModeForMe;

	private boolean interactionHighlightEnabled = true;

	private static ResourceLocator instance;
	public static SceneController manager;
	public static List<PrimaryItem> primaryItems;
	public static List<SecondaryItem> secondaryItems;
	public static boolean debugMode = false;

	//Subdirectorios donde buscar cada tipo de recurso
	private List<String> imageDirs;
	private List<String> soundDirs;
	private List<String> dataDirs;

	public static ResourceLocator getInstance() {
		if (instance == null) {
			instance = new ResourceLocator();
		}
		return instance;
	}
	
	private ResourceLocator() {
		ResourceLocator.primaryItems = new ArrayList<PrimaryItem>();
		ResourceLocator.secondaryItems = new ArrayList<SecondaryItem>();
	}

	/**Resuelve la ruta del recurso sin prefijo*/
	public String resolvePath(String candidate) {
		return this.resolvePath(candidate, "");
	}
	
	public String resolvePath(String candidate, String prefix) {
		// With In_assets the path is relative to the assets root plus assetsPrefix. Otherwise it
		// is rooted at external storage, and it reduces to prefix plus candidate when storage is
		// not mounted, because externalDirPath then returns "".
		return TBMFacade.getInstance().getDataSource() == DataSource.In_assets ? assetsPrefix + prefix + candidate : externalDirPath(ebookRootDir) + prefix + candidate;
	}

	public boolean checkCompatibility(Check id) {
		boolean result = true;
		// Versions compare as numbers from parseVersion, so "1.0" is 10000 and "1.5" is 10500.
		float engineNum = EbookInfo.getInstance().getEngineVersionNumber();
		
		switch (id) {
			case TBMCompatibilityCheckAddActorsOrderedByName:
				// True up to 1.0 and from 1.5 on; versions strictly between them get false.
				result = engineNum <= EbookInfo.getInstance().parseVersion("1.0") || engineNum >= EbookInfo.getInstance().parseVersion("1.5");
				break;
			case TBMCompatibilityCheckDispatchTouchByActorName:
				result = engineNum <= EbookInfo.getInstance().parseVersion("1.0");
				break;
			case TBMCompatibilityCheckInteractionBoxes1_0:
				result = engineNum <= EbookInfo.getInstance().parseVersion("1.0");
				break;
			case TBMCompatibilityCheckShowHighlight:
				result = engineNum >= EbookInfo.getInstance().parseVersion("1.8");
				break;
			// Any check not listed here reports incompatible.
			default:
				result = false;
				break;
		}
		return result;
	}

	/**
	 * Tries each subdirectory registered for the type, in list order, and returns the first path
	 * that exists. If none exists or no list was set, the unprefixed path is returned even though
	 * it may not exist.
	 */
	public String resolveResourcePath(String fileName, ResourceType type) {
		List<String> subdirs = null;
		String defaultPath = this.resolvePath(fileName);
		
		switch (type) {
			case TBMFacadeResourceTypeImage:
				subdirs = imageDirs;
				break;
			case TBMFacadeResourceTypeSound:
				subdirs = soundDirs;
				break;
			case TBMFacadeResourceTypeData:
				subdirs = dataDirs;
				break;
		}
		
		if (subdirs != null) {
			for (String subdir : subdirs) {
				String candidate = this.resolvePath(fileName, subdir);
				if (this.fileExists(candidate)) {
					return candidate;
				}
			}
		}
		// If file was not found, return the default path
		return defaultPath;
	}
	
	/**
	 * For assets, existence is tested by opening the stream, and any exception counts as absent.
	 * The stream is always closed in finally.
	 */
	private boolean fileExists(String pathname) {
		boolean exists = false;
		if (TBMFacade.getInstance().getDataSource() == DataSource.In_assets) {
			InputStream is = null;
			try {
				is = TBMFacade.getInstance().getLayout().getContext().getAssets().open(pathname);
				exists = (is != null);
			} catch (Exception e) {
			} finally {
				try {
					if (is != null){
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			exists = new File(pathname).exists();
		}
		return exists;
	}
	
	/**
	 * dirs must not be null, since equals is called on it. The list itself is stored, so later
	 * changes to it by the caller show up here.
	 */
	public void setResourceDirs(List<String> dirs, ResourceType type) {
		switch (type) {
			case TBMFacadeResourceTypeImage:
				if (!dirs.equals(imageDirs)) {
					imageDirs = dirs;
				}
				break;
			case TBMFacadeResourceTypeSound:
				if (!dirs.equals(soundDirs)) {
					soundDirs = dirs;
				}
				break;
			case TBMFacadeResourceTypeData:
				if (!dirs.equals(dataDirs)) {
					dataDirs = dirs;
				}
				break;
		}
	}

	/**Appends the default extension when fileName has none.*/
	public String qualifyName(String fileName, String defaultExtension) {
		// Only a name with no dot gets the extension: "icon" with "png" becomes "icon.png", while
		// "a.b" is returned unchanged.
		if (fileName.split("\\.").length == 1) {
			return fileName + "." + defaultExtension;
		}
		return fileName;
	}

	/**Forces this singleton to create anew on the following call to getInstance()*/
	public static void reset() {
		manager = null;
		ResourceLocator.primaryItems = null;
		ResourceLocator.secondaryItems = null;

		ResourceLocator.instance = null;
	}

	public String replaceLastSegment(String path, String newExtension) {
		// Replaces everything after the last dot, so "img/a.png" with "pvr" becomes "img/a.pvr". A
		// path with no dot makes substring throw.
		return path.substring(0, path.lastIndexOf(".")) + "." + newExtension;
	}

	//Devuelve la ruta dentro del almacenamiento externo, o "" si no esta montado
	private String externalDirPath(String rootDir) {
		String estado = Environment.getExternalStorageState();

		String result = "";
		// A read-only mount is only logged and also yields "".
		if (Environment.MEDIA_MOUNTED.equals(estado)){
			result =  Environment.getExternalStorageDirectory() + "/" + rootDir;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(estado)){
			Log.e(ResourceLocator.class.getSimpleName(), "Montado el external storage pero solo con modo lectura");            
		} else {
			Log.e(ResourceLocator.class.getSimpleName(), "No montado el external storage");
		}
		return result;
	}

	public String getEbookRootDir() {
		return ebookRootDir;
	}

	public void setEbookRootDir(String ebookRootDir) {
		// The value is always kept under ".TouchyBooks/", so "book1/" becomes
		// ".TouchyBooks/book1/". The caller must supply the trailing slash.
		this.ebookRootDir = ".TouchyBooks/" + ebookRootDir;
	}

	public String getAssetsPrefix() {
		return this.assetsPrefix;
	}

	public void setAssetsPrefix(String assetsPrefix) {
		this.assetsPrefix = assetsPrefix;
	}

	public ReadMode getReadMode() {
		return readMode;
	}

	public void setReadMode(ReadMode readMode) {
		this.readMode = readMode;
	}
	
	public boolean isInteractionHighlightEnabled() {
		return interactionHighlightEnabled;
	}
	
	public void setInteractionHighlightEnabled(boolean interactionHighlightEnabled) {
		this.interactionHighlightEnabled = interactionHighlightEnabled;
	}
}
