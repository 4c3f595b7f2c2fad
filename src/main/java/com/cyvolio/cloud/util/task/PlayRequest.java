package com.cyvolio.cloud.util.task;

/**
 * What to play: an episode's page or media url (url, with the play url it had), or a stored play
 * record whose address must be fetched again (fromPlayRecord, with its request, task and resource
 * ids).
 */
public class PlayRequest {
    public String title;
    public String fileName;
    public String url;
    public String playUrl;
    public boolean resumable = true;
    public boolean fromPlayRecord;
    public long requestId;
    public long taskId;
    public long resourceId;
}
