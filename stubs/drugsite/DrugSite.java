/*
 * Stand-in for the drug site that online/RLSSearchEngine reads, which cannot be reached here.
 * It answers as an HTTP proxy would for that site's addresses, so the engine's URL stays as it
 * is: point the JVM's http.proxyHost and http.proxyPort at it. Its search page and drug pages
 * are rendered from a few drugs of its own, in the markup that the engine reads.
 */
package drugsite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class DrugSite {

  static final String[] HEADINGS = {
    "Фармакологическое действие", "Показания к применению", "Противопоказания",
  };
  /** Name, manufacturer, composition, pharm group, then the text under each of HEADINGS. */
  static final String[][] DRUGS = {
    {"НО-ШПА", "Хиноин", "Таблетки 40 мг: дротаверин.", "Спазмолитики",
      "Снимает спазм гладкой мускулатуры.", "Спазмы желудка и кишечника.", "Тяжелая печеночная недостаточность."},
    {"НО-ШПА ФОРТЕ", "Хиноин", "Таблетки 80 мг: дротаверин.", "Спазмолитики",
      "Снимает спазм гладкой мускулатуры.", "Спазмы желудка и кишечника.", "Тяжелая почечная недостаточность."},
    {"АНАЛЬГИН", "Фармстандарт", "Таблетки 500 мг: метамизол натрия.", "Анальгетики",
      "Оказывает обезболивающее действие.", "Боль различного происхождения.", "Нарушения кроветворения."},
  };

  /** Starts the stand-in on a loopback port; 0 takes a free one (see getAddress()). */
  public static HttpServer start(int port) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", DrugSite::answer);
    server.start();
    return server;
  }

  static void answer(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    StringBuilder html = new StringBuilder("<html><body><div id=\"content\"><table>");
    if (path.equals("/poisk_preparatov/result.htm")) {
      String term = "";
      for (String param : exchange.getRequestURI().getRawQuery().split("&")) {
        if (param.startsWith("search=")) {
          term = URLDecoder.decode(param.substring(7), "windows-1251").toUpperCase();
        }
      }
      html.append("<tr><td>Препарат</td><td>Производитель</td></tr>");
      for (int i = 0; i < DRUGS.length; i++) {
        if (DRUGS[i][0].contains(term)) {
          html.append("<tr><td><a href=\"/drugs/").append(i).append(".htm\">").append(DRUGS[i][0])
              .append("</a></td><td>").append(DRUGS[i][1]).append("</td></tr>");
        }
      }
    } else if (path.matches("/drugs/\\d+\\.htm")) {
      String[] drug = DRUGS[Integer.parseInt(path.replaceAll("\\D", ""))];
      html.append("<tr><td><b>Форма выпуска, состав и упаковка</b><p>").append(drug[2]).append("</p></td></tr>")
          .append("<tr><td><b>Клинико-фармакологическая группа:</b> ").append(drug[3]).append("<br></td></tr>")
          .append("<tr id=\"detailed\"><td>");
      for (int i = 0; i < HEADINGS.length; i++) {
        html.append("<h2>").append(HEADINGS[i]).append("</h2><p>").append(drug[4 + i]).append("</p>");
      }
      html.append("</td></tr>");
    } else {
      exchange.sendResponseHeaders(404, -1);
      exchange.close();
      return;
    }
    byte[] body = html.append("</table></div></body></html>").toString().getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
    exchange.sendResponseHeaders(200, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }
}
