package models;

// good and bad rating counts for an item, category or fodmap group
public class RatingTally {

    public String name;
    public int goodCount;
    public int badCount;

    public RatingTally() {
    }

    public RatingTally(int goodCount, int badCount) {
        this.goodCount = goodCount;
        this.badCount = badCount;
    }
}
