/*
 * Stand-in for NSAppleScript of Apple's Cocoa-Java bridge, and for iTunes behind it: neither
 * can be had here. It keeps one player state over the tracks of
 * <user.home>/Music/iTunes/iTunes Music Library.xml (in file order) and answers the
 * AppleScript that ITunesControl sends. A script it does not know, a question about the current
 * track when there is none, or a track without artwork: execute returns null, as a failed
 * script does.
 */
package com.apple.cocoa.foundation;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Interprets a fixed set of script texts instead of compiling and running AppleScript as the Cocoa
 * class does, so any other wording, spacing or case after the tell prefix gets null. Each execute
 * takes the class lock, loads the library once, then lets advance move the play clock before
 * matching the text, so every answer sees the time elapsed since the last call. Commands change
 * the static player state shared by all instances; questions read the current track's plist
 * values, and artwork is found by Track ID and read from a PNG file.
 */
public class NSAppleScript {
  private static final String TELL = "tell application \"itunes\" to ";
  private static final Pattern OPEN = Pattern.compile("open \\{ POSIX file \"((?:[^\"\\\\]|\\\\.)*)\" \\}");
  private static final Pattern SHUFFLE = Pattern.compile("set shuffle of \\(current playlist\\) to (true|false)");
  private static final Pattern ASK = Pattern.compile("return (database id|artist|album|name|track number|finish) of \\(current track\\)");
  private static final Pattern ARTWORK = Pattern.compile("return \\(data of artwork 1 of \\(track 1 of library playlist 1 where database ID is \"(\\d+)\"\\)\\) as picture");
  private static final int PICTURE_HEADER = 222;

  // iTunes is one: its state is shared by all scripts
  private static List<Map<String, Element>> library;
  private static int current = -1;
  private static boolean playing, shuffle;
  private static long position, since; // milliseconds played, and when they were last counted
  private static final Random random = new Random();

  private final String source;

  public NSAppleScript(String source) {
    this.source = source;
  }

  public NSAppleEventDescriptor execute(NSMutableDictionary errorInfo) {
    synchronized (NSAppleScript.class) {
      if (library == null) library = readLibrary();
      advance();
      if (source.equalsIgnoreCase("run application \"itunes\"")) return done();
      if (!source.toLowerCase().startsWith(TELL)) return null;
      String command = source.substring(TELL.length());
      Matcher m;
      if ((m = OPEN.matcher(command)).matches()) {
        String file = m.group(1).replaceAll("\\\\(.)", "$1"); // the string literal without its escapes
        for (int i = 0; i < library.size(); i++) {
          if (file.equals(path(library.get(i)))) {
            start(i);
            playing = true;
            return done();
          }
        }
        return null;
      }
      if (command.equals("play")) playing = true;
      else if (command.equals("pause")) playing = false;
      else if (command.equals("playpause")) playing = !playing;
      else if (command.equals("next track")) start(following(1));
      else if (command.equals("previous track")) start(following(-1));
      else if ((m = SHUFFLE.matcher(command)).matches()) shuffle = Boolean.parseBoolean(m.group(1));
      else if (command.equals("return player position")) return answer(String.valueOf(position / 1000));
      else if (command.equals("return player state")) return answer(playing ? "kPSP" : "kPSp");
      else if (command.equals("return shuffle of (current playlist)")) return answer(String.valueOf(shuffle));
      else if ((m = ASK.matcher(command)).matches()) return current < 0 ? null : answer(ask(library.get(current), m.group(1)));
      else if ((m = ARTWORK.matcher(command)).matches()) return artwork(m.group(1));
      else return null;
      return done();
    }
  }

  private static NSAppleEventDescriptor done() {
    return new NSAppleEventDescriptor("", null);
  }

  private static NSAppleEventDescriptor answer(String text) {
    return new NSAppleEventDescriptor(text, null);
  }

  private static String ask(Map<String, Element> track, String property) {
    if (property.equals("database id")) return value(track, "Track ID", "0");
    if (property.equals("artist")) return value(track, "Artist", "");
    if (property.equals("album")) return value(track, "Album", "");
    if (property.equals("name")) return value(track, "Name", "");
    if (property.equals("track number")) return value(track, "Track Number", "0");
    return String.valueOf(Long.parseLong(value(track, "Total Time", "0")) / 1000);
  }

  private static NSAppleEventDescriptor artwork(String databaseID) {
    for (Map<String, Element> track : library) {
      if (value(track, "Track ID", "").equals(databaseID)) {
        File png = new File(System.getProperty("user.home"), "Music/iTunes/Album Artwork/" + value(track, "Persistent ID", "") + ".png");
        try {
          byte[] image = Files.readAllBytes(png.toPath());
          byte[] picture = new byte[PICTURE_HEADER + image.length];
          System.arraycopy(image, 0, picture, PICTURE_HEADER, image.length);
          return new NSAppleEventDescriptor(null, picture);
        } catch (Exception e) {
          return null;
        }
      }
    }
    return null;
  }

  // the clock moves the position while playing; at the end of a track the next one starts
  private static void advance() {
    long now = System.currentTimeMillis();
    if (playing && current >= 0) position += now - since;
    since = now;
    long length;
    while (playing && current >= 0 && (length = Long.parseLong(value(library.get(current), "Total Time", "0"))) > 0 && position >= length) {
      position -= length;
      current = following(1);
    }
  }

  private static void start(int track) {
    current = track;
    position = 0;
  }

  private static int following(int step) {
    int count = library.size();
    if (count == 0) return -1;
    if (shuffle && count > 1) {
      int other;
      do other = random.nextInt(count); while (other == current);
      return other;
    }
    return Math.floorMod(current + step, count);
  }

  private static String value(Map<String, Element> track, String key, String missing) {
    Element value = track.get(key);
    return value == null ? missing : value.getTextContent();
  }

  private static String path(Map<String, Element> track) {
    try {
      return new URI(value(track, "Location", "")).getPath();
    } catch (Exception e) {
      return null;
    }
  }

  private static List<Map<String, Element>> readLibrary() {
    List<Map<String, Element>> tracks = new ArrayList<>();
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      Document document = factory.newDocumentBuilder().parse(new File(System.getProperty("user.home"), "Music/iTunes/iTunes Music Library.xml"));
      Element all = dict((Element) document.getElementsByTagName("dict").item(0)).get("Tracks");
      for (Element track : dict(all).values()) tracks.add(dict(track));
    } catch (Exception e) {
      System.out.println("iTunes stand-in: cannot read the library: " + e);
    }
    return tracks;
  }

  // the keys of a plist dict with their value elements, in file order
  private static Map<String, Element> dict(Element dict) {
    Map<String, Element> entries = new LinkedHashMap<>();
    Element key = null;
    for (Node n = dict.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (!(n instanceof Element)) continue;
      if (key == null) key = (Element) n;
      else {
        entries.put(key.getTextContent(), (Element) n);
        key = null;
      }
    }
    return entries;
  }
}
