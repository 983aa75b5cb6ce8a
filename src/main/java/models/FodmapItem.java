/*
 * Holds one food's fixed FODMAP levels from the bundled list together with the user's notes,
 * rating and challenge times, which FodmapDatabase sets after construction and writes back with
 * updateItem.
 */
package models;

public class FodmapItem {

    private String id;
    private String name;
    private String category;

    // fodmap levels: "low", "moderate" or "high"
    private String oligos;
    private String lactose;
    private String fructose;
    private String polyols;

    // user data
    private String notes;
    private Integer rating; // 1 good, 0 bad, null not rated
    private String challengeStart;
    private String challengeEnd;

    /**
     * Only the food fields are set; user fields start null, meaning no notes, no rating and no
     * challenge.
     */
    public FodmapItem(String id, String name, String category, String oligos, String lactose, String fructose, String polyols) {
        this.id = id;
        this.name = name;
        this.category = category;
        this.oligos = oligos;
        this.lactose = lactose;
        this.fructose = fructose;
        this.polyols = polyols;
    }

    public boolean isRatedGood() {
        // The null check comes first because comparing a null Integer with 1 unboxes it and throws
        // NullPointerException; a rating of 0 or null both give false.
        return rating != null && rating == 1;
    }

    // weight of a fodmap level
    public int getLevelScore(String level) {
        // Constant-first equals makes a null level safe; "high" gives 2, "moderate" 1, and "low",
        // null or any other spelling such as "High" gives 0.
        if ("high".equals(level)) {
            return 2;
        } else if ("moderate".equals(level)) {
            return 1;
        }
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getOligos() {
        return oligos;
    }

    public String getLactose() {
        return lactose;
    }

    public String getFructose() {
        return fructose;
    }

    public String getPolyols() {
        return polyols;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public Integer getRating() {
        return rating;
    }

    /**
     * Null means not rated; any other integer is stored without a range check.
     */
    public void setRating(Integer rating) {
        this.rating = rating;
    }

    public String getChallengeStart() {
        return challengeStart;
    }

    public void setChallengeStart(String challengeStart) {
        this.challengeStart = challengeStart;
    }

    public String getChallengeEnd() {
        return challengeEnd;
    }

    public void setChallengeEnd(String challengeEnd) {
        this.challengeEnd = challengeEnd;
    }
}
