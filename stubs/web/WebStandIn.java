/*
 * Stand-in web server for www.bvb.ch and www.google.com, which cannot be reached here.
 * It listens on 127.0.0.1 and answers as an HTTP proxy would, so the program keeps its URLs
 * when it runs with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT:
 * - www.bvb.ch/fp_online_fahrplan.htm: the next departures after now from name_origin to
 *   name_destination, read from a timetable file (lines "stop;destination;line;HH:MM HH:MM ..."),
 *   on the page that IxvoBex.mod_bvb parses;
 * - www.google.com/search?q=F: the arithmetic F, evaluated by exp4j, on the calculator line
 *   that Google.Google_2 looks for; a formula it can't evaluate gives a page without that line.
 * Start: java -cp "target/classes:target/lib/*" web.WebStandIn [port [timetable]]
 */
package web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.objecthunter.exp4j.ExpressionBuilder;

public class WebStandIn {
  static final int DEPARTURES = 5;

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
    File timetable = new File(args.length > 1 ? args[1] : "stubs/web/timetable.txt");
    start(port, timetable);
    System.out.println("Web stand-in on 127.0.0.1:" + port);
  }

  public static HttpServer start(int port, File timetable) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", exchange -> answer(exchange, timetable));
    server.start();
    return server;
  }

  private static void answer(HttpExchange exchange, File timetable) throws IOException {
    URI uri = exchange.getRequestURI();
    String site = exchange.getRequestHeaders().getFirst("Host") + uri.getPath();
    Map<String, String> query = new HashMap<>();
    if (uri.getRawQuery() != null) {
      for (String pair : uri.getRawQuery().split("&")) {
        String[] nameValue = pair.split("=", 2);
        query.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
      }
    }
    String page = null;
    if (site.equals("www.bvb.ch/fp_online_fahrplan.htm")) page = departures(timetable, query.get("name_origin"), query.get("name_destination"));
    else if (site.equals("www.google.com/search")) page = calculator(query.get("q"));
    byte[] body = (page == null ? "Not found" : page).getBytes(StandardCharsets.UTF_8);
    exchange.sendResponseHeaders(page == null ? 404 : 200, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  static String departures(File timetable, String from, String to) throws IOException {
    LocalTime now = LocalTime.now();
    List<String[]> next = new ArrayList<>(); // time, line
    for (String row : Files.readAllLines(timetable.toPath())) {
      String[] fields = row.split(";");
      if (fields.length == 4 && fields[0].equals(from) && fields[1].equals(to)) {
        for (String time : fields[3].trim().split("\\s+")) {
          if (LocalTime.parse(time).isAfter(now)) next.add(new String[] {time, fields[2]});
        }
      }
    }
    next.sort((a, b) -> a[0].compareTo(b[0]));
    StringBuilder page = new StringBuilder("<html><body><form><table>\n");
    for (int i = 0; i < Math.min(DEPARTURES, next.size()); i++) {
      page.append("<tr><td colspan=\"6\"><a id=\"ROUTE_" + (i + 1) + "\"></a></td></tr>\n");
      page.append("<tr><td><div class=\"itineraryDetailView\">" + next.get(i)[0] + "</div></td>");
      page.append("<td width=\"32%\"><div class=\"itineraryDetailView\">" + next.get(i)[1] + "</div></td></tr>\n");
    }
    page.append("</table></form><p align=\"left\" class=\"smalldescription\" xmlns:local=\"urn:local\" xmlns:fl=\"http://www.mentzdv.de/\">");
    return page.append("</p></body></html>\n").toString();
  }

  static String calculator(String formula) {
    StringBuilder page = new StringBuilder("<html><body>\n");
    try {
      String result = BigDecimal.valueOf(new ExpressionBuilder(formula).build().evaluate()).stripTrailingZeros().toPlainString();
      page.append("<p><table><tr><td><img src=/images/calc_img.gif></td><td>&nbsp;</td><td nowrap><font size=+1><b>" + formula + " = " + result + "</b></td></tr></table>\n");
    } catch (RuntimeException e) {
      // not arithmetic: no calculator line
    }
    return page.append("</body></html>\n").toString();
  }
}
