/*
 * Stand-in for NSMutableDictionary of Apple's Cocoa-Java bridge, which cannot be had here:
 * ITunesControl hands one to NSAppleScript.execute for the error information; the stand-in
 * reports a failed script by returning null and leaves it empty.
 */
package com.apple.cocoa.foundation;

public class NSMutableDictionary {
}
