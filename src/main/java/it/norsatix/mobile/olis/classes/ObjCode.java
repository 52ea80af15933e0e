/*
 * Holds the row id and text of one saved code; childrenCount is a separate mutable counter that
 * stays 0 until a caller sets it.
 */
package it.norsatix.mobile.olis.classes;

/**
 * Un codice QR salvato nello storico.
 */
public class ObjCode {
	private int id;
	private String code;
	private int childrenCount;

	public ObjCode(int id, String code) {
		this.id = id;
		this.code = code;
	}

	public int getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public int getChildrenCount() {
		return childrenCount;
	}

	public void setChildrenCount(int childrenCount) {
		this.childrenCount = childrenCount;
	}
}
