package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import game.engine.core.PakSprite;
import game.engine.core.TextFont;

/**
 * The game's shared state: art, text styles, tables, the backpack and storage box, the world's
 * map, the offered quest, the options and the save.
 */
public final class Assets {
	public static Assets instance;

	PakSprite mainPak, gameOverPak, headPak;
	/** Buttons, soft keys, cursors, pips and arrows. */
	PakSprite iconSprites;
	/** Popup option backgrounds. */
	PakSprite menuSprites;
	PakSprite itemSprites, hudSprites, digitSprites;
	Image selectorImage, loadingImage, shopBackground, titleImage;
	TextFont normalText, highlightText, numberText, titleFont, labelFont;
	/** Frames of digits 0-9 in digitSprites, then the combo word. */
	byte[] digitFrames = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
	byte[] damageDigits = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
	byte[] critDigits = { 11, 12, 13, 14, 15, 16, 17, 18, 19, 20 };

	ItemTable itemTable = new ItemTable();
	ArmCatalog armCatalog = new ArmCatalog();
	TalentTable skills = new TalentTable();
	SmsData smsData = new SmsData();
	Inventory inventory = new Inventory(12);
	Inventory storage = new Inventory(64);
	WorldPak worldPak = new WorldPak();
	Random random = new Random();
	String chapterText = "";
	/** The quest on offer, handed to the player when accepted. */
	QuestBase nextQuest;
	Options options = new Options();
	SaveData saveData = new SaveData();
	Hashtable images = new Hashtable();
	Hashtable sounds = new Hashtable();
	boolean ready;
	int loadStep;
	Object screenRef;
	boolean menuLocked;
	boolean questLocked;
	boolean questActive;
	/** By fee item: the messages of the purchase under way that the operator has charged. */
	private final int[] paid = new int[8];

	public Assets() {
		mainPak = PakSprite.load(null, "/360/siwangxue360.pak", true, 1);
		gameOverPak = PakSprite.load(null, "GAMEOVER.pak", true, 1);
		headPak = PakSprite.load(null, "/360/head.pak", true, 1);
		iconSprites = PakSprite.load(null, "/360/ui.pak", true, 1);
		menuSprites = PakSprite.load(null, "/360/menu.pak", true, 1);
		itemSprites = PakSprite.load(null, "/360/item.pak", true, 1);
		hudSprites = PakSprite.load(null, "/360/hud.pak", true, 1);
		digitSprites = PakSprite.load(null, "/360/digit.pak", true, 1);
		selectorImage = image("/360/selector.png");
		loadingImage = image("/360/menubg.png");
		shopBackground = loadingImage;
		titleImage = image("/360/plate.png");
		final Font small = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		normalText = new TextFont(Font.getDefaultFont(), 0xDDDDDD);
		highlightText = new TextFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM), 0xFFE060);
		numberText = new TextFont(small, 0xFFFFFF);
		titleFont = new TextFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE), 0xFFFFFF);
		labelFont = new TextFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE), 0x402010);
		options.hasSave = saveData.exists();
		if (options.hasSave) {
			saveData.readOptions(options);
		}
	}

	private static Image image(final String path) {
		try {
			return Image.createImage(path);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 0 is the normal game, in which ammunition counts. */
	public final int getGameMode() {
		return 0;
	}

	/** The messages of the item's purchase under way already paid (0 when none is under way). */
	public final int getOwned(final int item) {
		return paid[item];
	}

	/**
	 * The messages owed ahead of the purchase's own, negated: GameScreen sends -getNeeded(item)
	 * of them with tryUse(item, true) first. None is ever owed, since each charged message counts
	 * toward its purchase at once.
	 */
	public final int getNeeded(final int item) {
		return 0;
	}

	/**
	 * Counts one more charged message toward the item's purchase: it uses up one of the messages
	 * the purchase needs. The last one completes the purchase and the count starts over.
	 */
	public final void consume(final int item) {
		if (++paid[item] >= smsData.getMessageCount(item)) {
			paid[item] = 0;
		}
	}

	/**
	 * A fresh game: empty backpack and storage, a new player and world, the story at its start.
	 * Continuing runs it too, before the archive is read into the new player.
	 */
	public final void newGame() {
		GameScreen.release();
		GameScreen.controller.setTopic(0);
		inventory = new Inventory(12);
		storage = new Inventory(64);
		nextQuest = null;
		questLocked = false;
		menuLocked = false;
		questActive = false;
	}

	/** Loads the opening chapter's text before the chapter intro is shown. */
	public final void prepareGame() {
		chapterText = "The city woke to sirens.\nOvernight the dead rose\nand filled the streets.\n\nChris opens his eyes\nin a laboratory,\nhis head aching.\n\nSomewhere above,\nsomeone is still alive.";
	}

	/** Continues the saved game. */
	public final void load() {
		saveData.read();
	}

	/** Archives the game: writes the save. */
	public final void save() {
		saveData.write();
		options.hasSave = true;
	}
}
