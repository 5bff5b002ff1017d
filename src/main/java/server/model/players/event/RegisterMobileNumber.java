/*
 * Polls the player's wallet once per event cycle until a new mobile number longer than five
 * characters appears that differs from the registered one, or until 18 cycles pass. On stop, a
 * pending number of that length becomes the registered number and the player is told so; otherwise
 * the player is asked to try again. Either way the DiviGoCanvas interface is then sent with 0.
 */
package server.model.players.event;

import server.event.Event;
import server.event.EventContainer;
import server.model.players.Player;

public class RegisterMobileNumber extends Event {

    /**
     * Upper bound on polling cycles; reaching it clears the pending number so stop() takes the "no
     * new wallet" branch.
     */
    public final int TIMEOUT = 18;
    int cycles = 0;
    
    private Player p;

    public RegisterMobileNumber(Player p) {
        this.p = p;
    }

    @Override
    public void process(EventContainer container) {
        cycles++;

        p.getWallet().checkForRegisteredNumber();

        // A number equal to the one already registered does not count as new, so re-linking the
        // same wallet keeps polling until the timeout.
        if (p.getWallet().newWalletMobileNumber.length() > 5 && !p.getWallet().newWalletMobileNumber.equalsIgnoreCase(p.getWallet().getRegisteredNumber())) {
            container.stop();	
        }
     
        if(cycles >= TIMEOUT) {
            p.getWallet().newWalletMobileNumber = "";
        	container.stop();
        }
    }

    @Override
    public void stop(EventContainer container) {
        
        // Uses the same length test as process(), so only a number that survived polling is
        // registered.
        if(p.getWallet().newWalletMobileNumber.length() > 5) {
        	p.getPP().sendMessage("The wallet id "+p.getWallet().newWalletMobileNumber+" has now been connected to your account.");
            p.getWallet().setRegisteredNumber(p.getWallet().newWalletMobileNumber);
            p.getWallet().newWalletMobileNumber = "";
        }else {
        	p.getPP().sendMessage("No new wallet was detected, please try again.");
        }
         
        p.getPP().sendInterface("DiviGoCanvas", 0);
        
    }
}
