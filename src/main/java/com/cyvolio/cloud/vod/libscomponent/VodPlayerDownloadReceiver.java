/*
 * Handles DownloadManager completion broadcasts for the player library download. Any id other than
 * the one PlayerLibHelper stored is ignored. On success it clears the stored id and starts
 * VodPlayerInstallLibService with the zip's path. On failure it removes the download and its
 * stored id.
 */
package com.cyvolio.cloud.vod.libscomponent;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.device.DeviceInfo;

import java.io.File;

/**
 * 接受播放库下载完成的广播的BroadcastReceiver
 * */
public class VodPlayerDownloadReceiver extends BroadcastReceiver
{
	private static final String TAG = VodPlayerDownloadReceiver.class.getName();

	@Override
	public void onReceive(Context context, Intent intent)
	{
		long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

		long libsDownloadId = PlayerLibHelper.getDownloadId(context);
		if (id != 0 && id == libsDownloadId)
		{
			// Pending, paused and running need no action here; a -1 from a failed query falls
			// through to default.
			int code = PlayerLibHelper.queryDownloadStatus(context);

			switch (code)
			{
			//pending 延缓
			case DownloadManager.STATUS_PENDING:
				break;

			case DownloadManager.STATUS_PAUSED:
				break;
			case DownloadManager.STATUS_RUNNING:
				break;

			case DownloadManager.STATUS_SUCCESSFUL:

				Toast.makeText(context, R.string.vod_player_lib_download_success, Toast.LENGTH_SHORT).show();
				if (id != 0)
				{
					PlayerLibHelper.saveDownloadId(context, 0);
				}

				String zipPath = PlayerLibHelper.getLibsDownloadPath();

				// Where supported, the path comes from the URI that DownloadManager reports
				// instead of the fixed path.
				if (DeviceInfo.supportsDownloadedFileUri())
				{
					DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
					zipPath = manager.getUriForDownloadedFile(id).getPath();
				}

				File zipFile = new File(zipPath);
				if (zipFile.exists())
				{
					VodPlayerInstallLibService.startInstall(context, zipPath);
				}
				break;
			case DownloadManager.STATUS_FAILED:
				Toast.makeText(context, R.string.vod_player_lib_download_failed, Toast.LENGTH_SHORT).show();
				if (id != 0)
				{
					PlayerLibHelper.removeDownload(id, context);
				}
				break;
			default:
				break;
			}
		}
	}
}
