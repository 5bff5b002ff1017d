/*
 * Holds the live state of one connected player and drives it tick by tick. The constructor builds
 * the per-player helper objects, each given this player, and then uses them to set skin, health
 * and the starting weapon slot. init schedules three one-shot login events, update runs the
 * per-tick timers, passive healing and drowning, and destruct leaves the game instance, saves and
 * closes the network session. Other code reaches the private helpers through the getters, and a
 * gameInstanceId of -1 means the player is in no game instance.
 */
package server.model.players;

import org.apache.mina.core.session.IoSession;

import server.Config;
import server.Server;
import server.event.Event;
import server.event.EventContainer;
import server.event.EventManager;
import server.model.GameEntity;
import server.model.GameObject;
import server.model.content.gamemode.GameInstance;
import server.model.content.gamemode.GameInstanceManager;
import server.model.global.FountainRewards;
import server.model.items.GroundItemManager;
import server.model.players.event.RegisterMobileNumber;
import server.networking.Stream;
import server.util.MathUtil;

public class Player extends GameEntity implements GameObject {

	private IoSession session;
	public Stream outStream;

	public String ipAddress;
	public String macAddress;
	public boolean isConnected;
	public int lastUpdateCount;
	public int playerRights;
	public String name;
	public String password;
	public String referral;
	public int tickCount;
	public int minutesPlayed;

	public float animX;
	public float animZ;
	public float magnitude;
	public boolean aiming;
	public boolean jumpTrigger;
	public byte flags;
	public boolean playingChallengeMode = false;

	public float lookAngle;
	public String skin;

	public boolean appearenceUpdateRequired;

	public int accountID;

	public String fpsAnimation;

	public String thirdPersonAnimation;

	public int score;

	public int hitFlag;

	public boolean viewingGameRooms = false;

	public int overallScore;

	public int damage;

	public boolean isGrounded;
	public float fallDistance;

	public int hitPoints;

	public float reloadSpeedMultiplier;

	public int chosenCharacterIndex;

	/**
	 * Timers here count ticks, and ten ticks are treated as one second, so MAX_BREATH_TIME of 100
	 * gives ten seconds of air.
	 */
	private final static float ONE_SECOND = 10;
	private final static float TEN_SECOND = ONE_SECOND * 10;
	public final static float MAX_BREATH_TIME = 100;

	public float breath = MAX_BREATH_TIME;
	/**
	 * A player whose y is below this value counts as underwater.
	 */
	private final static float WATER_HEIGHT = 20;
	/**
	 * Tick of the last update spent above water; drowning damage is timed from it.
	 */
	private float drowningStartTick = 0;
	/**
	 * Makes sure the underwater slider is sent to the client once per dive rather than every tick.
	 */
	private boolean triggerClientSliderOnce = false;

	private PlayerPackets playerPackets;
	private PlayerCommands playerCommands;
	private PlayerSaving playerSaving;
	private PlayerAssistant playerAssistant;
	private PlayerGameData playerGameData;
	private PlayerInventory playerInventory;
	private PlayerBankVault playerBankVault;
	private PlayerEquipment playerEquipment;
	private PlayerShops playerShops;
	private PlayerKillMessage playerFanfair;
	private PlayerWallet playerWallet;
	private PlayerLogging playerLogging;
	private PlayerHighscoreData playerHighscoreData;
	private PlayerForging playerForging;
	private PlayerTrophyRoom trophyRoom;
	private PlayerDailyTasks playerDailyTasks;
	private PlayerPet playerPet;
	private PlayerPoints playerPoints;

	public boolean canEquipItems = true;

	public String voiceChatID = "null";

	int debugInt = 0;

	public boolean godMode = false;
	public boolean noClip = false;

	/**
	 * Per-instance counters, one dropped/collected pair per currency, starting at zero.
	 */
	public int fractionalDiviDroppedThisInstance = 0;
	public int fractionalDiviCollectedThisInstance = 0;
	public int fractionalDogeDroppedThisInstance = 0;
	public int fractionalDogeCollectedThisInstance = 0;
	public int fractionalCoreDroppedThisInstance = 0;
	public int fractionalCoreCollectedThisInstance = 0;
	public int fractionalFlareDroppedThisInstance = 0;
	public int fractionalFlareCollectedThisInstance = 0;
	public int fractionalWaxDroppedThisInstance = 0;
	public int fractionalWaxCollectedThisInstance = 0;
	public int fractionalHordeDroppedThisInstance = 0;
	public int fractionalHordeCollectedThisInstance = 0;
	public int fractionalHaroldDroppedThisInstance = 0;
	public int fractionalHaroldCollectedThisInstance = 0;
	public int fractionalNeroDroppedThisInstance = 0;
	public int fractionalNeroCollectedThisInstance = 0;

	public int currentWave = 0;

	public String loginSecret;

	public int[] nftWeaponIds;

	public boolean activeTrade = false;

	public int siegePassTier = 0;

	public int jailTicks = 0;

	public Player(IoSession session) {
		// Every helper must exist before the getPA, getPP and getEquipment calls below, because
		// those calls go through them.
		playerPackets = new PlayerPackets(this);
		playerCommands = new PlayerCommands(this);
		playerSaving = new PlayerSaving(this);
		playerAssistant = new PlayerAssistant(this);
		playerGameData = new PlayerGameData(this);
		playerInventory = new PlayerInventory(this);
		playerBankVault = new PlayerBankVault(this);
		playerEquipment = new PlayerEquipment(this);
		playerShops = new PlayerShops(this);
		playerFanfair = new PlayerKillMessage(this);
		playerWallet = new PlayerWallet(this);
		playerLogging = new PlayerLogging(this);
		playerHighscoreData = new PlayerHighscoreData(this);
		playerForging = new PlayerForging(this);
		trophyRoom = new PlayerTrophyRoom(this);
		playerDailyTasks = new PlayerDailyTasks(this);
		playerPet = new PlayerPet(this);
		playerPoints = new PlayerPoints(this);
		outStream = new Stream(1024);
		this.session = session;
		this.isConnected = true;
		this.lastUpdateCount = 0;
		isGrounded = true;
		fallDistance = 0;
		playerRights = 0;
		// Without a remote address the literal text "null" is stored, so ipAddress is never a null
		// reference.
		if (session.getRemoteAddress() != null) {
			this.ipAddress = session.getRemoteAddress().toString();
		} else {
			this.ipAddress = "null";
		}
		this.tickCount = 0;
		this.gameInstanceId = -1;
		this.fpsAnimation = "";
		this.thirdPersonAnimation = "";

		appearenceUpdateRequired = true;
		skin = getPA().getSkin(0);

		reloadSpeedMultiplier = 1f;

		getPA().resetCollectionPoints();
		getPP().sendFrame("Collected_Divi_Amount", "" + fractionalDiviDroppedThisInstance);

		// SetPlayerHealth must run first so that maxHP is set before it is copied into hitPoints.
		getPA().SetPlayerHealth();

		hitPoints = (int) getPA().maxHP;

		// The weapon slot starts with item id 0 and a count of 1.
		getEquipment().equipment[PlayerEquipment.PLAYER_WEAPON] = 0;
		getEquipment().equipmentN[PlayerEquipment.PLAYER_WEAPON] = 1;

	}

	@Override
	public void init() {
		System.out.println(name + " has logged in.");

		// delay the login packets
		EventManager.getInstance().addEvent(this, new Event() {
			@Override
			public void process(EventContainer container) {
				container.stop();
			}

			@Override
			public void stop(EventContainer container) {
				Player player = (Player) container.getOwner();

				player.getPP().sendMessage(Config.WELCOME_MESSAGE);
				player.appearenceUpdateRequired = true;
				player.getCommands().handleCommand("/lobby");
				player.getPA().resetAmmo();
				player.getWallet().checkWalletNFTs();

				Player.this.getPP().sendFrame("update_text", "");
				Player.this.getPP().sendFrame("update_text_2", "");
				Player.this.getPP().sendFrame("waveinfo_message_1", "");
				Player.this.getPP().sendFrame("waveinfo_message_2", "");

				player.getWallet().checkForRegisteredNumber();

				// Sends the new player the appearance of everyone already online; empty slots in
				// the players array are skipped.
				for (Player onlinePlayer : PlayerManager.getInstance().players) {
					if (onlinePlayer != null) {
						player.getPP().sendAppearenceUpdate(onlinePlayer.uuid, onlinePlayer);
					}
				}
			}
		}, 1);

		// ask for mobile number
		EventManager.getInstance().addEvent(this, new Event() {
			@Override
			public void process(EventContainer container) {
				container.stop();
			}

			@Override
			public void stop(EventContainer container) {
				Player player = (Player) container.getOwner();

				// A pending number longer than five characters is promoted to the registered
				// number and then cleared.
				if (player.getWallet().newWalletMobileNumber.length() > 5) {
					player.getWallet().setRegisteredNumber(player.getWallet().newWalletMobileNumber);
					player.getWallet().newWalletMobileNumber = "";
				}

				// With still no registered number of at least five characters, the canvas is
				// opened and a RegisterMobileNumber event is queued 100 ticks later.
				if (player.getWallet().getRegisteredNumber().length() < 5) {
					player.getPP().sendInterface("DiviGoCanvas", 1);
					EventManager.getInstance().addEvent(player.getWallet(), new RegisterMobileNumber(player), 100);
				}

				if (player.getPet().currentPetId == 167) {
					player.getPet().placePet(14, (int)player.x-1,(int)player.z-1);
				}

				player.getPoints().updatePointsUI();

			}
		}, 50);

		EventManager.getInstance().addEvent(this, new Event() {
			@Override
			public void process(EventContainer container) {
				container.stop();
			}

			@Override
			public void stop(EventContainer container) {
				Player player = (Player) container.getOwner();
				GroundItemManager.getInstance().sendGroundItems(player);

				if (FountainRewards.doubleDropsTicksLeft > 0) {
					// 36000 ticks is one hour, which implies 600 ticks per minute. For example,
					// 72000 ticks left reads as 2 hours and 18000 as 30 minutes.
					if (FountainRewards.doubleDropsTicksLeft > 36000) {//1 hour
						float numHours = FountainRewards.doubleDropsTicksLeft / 600 / 60;
						PlayerManager.getInstance().broadcastChatMessage("Double drops are active for the next "+numHours+" Hours.");
					} else {
						PlayerManager.getInstance().broadcastChatMessage("Double drops are active for the next "+(FountainRewards.doubleDropsTicksLeft / 600)+" minutes.");
					}
				}


			}
		}, 8);
	}

	public boolean isAlive() {
		return this.hitPoints > 0;
	}

	@Override
	public void update() {
		// lastUpdateCount rises by one per update and is not reset in this method; once it passes
		// 50, the player is flagged as disconnected.
		if (lastUpdateCount > 50) {
			isConnected = false;
		}

		// 60000 / SERVER_TICK_RATE is the number of ticks in a minute; with a rate of 100, every
		// 600th tick adds a minute. tickCount is still 0 on the first update, so one minute is
		// counted straight away.
		if (this.tickCount % (60000 / Config.SERVER_TICK_RATE) == 0) {
			minutesPlayed++;
		}

		// -1 means no update countdown is running. Every tenth tick the remaining count is shown
		// divided by 10, so 300 ticks shows 30.
		if (Server.updateTicks != -1) {
			if (Server.updateTicks % 10 == 0) {
				getPP().sendFrame("update_text", "SYSTEM UPDATE: " + Server.updateTicks / 10);
			}
			getPP().sendFrame("update_text_2", "PLEASE END YOUR GAME AND LOG OUT");
		}

		getPet().update();

		PassiveHealing();
		CalculateUnderWaterBreathing();

		lastUpdateCount++;

		tickCount++;

		// The player returns to the lobby only on the tick the counter moves from 1 to 0, and the
		// countdown text is cleared then.
		if (jailTicks > 0) {
			jailTicks--;
			if (jailTicks == 0) {
				getCommands().handleCommand("/lobby");
				getPP().sendFrame("update_text", "");
			}
		}
	}

	private void PassiveHealing() {
		// Only characters 24 and 14 heal, every 100 ticks. They heal each living player in the
		// same instance who is closer than 10 units, by 10 or 20 points. The result is capped at
		// that player's maxHP: 95 + 10 with a max of 100 becomes 100.
		if (chosenCharacterIndex == 24 || chosenCharacterIndex == 14) {
			//passive healing
			if (gameInstanceId != -1 && tickCount % 100 == 0) {
				for (int i = 0; i < getGameInstance().players.length; i++) {
					Player otherPlayer = PlayerManager.getInstance().getPlayerWithId(getGameInstance().players[i]);
					if (otherPlayer != null) {
						if (otherPlayer.isAlive()) {
							double distance = MathUtil.distance(x,z,otherPlayer.x,otherPlayer.z);
							if (distance < 10) {
								int amountToHeal = chosenCharacterIndex == 24 ? 10 : 20;
								otherPlayer.hitPoints += amountToHeal;
								float maxHP = otherPlayer.getPA().maxHP;
								if (otherPlayer.hitPoints > maxHP) {
									otherPlayer.hitPoints = (int)maxHP;
								}
							}
						}
					}
				}
			}
		}
	}


	private void CalculateUnderWaterBreathing() {
		// Breath is tracked only inside a game instance and while alive, so it holds its last
		// value outside one.
		if (gameInstanceId == -1 || !isAlive()) {
			return;
		}
		boolean isUnderwater = y < WATER_HEIGHT;
		if (isUnderwater) {
			// The check runs before this tick's decrement, so damage starts on the tick after
			// breath reaches zero. It then repeats whenever the ticks since drowningStartTick are
			// a multiple of ten: 100 damage, a screen flash and a sound each time.
			if (breath == 0) {
				if ((tickCount - drowningStartTick) % ONE_SECOND == 0) {
					getPA().dealDamage(100);
					getPP().sendInterface("ScreenFlash", 1);
					getPP().sendSound("Player_Drowning");
				}
			}

			if (!triggerClientSliderOnce) {
				triggerClientSliderOnce = true;
				getPP().sendUnderWater(10);
			}
			// Breath drops by one per underwater tick and is clamped at zero; surfacing refills it
			// at once and restarts the drowning clock.
			breath -= 1;
			if (breath <= 0) {
				breath = 0;
			}
		} else {
			breath = MAX_BREATH_TIME;
			drowningStartTick = tickCount;
			triggerClientSliderOnce = false;
		}
	}

	@Override
	public void destruct() {
		System.out.println(this.name + " Has logged out.");

		// Leaves the game instance and awards logout currency before saving, so the saved state
		// includes them. close(false) lets the MINA session flush queued writes before closing.
		GameInstanceManager.leaveInstance(this);

		getPA().awardLogoutDivi();
		getSaving().savePlayer();
		getSession().close(false);
	}

	/** Getters **/
	public PlayerPackets getPP() {
		return this.playerPackets;
	}

	public PlayerCommands getCommands() {
		return this.playerCommands;
	}

	public PlayerSaving getSaving() {
		return this.playerSaving;
	}

	public PlayerAssistant getPA() {
		return this.playerAssistant;
	}

	public PlayerGameData getPGD() {
		return this.playerGameData;
	}

	public PlayerInventory getInventory() {
		return this.playerInventory;
	}

	public PlayerBankVault getBankVault() {
		return this.playerBankVault;
	}

	public PlayerEquipment getEquipment() {
		return this.playerEquipment;
	}

	public PlayerShops getShops() {
		return this.playerShops;
	}

	public PlayerKillMessage getFanfair() {
		return this.playerFanfair;
	}

	public PlayerWallet getWallet() {
		return this.playerWallet;
	}

	public PlayerLogging getLogging() {
		return this.playerLogging;
	}

	public PlayerHighscoreData getHighscoreData() {
		return this.playerHighscoreData;
	}

	public PlayerForging getForging() {
		return this.playerForging;
	}

	public PlayerTrophyRoom getTrophyRoom() {
		return this.trophyRoom;
	}

	public PlayerDailyTasks getTasks() {
		return this.playerDailyTasks;
	}

	public PlayerPet getPet() {
		return this.playerPet;
	}

	public PlayerPoints getPoints() {
		return this.playerPoints;
	}

	public IoSession getSession() {
		return this.session;
	}

	/**
	 * Looks the instance up by gameInstanceId each call, so the result follows later changes to
	 * that id.
	 */
	public GameInstance getGameInstance() {
		return GameInstanceManager.getInstance(this.gameInstanceId);
	}
}
