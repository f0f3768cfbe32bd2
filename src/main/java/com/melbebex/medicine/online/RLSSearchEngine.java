/*
 * Scrapes a drug-search website with Jsoup. searchByTrade loads the results table and turns each
 * linked row into a Drug with a name, a manufacturer and the link to its detail page. getExtraInfo
 * later follows that link, runs regexes over the page HTML to pull out each section, cleans the
 * HTML and clears the link so the drug counts as complete.
 */
package com.melbebex.medicine.online;

import android.util.Log;

import com.melbebex.medicine.data.Drug;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class RLSSearchEngine extends SearchEngine {
	/**
	 * %s takes the encoded search text.
	 */
	static final String BASE_URL = "http://www.vidal.ru/poisk_preparatov/result.htm?search=%s&searchtype=all&start=first";
	/**
	 * With DOTALL, this matches an h2 whose text before the next tag contains the keyword. It then
	 * skips to the next <p> and captures up to the next <h2 or </td. CASE_INSENSITIVE alone folds
	 * only ASCII, so Cyrillic keywords must match case exactly.
	 */
	static final String P_after_H2 = "(?s)<h2[^<]+%s.*?<p>(.*?)(<h2|</td)";
	/**
	 * Captures the text after the keyword's closing </b>, up to the next <br, <p or <b.
	 */
	static final String Text_after_B = "(?s)%s[^<]+</b>(.*?)(<br|<p|<b)";
	static final String TAG = RLSSearchEngine.class.getSimpleName();
	static final int TIMEOUT = 15000;

	public static SearchEngine getEngine() {
		return new RLSSearchEngine();
	}

	/**
	 * Returns null on a network or page-layout failure and an empty list when no row matched;
	 * SearchForm handles these two cases differently.
	 */
	@Override
	public List<Drug> searchByTrade(String tradeName) {
		List<Drug> ref = null;
		try {
			ref = new ArrayList<Drug>();
			// The query is percent-encoded as windows-1251 bytes. An unsupported charset throws an
			// IOException subclass, which the catch below handles.
			String url = String.format(BASE_URL, URLEncoder.encode(tradeName,
					"windows-1251"));
			Log.i(TAG, "Getting " + url);
			Connection conn = Jsoup.connect(url);
			conn.timeout(TIMEOUT);
			org.jsoup.nodes.Document doc = conn.get();
			// Uses the first table under div#content. If there is none, first() yields null and
			// the NullPointerException handler returns null.
			Elements elems = doc.select("div#content table").first()
					.select("tr");
			for (int i = 0; i < elems.size(); i++) {
				Elements td = elems.get(i).select("td");
				// After the header row, the first row with fewer than two cells ends the scan.
				if (i > 0 && td.size() < 2)
					break;
				Element elem = td.get(0).select("a").first();
				if (elem != null) {
					Drug drug = new Drug();
					drug.nextInfoURL = elem.absUrl("href");
					drug.name = td.get(0).text();
					// "Name (form)" becomes "Name". A name that starts with " (" is kept whole.
					int pos = drug.name.indexOf(" (");
					if (pos > 0)
						drug.name = drug.name.substring(0, pos);
					drug.sections.put("Производитель", td.get(1).text());
					// Duplicates are judged by Drug.equals.
					if (!ref.contains(drug))
						ref.add(drug);
				}
			}

		} catch (IOException e) {
			Log.e(TAG, "Error while executing a query", e);
			ref = null;
		} catch (NullPointerException e) {
			Log.e(TAG, "HTML format changed !!!", e);
			ref = null;
		}
		return ref;
	}

	@Override
	public List<Drug> searchByMNN(String mnn) {
		return null;
	}

	static final Pattern patternFarmgroup = Pattern.compile(
			String.format(Text_after_B, "армакологическая группа"), Pattern.CASE_INSENSITIVE);
	static final Pattern patternFarma = Pattern.compile(
			String.format(P_after_H2, "армакологическое"), Pattern.CASE_INSENSITIVE);
	static final Pattern patternKinetics = Pattern.compile(
			String.format(P_after_H2, "кинетика"), Pattern.CASE_INSENSITIVE);
	static final Pattern patternUsage = Pattern.compile(String.format(
			P_after_H2, "Показания"), Pattern.CASE_INSENSITIVE);
	static final Pattern patternDosage = Pattern.compile(String.format(
			P_after_H2, "дозиров"), Pattern.CASE_INSENSITIVE);
	static final Pattern patternSideEffect = Pattern.compile(String.format(
			P_after_H2, "Побочн"), Pattern.CASE_INSENSITIVE);
	static final Pattern patternContras = Pattern.compile(String.format(
			P_after_H2, "Противопоказания"), Pattern.CASE_INSENSITIVE);
	static final Pattern patternSpecial = Pattern.compile(String.format(
			P_after_H2, "Особые"), Pattern.CASE_INSENSITIVE);
	static final Pattern patternOverdose = Pattern.compile(String.format(
			P_after_H2, "Передоз"), Pattern.CASE_INSENSITIVE);
	static final Pattern patternInteraction = Pattern.compile(String.format(
			P_after_H2, "заимодействие"), Pattern.CASE_INSENSITIVE);
	/**
	 * The lazy part skips to the first '>' after "Форма выпуска". The greedy group then ends at
	 * the last </P> that still has the group label after it.
	 */
	static final Pattern patternComposition = Pattern
			.compile(
					"(?si)Форма выпуска.*?>(.*</P>).*?армакологическая группа",
					Pattern.CASE_INSENSITIVE);

	@Override
	public Drug getExtraInfo(Drug drug) {
		// A null drug gives null; a drug without a URL is returned as is.
		if (drug == null)
			return null;
		String url = drug.nextInfoURL;
		if (url == null)
			return drug;
		try {
			Connection conn = Jsoup.connect(url);
			conn.timeout(TIMEOUT);
			org.jsoup.nodes.Document doc = conn.get();
			Element elem = doc.select("div#content table").first();
			String cont = elem.toString();
			String composition = extractField(patternComposition, cont);
			if (composition != null) {
				// Example: " - <b>1 tab.</b>" becomes "<br><b>1 tab. содержит:</b>" and
				// "<br>&nbsp;&nbsp;10 mg" becomes "(10 mg)". Adjacent ")(" pairs are joined, and
				// one leading <br> is dropped.
				composition = composition.replaceAll(
						"(?si) - <b>(\\d+.*?)</b>",
						"<br><b>$1 содержит:</b>")
						.replaceAll("(?si)<br>\\s*(&nbsp;)+([^<]+)",
								"($2)").replaceAll("\\)\\s*\\(", "")
						.replaceAll("(?si)^<br[^>]*>", "");
			}
			drug.sections.put("Состав и форма выпуска", composition);
			drug.sections.put("Фармгруппа", extractField(patternFarmgroup, cont));

			// The h2-based patterns search only the tr#detailed row, so headings elsewhere in the
			// table cannot match.
			cont = elem.select("tr#detailed").toString();
			drug.sections.put("Фармдействие", extractField(patternFarma, cont));
			drug.sections.put("Фармакокинетика", extractField(patternKinetics,
					cont));
			drug.sections.put("Показания", extractField(patternUsage, cont));
			drug.sections.put("Дозирование", extractField(patternDosage, cont));
			drug.sections.put("Побочное действие",
					extractField(patternSideEffect, cont));
			drug.sections.put("Противопоказания",
					extractField(patternContras, cont));
			drug.sections.put("Особые указания", extractField(patternSpecial, cont));
			drug.sections.put("Передозировка", extractField(patternOverdose, cont));
			drug.sections.put("Взаимодействие",
					extractField(patternInteraction, cont));
			// Clearing the URL makes a later call return the drug without fetching again.
			drug.nextInfoURL = null;
			Log.d(TAG, drug.sections.get("Фармгруппа") + "");

		} catch (Exception e) {
			// The drug passed in may already hold some new sections, but the caller gets null.
			Log.e(TAG, "Error while executing a query", e);
			drug = null;
		}
		return drug;
	}

	/**
	 * Returns the cleaned first capture group, or null when nothing matches.
	 */
	private String extractField(Pattern pattern, String content) {
		Matcher matcher = pattern.matcher(content);
		if (matcher.find()) {
			return stripSomeExtra(matcher.group(1));
		} else
			return null;
	}

	private String stripSomeExtra(String s) {
		try {
			if (s == null)
				return null;
			// Removes "//<!...]]>" blocks, replaces three icon images with text and drops other
			// images. Table cells are joined with " - " and rows with <br>:
			// "<tr><td>a</td><td>b</td></tr>" becomes "<tr>a - b</tr>". Tables are moved out of
			// the preceding paragraph.
			return s.replaceAll("(?s)//<!.*?]]>", "")
					.replaceAll("<img[^>]+text-raza[^>]+>", " раза/")
					.replaceAll("<img[^>]+text-sut[^>]+>", "сут.")
					.replaceAll("<img[^>]+text-sht[^>]+>", "шт.")
					.replaceAll("<img.*?>", "")
					.replaceAll("(?si)</td>\\s*<td>", " - ")
					.replaceAll("(?si)</tr>\\s*<tr>", "<br>")
					.replaceAll("<td[^>]*>(.*?)</td>", "$1")
					.replaceAll("(?si)</p>\\s*<table.*?>", "\n<table>")
					.replaceAll("(?si)</table>", "</table></p>").trim();
		} catch (NullPointerException e) {
		}
		// Reached only when the chain above throws NullPointerException.
		return null;
	}

	/**
	 * Turns <br> and </p> into newlines, removes all tags and any text from "//" to line end, and
	 * collapses a newline plus whitespace into one newline.
	 */
	private String stripTags(String s) {
		if (s == null)
			return null;
		return s.replaceAll("(<br>|</p>)", "\n").replaceAll("<[^>]+>", "")
				.replaceAll("(?m)//.*$", "").replaceAll("\\n\\s+", "\n");
	}

}
