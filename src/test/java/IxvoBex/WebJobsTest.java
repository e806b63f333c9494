/*
 * Starts the local web server on a free port and routes the program's HTTP traffic to it through
 * the proxy system properties. It then checks the BVB departures module and the Google calculator
 * against pages that server builds. The timetable file starts empty and is filled by the
 * departures test.
 */
package IxvoBex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import Google.Google_2;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import javax.swing.JPanel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import web.WebStandIn;

/** BVB departures and the Google calculator, fetched by the program's own code through the web stand-in. */
class WebJobsTest {
  static File timetable;
  static HttpServer server;

  @BeforeAll
  static void startStandIn() throws Exception {
    // Empty at first, so a module built before the test writes it shows no departures.
    timetable = File.createTempFile("timetable", ".txt");
    // Port 0 lets the system pick a free port, read back for the proxy setting.
    server = WebStandIn.start(0, timetable);
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
  }

  @AfterAll
  static void stopStandIn() {
    server.stop(0);
  }

  @Test
  void bvbShowsTheNextDeparturesInTimeOrder() throws Exception {
    LocalTime now = LocalTime.now();
    // Times reach from three minutes before now to five after, and they would wrap past midnight
    // near either end of the day.
    assumeTrue(now.isAfter(LocalTime.of(0, 10)) && now.isBefore(LocalTime.of(23, 50)), "departures of one day");
    mod_bvb shown = new mod_bvb(new JPanel(), null); // no timetable yet: no departures
    DateTimeFormatter hhmm = DateTimeFormatter.ofPattern("HH:mm");
    // gone is before now and must be dropped. first, second and third are expected in time order
    // across both lines, though Tram 8 lists third before first.
    String gone = now.minusMinutes(3).format(hhmm), first = now.plusMinutes(2).format(hhmm), second = now.plusMinutes(3).format(hhmm), third = now.plusMinutes(5).format(hhmm);
    Files.writeString(timetable.toPath(),
      "Ciba;Claraplatz;Tram 8;" + gone + " " + third + " " + first + "\n"
      + "Ciba;Messeplatz;Tram 2;" + first + "\n"
      + "Ciba;Claraplatz;Bus 36;" + second + "\n");

    String departures = "<html><div style='font-size: 15px; padding: 3px;'><b>" + first + "</b> Tram 8</div>"
      + "<div style='font-size: 15px; padding: 3px;'><b>" + second + "</b> Bus 36</div>"
      + "<div style='font-size: 15px; padding: 3px;'><b>" + third + "</b> Tram 8</div></html>";
    assertEquals(departures, mod_bvb.fahrplan("Ciba", "Claraplatz"));
    // An unknown destination gives an empty html body.
    assertEquals("<html></html>", mod_bvb.fahrplan("Ciba", "Nowhere"));

    // the shown module updates beside the event thread: it gets the departures, and a silent server holds no one up
    shown.update();
    // Polls up to 100 times at 100 ms, about 10 s, for the update made off the event thread.
    for (int i = 0; i < 100 && !shown.fahrplan.getText().equals(departures); i++) Thread.sleep(100);
    assertEquals(departures, shown.fahrplan.getText());
    // A socket that never accepts a connection makes the proxy hang; update must still return
    // within 5 s.
    try (ServerSocket silent = new ServerSocket(0)) {
      System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
      assertTimeoutPreemptively(Duration.ofSeconds(5), () -> shown.update());
    } finally {
      // Restores the proxy port even when the timeout fails.
      System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }
  }

  @Test
  void googleCalculatesOrSaysNoResult() {
    assertEquals("2*3 = 6", Google_2.calc("2*3"));
    // An unbalanced formula yields a page without the result line.
    assertEquals("NO RESULT!", Google_2.calc("2*("));
  }
}
