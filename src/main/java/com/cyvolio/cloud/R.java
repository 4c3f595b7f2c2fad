package com.cyvolio.cloud;

public final class R {
}
