/*
 * Holds one drug's name, a map from section title to HTML text and a further URL field. It travels
 * between screens as a single Serializable value written into a Parcel and read back. Two drugs
 * count as equal when their names match.
 */
package com.melbebex.medicine.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Drug implements Parcelable, Serializable {

  /**
   * Fixed display order of the content sections; screens list only the titles whose entry in
   * sections is non-null, in this order.
   */
  public static final String SECTION_TITLES[] = new String[] {
    "Состав и форма выпуска",
    "Фармдействие",
    "Фармакокинетика",
    "Показания",
    "Дозирование",
    "Побочное действие",
    "Особые указания",
    "Противопоказания",
    "Передозировка",
    "Взаимодействие",
    "Условия хранения",
  };

  public String name;
  public Map<String, String> sections = new HashMap<String, String>();
  public String nextInfoURL;

  public static final Creator<Drug> CREATOR = new Creator<Drug>() {
    @Override
    public Drug createFromParcel(Parcel source) {
      return (Drug) source.readSerializable();
    }

    @Override
    public Drug[] newArray(int size) {
      return new Drug[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeSerializable(this);
  }

  @Override
  public boolean equals(Object o) {
    return o != null && o instanceof Drug && name.equals(((Drug) o).name);
  }

}
