package com.cyvolio.cloud.frame.comment;

/** The source app's answer to a play hand-over: as to a download's, the wait ends and a refusal is told. */
final class PlayLaunchCallback extends DownloadLaunchCallback {

    PlayLaunchCallback(CommentActivity activity) {
        super(activity);
    }
}
