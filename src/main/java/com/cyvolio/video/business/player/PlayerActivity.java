/*
 * Plays one item of a playlist at a time in a VideoView and implements IPlayer so the controller
 * can drive it. play() resets the state, stops the old video and either opens the item's address
 * or resolves one through the play server; the prepared callback then seeks to any pending resume
 * position and starts. requestSerial ties each server answer to the play that asked for it, so
 * late answers are dropped. endPlay reports the finished play and writes a play record, and runs
 * on completion, on a switch to another item and on destroy. The prepared flag gates position,
 * duration, seek and pause.
 */
package com.cyvolio.video.business.player;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.VideoView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.mine.record.RecordManager;
import com.cyvolio.video.business.mine.record.po.BtRecordPo;
import com.cyvolio.video.business.mine.record.po.UrlRecordPo;
import com.cyvolio.video.business.mine.record.po.WebRecordPo;
import com.cyvolio.video.business.player.common.PlayerStatReporter;
import com.cyvolio.video.business.player.constant.DisplayMode;
import com.cyvolio.video.business.player.constant.PlayEntrance;
import com.cyvolio.video.business.player.constant.VideoFormat;
import com.cyvolio.video.business.player.constant.VideoModule;
import com.cyvolio.video.business.player.constant.VideoQuality;
import com.cyvolio.video.business.player.constant.VideoStream;
import com.cyvolio.video.business.player.core.ControllerViewFullScreen;
import com.cyvolio.video.business.player.core.IPlayer;
import com.cyvolio.video.business.player.data.Episode;
import com.cyvolio.video.business.player.data.EpisodeList;
import com.cyvolio.video.business.player.data.IPlayerVideoItem;
import com.cyvolio.video.business.player.data.IPlayerVideoList;
import com.cyvolio.video.business.player.data.PlayerEpisodeFactory;
import com.cyvolio.video.business.player.data.PlayerVideoListImpl;
import com.cyvolio.video.business.player.request.PlayerRequestManager;
import com.cyvolio.video.business.player.request.PlayerRequestResult;
import com.cyvolio.video.business.player.request.VodInfoPo;
import com.cyvolio.video.support.util.ToastUtil;

/**
 * The full-screen player. It plays the list {@link PlayerLauncher} hands it: a page with files on
 * the phone or an address plays at once; a kankan movie id, or a file of the cloud space, first
 * asks the play server for its addresses (one per quality). The controller view drives it.
 */
public class PlayerActivity extends Activity implements IPlayer {

    /**
     * Intent keys: the VideoModule name as a string, the bundle PlayerEpisodeFactory turns into
     * episodes, and a bundle of extra options that is also passed on to the play server requests.
     */
    public static final String EXTRA_MODULE = "player_module";
    public static final String EXTRA_DATA = "player_data";
    public static final String EXTRA_EXTRA = "player_extra";

    protected VideoView videoView;
    protected TextView stateText;
    protected ControllerViewFullScreen controller;

    protected IPlayerVideoList playlist;
    private IPlayerVideoItem currentItem;
    private Bundle extra;
    /**
     * True from the video's prepared callback until the next play(); while false, position and
     * duration read 0 and seeks are ignored.
     */
    private boolean prepared;
    /**
     * Position in ms to seek to at the next prepare, where 0 means start from the beginning; it is
     * set from the intent and by a quality change.
     */
    private long resumePosition;
    /**
     * Raised by every play() and by onDestroy; a server answer that carries an older value is
     * ignored.
     */
    private int requestSerial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, which Android otherwise
        // rejects with an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.player_fullscreen_activity);
        videoView = (VideoView) findViewById(R.id.player_video_view);
        stateText = (TextView) findViewById(R.id.player_state_text);
        controller = (ControllerViewFullScreen) findViewById(R.id.player_controller);

        extra = getIntent().getBundleExtra(EXTRA_EXTRA);
        // A missing extra bundle becomes an empty one, so later reads return their defaults and
        // the requests never get null.
        if (extra == null) {
            extra = new Bundle();
        }
        playlist = createPlaylist();
        // With nothing to play the activity closes before any listener is attached, so no player
        // callback runs.
        if (playlist == null || playlist.getCurrentItem() == null) {
            ToastUtil.showToast(this, getString(R.string.player_state_error));
            finish();
            return;
        }
        controller.attach(this, this, playlist);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                onVideoPrepared();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A finished video is reported as watched to its full duration; the activity then
                // moves to the next item, or closes after the last one.
                endPlay(getDuration(), getDuration());
                if (hasNextEpisode()) {
                    playNext();
                } else {
                    finish();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extraCode) {
                showState(getString(R.string.player_state_error));
                controller.setPlayingState(false);
                // Returning true marks the error as handled, so VideoView shows no dialog of its
                // own and does not go on to the completion callback.
                return true;
            }
        });
        // Read before the first play so that onVideoPrepared seeks there; a value of 90000 resumes
        // at 1:30.
        resumePosition = extra.getLong(PlayerEpisodeFactory.ExtraParam.LAST_PLAY_POSITION, 0);
        play(playlist.getCurrentItem(), PlayEntrance.PLAY_ENTRANCE_NORMAL);
    }

    /** The list to play: the movie of the intent's data, in the module it names. */
    protected IPlayerVideoList createPlaylist() {
        EpisodeList episodes = PlayerEpisodeFactory.getInstance().createEpisodeList(getIntent().getBundleExtra(EXTRA_DATA));
        String moduleName = getIntent().getStringExtra(EXTRA_MODULE);
        if (episodes == null || moduleName == null) {
            return null;
        }
        // An unknown module name makes valueOf throw here rather than return null.
        VideoModule module = VideoModule.valueOf(moduleName);
        // Downloaded and app files play as local streams; every other module plays as online.
        VideoStream stream = module == VideoModule.DOWNLOAD || module == VideoModule.APP ? VideoStream.LOCAL : VideoStream.ONLINE;
        return new PlayerVideoListImpl(episodes, episodes.episodeIndex, episodes.pageIndex, module, stream);
    }

    private void onVideoPrepared() {
        prepared = true;
        stateText.setVisibility(View.GONE);
        // The resume position is cleared once it has been used, so only the first prepare after it
        // was set seeks.
        if (resumePosition > 0) {
            videoView.seekTo((int) resumePosition);
            controller.showLastPlaytime(resumePosition);
            resumePosition = 0;
        }
        start();
        controller.restoreSubtitle();
        updateControls();
        controller.show();
    }

    @Override
    public void play(IPlayerVideoItem item, PlayEntrance entrance) {
        if (item == null) {
            return;
        }
        // Only a prepared item is reported, so leaving an item that was still loading writes no
        // play record.
        if (currentItem != null && prepared) {
            endPlay(getCurrentPosition(), getDuration());
        }
        // The serial is raised before any new request goes out, which makes an answer still
        // pending for the old item stale.
        requestSerial++;
        currentItem = item;
        prepared = false;
        videoView.stopPlayback();
        controller.setTitle(item.getTitle());
        controller.hideSubtitle(false);
        showState(getString(R.string.player_state_loading));
        updateControls();

        String url = item.getPlayUrl();
        // An address the item already knows is opened directly; only items without one go through
        // resolve.
        if (url != null) {
            open(url);
        } else {
            resolve(item);
        }
    }

    private void open(String url) {
        PlayerStatReporter.getInstance().startPlay(currentItem);
        videoView.setVideoPath(url);
        videoView.start();
        updateControls();
    }

    /** Asks the play server for the item's addresses, or plays its own address. */
    private void resolve(final IPlayerVideoItem item) {
        Episode.Part part = item.getPart();
        // Captured now and compared in onVodInfo once the answer comes back.
        final int serial = requestSerial;
        PlayerRequestManager.OnRequestCallback callback = new PlayerRequestManager.OnRequestCallback() {
            @Override
            public void onRequestSucceeded(int resultCode, VodInfoPo vodInfoPo, Bundle extras) {
                onVodInfo(serial, item, resultCode, vodInfoPo);
            }

            @Override
            public void onRequestFailed(int resultCode, VodInfoPo vodInfoPo, Bundle extras) {
                onVodInfo(serial, item, resultCode, vodInfoPo);
            }
        };
        // The file name is preferred over the title as the name sent to the server.
        String name = !TextUtils.isEmpty(item.getFileName()) ? item.getFileName() : item.getTitle();
        // The order matters: a part with a movie id always goes to the movie request, even if it
        // also has a gcid; the cloud request needs a cloud module plus a gcid or an address; other
        // parts with an address open it directly; anything else fails with ERROR_TARGET_URL_NULL.
        if (part != null && !TextUtils.isEmpty(part.movieId)) {
            PlayerRequestManager.getInstance().requestKankanVodInfo(0, part.movieId, part.subMovieId,
                    name == null ? "" : name, VideoFormat.MP4, extra, callback);
        } else if (part != null && isCloudModule(item.getModule())
                && (!TextUtils.isEmpty(part.gcid) || !TextUtils.isEmpty(part.url))) {
            PlayerRequestManager.getInstance().requestCloudVodInfo(0, part.gcid, part.cid, name, part.url,
                    part.fileSize, VideoFormat.MP4, extra, callback);
        } else if (part != null && !TextUtils.isEmpty(part.url)) {
            open(part.url);
        } else {
            showFailure(PlayerRequestResult.ERROR_TARGET_URL_NULL);
        }
    }

    private static boolean isCloudModule(VideoModule module) {
        return module == VideoModule.CLOUD || module == VideoModule.REMOTE || module == VideoModule.WX_SHARE
                || module == VideoModule.RADAR;
    }

    private void onVodInfo(int serial, IPlayerVideoItem item, int resultCode, VodInfoPo po) {
        // The answer is dropped if another play or a destroy came after the request, or if the
        // activity is closing.
        if (serial != requestSerial || isFinishing()) {
            return;
        }
        // Each usable address is stored under its quality; for example, an answer with specs 0 and
        // 2 stores SMOOTH and HIGH, while empty addresses and unknown specs are skipped.
        if (resultCode == PlayerRequestResult.SUCCESS && po != null) {
            for (VodInfoPo.Play_Url url : po.playUrls) {
                VideoQuality quality = qualityOfSpec(url.resolutionType);
                if (url.vodUrl != null && url.vodUrl.length() > 0 && quality != null) {
                    item.putPlayUrl(quality, url.vodUrl);
                }
            }
        }
        String url = item.getPlayUrl();
        if (url != null) {
            open(url);
        } else {
            // When the server succeeded but gave no usable address, ERROR_TARGET_URL_NULL is shown
            // instead of the success code; otherwise the server's own code is shown.
            showFailure(resultCode == PlayerRequestResult.SUCCESS ? PlayerRequestResult.ERROR_TARGET_URL_NULL : resultCode);
        }
    }

    /** The quality of a play address's spec id (0: 320P ... 3: 1080P). */
    static VideoQuality qualityOfSpec(int specId) {
        // Any spec id outside these four maps to null, and the address carrying it is skipped.
        switch (specId) {
            case PlayerRequestResult.JsonConstant.SPEC_ID_320P:
                return VideoQuality.SMOOTH;
            case PlayerRequestResult.JsonConstant.SPEC_ID_480P:
                return VideoQuality.NORMAL;
            case PlayerRequestResult.JsonConstant.SPEC_ID_720P:
                return VideoQuality.HIGH;
            case PlayerRequestResult.JsonConstant.SPEC_ID_1080P:
                return VideoQuality.SUPER;
            default:
                return null;
        }
    }

    private void showFailure(int code) {
        // The code is formatted into the failure text so the user can tell the cases apart.
        showState(getString(R.string.player_state_failed, code));
        controller.setPlayingState(false);
    }

    private void showState(String text) {
        stateText.setText(text);
        stateText.setVisibility(View.VISIBLE);
    }

    private void updateControls() {
        // Runs after each state change so the controller's next, episode, quality, subtitle and
        // play controls match the current item.
        controller.updateNextButton();
        controller.updateEpisodeSelection();
        controller.updateQualitySelection();
        controller.updateSubtitleSelection();
        controller.setPlayingState(isPlaying());
    }

    /**
     * The current item stops at position of duration ms: its play time and, by the kind of play (a
     * movie's episode, a torrent's file, an address), its play record are reported once.
     */
    private void endPlay(long position, long duration) {
        Episode.Part part = currentItem.getPart();
        // Nothing is recorded when the reporter's endPlay returns false, or when the item has no
        // part.
        if (!PlayerStatReporter.getInstance().endPlay(position, duration) || part == null) {
            return;
        }
        RecordManager records = new RecordManager();
        // The kind of record is chosen by the part's fields in this order: movie id, then torrent
        // address, then a plain address record keyed by gcid and cid.
        if (!TextUtils.isEmpty(part.movieId)) {
            records.addWebRecord(WebRecordPo.newInstance("play", duration, position, part.movieId, part.subMovieId,
                    part.source, part.title, currentItem.getEpisode().title, null, part.poster));
        } else if (!TextUtils.isEmpty(part.btUrl)) {
            records.addBtRecord(BtRecordPo.newInstance("play", duration, position, part.btUrl, part.btIndex,
                    part.title, part.btFileName));
        } else {
            records.addUrlRecord(UrlRecordPo.newInstance("play", part.gcid, part.cid, duration, position,
                    part.title, part.url, part.fileSize));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a prepared video that is playing is paused, so a video that is still loading keeps
        // loading.
        if (prepared && videoView.isPlaying()) {
            pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Raising the serial here means any server answer that arrives after destroy is ignored.
        requestSerial++;
        if (prepared) {
            // endPlay runs before stopPlayback so that it can still read the video's real
            // position.
            endPlay(getCurrentPosition(), getDuration());
        }
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDestroy();
    }

    // IPlayer

    @Override
    public IPlayerVideoItem getVideoItem() {
        return currentItem;
    }

    @Override
    public void start() {
        videoView.start();
        controller.setPlayingState(true);
    }

    @Override
    public void pause() {
        videoView.pause();
        controller.setPlayingState(false);
    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    @Override
    public boolean canStart() {
        return prepared;
    }

    @Override
    public boolean canPause() {
        return prepared && videoView.canPause();
    }

    @Override
    public void seekTo(long position) {
        if (prepared) {
            // The position is cast to int milliseconds, which covers about 24 days.
            videoView.seekTo((int) position);
        }
    }

    @Override
    public long getCurrentPosition() {
        // Negative readings are clamped to 0, and an unprepared video always reads 0.
        return prepared ? Math.max(0, videoView.getCurrentPosition()) : 0;
    }

    @Override
    public long getDuration() {
        return prepared ? Math.max(0, videoView.getDuration()) : 0;
    }

    @Override
    public boolean hasNextEpisode() {
        return playlist.hasNext();
    }

    @Override
    public void playNext() {
        IPlayerVideoItem old = currentItem;
        if (old != null && hasNextEpisode()) {
            // The next item is the one whose index follows the current item's index.
            IPlayerVideoItem next = playlist.switchToItem(old.getIndex() + 1);
            // Called before play so that resumePosition is cleared and the next item starts from
            // 0.
            onEpisodeChanged(next, old);
            play(next, PlayEntrance.PLAY_ENTRANCE_EPISODE_CHANGED);
        }
    }

    @Override
    public void onEpisodeChanged(IPlayerVideoItem newItem, IPlayerVideoItem oldItem) {
        resumePosition = 0;
        controller.hideSubtitle(true);
        controller.hideLastPlaytime();
    }

    @Override
    public void onQualityChanged(IPlayerVideoItem item, VideoQuality newQuality, VideoQuality oldQuality) {
        // Keeps the current place so the next prepare seeks back to it; switching quality at
        // 125000 ms resumes there once the item is played again.
        resumePosition = getCurrentPosition();
    }

    @Override
    public void setScreenLocked(boolean locked) {
        // Unlocked, the screen follows the sensor between the two landscape orientations; locked,
        // it holds the current one.
        setRequestedOrientation(locked ? ActivityInfo.SCREEN_ORIENTATION_LOCKED : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    public void exitDisplayMode(DisplayMode mode) {
        // Only leaving full screen closes the activity; other modes are ignored.
        if (mode == DisplayMode.FULLSCREEN) {
            finish();
        }
    }

    @Override
    public void onControllerShown() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    @Override
    public void onControllerHidden() {
        controller.hideLastPlaytime();
    }

    @Override
    public boolean isEpisodeSelectionEnabled() {
        // Episode selection is enabled only for a playlist of two or more items.
        return playlist.getItemCount() > 1;
    }

    @Override
    public boolean isQualitySelectionEnabled() {
        return currentItem != null && !currentItem.getQualities().isEmpty();
    }

    @Override
    public boolean isSubtitleSelectionEnabled() {
        Episode.Part part = currentItem != null ? currentItem.getPart() : null;
        // Subtitles need both the part's gcid and its cid.
        return part != null && !TextUtils.isEmpty(part.gcid) && !TextUtils.isEmpty(part.cid);
    }
}
