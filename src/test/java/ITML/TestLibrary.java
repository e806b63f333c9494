/*
 * Writes a plist library file and one PNG of artwork per non-podcast track, under Music/iTunes of
 * the given home. Each track in TRACKS becomes a dict keyed by its Track ID, in the array's own
 * order, so readers see an unsorted file.
 */
package ITML;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** Writes a small library into a user.home, laid out as iTunes writes it, with artwork for the albums that are not podcasts. Two artists have an album "Harbour"; a file name holds quotes. */
public class TestLibrary {
  // Track ID, Name, Artist, Album, Track Number, Total Time, Genre, Play Count; in an unsorted order
  static final String[][] TRACKS = {
    {"202", "Tide", "Bravo &amp; Sons", "Harbour", "2", "215000", "Rock", "4"},
    {"102", "Morning", "Alpha Band", "First Light", "2", "185000", "Pop", "1"},
    {"101", "Dawn", "Alpha Band", "First Light", "1", "200000", "Pop", "2"},
    {"201", "Quay", "Bravo &amp; Sons", "Harbour", "1", "240000", "Rock", "0"},
    {"301", "Episode 2", "Radio Talk", "Talk Show", "0", "1800000", "Podcast", null},
    {"302", "Episode 1 \"Welcome\"", "Radio Talk", "Talk Show", "0", "1700000", "Podcast", "1"},
    {"401", "Pier", "Coast Trio", "Harbour", "1", "190000", "Jazz", "3"},
  };

  public static void write(File home) throws IOException {
    // mkdirs also creates Music/iTunes, where the library file goes.
    File itunes = new File(home, "Music/iTunes/Album Artwork");
    itunes.mkdirs();
    StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
      + "<!DOCTYPE plist PUBLIC \"-//Apple Computer//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n"
      + "<plist version=\"1.0\">\n<dict>\n\t<key>Major Version</key><integer>1</integer>\n\t<key>Tracks</key>\n\t<dict>\n");
    for (String[] t : TRACKS) {
      // Each track's dict is keyed by its Track ID.
      xml.append("\t\t<key>" + t[0] + "</key>\n\t\t<dict>\n");
      entry(xml, "Track ID", "integer", t[0]);
      entry(xml, "Name", "string", t[1]);
      entry(xml, "Artist", "string", t[2]);
      entry(xml, "Album", "string", t[3]);
      entry(xml, "Genre", "string", t[6]);
      entry(xml, "Track Number", "integer", t[4]);
      entry(xml, "Total Time", "integer", t[5]);
      // No Play Count entry for 301, so that episode counts as never played.
      if (t[7] != null) entry(xml, "Play Count", "integer", t[7]);
      // 3000000000 overflows an int and so tests reading Size as a long.
      entry(xml, "Size", "integer", t[6].equals("Podcast") ? "3000000000" : "4000000"); // the episodes are videos over 2 GB
      entry(xml, "Persistent ID", "string", "PID" + t[0]);
      entry(xml, "Location", "string", ("file:///music/" + t[3] + "/" + t[0] + " " + t[1] + ".mp3").replace(" ", "%20").replace("\"", "%22"));
      xml.append("\t\t</dict>\n");
      if (!t[6].equals("Podcast")) {
        BufferedImage cover = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        Graphics g = cover.getGraphics();
        // ID times 40000 stays below 2^24 for every ID up to 401 (401 × 40000 = 16040000), so each
        // cover gets its own solid colour.
        g.setColor(new Color(Integer.parseInt(t[0]) * 40000));
        g.fillRect(0, 0, 300, 300);
        ImageIO.write(cover, "png", new File(itunes, "PID" + t[0] + ".png"));
      }
    }
    // Closes the Tracks dict and adds an empty Playlists array.
    xml.append("\t</dict>\n\t<key>Playlists</key>\n\t<array>\n\t</array>\n</dict>\n</plist>\n");
    Files.writeString(new File(home, "Music/iTunes/iTunes Music Library.xml").toPath(), xml);
  }

  private static void entry(StringBuilder xml, String key, String type, String value) {
    // The value goes in verbatim, so TRACKS must hold XML-escaped text, as "&amp;" shows.
    xml.append("\t\t\t<key>" + key + "</key><" + type + ">" + value + "</" + type + ">\n");
  }
}
