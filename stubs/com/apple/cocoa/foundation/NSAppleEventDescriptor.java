/*
 * Stand-in for NSAppleEventDescriptor of Apple's Cocoa-Java bridge, which cannot be had here:
 * the answer of a script run by the iTunes stand-in (see NSAppleScript), a text or data.
 */
package com.apple.cocoa.foundation;

public class NSAppleEventDescriptor {
  private final String text;
  private final byte[] data;

  NSAppleEventDescriptor(String text, byte[] data) {
    this.text = text;
    this.data = data;
  }

  public String stringValue() {
    return text;
  }

  public NSData data() {
    return data == null ? null : new NSData(data);
  }
}
