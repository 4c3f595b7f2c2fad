/*
 * Maps each PluginKind ordinal to a fixed case number, so a switch can use 1 for game, 2 for movie
 * and 3 for book.
 */
package com.cyvolio.cloud.plugins;

final class PluginKindSwitchMap {
    /**
     * Sized from the enum when the class loads; any entry left unset reads 0.
     */
    static final int[] CASE_OF_KIND = new int[PluginKind.values().length];

    static {
        // Each assignment has its own catch, so a constant missing from the enum at run time skips
        // only its own entry.
        try {
            CASE_OF_KIND[PluginKind.game.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            CASE_OF_KIND[PluginKind.movie.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            CASE_OF_KIND[PluginKind.book.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
