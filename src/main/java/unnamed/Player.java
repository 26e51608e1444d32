package unnamed;

import javax.microedition.lcdui.Graphics;

import game.engine.core.PakSprite;

/**
 * Chris, the player: position, stats, money, level, skills, the weapon in hand, the quest under way
 * and the story stage. y is where he stands.
 */
public final class Player extends GameObject {
	private static Player instance;
	/** Walking speed in pixels a frame. */
	static final int SPEED = 6;
	PakSprite sprite;
	int direction = 1;
	int avatarIndex;
	int effectTimer;
	QuestBase quest;
	/** The id of the quest under way. */
	int taskId;
	/** The main story stage, 1 to 40. */
	int stage = 1;
	Weapon weapon = new Weapon();
	int hp, maxHp, mp, maxMp, energy, level = 1, exp, gold, skillPoints;
	boolean[] skills = new boolean[25];
	private int weaponSlot = -1;
	private int damageReduction;
	private int attackTimer;
	/** Frames since he last struck or was struck. */
	private int calm;
	private boolean walking;
	/** The NPC whose dialog is open. */
	private NpcBase talkingTo;

	private Player() {
		sprite = PakSprite.load(null, "/360/player.pak", true, 1);
		refresh();
		hp = maxHp;
		mp = maxMp;
		energy = 2200;
	}

	public static Player getInstance() {
		if (instance == null) {
			instance = new Player();
		}
		return instance;
	}

	public static void release() {
		instance = null;
	}

	/** Works out the limits that the level and the skills give. */
	public final void refresh() {
		maxHp = (1000 + (level - 1) * 100) * (100 + (skills[9] ? 15 : 0) + (skills[10] ? 25 : 0) + (skills[11] ? 35 : 0)) / 100;
		maxMp = 100 + (level - 1) * 10;
		if (hp > maxHp) {
			hp = maxHp;
		}
	}

	public final int getSpriteHeight() {
		return 60;
	}

	public final void moveDirection(final byte dir) {
		final int[] box = Assets.instance.worldPak.tileMap.getWalkBox();
		switch (dir) {
			case 1:
				x -= SPEED;
				direction = 0;
				break;
			case 2:
				x += SPEED;
				direction = 1;
				break;
			case 3:
				y -= SPEED;
				break;
			case 4:
				y += SPEED;
				break;
		}
		x = Math.max(box[0], Math.min(box[1], x));
		y = Math.max(box[2], Math.min(box[3], y));
		walking = true;
	}

	/**
	 * Fire: goes on with the open dialog, else talks to the nearest NPC in front (up to 60 px ahead,
	 * 30 px up or down), else attacks.
	 */
	public final void interact() {
		if (talkingTo != null && GameScreen.sceneLock.isHeld()) {
			talkingTo.handleDialog(GameScreen.controller.topic, MissionTracker.getInstance().activeMission);
			return;
		}
		talkingTo = null;
		for (int i = 0; i < GameWorld.worldObjects.size(); i++) {
			final GameObject o = (GameObject) GameWorld.worldObjects.elementAt(i);
			final int ahead = direction == 1 ? o.x - x : x - o.x;
			if (o instanceof NpcBase && (o.kind == 0 || o.kind >= 9) && ahead >= -10 && ahead < 60 && Math.abs(o.y - y) < 30 && (talkingTo == null || Math.abs(o.x - x) < Math.abs(talkingTo.x - x))) {
				talkingTo = (NpcBase) o;
			}
		}
		if (talkingTo != null) {
			talkingTo.handleDialog(GameScreen.controller.topic, MissionTracker.getInstance().activeMission);
			return;
		}
		attack();
	}

	/**
	 * Strikes the living enemies within reach in front: a blade (60 px) every one it sweeps, a gun
	 * (200 px) the nearest. Damage is the weapon's attack plus up to a fifth more, raised by the
	 * skills; a critical blow doubles it. A gun spends a round, and an empty one is reloaded instead.
	 * With no weapon in hand it does nothing: a new game has none until the story hands one over,
	 * which he takes in hand with nextWeapon or the Character screen.
	 */
	public final void attack() {
		if (attackTimer > 0 || weaponSlot == -1) {
			return;
		}
		final InventorySlot slot = Assets.instance.inventory.getSlot(weaponSlot);
		final Arm arm = Assets.instance.armCatalog.getArm(weapon.id);
		if (slot == null || arm == null) {
			return;
		}
		attackTimer = weapon.interval;
		calm = 0;
		if (slot.count == 0) {
			MenuScreen.getInstance().reloadWeapon(weapon.id);
			return;
		}
		if (slot.count != 255) {
			slot.count--;
		}
		final boolean blade = arm.slotType == 1;
		final int reach = blade ? 60 : 200;
		NpcBase nearest = null;
		for (int i = 0; i < GameWorld.worldObjects.size(); i++) {
			final GameObject o = (GameObject) GameWorld.worldObjects.elementAt(i);
			final int dx = direction == 1 ? o.x - x : x - o.x;
			if (o instanceof NpcBase && ((NpcBase) o).alive && o.kind >= 1 && o.kind <= 8 && dx >= 0 && dx <= reach && Math.abs(o.y - y) <= 20) {
				if (blade) {
					strike((NpcBase) o, arm);
				} else if (nearest == null || Math.abs(o.x - x) < Math.abs(nearest.x - x)) {
					nearest = (NpcBase) o;
				}
			}
		}
		if (nearest != null) {
			strike(nearest, arm);
		}
	}

	/** One blow landing on an enemy; Attack a few life lessons gives back a fiftieth of it as health. */
	private void strike(final NpcBase enemy, final Arm arm) {
		enemy.critical = random(100) < getCrit();
		final int damage = getDamage(arm) * (enemy.critical ? 2 : 1);
		enemy.takeDamage(damage);
		GameWorld.getInstance().hit();
		if (skills[19]) {
			hp = Math.min(maxHp, hp + damage / 50);
		}
	}

	/**
	 * The chance of a critical blow in percent: the weapon's, raised by Malicious, Fierce, Cruel
	 * and Bloody lure.
	 */
	final int getCrit() {
		return weapon.crit + (skills[16] ? 6 : 0) + (skills[17] ? 11 : 0) + (skills[18] ? 19 : 0) + (skills[24] ? 9 : 0);
	}

	/**
	 * A blow's damage: the weapon's attack plus 0 to a fifth more, raised 10% by Ripper (blades) or
	 * Precise (guns), 20% by Bomberman for the grenade and 15% by Bloody lure.
	 */
	final int getDamage(final Arm arm) {
		final int bonus = (arm.slotType == 1 && skills[4] || arm.slotType == 2 && skills[5] ? 10 : 0) + (arm.id == 5 && skills[23] ? 20 : 0) + (skills[24] ? 15 : 0);
		return (weapon.attack + random(weapon.attack / 5 + 1)) * (100 + bonus) / 100;
	}

	private static int random(final int n) {
		return (Assets.instance.random.nextInt() >>> 1) % n;
	}

	/**
	 * Takes a blow of damage, less the armour's and the skills' reduction; below a fifth of his
	 * health Last Stand halves what is left.
	 */
	public final void takeDamage(final int damage) {
		final int cut = damageReduction + (skills[6] ? 10 : 0) + (skills[7] ? 15 : 0) + (skills[8] ? 20 : 0);
		int taken = damage * (100 - Math.min(cut, 90)) / 100;
		if (skills[22] && hp * 5 < maxHp) {
			taken /= 2;
		}
		hp -= taken;
		if (hp < 0) {
			hp = 0;
		}
		calm = 0;
	}

	/**
	 * Once a frame: the weapon and effect timers; with Regeneration, out of a fight for two seconds,
	 * a hundredth of his health back each second.
	 */
	public final void updatePlayer() {
		if (attackTimer > 0) {
			attackTimer--;
		}
		if (++calm > 25 && skills[12] && hp > 0 && calm % 12 == 0) {
			hp = Math.min(maxHp, hp + maxHp / 100);
		}
		if (effectTimer > 0) {
			effectTimer--;
		}
		if (talkingTo != null && !GameScreen.sceneLock.isHeld()) {
			talkingTo = null;
		}
	}

	public final void updateAnimation() {
		walking = false;
	}

	/** Back on his feet with full health (resurrection). */
	public final void revive() {
		if (hp <= 0) {
			hp = maxHp;
		}
	}

	public final void paint(final Graphics g, final int x, final int y, final boolean flipped) {
		sprite.drawAnimation(g, (walking ? 2 : 0) + direction, x + getX(), y + getY(), -1);
	}

	/** True once he has fallen. */
	public final boolean isDead() {
		return hp <= 0;
	}

	public final int getMapId() {
		return stage;
	}

	public final boolean isIndoors() {
		return Assets.instance.worldPak.isIndoors();
	}

	/** The kind of boss being fought, -1 when none is. */
	public final int getEncounterId() {
		for (int i = 0; i < GameWorld.worldObjects.size(); i++) {
			final GameObject o = (GameObject) GameWorld.worldObjects.elementAt(i);
			if (o.kind >= 5 && o.kind <= 8) {
				return o.kind;
			}
		}
		return -1;
	}

	/**
	 * A random mission turns up. Alicia's (4 to 6) waits, her marker up, until he talks to her, and
	 * passes if a quest is under way. One over the communicator is answered at once: it offers its
	 * quest on the quest offer screen when it has one, no quest is under way and no talk holds the
	 * input; then the communicator waits for the next.
	 */
	public final void triggerEvent(final int missionId) {
		if (!QuestBase.overCommunicator(missionId)) {
			if (quest != null) {
				TutorialNpc.hideMarker();
				MissionTracker.getInstance().refresh();
			}
			return;
		}
		final QuestBase offer = quest == null && !GameScreen.sceneLock.isHeld() ? QuestBase.create(missionId, GameScreen.controller.topic) : null;
		if (offer != null) {
			Assets.instance.nextQuest = offer;
			Zombie.screens[15] = QuestOfferScreen.getInstance();
			GameScreen.getInstance().requestCode(15);
		}
		MissionTracker.getInstance().refresh();
	}

	/** Switches to the next weapon in the backpack. */
	public final void nextWeapon() {
		final Inventory bag = Assets.instance.inventory;
		for (int n = 1; n <= bag.size(); n++) {
			final int i = (weaponSlot + n) % bag.size();
			final InventorySlot slot = bag.getSlot(i);
			if (slot != null && slot.type == 2 && Assets.instance.armCatalog.getArm(slot.id).slotType != 3) {
				MenuScreen.equipSlot(i);
				setWeaponSlot(i);
				refreshWeapon();
				return;
			}
		}
	}

	public final int getHp() {
		return hp;
	}

	public final int getMaxHp() {
		return maxHp;
	}

	public final int getMp() {
		return mp;
	}

	public final int getMaxMp() {
		return maxMp;
	}

	/** Physical strength in the HUD's units, 0 to 22. */
	public final int getEnergy() {
		return energy / 100;
	}

	public final int getLevel() {
		return level;
	}

	public final int getGold() {
		return gold;
	}

	public final void setGold(final int gold) {
		this.gold = gold;
	}

	/** Gold gained, 10% more with ADHD; a negative amount pays. */
	public final void addGold(final int amount) {
		gold += amount > 0 && skills[15] ? amount * 110 / 100 : amount;
	}

	/** Experience a level takes. */
	final int expToLevel() {
		return level * 200;
	}

	/** Gains exp; each level reached gives a skill point, two with the first skill. */
	public final void addExp(final int amount) {
		exp += amount * (100 + (skills[1] ? 5 : 0) + (skills[2] ? 10 : 0)) / 100;
		while (exp >= expToLevel()) {
			exp -= expToLevel();
			level++;
			skillPoints += skills[0] ? 2 : 1;
			refresh();
			hp = maxHp;
		}
	}

	public final int getSkillPoints() {
		return skillPoints;
	}

	public final void spendSkillPoints(final int points) {
		skillPoints -= points;
	}

	public final boolean hasSkill(final int skill) {
		return skill >= 0 && skill < skills.length && skills[skill];
	}

	public final void learnSkill(final int skill) {
		skills[skill] = true;
		if (skill == 21) {
			addExp(expToLevel() - exp);
		}
		refresh();
	}

	public final int getWeaponSlot() {
		return weaponSlot;
	}

	public final void setWeaponSlot(final int slot) {
		weaponSlot = slot;
	}

	/** Ready to strike at once with the new weapon. */
	public final void refreshWeapon() {
		attackTimer = 0;
	}

	public final void setDamageReduction(final int percent) {
		damageReduction = percent;
	}

	public final void heal(final int amount) {
		hp = Math.min(maxHp, hp + amount * (100 + (skills[13] ? 10 : 0) + (skills[14] ? 25 : 0)) / 100);
	}

	public final void addEnergy(final int amount) {
		energy = Math.min(2200, energy + amount);
	}

	public final void cureStatus() {
		effectTimer = 0;
	}

	/** No flag changes a price any more. */
	public final boolean isFlagSet(final int flag) {
		return false;
	}

	/** 1 while the physical pharmacy quest is under way, when George sells only physical agents. */
	public final int getProgress() {
		return quest instanceof PhysicalPharmacyTask && !quest.done ? 1 : 0;
	}

	public final int getPlayerId() {
		return kind;
	}

	/** Takes the quest with this id on (the quest is already in quest). */
	public final void setTask(final int questId) {
		taskId = questId;
	}

	/** Gives the quest under way up: its props leave the backpack, as Alicia warns. */
	public final void giveUpQuest() {
		final Inventory backpack = Assets.instance.inventory;
		for (int i = 0; quest.props != null && i < quest.props.length; i++) {
			for (int j = 0; j < backpack.size(); j++) {
				final InventorySlot slot = backpack.getSlot(j);
				if (slot != null && slot.type == 1 && slot.id == quest.props[i]) {
					backpack.removeItem(j, slot.count);
				}
			}
		}
		abandonQuest();
	}

	/**
	 * The quest under way is over, done or given up: Alicia's marker goes and the communicator may
	 * bring the next mission.
	 */
	public final void abandonQuest() {
		quest = null;
		taskId = 0;
		TutorialNpc.hideMarker();
		MissionTracker.getInstance().refresh();
	}

	/** He walked in the last frame. */
	public final boolean isWalking() {
		return walking;
	}
}
