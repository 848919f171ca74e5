package excel.skill;

public final class Item {
	public String label;
	public String value;
	public String detail;
	public int flags;
	public String extra;
	public int index;
	public String note;

	public Item(int index, String label, String value, String detail, String extra, String note) {
		this.index = index;
		this.label = label;
		this.value = value;
		this.detail = detail;
		// flags is not a constructor argument and always starts at 0.
		this.flags = 0;
		this.extra = extra;
		this.note = note;
	}
}
