/*
 * Holds one described entry as public mutable fields, all filled from the constructor arguments
 * except flags.
 */
package excel.skill;

public final class Item {
	public String name;
	public String category;
	public String description;
	public int flags;
	public String imageName;
	public int index;
	public String note;

	/**
	 * Arguments are stored as given, with no null or range checks, so null strings stay null.
	 */
	public Item(int index, String name, String category, String description, String imageName, String note) {
		this.index = index;
		this.name = name;
		this.category = category;
		this.description = description;
		// flags is not a constructor argument and always starts at 0.
		this.flags = 0;
		this.imageName = imageName;
		this.note = note;
	}
}
