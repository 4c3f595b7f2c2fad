/*
 * Static helpers for fetching and installing the player library. startDownload enqueues a zip with
 * the system DownloadManager and stores its id in the default SharedPreferences. The receivers
 * compare broadcast ids against that stored id and read the status with queryDownloadStatus. On
 * success they hand the file to the install service, which checks it with fileMd5, copies the
 * extracted files with copyFile and records the version with saveLibVersion.
 */
package com.cyvolio.cloud.vod.libscomponent;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.webkit.MimeTypeMap;

import com.cyvolio.cloud.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 播放库下载和安装的帮助类
 * */
public class PlayerLibHelper
{
	//查询某个的下载状态
	public static int queryDownloadStatus(Context context)
	{
		// Stays -1 when the stored id matches no row or any step throws; otherwise it holds a
		// DownloadManager STATUS_ value.
		int result = -1;
		try
		{

			long downloadId = getDownloadId(context);
			DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(downloadId);
			Cursor cur = downloadManager.query(query);
			try
			{
				if (cur.moveToFirst())
				{
					int columnIndex = cur.getColumnIndex(DownloadManager.COLUMN_STATUS);
					int status = cur.getInt(columnIndex);
					// 错误原因
					int columnReason = cur.getColumnIndex(DownloadManager.COLUMN_REASON);
					int errorReason = cur.getInt(columnReason);
					result = status;
				}
			}
			finally
			{
				FileUtil.closeQuietly(cur);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	private static final String TAG = PlayerLibHelper.class.getName();

	//播放库路径
	public static String getLibsDownloadPath()
	{
		// Must name the same file as the destination set in startDownload, since the old zip is
		// deleted from here and the receiver reads from this path.
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/player_lib_zip";
	}

	public static String getInnerStorageDir(Context context)
	{
		return context.getFilesDir().getAbsolutePath();
	}

	public static String getLibsVersion(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString("vod_player_libs_version", "");
	}

	public static long getDownloadId(Context context)
	{
		// 0 means no download is being tracked; the receivers skip id 0, and
		// saveDownloadId(context, 0) clears the id after success.
		return PreferenceManager.getDefaultSharedPreferences(context).getLong("vod_player_libs_download_id", 0);
	}

	public static String fileMd5(File file)
	{
		if (file.isFile())
		{
			MessageDigest digest = null;
			FileInputStream in = null;
			byte buffer[] = new byte[1024];
			int len;
			try
			{
				digest = MessageDigest.getInstance("MD5");
				in = new FileInputStream(file);
				while ((len = in.read(buffer, 0, 1024)) != -1)
				{
					digest.update(buffer, 0, len);
				}
				in.close();
				// %032x restores leading zeros that BigInteger drops, so a digest starting with
				// byte 0x0a still prints as 32 characters beginning 0a.
				return String.format("%032x", new BigInteger(1, digest.digest()));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				FileUtil.closeQuietly(in);
			}

		}
		// Returns null for a directory, a missing file or a read error; a caller comparing with
		// equalsIgnoreCase then sees no match.
		return null;
	}

	//保存当前下载的信息
	public static void saveDownloadId(Context context, long downloadId)
	{
		// commit writes synchronously and returns only after the value is stored.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("vod_player_libs_download_id", downloadId).commit();
	}

	//保存库更新的信息
	public static void saveLibVersion(Context context, String libVersion)
	{
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("vod_player_libs_version", libVersion).commit();
	}

	//移除某个下载
	public static void removeDownload(long downloadId, Context context)
	{
		// Clears the tracked id first, then asks DownloadManager to remove the download with the
		// given id.
		PreferenceManager.getDefaultSharedPreferences(context).edit().remove("vod_player_libs_download_id").commit();
		DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		dm.remove(downloadId);
	}

	//开始下载库
	public static void startDownload(Context context, String url, LibDownloadListener listener)
	{
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		//检查存储空间
		boolean can_download = prepareDownloadDir();
		if (can_download)
		{
			String targetFile = getLibsDownloadPath();
			//删除之前下载的文件
			File zip = new File(targetFile);
			if (zip.exists())
			{
				zip.delete();
			}

			// 构造下载请求
			Uri resource = Uri.parse(url);
			DownloadManager.Request request = new DownloadManager.Request(resource);
			// wifi和移动网络
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
			// 漫游下禁止下
			request.setAllowedOverRoaming(false);
			// 设置文件类型
			MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
			// MimeTypeMap yields null for an extension it does not know, and that null is passed
			// on as is.
			String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
			request.setMimeType(mimeString);
			try
			{
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "player_lib_zip");
				request.setTitle("播放库下载中");
				// 开始下载
				long id = downloadManager.enqueue(request);
				// The id is saved only after enqueue succeeds; an exception goes to
				// onEnqueueFailed and leaves the previously stored id unchanged.
				saveDownloadId(context, id);
			}
			catch (Exception e)
			{
				if (listener != null)
				{
					listener.onEnqueueFailed();
				}
			}
		}
		else
		{
			if (listener != null)
			{
				listener.onStorageUnavailable();
			}
		}
	}

	//准备下载文件的文件夹 同时检查是否有挂载sd卡
	private static boolean prepareDownloadDir()
	{
		boolean result = false;
		try
		{
			String state = Environment.getExternalStorageState();
			boolean canRead = false;
			// Any state other than MEDIA_MOUNTED, including null, counts as unavailable.
			if ((state == null) || (!state.equals(Environment.MEDIA_MOUNTED)))
			{
				canRead = false;
			}
			else
			{
				canRead = true;
			}
			if (canRead)
			{
				String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/";
				File libDir = new File(dir);
				if (!libDir.exists())
				{
					libDir.mkdirs();
				}
				result = libDir.exists();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 拷贝文件两文件路径都要包括文件名，否则无法判断源文件是否可读、目标文件是否可写及无法保存为一个文件。
	 * 
	 * @param fromFile
	 *            原文件
	 * @param toFile
	 *            目标文件(不存在的父文件夹在文件复制前会自动生成)
	 * @return 参数无效或复制出错时返回false，否则返回目标文件是否存在
	 */
	public static boolean copyFile(File fromFile, File toFile)
	{
		if ((fromFile == null) || (toFile == null) || fromFile.isDirectory() || toFile.isDirectory())
		{
			return false;
		}
		boolean result = false;
		if (fromFile.exists())
		{
			// A missing target gets its parent directories created; an existing one is deleted so
			// the copy starts from an empty file.
			if (!toFile.exists())
			{
				// 确保目标文件夹的生成
				File file = toFile.getParentFile();
				if (!file.exists())
				{
					file.mkdirs();
				}
			}
			else
			{
				toFile.delete();
			}
			InputStream from = null;
			OutputStream to = null;
			try
			{
				toFile.createNewFile();
				from = new FileInputStream(fromFile);
				to = new FileOutputStream(toFile);
				result = streamCopy(from, to);
			}
			catch (Exception e)
			{
				// On any error the partial target is closed and deleted, and the method returns
				// false.
				FileUtil.closeQuietly(to);
				toFile.delete();
				e.printStackTrace();
				return false;
			}
			finally
			{
				FileUtil.closeQuietly(from);
				FileUtil.closeQuietly(to);
			}
		}
		// When the source does not exist nothing is copied, and the result only reflects whether
		// the target already exists.
		result = toFile.exists();
		return result;
	}

	private static boolean streamCopy(InputStream is, OutputStream os) throws IOException
	{
		boolean result = false;
		byte[] buf = new byte[1024];
		int len = 0;
		// Reads until read returns -1 or 0. Both streams are closed here, so the caller's later
		// closeQuietly calls act on streams that are already closed.
		while ((len = is.read(buf)) > 0)
		{
			os.write(buf, 0, len);
		}
		os.flush();
		os.close();
		is.close();
		result = true;
		return result;
	}
}
