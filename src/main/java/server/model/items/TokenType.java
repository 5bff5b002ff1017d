/*
 * Integer codes 0 to 7 for the token types, with toString mapping each code to its lowercase name.
 */
package server.model.items;

public class TokenType {

    /**
     * The codes are plain ints, so any int can be passed where a token type is expected.
     */
    public static final int DIVI   = 0;
    public static final int DOGE   = 1;
    public static final int CORE   = 2;
    public static final int FLARE  = 3;
    public static final int HORDE  = 4;
    public static final int NERO   = 5;
    public static final int WAX    = 6;
    public static final int HAROLD = 7;

    public static String toString(int tokenType) {
        switch (tokenType) {
            case DIVI: return "divi";
            case DOGE: return "doge";
            case CORE: return "core";
            case FLARE: return "flare";
            case HORDE: return "horde";
            case NERO: return "nero";
            case WAX: return "wax";
            case HAROLD: return "harold";
        }
        // Any code outside 0 to 7 gives the capitalized string Unknown.
        return "Unknown";
    }

}
