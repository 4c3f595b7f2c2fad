package com.cyvolio.cloud.model.protocol.square;

/** One category of the square: its channel type, name and a line about it. */
public final class SquareCategory {
    public int type;
    public String name;
    public String description;
}
