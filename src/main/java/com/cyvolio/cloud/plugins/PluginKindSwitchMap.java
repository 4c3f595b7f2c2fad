package com.cyvolio.cloud.plugins;

/* synthetic */ final class PluginKindSwitchMap {
    /**
     * Maps each PluginKind ordinal to a case number: game 1, movie 2, book 3. Any kind not listed
     * keeps 0, which matches no case.
     */
    static final /* synthetic */ int[] $SwitchMap$com$xunlei$cloud$plugins$PluginKind = new int[PluginKind.values().length];

    static {
        // Each entry has its own try, so a missing constant leaves only its own slot at 0.
        try {
            $SwitchMap$com$xunlei$cloud$plugins$PluginKind[PluginKind.game.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$xunlei$cloud$plugins$PluginKind[PluginKind.movie.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            $SwitchMap$com$xunlei$cloud$plugins$PluginKind[PluginKind.book.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
    }
}
