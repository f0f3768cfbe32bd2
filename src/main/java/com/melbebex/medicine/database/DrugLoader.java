/*
 * Builds a Drug for one row id in two queries. The first reads the name, the firm name and the
 * content id of each section from drugs joined with firms. The second fetches those contents by id
 * and stores each under its section title. Returns null when no row has that id.
 */
package com.melbebex.medicine.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melbebex.medicine.data.Drug;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrugLoader implements Serializable{

    /**
     * Maps each section title to the column that holds it; only firm_name is read as text, and the
     * other columns are read as content ids.
     */
    private static final Map<String, String> fieldNames = new HashMap<String, String>(){{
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
    }};

    /**
     * Titles whose content is fetched by id; the manufacturer is left out because its text is read
     * directly.
     */
    private static final List<String> sectionTitles = new ArrayList<String>(){{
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
    }};

    static final String joinClause = String.format("%s join %s using(%s)", "drugs", "firms", "firm_id");

    public static final String[] allColumns = new String[]{"*"};

    public static Drug loadDrug(int _id, SQLiteDatabase db) {
        Drug d = null;
        Cursor c = db.query(joinClause, allColumns, "_id=" + _id, null, null, null, null);
        if (c.moveToFirst()) {
            d = new Drug();
            d.name = c.getString(c.getColumnIndex("name"));
            d.sections.put("Производитель", c.getString(c.getColumnIndex("firm_name")));
            // Each section column holds the id of its text in the content table
            Map<String, Integer> ids = new HashMap<>();
            StringBuilder sb = new StringBuilder();
            for (String title : sectionTitles) {
                int contentId = c.getInt(c.getColumnIndex(fieldNames.get(title)));
                ids.put(title, contentId);
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(contentId);

            }
            c.close();
            Map<Integer, String> contents = new HashMap<>();
            // Example: ids 5, 9 and 12 give "content_id in (5,9,12)". The list always has twelve
            // entries because sectionTitles does, so it is never empty.
            c = db.query("content", allColumns, "content_id in (" + sb.toString() + ")", null, null, null, null);
            while (c.moveToNext()) {
                // Columns are read by position, with column 0 as the id and column 1 as the text
                // of the content table.
                contents.put(c.getInt(0), c.getString(1));
            }
            c.close();
            for (Map.Entry<String, Integer> e : ids.entrySet()) {
                // A section whose id has no content row is stored as null, and titles that share
                // an id both get the same text.
                d.sections.put(e.getKey(), contents.get(e.getValue()));
            }
        } else {
            c.close();
        }
        return d;
    }

}
