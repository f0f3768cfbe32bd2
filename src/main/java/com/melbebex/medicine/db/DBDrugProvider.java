/*
 * Loads one drug by id from a local SQLite database. It joins drugs with firms and reads the drug
 * name and manufacturer straight from that row. Each other section column holds an integer id into
 * the content table, so all those texts are fetched with a single IN query and stored in the
 * drug's sections map under the Russian section titles. Returns null when no row has the id.
 */
package com.melbebex.medicine.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melbebex.medicine.data.Drug;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DBDrugProvider implements Serializable {
	/**
	 * Maps each section title to its column in the drugs/firms join.
	 */
	private static final Map<String, String> FIELDS_MAP = new HashMap<String, String>() {
		{
			put("Производитель", "firm_name");
			put("Фармгруппа", "pharm_group");
			put("Фармдействие", "pharm_action");
			put("Фармакокинетика", "kinetics");
			put("Показания", "usage");
			put("Дозирование", "dosage");
			put("Побочное действие", "side_effect");
			put("Противопоказания", "contras");
			put("Особые указания", "special");
			put("Передозировка", "overdose");
			put("Взаимодействие", "interaction");
			put("Условия хранения", "storage");
			put("Состав и форма выпуска", "composition");
		}
	};
	
	/**
	 * Sections stored indirectly as content ids; the manufacturer is not here because it is read
	 * as plain text.
	 */
	private static final List<String> CONTENT_FIELDS = new ArrayList<String>() {
		{
			add("Фармгруппа");
			add("Фармдействие");
			add("Фармакокинетика");
			add("Показания");
			add("Дозирование");
			add("Побочное действие");
			add("Противопоказания");
			add("Особые указания");
			add("Передозировка");
			add("Взаимодействие");
			add("Условия хранения");
			add("Состав и форма выпуска");
		}
	};

	/**
	 * Expands to "drugs join firms using(firm_id)".
	 */
	static final String FROM = String.format("%s join %s using(%s)",
			"drugs", "firms",
			"firm_id");
	public static final String[] ALL = new String[] { "*" };

	public static Drug getDrug(int id, SQLiteDatabase db) {
		Drug drug = null;
		Cursor c = db.query(FROM, ALL, "_id=" + id, null, null, null, null);
		if (c.moveToFirst()) {
			drug = new Drug();
			drug.name = c.getString(c.getColumnIndex("name"));
			drug.sections.put("Производитель", c.getString(c.getColumnIndex("firm_name")));
			Map<String, Integer> mapContentIds = new HashMap<String, Integer>();
			StringBuilder ids = new StringBuilder();
			
			// Each content field holds an id into the content table
			for(String cf : CONTENT_FIELDS){
				// Example: pharm_group 17 and usage 42 give ids "17,42".
				int contentId = c.getInt(c.getColumnIndex(FIELDS_MAP.get(cf)));
				mapContentIds.put(cf, contentId);
				if(ids.length() > 0)
					ids.append(',');
				ids.append(contentId);
			}
			c.close();
			Map<Integer, String> mapContent = new HashMap<Integer, String>();
			c = db.query("content", ALL, "content_id in (" + ids.toString() + ")", null, null, null, null);
			// Because of "*", column 0 is taken as the id and column 1 as the text. If several
			// sections share an id, each gets the same text.
			while(c.moveToNext())
				mapContent.put(c.getInt(0), c.getString(1));
			c.close();
			Iterator<Map.Entry<String, Integer>> iterator = mapContentIds.entrySet().iterator();
			while(iterator.hasNext()){
				Map.Entry<String, Integer> entry = iterator.next();
				// A content id with no content row leaves that section null.
				drug.sections.put(entry.getKey(), mapContent.get(entry.getValue()));
			}
		} else {
			c.close();
		}
		return drug;
	}
}
