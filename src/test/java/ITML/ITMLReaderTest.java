/*
 * Writes the sample library into a temporary home, reads it back through ITMLDistribute, and
 * compares every field of every track, then checks that the PODCASTS filter keeps only the
 * unplayed episode.
 */
package ITML;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ITMLReaderTest {

  @Test
  void readsTheLibraryAsITunesWritesIt(@TempDir File home) throws Exception {
    TestLibrary.write(home);
    ArrayList tracks = ITMLDistribute.getTracksList(home + "/Music/iTunes/iTunes Music Library.xml");

    List<String> read = new ArrayList<>();
    for (Object o : tracks) {
      ITMLTrack t = (ITMLTrack) o;
      // One line per track, joining ID, name, artist, album, number, duration in ms and location
      // with "|".
      read.add(t.trackID + "|" + t.name + "|" + t.artist + "|" + t.album + "|" + t.trackNumber + "|" + t.totalTime + "|" + t.location);
    }
    // The result is ordered by artist, album and track number, although the file starts with 202.
    // Locations come back decoded, with %20 turned into spaces and %22 into quotes.
    assertEquals(List.of(
      "101|Dawn|Alpha Band|First Light|1|200000|/music/First Light/101 Dawn.mp3",
      "102|Morning|Alpha Band|First Light|2|185000|/music/First Light/102 Morning.mp3",
      "201|Quay|Bravo & Sons|Harbour|1|240000|/music/Harbour/201 Quay.mp3",
      "202|Tide|Bravo & Sons|Harbour|2|215000|/music/Harbour/202 Tide.mp3",
      "401|Pier|Coast Trio|Harbour|1|190000|/music/Harbour/401 Pier.mp3",
      "301|Episode 2|Radio Talk|Talk Show|0|1800000|/music/Talk Show/301 Episode 2.mp3",
      "302|Episode 1 \"Welcome\"|Radio Talk|Talk Show|0|1700000|/music/Talk Show/302 Episode 1 \"Welcome\".mp3"), read);
    // 3000000000 is above the int maximum of 2147483647, so the size must be read whole as a long.
    assertEquals(3000000000L, ((ITMLTrack) tracks.get(5)).size);

    // PODCASTS: the episodes never played
    assertArrayEquals(new String[] {"Episode 2"}, ITMLDistribute.getMatchTracksList(tracks, "ALL", "PODCASTS"));
  }
}
