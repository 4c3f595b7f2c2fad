package com.cyvolio.cloud.model.protocol.square;

import java.util.List;

/** A row of sites on the square: its name and its links. */
public final class SquareSite {
    public String name;
    public List<SquareLink> links;
}
