package com.cyvolio.cloud.model.protocol.square;

/** A site the square links to: its id (for the statistics), name and address. */
public final class SquareLink {
    public String id;
    public String name;
    public String url;
}
