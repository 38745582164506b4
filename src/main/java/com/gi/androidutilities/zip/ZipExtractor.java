/*
 * Extracts a zip archive into a directory one entry at a time. Each file entry's path is first
 * checked to resolve inside the target directory, then its parent directories are created, and its
 * bytes are copied through an 8 KB buffer. Directory entries are skipped, so their folders appear
 * only as parents of files.
 */
package com.gi.androidutilities.zip;

import com.gi.androidutilities.exceptions.DirectoryCreationException;
import com.gi.androidutilities.exceptions.ZipExtractionException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor {

	/**
	 * Extracts the archive at zipDir + zipFileName (plain concatenation, so zipDir
	 * needs its own trailing separator) into fileDir. Every failure, including IO, is rethrown as
	 * ZipExtractionException with an empty message.
	 */
	public static void unzip(String zipFileName, String zipDir, String fileDir) throws ZipExtractionException {
		try {
			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipDir + zipFileName)));

			File outputDir = new File(fileDir);
			if (!outputDir.exists())
				outputDir.mkdirs();

			// read the zip content and write files to local
			ZipEntry entry;
			byte[] buffer = new byte[8192];
			while ((entry = zis.getNextEntry()) != null) {
				if (!entry.isDirectory()) {
					// Runs before anything is created for the entry, so a name such as ../x that
					// resolves outside fileDir aborts the whole extraction, and its IOException
					// surfaces as ZipExtractionException.
					checkInsideDirectory(fileDir, entry.getName());
					ensureParentDirectory(fileDir, entry.getName().replace('/', File.separatorChar));
					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(fileDir + File.separatorChar + entry.getName()), 8192);
					int count;
					do {
						count = zis.read(buffer, 0, buffer.length);
						// A return of -1 marks the end of the current entry and ends the copy for
						// that file.
						if (count == -1)
							break;
						bos.write(buffer, 0, count);
					} while (count != 0);
					bos.flush();
					bos.close();
				}
			}
			zis.close();

		} catch (Exception e) {
			throw new ZipExtractionException("");
		}
	}
	
	private static void checkInsideDirectory(String fileDir, String entryName) throws IOException {
		// Canonical paths resolve .. and links. The trailing separator keeps a sibling such as
		// /data/outX from matching the base /data/out by prefix.
		String basePath = new File(fileDir + File.separatorChar).getCanonicalPath();
		if (!basePath.endsWith(File.separator))
			basePath += File.separator;
		String targetPath = new File(fileDir + File.separatorChar + entryName).getCanonicalPath();
		if (!targetPath.startsWith(basePath))
			throw new IOException("Entrada del Zip fuera del directorio de destino: " + entryName);
	}

	private static void ensureParentDirectory(String fileDir, String fileName) throws DirectoryCreationException {
        // Only names containing a separator need parents; for example, a/b/c.txt under /out gives
        // /out/a/b to create.
        if (fileName.lastIndexOf(File.separatorChar) != -1) {
            String dirs = fileDir + File.separatorChar 
                          + fileName;
            dirs = dirs.substring(0, dirs.lastIndexOf(File.separatorChar));
            File dirFile = new File(dirs);
            if (!dirFile.exists()) {
            	boolean created = false;
            	try {
            		created = dirFile.mkdirs();
				} catch (SecurityException e) {}
            	// Both a false result from mkdirs and a swallowed SecurityException end up as this
            	// exception.
            	if(!created)
            		throw new DirectoryCreationException("No se pudo crear el directorio para el Zip");
            }
        }
    }
}
