package com.cyvolio.cloud.vod;

/** Told which definition (bitrate) the user picked. */
public interface DefinitionChoiceListener {
    void onDefinitionChosen(int bitrate);
}
