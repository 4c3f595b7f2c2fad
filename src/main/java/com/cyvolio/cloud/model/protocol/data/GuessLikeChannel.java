package com.cyvolio.cloud.model.protocol.data;

/**
 * Marks which GuessList host a request went to. Only UNKOWN results are delivered to the handler.
 */
enum GuessLikeChannel {
    /* 默认 */
    UNKOWN,

    /*电信*/
    TEL,

    /*联通*/
    CNC,
}
