/*
 * Shows upcoming departures between two fixed stops, scraped from a public transit timetable web
 * page. fahrplan downloads the page through getUrl, cuts out the results section, and turns each
 * route block into a line of HTML with the bold time followed by the line name, for a label. The
 * first text is fetched in the constructor on the calling thread. After that, a Swing timer asks
 * for a refresh every 30 seconds, but only while this module is the current one; update then
 * downloads on a new thread and hands the text back to the event thread.
 */
package IxvoBex;

import Bradetor.MainWindow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class mod_bvb extends JPanel {
  JPanel inpanel;
  MainWindow fen;
  JLabel fahrplan;
  String von, nach;
  
  public mod_bvb(JPanel unten, MainWindow our_fen) {
    
    inpanel = unten;
    fen = our_fen;
    von = "Ciba";
    nach = "Claraplatz";
    
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    add(new JLabel("<html><h2>Aktuelle BVB Abfahrten von " + von + " nach " + nach + "</h2></html>"));
    fahrplan = new JLabel(fahrplan(von, nach));
    add(fahrplan);
    
    ActionListener taskPerformer = new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        if (MainWindow.curr_module == MainWindow.pan_bvb) {
          update();
        }
      }
    };
    // The timer fires on the event thread, which is why update must not do the download there
    // itself.
    new Timer(30000, taskPerformer).start();
  }
  
  public void resize() {
    fen.unten.revalidate();
    fen.unten.repaint();
  }
  
  public void update() {
    // fetch beside the event thread, so that a slow server does not freeze the screen
    new Thread() {
      public void run() {
        final String text = fahrplan(von, nach);
        // Swing labels may only be changed on the event thread, so the finished text is posted
        // there.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            fahrplan.setText(text);
          }
        });
      }
    }.start();
  }
  
  /**
   * Both patterns are used with matches(), so each must cover a whole route block; p_zeit captures
   * a time such as 12:34, and p_tram captures the text of the 32% wide cell.
   */
  static Pattern p_zeit = Pattern.compile(".*?{0,40}<div class=\"itineraryDetailView\">(\\d+:\\d+)</div>.*?");
  static Pattern p_tram = Pattern.compile(".*?<td width=\"32%\"><div class=\"itineraryDetailView\">([^<]+)</div>.*?");
  
  public static String fahrplan(String von, String nach) {
    String html_struct = getUrl("http://www.bvb.ch/fp_online_fahrplan.htm?language=de&type_origin=stop&name_origin=" + von + "&type_destination=stop&name_destination=" + nach);
    int start = -2, ende = -2;
    try {
      // Line breaks are removed because . in the patterns does not match them. If either marker is
      // missing, indexOf gives -1 and substring throws; the warning is printed and the whole page
      // is parsed instead. An empty page yields just <html></html>.
      html_struct = html_struct.replaceAll("[\n\r]", "");
      start = html_struct.indexOf("<tr><td colspan=\"6\"><a id=\"ROUTE_1\">");
      ende = html_struct.indexOf("</form><p align=\"left\" class=\"smalldescription\" xmlns:local=\"urn:local\" xmlns:fl=\"http://www.mentzdv.de/\">");
      html_struct = html_struct.substring(start, ende);
    }
    catch (StringIndexOutOfBoundsException e) {
      System.out.println("WARNING Cannot parse BVB data: " + start + " " + ende + " " + e);
    }
    StringBuffer output = new StringBuffer();
    
    String[] routen = html_struct.split("<a id=\"ROUTE_\\d+\"></a>");
    // Piece 0 is the text before the first route anchor, so parsing starts at 1; a route is shown
    // only when both its time and its line were found.
    for (int i=1; i<routen.length; i++) {
      Matcher m_zeit = p_zeit.matcher(routen[i]);
      String zeit = "";
      if (m_zeit.matches()) zeit = m_zeit.group(1);
      
      Matcher m_tram = p_tram.matcher(routen[i]);
      String tram = "";
      if (m_tram.matches()) tram = m_tram.group(1);
      
      if (tram.length() > 0 && zeit.length() > 0) {
        output.append("<div style='font-size: 15px; padding: 3px;'><b>" + zeit + "</b> " + tram + "</div>");
      }
    }
    
    return "<html>" + output + "</html>";
  }
  
  /**
   * Returns the HTML of an URL according to the parameter url
   */
  public static String getUrl(String url) {
    StringBuffer ergebnis = new StringBuffer("");
    try {
      URL urlDies = new URL(url);
      HttpURLConnection connection = (HttpURLConnection) urlDies.openConnection();
      connection.setRequestProperty("User-agent", "Mozilla/4.0");
      BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
      
      String eingabezeile;
      // readLine drops line terminators, so lines are joined with no separator; a malformed URL or
      // an I/O error is logged and yields an empty string.
      while ((eingabezeile = in.readLine()) != null) {
        ergebnis.append(eingabezeile);
      }
      in.close();
      return ergebnis.toString();
    } catch (MalformedURLException e) {
      System.out.println("ERROR getting URL " + url + ": " + e);
    } catch (IOException e) {
      System.out.println("ERROR getting URL " + url + ": " + e);
    }
    return "";
  }
  
}
