/*
 * Builds one windowed MainWindow over a generated iTunes library in a temporary user.home and
 * drives it the way a user would, with button clicks and synthetic mouse presses run on the Swing
 * event thread. The checks read the window's lists, labels and view mode, and ask a separate
 * ITunesControl what iTunes reports. Every test shares the single window and MainWindow's static
 * fields. Each test therefore first navigates to a known place, mostly through showAlbum, rather
 * than relying on where an earlier test left off.
 */
package Bradetor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ITML.TestLibrary;

import IxvoBex.mod_albums;
import IxvoBex.mod_bvb;
import IxvoBex.mod_cover;

import beltaNex.ITunesControl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** The player jobs, on one MainWindow created as rMediaTouch.main creates it (windowed), driving the iTunes stand-in. */
class MainWindowTest {
  /**
   * Temporary home directory holding the library, the artwork and the covers folder.
   */
  static File home;
  /**
   * The one window all tests drive; its state carries over from test to test.
   */
  static MainWindow fen;

  @BeforeAll
  static void start() throws Exception {
    // user.home is pointed here before the window is built, so paths derived from user.home
    // resolve inside this directory.
    home = Files.createTempDirectory("home").toFile();
    TestLibrary.write(home);
    System.setProperty("user.home", home.getPath());
    // Covers folder built from the user.home just set; the album wall test later finds PID201.png
    // written here.
    new File(System.getProperty("user.home") + "/Library/rMediaTouch/covers/").mkdirs();
    fen = new MainWindow(false, new ITunesControl(), false);
  }

  @Test
  void startShowsArtistsButtonsAndModules() throws Exception {
    onEdt(() -> {
      // Artists come sorted and once each, after ALL, although the library file holds them
      // unsorted. The file writes "Bravo &amp; Sons", and the entity reaches the list decoded.
      assertEquals(List.of("ALL", "Alpha Band", "Bravo & Sons", "Coast Trio", "Radio Talk"), items(fen.listArtist));
      // Each button must be on screen and carry an icon that loaded with a positive width.
      for (JButton button : new JButton[] {fen.but_lib, fen.but_albums, fen.but_cover, fen.but_bvb, MainWindow.but_prev, MainWindow.but_next}) {
        assertTrue(button.isShowing() && button.getIcon().getIconWidth() > 0);
      }
      assertTrue(MainWindow.pan_albums instanceof mod_albums && MainWindow.pan_cover instanceof mod_cover && MainWindow.pan_bvb instanceof mod_bvb);
    });
  }

  /**
   * View modes as traced here: 3 after picking an album (tracks), 2 after the back button
   * (albums), 1 after the library button (artists).
   */
  @Test
  void browseGoesDownAndBackThroughTheLists() throws Exception {
    onEdt(() -> {
      showAlbum("Alpha Band", "First Light");
      assertEquals(List.of("ALL", "First Light"), items(fen.listAlbum));
      assertEquals(List.of("1. Dawn", "2. Morning"), items(MainWindow.listTrack));
      assertEquals(3, MainWindow.list_viewmode);
      MainWindow.but_list_back.doClick();
      assertEquals(2, MainWindow.list_viewmode);
      fen.but_lib.doClick();
      assertEquals(1, MainWindow.list_viewmode);
      press(fen.listArtist, "ALL"); // Harbour once, though two artists have one
      // Under ALL, Harbour belongs to both Bravo & Sons and Coast Trio yet is listed once, and
      // PODCASTS comes right after ALL.
      assertEquals(List.of("ALL", "PODCASTS", "First Light", "Harbour", "Talk Show"), items(fen.listAlbum));
      press(fen.listAlbum, "PODCASTS");
      // Only Episode 2 is listed, since it is the one episode with no Play Count in the library.
      assertEquals(List.of("Episode 2"), items(MainWindow.listTrack));
    });
  }

  @Test
  void pressedTrackPlays() throws Exception {
    onEdt(() -> {
      showAlbum("Alpha Band", "First Light");
      press(MainWindow.listTrack, "2. Morning");
      assertEquals("pause", MainWindow.but_playpause.getText());
      // 185000 ms makes 185 s, shown as 3:05.
      assertEquals("<html><b>Alpha Band</b><br>First Light<br>2. Morning<br><i>0:00 / 3:05</i></html>", fen.txt_playing.getText());
      // The 300 px cover is shown 70 px wide.
      assertEquals(70, fen.artwork.getIcon().getIconWidth());
    });
    // Read after onEdt returns, so the press has already been handled.
    assertEquals(102, iTunes().getCurrentID());
    assertTrue(iTunes().playing);

    // quotes in the file name reach iTunes whole
    onEdt(() -> {
      showAlbum("Radio Talk", "Talk Show");
      // The podcast's track number is 0, which gives the "0. " prefix.
      press(MainWindow.listTrack, "0. Episode 1 \"Welcome\"");
    });
    assertEquals(302, iTunes().getCurrentID());
  }

  @Test
  void transportButtonsDriveITunes() throws Exception {
    onEdt(() -> {
      showAlbum("Alpha Band", "First Light");
      press(MainWindow.listTrack, "1. Dawn");
      MainWindow.but_playpause.doClick();
      assertEquals("play", MainWindow.but_playpause.getText());
    });
    assertFalse(iTunes().playing);
    onEdt(() -> MainWindow.but_playpause.doClick());
    assertTrue(iTunes().playing);

    // next and prev follow the library's order: 101 Dawn, then 201 Quay
    onEdt(() -> MainWindow.but_next.doClick());
    assertEquals(201, iTunes().getCurrentID());
    onEdt(() -> assertTrue(fen.txt_playing.getText().contains("1. Quay")));
    onEdt(() -> MainWindow.but_prev.doClick());
    assertEquals(101, iTunes().getCurrentID());
    onEdt(() -> assertTrue(fen.txt_playing.getText().contains("1. Dawn")));

    onEdt(() -> {
      MainWindow.but_shuffle.doClick();
      assertEquals(Color.green, MainWindow.but_shuffle.getForeground());
    });
    assertTrue(iTunes().shuffle);
    onEdt(() -> {
      MainWindow.but_shuffle.doClick();
      // Switched off, the shuffle button takes the same foreground as the back button.
      assertEquals(MainWindow.but_list_back.getForeground(), MainWindow.but_shuffle.getForeground());
    });
    assertFalse(iTunes().shuffle);
  }

  @Test
  void nowPlayingFollowsITunes() throws Exception {
    onEdt(() -> {
      showAlbum("Alpha Band", "First Light");
      press(MainWindow.listTrack, "2. Morning");
    });
    // iTunes moves on by itself (to 101 Dawn, the next in its library) and pauses
    new ITunesControl().next();
    new ITunesControl().pause();
    onEdt(() -> {
      // The refresh listener is called directly instead of waiting for its timer.
      fen.updateInfos.actionPerformed(new ActionEvent(fen, 0, ""));
      // 200000 ms for Dawn is shown as 3:20.
      assertTrue(fen.txt_playing.getText().contains("First Light<br>1. Dawn<br><i>0:00 / 3:20"));
      assertEquals("1. Dawn", MainWindow.listTrack.getSelectedValue());
      assertEquals("play", MainWindow.but_playpause.getText());

      fen.but_lib.doClick();
      press(fen.listArtist, "Radio Talk");
      // Pressing the now-playing text leaves the Radio Talk view and returns to the playing track
      // inside its album, in the track view.
      press(fen.txt_playing, 1, 1);
      assertEquals("Alpha Band", fen.listArtist.getSelectedValue());
      assertEquals("First Light", fen.listAlbum.getSelectedValue());
      assertEquals("1. Dawn", MainWindow.listTrack.getSelectedValue());
      assertEquals(3, MainWindow.list_viewmode);
    });
  }

  @Test
  void albumWallOpensAnAlbum() throws Exception {
    onEdt(() -> {
      fen.but_albums.doClick();
      assertSame(MainWindow.pan_albums, MainWindow.curr_module);
      JPanel grid = (JPanel) ((JScrollPane) MainWindow.pan_albums.getComponent(0)).getViewport().getView();
      List<String> covers = new ArrayList<>();
      for (Component c : grid.getComponents()) covers.add(((JLabel) c).getToolTipText());
      // One cover per artist and album pair, so Harbour appears twice; the podcast album has no
      // artwork and no cover.
      assertEquals(List.of("<html><b>Alpha Band</b><br>First Light</html>", "<html><b>Bravo & Sons</b><br>Harbour</html>", "<html><b>Coast Trio</b><br>Harbour</html>"), covers);
      assertTrue(new File(home, "Library/rMediaTouch/covers/PID201.png").length() > 0);

      // Cover 1 is Bravo & Sons' Harbour, so only that artist's two tracks are listed, without
      // Coast Trio's Pier.
      press(grid.getComponent(1), 1, 1);
      assertSame(MainWindow.pan_lib, MainWindow.curr_module);
      assertEquals("Harbour", fen.listAlbum.getSelectedValue());
      assertEquals(List.of("1. Quay", "2. Tide"), items(MainWindow.listTrack));
    });
  }

  @Test
  void coverViewShowsTheCurrentCover() throws Exception {
    onEdt(() -> {
      showAlbum("Bravo & Sons", "Harbour");
      press(MainWindow.listTrack, "2. Tide");
      fen.but_cover.doClick();
      assertSame(MainWindow.pan_cover, MainWindow.curr_module);
      JPanel cover = MainWindow.pan_cover;
      int size = ((JLabel) cover.getComponent(0)).getIcon().getIconWidth();
      // The icon fills the smaller side of the panel, so the cover stays square.
      assertTrue(size > 0 && size == Math.min(cover.getWidth(), cover.getHeight()));

      press(cover, 1, 1);
      assertSame(MainWindow.pan_lib, MainWindow.curr_module);
      assertEquals("2. Tide", MainWindow.listTrack.getSelectedValue());

      // 30 s after the last touch, a track with artwork brings the cover by itself
      fen.switchMod.actionPerformed(new ActionEvent(fen, 0, ""));
      assertSame(MainWindow.pan_cover, MainWindow.curr_module);
    });
  }

  @Test
  void clockShowsTimeAndDate() throws Exception {
    onEdt(() -> {
      String before = clock();
      fen.tmr_clock.getActionListeners()[0].actionPerformed(new ActionEvent(fen, 0, ""));
      String shown = MainWindow.txt_clock.getText();
      // Accepting the text built before or after the tick covers a minute change between the two
      // readings.
      assertTrue(shown.equals(before) || shown.equals(clock()), shown);
    });
  }

  /**
   * Builds the expected clock text: time in bold over the date as dd.MM.yy.
   */
  static String clock() {
    Date now = new Date();
    return "<html><center><b>" + new SimpleDateFormat("HH:mm").format(now) + "</b><br>" + new SimpleDateFormat("dd.MM.yy").format(now) + "</center></html>";
  }

  static void showAlbum(String artist, String album) {
    // The library button is clicked twice before the presses, so they start from the artist view
    // whatever an earlier test left open.
    fen.but_lib.doClick();
    fen.but_lib.doClick();
    press(fen.listArtist, artist);
    press(fen.listAlbum, album);
  }

  // what iTunes reports, asked through ITunesControl
  static ITunesControl iTunes() {
    // A fresh control refreshed by updateTime, so playing, shuffle and the current ID are read
    // from iTunes now and not from the window's own control.
    ITunesControl probe = new ITunesControl();
    probe.updateTime();
    return probe;
  }

  static List<Object> items(JList list) {
    List<Object> items = new ArrayList<>();
    for (int i = 0; i < list.getModel().getSize(); i++) items.add(list.getModel().getElementAt(i));
    return items;
  }

  static void press(JList list, Object value) {
    // Fails with "<value> listed" when the value is absent, instead of clicking at index -1.
    int index = items(list).indexOf(value);
    assertTrue(index >= 0, value + " listed");
    Rectangle cell = list.getCellBounds(index, index);
    // Clicks one pixel inside the cell's top-left corner, so the hit lands on that row.
    press(list, cell.x + 1, cell.y + 1);
  }

  static void press(Component c, int x, int y) {
    // dispatchEvent hands both events to the listeners at once, and no MOUSE_CLICKED follows, so
    // the window must react to press or release.
    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
  }

  static void onEdt(Executable steps) throws Exception {
    Throwable[] failure = new Throwable[1];
    // invokeAndWait would wrap a failure in InvocationTargetException. Catching it here lets the
    // original assertion error reach JUnit unchanged.
    SwingUtilities.invokeAndWait(() -> {
      try {
        steps.execute();
      } catch (Throwable t) {
        failure[0] = t;
      }
    });
    if (failure[0] instanceof Exception) throw (Exception) failure[0];
    if (failure[0] != null) throw (Error) failure[0];
  }
}
