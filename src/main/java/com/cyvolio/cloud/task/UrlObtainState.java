/*
 * Progress of fetching a playable video address for the detail panel.
 */
package com.cyvolio.cloud.task;

enum UrlObtainState {

    unknow, url_obtaining, url_obtained, url_obtain_failed;

    private UrlObtainState() {
    }
}
