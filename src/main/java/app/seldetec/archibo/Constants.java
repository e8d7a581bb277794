/*
 * Holds shared static values for the app: service endpoints and credential placeholders, section
 * labels, message type codes, the card deck keys with a per-deck card count, page keys and a
 * password rule. ImproveCardActivity uses the card type keys and MAX_IMPROVCARD. TOKEN, PATTERN
 * and PHASE are not final, so any class can reassign them at run time, and they act as global
 * mutable state.
 */
package app.seldetec.archibo;

/**
 * Common constants
 */
public class Constants {
    public static final String APP_VERSION = "1.0";
    public static final String SERVER_BASE_URL = "https://prodservice.cardsapp.example/api/";		// for production
    public static final String URL_LOGIN = "https://app.cardsapp.example/api/v1/user/login";
    public static final String URL_REGISTER = "https://cardsapp.example/register";
    public static final int TIMEOUT = 1;

    public static String TOKEN = "";
    public static final String API_KEY = "YOUR_API_KEY";

    public static final String JOURNEYLINE = "Journey Line";
    public static final String COLLABORATE = "Collaborate";
    public static final String RETROSPECTIVE = "Retrospective";
    public static final String MYMOTIVATORS = "My Motivators";

    public static final int TYPE_MESSAGE = 1;
    public static final int TYPE_HAPPINESS = 2;
    public static final int TYPE_KUDOCARD = 3;

    /**
     * ImproveCardActivity uses these keys in two ways: as the first segment of the room's Firebase
     * path, and to pick the drawable name prefix. Changing a value therefore moves where rooms are
     * stored.
     */
    public static final String CARD_TYPE_IMPROVCARD = "improvcard";
    public static final String CARD_TYPE_QUOTES = "scrumquotes";
    public static final String CARD_TYPE_COACHING = "scrumcoaching";
    public static final String CARD_TYPE_RETROSPECTIVE = "retrospective";
    public static final String CARD_TYPE_PRODUCTOWNER = "productowner";
    public static final String CARD_TYPE_DEVELOPERCOACHING = "developercoaching";
    public static final String CARD_TYPE_PLANNING_POKER = "Planning Poker";


    /**
     * ImproveCardActivity.finishStory wraps at MAX_IMPROVCARD until picnums has loaded.
     */
    public static final int MAX_IMPROVCARD = 34;
    public static final int MAX_QUOTES = 52;
    public static final int MAX_COACHING = 57;
    public static final int MAX_RETROSPECTIVE = 48;
    public static final int MAX_PRODUCTOWNER = 54;
    public static final int MAX_DEVELOPERCOACHING = 40;

    public static final String PAGE_HAPPINESS = "happiness";
    public static final String PAGE_KUDO = "kudocard";

    /**
     * The lookaheads require at least one digit, one lowercase letter, one uppercase letter and
     * one of @#$%^&+=, and .{8,} requires eight or more characters. For example, "Abcdef1@"
     * matches and "abcdefg1" does not.
     */
    public static String PATTERN = "(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$%^&+=]).{8,}";

    public static final String FIREBASE_USER = "firebase@cardsapp.example";
    public static final String FIREBASE_PASSWORD = "YOUR_FIREBASE_PASSWORD";
    public static int PHASE = 0;
}
