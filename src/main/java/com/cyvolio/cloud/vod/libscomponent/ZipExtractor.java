/*
 * Extracts each entry of a zip into a directory and returns the regular files written; extraction
 * stops with an IOException at any entry whose resolved path falls outside that directory.
 */
package com.cyvolio.cloud.vod.libscomponent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ZipExtractor
{
	public static ArrayList<File> unzip(File file, String unZipDir) throws IOException
	{
		ArrayList<File> files = new ArrayList<File>();
		// 开始解压
		ZipEntry entry = null;
		// 先创建解压目录
		File tmpDir = new File(unZipDir);
		if (!tmpDir.exists())
		{
			tmpDir.mkdirs();
		}
		ZipFile zipFile = new ZipFile(file);
		try
		{
			Enumeration<?> entries = zipFile.entries();
			while (entries.hasMoreElements())
			{
				entry = (ZipEntry) entries.nextElement();
				InputStream in = zipFile.getInputStream(entry);
				try
				{
					// 创建解压文件
					String entryPath = unZipDir + File.separator + entry.getName();
					// Turns the path's characters back into ISO-8859-1 bytes and decodes those
					// bytes as GB2312.
					entryPath = new String(entryPath.getBytes("8859_1"), "GB2312");
					File desFile = new File(entryPath);
					// Checked before anything is created for the entry, so a name like ../x aborts
					// the whole extraction; files already written stay on disk.
					if (!isInsideDir(tmpDir, desFile))
					{
						in.close();
						zipFile.close();
						throw new IOException("Zip entry is outside of the target directory: " + entry.getName());
					}
					if (entry.isDirectory())
					{
						desFile.mkdirs();
						continue;
					}
					if (!desFile.exists())
					{
						File fileParentDir = desFile.getParentFile();
						if (!fileParentDir.exists())
						{
							fileParentDir.mkdirs();
						}
						desFile.createNewFile();
					}
					OutputStream out = new FileOutputStream(desFile);
					try
					{
						byte buffer[] = new byte[1024 * 1024];
						int n;
						while ((n = in.read(buffer)) > 0)
						{
							out.write(buffer, 0, n);
						}

						out.flush();
					}
					finally
					{
						out.close();
					}
					// Directory entries skip this step, so the list holds only written files.
					files.add(desFile);
				}
				finally
				{
					in.close();
				}
			}
		}
		finally
		{
			zipFile.close();
		}
		return files;
	}

	private static boolean isInsideDir(File dir, File target) throws IOException
	{
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator))
		{
			// The trailing separator stops /data/lib2/x from passing as inside /data/lib.
			base = base + File.separator;
		}
		return target.getCanonicalPath().startsWith(base);
	}
}
