package com.cyvolio.cloud.util;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Utility class for file operations.
 *
 */
public final class FileUtil {
	
	/**
	 * Combine a series of folder names with system specific file separator.
	 * @param folderNames - Names of sub folder
	 * @return the combined path
	 */
	public static String joinPath(String... folderNames)
	{
		// Every part is trimmed and loses trailing slashes and backslashes. All parts but the
		// first also lose leading ones, so the first part keeps its root. ("/sdcard/", "/a/", "b")
		// gives "/sdcard/a/b". No parts give "", and a null part throws.
		StringBuilder strb = new StringBuilder();
		for (int i = 0; i < folderNames.length; ++i)
		{
			String s = folderNames[i].trim();
			while (s.endsWith("\\") || s.endsWith("/"))
			{
				s = s.substring(0, s.length() - 1);
			}
			
			if (i != 0)
			{
				while (s.startsWith("\\") || s.startsWith("/"))
				{
					s = s.substring(1, s.length());
				}
				strb.append(File.separator);
			}
			strb.append(s);
			
		}

		return strb.toString();
	}

	/**
	 * Determine if a file is pointing to another one.
	 * @param file - the file to be inspected
	 * @return true if @file is pointing to another one 
	 */
	public static boolean isSymlink(File file) throws IOException {
		if (file == null) {
			throw new NullPointerException("File must not be null");
		}
		File fileInCanonicalDir = null;
		// Only the parent is canonicalized, so just the last path component is tested: a plain
		// file inside a linked directory is not reported.
		if (file.getParent() == null) {
			fileInCanonicalDir = file;
		} else {
			File canonicalDir = file.getParentFile().getCanonicalFile();
			fileInCanonicalDir = new File(canonicalDir, file.getName());
		}

		return !fileInCanonicalDir.getCanonicalFile().equals(fileInCanonicalDir.getAbsoluteFile());
	}
	
	/**
	 * Create the directory denoted by the pathname.
	 */
	public static boolean createDirectory(String filePath) {
		boolean createRet = false;
		// Null or empty paths give false, and an existing directory gives true. An existing
		// regular file at the path makes mkdirs return false.
		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			if (file.exists() && file.isDirectory()) {
				createRet = true;
			} else {
				try {
					createRet = file.mkdirs();
				} catch (SecurityException e) {
					e.printStackTrace();
				}
			}
		}
		return createRet;
	}
	
	/**
	 * Check if two input paths are pointing a same file name.
	 * @param path1 
	 * @param path2
	 * @return true if two paths are matching
	 */
	public static boolean pathEquals(String path1, String path2) {
		if (path1 != null && path2 != null) {
			// The appended slash makes "a/b" and "a/b/" equal. The comparison also ignores case. A
			// null on either side gives false.
			if (!path1.endsWith("/")) {
				path1 += "/";
			}
			if (!path2.endsWith("/")) {
				path2 += "/";
			}
			return path1.equalsIgnoreCase(path2);
		} else {
			return false;
		}
	}
	
	public static String getExtensionOrDefault(String fileName, String defaultExtension) {
		
		if (fileName != null) {
			final String pattern = ".";
			// Takes the text after the last dot, even a leading one: "a.tar.gz" gives "gz", ".rc"
			// gives "rc" and "a." gives "". Unlike getFileExtension, the result is not lowercased.
			int i = fileName.lastIndexOf(pattern);
			if (i != -1) {
				defaultExtension = fileName.substring(i+pattern.length(), fileName.length());
			}
		}
		
		return defaultExtension;
	}

	
	public static boolean exists(String path) {
		return (new File(path)).exists();
	}

	public static String getFileExtension(String filename) {
		String ext = null;
		if (filename != null) {
			int index = filename.lastIndexOf(".");
			// index > 0 means a name that only starts with a dot, such as ".rc", has no extension
			// and returns null.
			if (index > 0) {
				ext = filename.substring(index + 1, filename.length())
						.toLowerCase();
			}
		}
		return ext;
	}
	
	/** Closes c, if any; a failure to close is only logged. */
	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Compress the specified file to zip.
	 * @param filePath - the path of the file to be compressed.
	 * @return the compressed file path or null if encountering any failure.
	 */
	public static String zipFile(String filePath) {
		
		String zipPath = null;
		
		if (filePath != null) {
			File oldFile = new File(filePath);
			if (oldFile.exists()) {
				BufferedInputStream bis = null;
				ZipOutputStream zos = null;
				try {
					FileInputStream fis = new FileInputStream(oldFile);
					bis = new BufferedInputStream(fis);
					byte[] buf = new byte[1024];
					int legth = 0;
					
					// The archive is written next to the source with ".zip" appended. Any existing
					// file there is deleted first.
					zipPath = filePath + ".zip";
					File newFile = new File(zipPath);
					if (newFile.exists()) {
						newFile.delete();
					}
							
					FileOutputStream fos = new FileOutputStream(zipPath);
					BufferedOutputStream bos = new BufferedOutputStream(fos);
					zos = new ZipOutputStream(bos);
					
					// The archive holds a single entry named after the file alone, without its
					// directories.
					zos.putNextEntry(new ZipEntry(oldFile.getName()));
					
					while ((legth = bis.read(buf)) != -1) {
						zos.write(buf, 0, legth);
						zos.flush();
					}
					
					bis.close();
					// Closing the zip stream writes the archive's central directory; without it
					// the file is not a complete zip.
					zos.close();
					
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					closeQuietly(bis);
					closeQuietly(zos);
					if (zipPath != null) {
						new File(zipPath).delete();
					}
					zipPath = null;
				} catch (IOException e) {
					e.printStackTrace();
					closeQuietly(bis);
					closeQuietly(zos);
					if (zipPath != null) {
						new File(zipPath).delete();
					}
					zipPath = null;
				}
			}
		}
		
		return zipPath;
		
	}
}
