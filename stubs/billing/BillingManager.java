// Stand-in for Google Play billing: the user has not paid until a test calls setPremium(true).
package billing;

public class BillingManager {

    private static BillingManager instance;

    private boolean premium;

    public static synchronized BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }
}
