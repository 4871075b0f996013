package com.selledex.cache;

public final class R {
  private R() {}
}
