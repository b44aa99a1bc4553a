package com.qualator.lib.connect;

public final class R {

  public static final class string {

    public static final int app_name = 0x18090001;

    private string() {
    }
  }
}
