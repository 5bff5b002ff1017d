/*
 * Holds tables indexed by story portal tier, from 0 to 10: market tax multiplier, drop-rate boost
 * and highest drop tier. characterPortalRequirement maps a character id to the portal tier it
 * needs, and unknown ids need 0. handleDropUpgrade raises a forgeable dropped item by a chain of
 * random rolls, each harder than the last. The first failed roll ends the chain.
 */
package server.model.content;

import server.model.players.PlayerForging;
import server.util.Misc;

public class StoryPortal {

    // STORY Material
    public static final float[] TRADING_MARKET_TAX = { 1.07f, 1.065f, 1.06f, 1.055f, 1.05f, 1.045f, 1.04f, 1.035f, 1.03f, 1.025f, 1.02f };
    public static final float[] DROP_RATE_BOOST = { 1.00f, 1.05f, 1.10f, 1.15f, 1.20f, 1.25f, 1.30f, 1.35f, 1.40f, 1.45f, 1.50f };

    // STORY Dropping
    public static final int[] DROP_MAX_TIER = { 1, 1, 1, 2, 3, 4, 5, 6, 7, 8, 9 };

    /**
     * Any character id not listed falls through to a requirement of 0.
     */
    public static int characterPortalRequirement(int characterId) {
        switch (characterId) {
            case 1: // av64
                return 7;

            case 7: // kib
            case 17: // sol
                return 1;

            case 8: // nas
                return 3;

            case 9: // atom
                return 2;

            case 12: // blu
                return 8;

            case 13: // dea
                return 9;

            case 14: // ike
                return 5;

            default:
                break;
        }
        return 0;
    }

    /**
     * tier must be between 0 and 10 or the array access throws; tier 0 gives 1.07 and tier 10
     * gives 1.02.
     */
    public static float getMarketTax(int tier) {
        return TRADING_MARKET_TAX[tier];
    }

    public static int handleDropUpgrade(int item, int storyPortalTier) {
        if (PlayerForging.isForgeable(item)) {
            int tier = 0;

            // Makes at most DROP_MAX_TIER minus one rolls, and roll i passes only when
            // Misc.random(10^(i+1)) returns 0. Portal tier 5 allows rolls with bounds 10, 100 and
            // 1000, while tiers 0 to 2 allow none, so the item stays at tier 0.
            for(int i = 0; i < DROP_MAX_TIER[storyPortalTier] - 1; i++) {
                int randomValue = Misc.random((int) Math.pow(10, i + 1));

                if(randomValue != 0) {
                    break; // failed summoning
                }
                tier += 1;
            }
            return PlayerForging.getItemIDForTier(item, tier);
        }
        return item;
    }

}
