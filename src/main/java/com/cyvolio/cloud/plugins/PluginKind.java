/*
 * Plugin kinds in ordinal order movie 0, game 1, book 2, which PluginKindSwitchMap indexes by.
 */
package com.cyvolio.cloud.plugins;

public enum PluginKind {
    movie,
    game,
    book
}
