package vv.irlib;

/**
 * A brand name and the letter its list section is sorted under ("@" first, "#" last).
 */
public class BrandsSortModel {
	private String name;
	private String sortLetters;

	public BrandsSortModel(String name, String sortLetters) {
		this.name = name;
		this.sortLetters = sortLetters;
	}

	public String getName() {
		return name;
	}

	public String getSortLetters() {
		return sortLetters;
	}
}
