package com.cyvolio.video.business.loading;

import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.video.VideoApplication;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.support.util.FileUtil;
import com.cyvolio.video.support.util.PhoneUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Fetches the splash picture the server offers now and keeps it for the next start; without an
 * offer the kept picture is removed, so the plain splash shows. Runs in the background.
 */
public class LoadingImageDTask extends DataTask implements DataTask.DataTaskDoInBackground {

    public static final String IMAGE_URL = "http://media.video.example/startup/image";

    /** The server's answer: the picture's address (empty when there is none). */
    public static class LoadingImagePo extends BasePo {
        private static final long serialVersionUID = 1L;
        public String image;
    }

    public LoadingImageDTask() {
        setDoInBackground(this);
    }

    /** The kept picture (may not exist). */
    public static File getImageFile() {
        return new File(FileUtil.getStorageDir(VideoApplication.appContext), "loading_image");
    }

    @Override
    public Object doInBackground() {
        DataTask ask = new DataTask().setUrl(IMAGE_URL)
                .addParam("version", PhoneUtil.getVersionName(VideoApplication.appContext));
        ask.executeSync();
        if (ask.getResponseCode() != 200) {
            return false;
        }
        LoadingImagePo po = ask.getResult(LoadingImagePo.class);
        File file = getImageFile();
        if (po == null || po.image == null || po.image.length() == 0) {
            file.delete();
            return false;
        }
        File part = new File(file.getPath() + ".part");
        try {
            byte[] data = HttpRequest.getBytes(po.image, 0);
            try (OutputStream out = new FileOutputStream(part)) {
                out.write(data);
            }
            return part.renameTo(file);
        } catch (Exception e) {
            part.delete();
            return false;
        }
    }
}
