/*
 * Sends item packets through a test client, then checks the player's inventory, equipment, ground
 * items and bank vault, and the bytes the client received. The tests cover equipping by clicking,
 * dropping and picking up, moving, unequipping, throwing and placing, and using potions, rockets
 * and ammo. They also fill the 24 inventory slots and the vault to see each refusal. A packet
 * takes effect on the next tick, so each send is followed by tick(1) before any assertion.
 */
package server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import server.model.items.GroundItemManager;
import server.model.players.Player;
import server.model.players.PlayerBankVault;
import server.model.players.PlayerInventory;

/** The inventory, equipment, ground items and the bank vault. */
class ItemsTest extends GameTest {

	@Test
	void clickingAWeaponEquipsItAndSendsTheInventory() {
		Client c = admin("tom");
		c.chat("/item 4");
		Player p = c.player();
		// A new item lands in slot 18 first.
		assertEquals(4, p.getInventory().inventoryItems[18].id, "new items go to the bar first");
		// Clearing the received data here means the later sees checks match only what the click
		// sent.
		c.clear();
		// Packet 45 carries the item id and its slot, 4 and 18.
		c.send(45, payload(4, 18));
		tick(1);
		assertEquals(4, p.getEquipment().getPlayerWeapon());
		// Item 0 back in the inventory shows that the weapon worn before was swapped out.
		assertTrue(p.getInventory().playerHasItem(0), "the worn weapon goes back to the inventory");
		assertTrue(c.sees(new byte[] { 46, -1, -1, -1, -1 }) && c.sees("wear_item"));
	}

	@Test
	void dropPickUpMoveUnequipThrowAndPlace() {
		Client c = admin("uma");
		c.position(495, 30, 750);
		Player p = c.player();
		// A second item 8 is placed at the same spot, with 99 as its last argument; removing it
		// later shows the pickup took only the item checked with -1.
		GroundItemManager.getInstance().addGroundItem(8, 495, 750, 1, -1, 99);
		c.chat("/item 8");
		c.send(42, payload(8, 18));
		tick(1);
		assertFalse(p.getInventory().playerHasItem(8));
		assertTrue(GroundItemManager.getInstance().itemExists(8, 495, 750, -1));
		// The ground item bytes are checked after one more tick.
		tick(1);
		// The item id, x and z as three big-endian ints, 12 bytes in all.
		assertTrue(c.sees(ByteBuffer.allocate(12).putInt(8).putInt(495).putInt(750).array()), "ground items are sent");
		c.send(46, payload(8, 495, 750));
		tick(1);
		assertTrue(p.getInventory().playerHasItem(8));
		assertFalse(GroundItemManager.getInstance().itemExists(8, 495, 750, -1));
		assertTrue(GroundItemManager.getInstance().removeGroundItem(8, 495, 750, 99), "another instance's item stays");

		// After packet 44 with 0, 5 and 0, slot 5 holds item 8.
		c.send(44, payload(0, 5, 0));
		tick(1);
		assertEquals(8, p.getInventory().inventoryItems[5].id);

		// Packet 47 with byte 0 sets the weapon to -1 and returns item 0 to the inventory.
		c.send(47, new byte[] { 0 });
		tick(1);
		assertEquals(-1, p.getEquipment().getPlayerWeapon());
		assertTrue(p.getInventory().playerHasItem(0));

		// Two of item 23 let one throw and one place each be counted.
		c.chat("/item 23");
		c.chat("/item 23");
		c.send(50, payload(0f, 1f, 0f));
		tick(1);
		assertEquals(1, p.getInventory().getItemCount(23), "throwing uses a grenade");
		// Placing sends the item id followed by four floats; the last item 23 is used up.
		c.send(52, payload(23, 1f, 2f, 3f, 0f));
		tick(1);
		assertEquals(0, p.getInventory().getItemCount(23), "placing uses the item");

		// Item 32 is refused for dropping with a message and stays in the inventory.
		c.chat("/item 32");
		int slot = slotOf(p, 32);
		c.send(42, payload(32, slot));
		tick(1);
		assertTrue(p.getInventory().playerHasItem(32) && c.sees("You cannot drop this item."));

		c.chat("/item 23");
		c.send(45, payload(23, slotOf(p, 23)));
		tick(1);
		// Clearing after the equip makes the bytes below come from the throw alone.
		c.clear();
		c.send(50, payload(0f, 1f, 0f));
		tick(1);
		assertEquals(-1, p.getEquipment().getPlayerWeapon(), "the held grenade is thrown");
		// The 7 before the text equals the length of "grenade".
		assertTrue(c.sees(new byte[] { 7, 'g', 'r', 'e', 'n', 'a', 'd', 'e' }), "as a grenade");
	}

	@Test
	void potionsRocketsAndAmmoAreUsedByClicking() {
		Client c = admin("vic");
		Player p = c.player();
		c.chat("/item 8");
		c.send(45, payload(8, 18));
		tick(1);
		// At full health the click keeps the item and sends a message.
		assertTrue(p.getInventory().playerHasItem(8) && c.sees("Your health is already full."));
		// At 100 hit points the same click uses the item and hit points become 700.
		p.hitPoints = 100;
		c.send(45, payload(8, 18));
		tick(1);
		assertEquals(700, p.hitPoints);
		assertFalse(p.getInventory().playerHasItem(8));

		c.chat("/item 21");
		c.send(45, payload(21, 18));
		tick(1);
		// After item 21 is clicked, rocketsStored is 4.
		assertEquals(4, p.getPA().rocketsStored);

		c.chat("/item 22");
		c.send(45, payload(22, 18));
		tick(1);
		// Item 22 is refused outside a game instance and stays in the inventory.
		assertTrue(p.getInventory().playerHasItem(22) && c.sees("outside of a game instance"));
		// Joining a solo room puts the player in an instance, after which the same click adds 150
		// to ammoStored.
		c.button("Join_Room_Solo_Button");
		int stored = p.getPA().ammoStored;
		c.send(45, payload(22, 18));
		tick(1);
		assertEquals(stored + 150, p.getPA().ammoStored);
	}

	@Test
	void inventoryFillsTheBarFirstAndRefusesWhenFull() {
		Client c = online("wes");
		PlayerInventory inventory = c.player().getInventory();
		// Twenty-four additions fill every slot; both slot 23 and slot 0 hold item 8.
		for (int i = 0; i < 24; i++) {
			inventory.addItem(8);
		}
		assertEquals(8, inventory.inventoryItems[23].id);
		assertEquals(8, inventory.inventoryItems[0].id);
		assertFalse(inventory.hasSpace(1));
		// With no space, item 9 is not added and the message arrives on the next tick.
		inventory.addItem(9);
		assertFalse(inventory.playerHasItem(9));
		tick(1);
		assertTrue(c.sees("Your inventory is too full."));
		// Removing 3 of the 24 leaves 21.
		inventory.removeItemIdAmount(8, 3);
		assertEquals(21, inventory.getItemCount(8));
	}

	@Test
	void vaultDepositsWithdrawsPagesAndDepositsAll() {
		Client c = admin("xia");
		Player p = c.player();
		PlayerBankVault vault = p.getBankVault();
		// Triggering the vault object sets bankVaultOpen and sends the vault canvas.
		c.object("vault_trigger", 0, 0);
		assertTrue(vault.bankVaultOpen && c.sees("BankVaultCanvas"));
		c.chat("/item 8");
		c.chat("/item 8");
		// With the vault open, clicking inventory items deposits them, and the two item 8s share
		// one vault slot.
		c.send(45, payload(8, 18));
		c.send(45, payload(8, 19));
		tick(1);
		assertEquals(2, vault.getItemCount(8), "the same items stack in one slot");
		assertFalse(p.getInventory().playerHasItem(8));
		assertTrue(c.sees(new byte[] { 26, 0, 0, 0, 2 }), "the vault is sent");

		// Packet 18 withdraws one item 8, leaving one in the vault and one in the inventory.
		c.send(18, payload(1, 0));
		tick(1);
		assertEquals(1, vault.getItemCount(8));
		assertTrue(p.getInventory().playerHasItem(8));

		// Previous from page 1 wraps to 4/4; two Next clicks then wrap to 1/4 and move on to 2/4.
		c.button("BankVault_Button_Previous");
		assertTrue(c.sees("4/4"));
		c.button("BankVault_Button_Next");
		c.button("BankVault_Button_Next");
		assertTrue(c.sees("2/4"));

		// Deposit all puts the withdrawn item 8 back, for a vault count of 2.
		c.button("BankVault_DepositAll_Button");
		assertEquals(2, vault.getItemCount(8));
		assertEquals(0, p.getInventory().getItemCount(0), "the inventory is empty");
		// Both the /closeVault command and the exit button clear bankVaultOpen.
		c.chat("/closeVault");
		assertFalse(vault.bankVaultOpen);
		c.object("vault_trigger", 0, 0);
		c.button("BankVault_ExitVault_Button");
		assertFalse(vault.bankVaultOpen);
	}

	@Test
	void vaultRefusesWhenFullOrTheInventoryIsFullAndMergesSavedDuplicates() {
		Client c = online("yan");
		Player p = c.player();
		PlayerBankVault vault = p.getBankVault();
		// Items 50 to 149 fill the vault, so depositing item 9 is refused and the item stays in
		// the inventory.
		for (int id = 0; id < 100; id++) {
			vault.addItem(id + 50);
		}
		p.getInventory().addItem(9);
		vault.depositItem(9);
		assertTrue(p.getInventory().playerHasItem(9));
		// Twenty-three more items with item 9 fill all 24 slots, so withdrawing vault slot 0 is
		// also refused; the item 2 count staying at 1 shows nothing moved.
		for (int i = 0; i < 23; i++) {
			p.getInventory().addItem(8);
		}
		vault.withdrawItem(0);
		assertEquals(1, vault.getItemCount(2));
		tick(1);
		assertTrue(c.sees("Your bank vault is too full.") && c.sees("Your inventory is already full."));

		// Saved data that lists item 5 twice merges into one slot with count 2, item 7 moves up to
		// slot 1, and slot 2 stays -1.
		List<Integer> ids = new ArrayList<>(List.of(5, 7, 5));
		vault.clear();
		vault.setData(new ArrayList<>(ids), new ArrayList<>(List.of(1, 1, 1)));
		assertEquals(2, vault.getItemCount(5));
		assertEquals(7, vault.bankVaultItems[1].id);
		assertEquals(-1, vault.bankVaultItems[2].id);
	}

	/**
	 * Returns the first of the 24 inventory slots holding id, or -1 when none does.
	 */
	static int slotOf(Player p, int id) {
		for (int i = 0; i < 24; i++) {
			if (p.getInventory().inventoryItems[i].id == id) {
				return i;
			}
		}
		return -1;
	}
}
