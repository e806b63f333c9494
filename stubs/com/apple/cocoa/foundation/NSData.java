/*
 * Stand-in for NSData of Apple's Cocoa-Java bridge, which cannot be had here:
 * the bytes of a data answer of the iTunes stand-in (see NSAppleScript).
 */
package com.apple.cocoa.foundation;

public class NSData {
  private final byte[] data;

  NSData(byte[] data) {
    this.data = data;
  }

  public int length() {
    return data.length;
  }

  public byte[] bytes(int offset, int length) {
    byte[] part = new byte[length];
    System.arraycopy(data, offset, part, 0, length);
    return part;
  }
}
