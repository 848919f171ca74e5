package excel.skill;

/**
 * A stage of 曹操传 (mode 88, CardRegistry.stages). Seats 1, 2 and 8 are the allies (lordName, loyalName,
 * spyName) and seats 3 to 7 the enemies; "？" draws a general, "" leaves the seat empty.
 */
public final class Stage {
	public int level;
	public String title;
	public String winCondition;
	public String loseCondition;
	public String extraEvent;
	// "2V3" (seats 1, 2 against 4, 5, 6) or "3V5" (seats 1, 2, 8 against 3 to 7).
	public String formation;
	public String lordName;
	public String loyalName;
	public String spyName;
	public String seatThree;
	public String seatFour;
	public String seatFive;
	public String seatSix;
	public String seatSeven;

	public Stage(int level, String title, String winCondition, String loseCondition, String extraEvent, String formation,
			String lordName, String loyalName, String spyName, String seatThree, String seatFour, String seatFive,
			String seatSix, String seatSeven) {
		this.level = level;
		this.title = title;
		this.winCondition = winCondition;
		this.loseCondition = loseCondition;
		this.extraEvent = extraEvent;
		this.formation = formation;
		this.lordName = lordName;
		this.loyalName = loyalName;
		this.spyName = spyName;
		this.seatThree = seatThree;
		this.seatFour = seatFour;
		this.seatFive = seatFive;
		this.seatSix = seatSix;
		this.seatSeven = seatSeven;
	}
}
