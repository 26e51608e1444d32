/*
 * Runs a screen where the player moves items between a twelve-slot backpack strip and a paged
 * storage grid, or discards them, by touch or keys. update is a state machine on screenState: it
 * reads pointer and key input, moves cursors and popup choices, and calls removeItem on one
 * container and addItem on the other. paint draws both containers each frame and then the overlay
 * for the current state. The two share the cursor indices, the popup position, the chosen menu
 * option and the dialog quantity, and the draw methods clear the one-frame highlight flags that
 * update sets. onEnter must run before paint, because paint reads the images it caches.
 */
package unnamed;

import game.engine.core.BaseScreen;
import game.engine.core.PakSprite;
import game.engine.core.PanelDraw;
import game.engine.core.TouchArea;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Moves items between the backpack and the storage box. The backpack is shown four slots at a time
 * and the storage box twelve at a time. update returns BaseScreen.previousScreen to leave the
 * screen and this.screenId to stay.
 */
public final class InventoryScreen extends BaseScreen {
	/**
	 * Pixel positions and sizes for the two grids, popups, arrows and quantity dialog, shared by
	 * every use of the screen. The touch hit tests in update use their own literal rectangles, not
	 * these fields.
	 */
	private static int itemPopupY = 144;
	private static int gridBaseX = 54;
	private static int slotSpacingX = 52;
	private static int gridPopupY = 240;
	private static int listBaseX = 54;
	private static int slotStepX = 52;
	private static int slotStepY = 53;
	private static int gridX = 75;
	private static int gridY = 138;
	private static int storageX = 75;
	private static int storageY = 43;
	private static int slotPadding = 3;
	private static int slotSize = 43;
	private static int arrowLeftX = 62;
	private static int arrowY = 55;
	private static int arrowLeftXPressed = 62;
	private static int cursorRowY = 215;
	private static int arrowRightX = 285;
	private static int cursorRowX = 285;
	private static int titleY = 19;
	private static int storageTitleY = 109;
	private static int moneyX = 240;
	private static int moneyY = 40;
	private static int dialogX = 80;
	private static int dialogY = 130;
	private static int dialogMinusX = 223;
	private static int dialogArrowY = 144;
	private static int dialogPlusX = 243;
	private static int dialogPlusY = 133;
	private static int dialogArrowRightX = 268;
	private static int dialogMinus10Y = 164;
	private static int quantityX = 235;
	private static int quantityY = 144;
	private static int quantityWidth = 31;
	private static int quantityHeight = 18;
	/**
	 * Holds menuSprites at 0 and iconSprites at 1 once onEnter runs; the arrow, cursor and dialog
	 * button frames are all drawn from index 1.
	 */
	private PakSprite[] sprites;
	/**
	 * Popup origin in pixels before the draw methods translate it; set each time an item menu
	 * opens.
	 */
	private int popupX;
	private int popupY;
	/**
	 * Upper bound for the storage cursor, so cursorIndex runs from 0 to 63 with the value set in
	 * the constructor.
	 */
	private int maxBackpackSlots;
	/**
	 * Group of four backpack slots on show, always selectedIndex / 4, so 0 to 2.
	 */
	private int backpackRow;
	/**
	 * Storage page on show, cursorIndex / 12, so the grid holds slots storageRow * 12 to
	 * storageRow * 12 + 11.
	 */
	private int storageRow;
	private Image spriteSheet;
	/**
	 * Which popup option is highlighted: true for the top one (Storage or Extraction, which moves
	 * the item), false for Discard. The dialog states keep it to decide whether confirmed items
	 * are added to the other container or only removed.
	 */
	private boolean popupAboveItem;
	/**
	 * Set by update when a cursor steps, drawn as a pressed arrow frame, and reset by the cursor
	 * draw methods, so the highlight lasts for one paint.
	 */
	private boolean leftArrowLit;
	private boolean rightArrowLit;
	/**
	 * Pressed looks for the quantity dialog buttons; set by update and all cleared at the end of
	 * drawQuantityDialog.
	 */
	private boolean minusPressed;
	private boolean plusPressed;
	private boolean plus10Pressed;
	private boolean minus10Pressed;
	/**
	 * Slot read when a popup opens. States 2 to 5 read its type, count and equipped flag; the
	 * paths into states 2 and 3 set those states only when this is non-null.
	 */
	private InventorySlot selectedItem;
	/**
	 * Storage slot under the grid cursor, the index passed to storage.getSlot and
	 * storage.removeItem.
	 */
	private int cursorIndex;
	/**
	 * Backpack slot under the strip cursor, kept from 0 to 11 by the arrow steps.
	 */
	private int selectedIndex;
	// 0 backpack, 1 storage, 2/3 item menus, 4/5 quantity dialogs, 6 message
	private int screenState;
	/**
	 * Count chosen in the quantity dialog; reset to the item's full count whenever a menu option
	 * is picked, then clamped to 1..count by the buttons.
	 */
	private int quantity;
	private static InventoryScreen instance;
	/**
	 * Text shown in state 6.
	 */
	private String message;

	/**
	 * Creates the single screen lazily, so cursors, pages and state carry over between visits:
	 * onEnter resets none of them.
	 */
	public static InventoryScreen getInstance() {
		if (instance == null) {
			instance = new InventoryScreen();
		}
		return instance;
	}

	/**
	 * Starts in state 0 with both cursors at 0; quantity and message keep these values only until
	 * a popup or an error sets them.
	 */
	private InventoryScreen() {
		super(12);
		this.maxBackpackSlots = 64;
		this.popupAboveItem = true;
		this.quantity = 1;
		this.message = "";
		this.sprites = new PakSprite[2];
	}

	@Override
	public void paint(Graphics g) {
		// Draws one background image four times with the MIDP Sprite transforms, all anchored
		// top-left (20): as is at (180, 20), mirrored at (60, 20), rotated 180 degrees at (60,
		// 169) and mirrored-and-rotated at (180, 169). The result is a frame symmetric both ways.
		g.drawRegion(this.spriteSheet, 0, 0, this.spriteSheet.getWidth(), this.spriteSheet.getHeight(), 0, 180, 20, 20);
		g.drawRegion(this.spriteSheet, 0, 0, this.spriteSheet.getWidth(), this.spriteSheet.getHeight(), 2, 60, 20, 20);
		g.drawRegion(this.spriteSheet, 0, 0, this.spriteSheet.getWidth(), this.spriteSheet.getHeight(), 3, 60, 169, 20);
		g.drawRegion(this.spriteSheet, 0, 0, this.spriteSheet.getWidth(), this.spriteSheet.getHeight(), 1, 180, 169,
				20);
		// Anchor 17 is TOP|HCENTER, so each title plate and its label centre on half the screen
		// width, one above each container.
		g.drawImage(Assets.instance.titleImage, BaseScreen.screenWidth >> 1, this.titleY, 17);
		g.drawImage(Assets.instance.titleImage, BaseScreen.screenWidth >> 1, this.storageTitleY, 17);
		PanelDraw.drawText(Assets.instance.titleFont, Assets.instance.labelFont, g, "Backpack", BaseScreen.screenWidth >> 1,
				this.titleY, 17, 3);
		PanelDraw.drawText(Assets.instance.titleFont, Assets.instance.labelFont, g, "Storage box", BaseScreen.screenWidth >> 1,
				this.storageTitleY, 17, 3);
		g.setColor(16777215);
		g.setFont(BaseScreen.font);
		// Anchor 36 is BOTTOM|LEFT, so the balance text starts with its bottom-left corner at
		// (240, 40), beside the title plate, as in the shops.
		g.drawString("$" + GameScreen.player.getGold(), this.moneyX, this.moneyY, 36);
		// Backpack strip: four slots of the current group, index (backpackRow << 2) + i. With
		// selectedIndex 6, backpackRow is 1 and the strip shows slots 4 to 7.
		for (int i = 0; i < 4; ++i) {
			// The dark slot fill comes first so the item icon draws over it.
			g.setColor(3749945);
			g.fillRect(this.storageX + this.slotPadding + i * this.slotSpacingX,
					this.storageY + this.slotPadding, this.slotSize, this.slotSize);
			final InventorySlot selItem;
			if ((selItem = Assets.instance.inventory.getSlot((this.backpackRow << 2) + i)) != null) {
				// Type 1 icons come from itemTable by id and always show a count. Type 2 icons
				// come from the arm catalog and show the count only for a non-zero id whose
				// slotType is not 3. Any other type draws no icon.
				switch (selItem.type) {
				case 1: {
					Assets.instance.itemSprites.drawFrame(g, Assets.instance.itemTable.iconIndices[selItem.id],
							this.storageX + this.slotPadding + i * this.slotSpacingX,
							this.storageY + this.slotPadding, 0);
					g.setColor(16777215);
					// The count sits at the slot's left edge, 14 pixels above its bottom; anchor
					// 20 is TOP|LEFT.
					g.drawString(new StringBuffer().append("").append(selItem.count).toString(),
							this.storageX + this.slotPadding + 1 + i * this.slotSpacingX,
							this.storageY + this.slotPadding + this.slotSize - 14, 20);
					break;
				}
				case 2: {
					final Arm selArm = Assets.instance.armCatalog.getArm(selItem.id);
					Assets.instance.itemSprites.drawFrame(g, selArm.icon, this.storageX + this.slotPadding + i * this.slotSpacingX,
							this.storageY + this.slotPadding, 0);
					if (selItem.id != 0 && selArm.slotType != 3) {
						g.setColor(16777215);
						g.drawString(new StringBuffer().append("").append(selItem.count).toString(),
								this.storageX + this.slotPadding + 1 + i * this.slotSpacingX,
								this.storageY + this.slotPadding + this.slotSize - 14, 20);
						break;
					}
					break;
				}
				}
				// Equipped items get an E near the bottom-right corner of the slot.
				if (selItem.equipped == 1) {
					g.setColor(16777215);
					g.drawString("E", this.storageX + this.slotPadding - 1 + this.slotSize - 14 + i * this.slotSpacingX,
							this.storageY + this.slotPadding + this.slotSize - 14, 20);
				}
			}
		}
		// Slot frames draw in a second pass, after every icon, so they sit on top of the icons.
		for (int i = 0; i < 4; ++i) {
			Assets.instance.iconSprites.drawFrame(g, 1, this.storageX + i * this.slotStepX, this.storageY, 0);
		}
		// idx walks the 12 grid cells in row order, so cell (y, j) shows storage slot storageRow *
		// 12 + y * 4 + j; an empty slot keeps only its fill.
		int idx = 0;
		for (int y = 0; y < 3; ++y) {
			for (int j = 0; j < 4; ++j) {
				g.setColor(3749945);
				g.fillRect(this.gridX + this.slotPadding + j * this.slotStepX, this.gridY + this.slotPadding + y * this.slotStepY,
						this.slotSize, this.slotSize);
				final InventorySlot item = Assets.instance.storage.getSlot(this.storageRow * 12 + idx);
				++idx;
				if (item == null) {
					continue;
				}
				switch (item.type) {
				case 1: {
					Assets.instance.itemSprites.drawFrame(g, Assets.instance.itemTable.iconIndices[item.id],
							this.gridX + this.slotPadding + j * this.slotStepX, this.gridY + this.slotPadding + y * this.slotStepY,
							0);
					break;
				}
				case 2: {
					final Arm arm = Assets.instance.armCatalog.getArm(item.id);
					Assets.instance.itemSprites.drawFrame(g, arm.icon, this.gridX + this.slotPadding + j * this.slotStepX,
							this.gridY + this.slotPadding + y * this.slotStepY, 0);
					break;
				}
				}
				// Storage counts show for type 1 and for type 2 with a non-zero id, at the slot's
				// top-left.
				if ((item.id != 0 && item.type == 2) || item.type == 1) {
					g.setColor(16777215);
					g.setFont(BaseScreen.font);
					g.drawString(new StringBuffer().append("").append(item.count).toString(),
							this.gridX + this.slotPadding + j * this.slotStepX, this.gridY + this.slotPadding + y * this.slotStepY, 20);
				}
			}
		}
		for (int y = 0; y < 3; ++y) {
			for (int j = 0; j < 4; ++j) {
				Assets.instance.iconSprites.drawFrame(g, 1, this.gridX + j * this.slotStepX, this.gridY + y * this.slotStepY, 0);
			}
		}
		// Frames 6 and 8 at the two bottom screen corners, drawn under the state overlay.
		Assets.instance.iconSprites.drawFrame(g, 6, 0, BaseScreen.screenHeight, 0);
		Assets.instance.iconSprites.drawFrame(g, 8, BaseScreen.screenWidth, BaseScreen.screenHeight, 0);
		// The overlay follows screenState: states 4 and 5 draw the item menu under the quantity
		// dialog, and state 6 keeps the backpack cursor under the message panel.
		switch (this.screenState) {
		case 0: {
			this.drawBackpackCursor(g);
			break;
		}
		case 1: {
			this.drawGridCursor(g);
			break;
		}
		case 2: {
			this.drawStoragePopup(g);
			break;
		}
		case 3: {
			this.drawExtractPopup(g);
			break;
		}
		case 4: {
			this.drawStoragePopup(g);
			this.drawQuantityDialog(g);
			break;
		}
		case 5: {
			this.drawExtractPopup(g);
			this.drawQuantityDialog(g);
			break;
		}
		case 6: {
			this.drawBackpackCursor(g);
			// Message panel 75 pixels tall, ending 10 pixels above the screen bottom.
			PanelDraw.drawPanel(g, 0, BaseScreen.screenHeight - 10 - 75, BaseScreen.screenWidth, 75, 2909022, 2, 4076338);
			g.setColor(16777215);
			g.setFont(BaseScreen.font);
			g.drawString(this.message, BaseScreen.screenWidth >> 1, BaseScreen.screenHeight - 70, 17);
			break;
		}
		}
	}

	@Override
	public void onExit() {
	}

	@Override
	public void onEnter() {
		// Caches the shared images each time the screen opens. paint dereferences spriteSheet and
		// sprites[1], so calling it before onEnter throws a NullPointerException.
		this.spriteSheet = Assets.instance.shopBackground;
		this.sprites[0] = Assets.instance.menuSprites;
		this.sprites[1] = Assets.instance.iconSprites;
	}

	@Override
	public int update() {
		// Each call handles one frame of input for the current state. A state set here takes
		// effect on the next call, and only states 0 and 1 can leave the screen.
		switch (this.screenState) {
		case 0: {
			if (BaseScreen.isPointerPressed()) {
				// Touch arrows step selectedIndex by one within 0..11 and recompute the shown
				// group; the lit flag is set only when the index actually moves.
				if (TouchArea.contains(0, 54, 15, 21, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
					if (this.selectedIndex > 0) {
						this.leftArrowLit = true;
					}
					this.selectedIndex = ((this.selectedIndex > 0) ? (this.selectedIndex - 1) : 0);
					this.backpackRow = this.selectedIndex / 4;
				} else if (TouchArea.contains(220, 54, 15, 21, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
					if (this.selectedIndex < 11) {
						this.rightArrowLit = true;
					}
					this.selectedIndex = ((this.selectedIndex < 11) ? (this.selectedIndex + 1) : 11);
					this.backpackRow = this.selectedIndex / 4;
				} else if (TouchArea.contains(0, 135, 240, 155, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
					// A tap anywhere over the storage grid area moves focus there without choosing
					// a slot.
					this.screenState = 1;
				} else if (TouchArea.contains(0, 304, 24, 16, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
					// The left corner opens the menu for the selected backpack slot if it is not
					// empty. This path places the popup at 54 pixels per column and pulls column 3
					// back 79 pixels: column 2 gives 162, column 3 gives 54 + 162 - 79 = 137.
					this.selectedItem = Assets.instance.inventory.getSlot(this.selectedIndex);
					if (this.selectedItem != null) {
						this.popupAboveItem = true;
						this.popupY = 84;
						this.popupX = this.selectedIndex % 4;
						if (this.popupX != 3) {
							this.popupX = 54 + this.popupX * 54;
						} else {
							this.popupX = 54 + this.popupX * 54 - 79;
						}
						this.screenState = 2;
					}
				} else if (TouchArea.contains(216, 304, 24, 16, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
					// previousScreen leaves the screen. Every other path reaches screenId at the end.
					return BaseScreen.previousScreen;
				}
			}
			// Keys are checked after touch in the same frame, so a tap and a key can both act in
			// one call.
			if (BaseScreen.isKeyPressed(2)) {
				this.screenState = 1;
			}
			// Keys 8 and 4 step the strip like the right and left touch arrows.
			if (BaseScreen.isKeyPressed(8)) {
				if (this.selectedIndex < 11) {
					this.rightArrowLit = true;
				}
				this.selectedIndex = ((this.selectedIndex < 11) ? (this.selectedIndex + 1) : 11);
				this.backpackRow = this.selectedIndex / 4;
			}
			if (BaseScreen.isKeyPressed(4)) {
				if (this.selectedIndex > 0) {
					this.leftArrowLit = true;
				}
				this.selectedIndex = ((this.selectedIndex > 0) ? (this.selectedIndex - 1) : 0);
				this.backpackRow = this.selectedIndex / 4;
			}
			// Keys 16, 131072 and 1024 open the same menu, placed from the layout fields instead:
			// y 144 and 52 pixels per column from 54, so column 3 gives 54 + 156 - 79 = 131.
			if (BaseScreen.isKeyPressed(16) || BaseScreen.isKeyPressed(131072) || BaseScreen.isKeyPressed(1024)) {
				this.selectedItem = Assets.instance.inventory.getSlot(this.selectedIndex);
				if (this.selectedItem != null) {
					this.popupAboveItem = true;
					this.popupY = this.itemPopupY;
					this.popupX = this.selectedIndex % 4;
					if (this.popupX != 3) {
						this.popupX = this.gridBaseX + this.popupX * this.slotSpacingX;
					} else {
						this.popupX = this.gridBaseX + this.popupX * this.slotSpacingX - 79;
					}
					this.screenState = 2;
				}
			}
			if (BaseScreen.isKeyPressed(262144)) {
				return BaseScreen.previousScreen;
			}
			break;
		}
		case 1: {
			// Storage grid focus. A tap in the top 80 rows returns focus to the backpack strip.
			if (BaseScreen.isPointerPressed()) {
				if (TouchArea.contains(0, 0, 240, 80, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
					this.screenState = 0;
				} else if (TouchArea.contains(0, 197, 13, 40, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
					// Touch arrows move the storage cursor by one, stopping at 0 and at
					// maxBackpackSlots - 1, then recompute the page, so stepping from 11 to 12
					// shows page 1.
					if (this.cursorIndex != 0) {
						this.leftArrowLit = true;
						this.cursorIndex = ((this.cursorIndex > 0) ? (this.cursorIndex - 1) : this.cursorIndex);
					}
					this.storageRow = this.cursorIndex / 12;
				} else if (TouchArea.contains(220, 197, 13, 40, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
					if (this.cursorIndex != this.maxBackpackSlots - 1) {
						this.rightArrowLit = true;
						this.cursorIndex = ((this.cursorIndex < this.maxBackpackSlots) ? (this.cursorIndex + 1) : this.cursorIndex);
					}
					this.storageRow = this.cursorIndex / 12;
				} else if (TouchArea.contains(0, 304, 24, 16, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
					// popupX and popupY are set before the empty-slot check, so tapping over an
					// empty slot only moves the stored popup position.
					this.popupAboveItem = true;
					// On the touch path the popup row is the row within the page, at 52 pixels per
					// row. Index 5 gives 180 + 52 = 232, and so does index 17.
					this.popupY = 180 + this.cursorIndex % 12 / 4 * 52;
					this.popupX = this.cursorIndex % 4;
					if (this.popupX != 3) {
						this.popupX = 54 + this.popupX * 54;
					} else {
						this.popupX = 54 + this.popupX * 54 - 79;
					}
					this.selectedItem = Assets.instance.storage.getSlot(this.cursorIndex);
					if (this.selectedItem != null) {
						this.screenState = 3;
					}
				} else if (TouchArea.contains(216, 304, 24, 16, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
					return BaseScreen.previousScreen;
				}
			}
			// Up moves one row within the page; from the top row of a page it hands focus back to
			// the backpack.
			if (BaseScreen.isKeyPressed(1)) {
				if (this.cursorIndex % 12 < 4) {
					this.screenState = 0;
				} else {
					this.cursorIndex -= 4;
				}
			}
			if (BaseScreen.isKeyPressed(2)) {
				// Down stops on the bottom row of a page (index % 12 from 8 to 11) and before the
				// last slot. Moving by 4 never crosses a page, so storageRow stays valid.
				this.cursorIndex = ((this.cursorIndex % 12 > 7 || this.cursorIndex + 4 >= this.maxBackpackSlots) ? this.cursorIndex : (this.cursorIndex + 4));
			}
			// Right steps one slot, but from the last column it jumps 9 ahead, to the first column
			// of the same row on the next page: 3 goes to 12, 7 to 16, 11 to 20. It does not move
			// at 63, 59 or 55.
			if (BaseScreen.isKeyPressed(8)) {
				if (this.cursorIndex != this.maxBackpackSlots - 1 && this.cursorIndex != this.maxBackpackSlots - 5 && this.cursorIndex != this.maxBackpackSlots - 9) {
					this.rightArrowLit = true;
					this.cursorIndex = ((this.cursorIndex < this.maxBackpackSlots) ? ((this.cursorIndex + 1) % 4 == 0 ? (this.cursorIndex + 9) : (this.cursorIndex + 1)) : this.cursorIndex);
				}
				this.storageRow = this.cursorIndex / 12;
			}
			// Left mirrors this: from the first column it jumps 9 back, to the last column of the
			// same row on the previous page, so 12 goes to 3 and 20 to 11. It does not move at 0,
			// 4 or 8.
			if (BaseScreen.isKeyPressed(4)) {
				if (this.cursorIndex != 0 && this.cursorIndex != 4 && this.cursorIndex != 8) {
					this.leftArrowLit = true;
					this.cursorIndex = ((this.cursorIndex > 0) ? ((this.cursorIndex + 1) % 4 == 1 ? (this.cursorIndex - 9) : (this.cursorIndex - 1)) : this.cursorIndex);
				}
				this.storageRow = this.cursorIndex / 12;
			}
			if (BaseScreen.isKeyPressed(262144)) {
				return BaseScreen.previousScreen;
			}
			// Confirm keys open the storage menu below the cursor row. y is gridPopupY plus 53 per
			// row within the page, so slot 17 (row 1) gives 240 + 53 = 293; x follows the backpack
			// rule at 52 pixels per column.
			if (BaseScreen.isKeyPressed(16) || BaseScreen.isKeyPressed(1024) || BaseScreen.isKeyPressed(131072)) {
				this.popupAboveItem = true;
				this.popupY = this.gridPopupY + this.cursorIndex % 12 / 4 * this.slotStepY;
				this.popupX = this.cursorIndex % 4;
				if (this.popupX != 3) {
					this.popupX = this.listBaseX + this.popupX * this.slotStepX;
				} else {
					this.popupX = this.listBaseX + this.popupX * this.slotStepX - 79;
				}
				this.selectedItem = Assets.instance.storage.getSlot(this.cursorIndex);
				if (this.selectedItem != null) {
					this.screenState = 3;
				}
				break;
			}
			break;
		}
		// Backpack item menu. The 43 by 15 box at the popup origin picks the top option and the
		// one 17 pixels lower picks Discard.
		case 2: {
			if (BaseScreen.isPointerPressed()) {
				if (TouchArea.contains(this.popupX, this.popupY, 43, 15, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
					this.popupAboveItem = true;
					// Stackable type 1 items go to the quantity dialog starting at the full count.
					// Type 2 items move whole at once unless equipped, in which case the message
					// shows instead.
					this.quantity = this.selectedItem.count;
					switch (this.selectedItem.type) {
					case 1: {
						this.screenState = 4;
						break;
					}
					case 2: {
						if (this.selectedItem.equipped == 0) {
							// The slot returned by removeItem supplies the type, id, count and
							// level for the copy added to storage, with 0 passed as the byte
							// argument.
							final InventorySlot removedItem = Assets.instance.inventory.removeItem(this.selectedIndex, this.quantity);
							Assets.instance.storage.addItem(removedItem.type, removedItem.id,
									removedItem.count, (byte) 0, removedItem.level);
							this.screenState = 0;
							break;
						}
						this.screenState = 6;
						this.message = "You can not handle the items have been equipped";
						break;
					}
					}
				} else if (TouchArea.contains(this.popupX, this.popupY + 17, 43, 15, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
					// Discard only removes; nothing is added to storage.
					this.popupAboveItem = false;
					this.quantity = this.selectedItem.count;
					switch (this.selectedItem.type) {
					case 1: {
						this.screenState = 4;
						break;
					}
					case 2: {
						if (this.selectedItem.equipped == 0) {
							Assets.instance.inventory.removeItem(this.selectedIndex, this.quantity);
							this.screenState = 0;
							break;
						}
						this.screenState = 6;
						this.message = "You can not handle the items have been equipped";
						break;
					}
					}
				} else if (TouchArea.contains(216, 304, 24, 16, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
					this.screenState = 0;
				}
			}
			// Keys 1 and 2 choose between the two options. The confirm keys then act on whichever
			// is highlighted, with the same equipped rule as touch.
			if (BaseScreen.isKeyPressed(1)) {
				this.popupAboveItem = true;
			}
			if (BaseScreen.isKeyPressed(2)) {
				this.popupAboveItem = false;
			}
			if (BaseScreen.isKeyPressed(131072) || BaseScreen.isKeyPressed(16) || BaseScreen.isKeyPressed(1024)) {
				this.quantity = this.selectedItem.count;
				switch (this.selectedItem.type) {
				case 1: {
					this.screenState = 4;
					break;
				}
				case 2: {
					if (this.selectedItem.equipped == 0) {
						final InventorySlot removedItem = Assets.instance.inventory.removeItem(this.selectedIndex, this.quantity);
						if (this.popupAboveItem) {
							Assets.instance.storage.addItem(removedItem.type, removedItem.id,
									removedItem.count, (byte) 0, removedItem.level);
						}
						this.screenState = 0;
						break;
					}
					this.screenState = 6;
					this.message = "You can not handle the items have been equipped";
					break;
				}
				}
			}
			if (BaseScreen.isKeyPressed(262144)) {
				this.screenState = 0;
			}
			break;
		}
		// Storage item menu: state 2 with the containers swapped and Extraction as the top option.
		case 3: {
			if (BaseScreen.isPointerPressed()) {
				if (TouchArea.contains(this.popupX, this.popupY, 43, 15, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
					this.popupAboveItem = true;
					// With no room in the backpack nothing leaves the storage box.
					if (!Assets.instance.inventory.hasRoom(this.selectedItem.type, this.selectedItem.id)) {
						this.message = "Full package";
						this.screenState = 6;
						break;
					}
					this.quantity = this.selectedItem.count;
					switch (this.selectedItem.type) {
					case 1: {
						this.screenState = 5;
						break;
					}
					case 2: {
						// Type 2 items move whole: removed from storage at cursorIndex, then added
						// to the backpack with their level.
						final InventorySlot removedItem = Assets.instance.storage.removeItem(this.cursorIndex, this.quantity);
						Assets.instance.inventory.addItem(removedItem.type, removedItem.id, removedItem.count, (byte) 0, removedItem.level);
						this.screenState = 1;
						break;
					}
					}
				} else if (TouchArea.contains(this.popupX, this.popupY + 17, 43, 15, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
					// Discard skips the room check, because nothing is added to the backpack.
					this.popupAboveItem = false;
					this.quantity = this.selectedItem.count;
					switch (this.selectedItem.type) {
					case 1: {
						this.screenState = 5;
						break;
					}
					case 2: {
						Assets.instance.storage.removeItem(this.cursorIndex, this.quantity);
						this.screenState = 1;
						break;
					}
					}
				} else if (TouchArea.contains(216, 304, 24, 16, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
					this.screenState = 1;
				}
			}
			if (BaseScreen.isKeyPressed(1)) {
				this.popupAboveItem = true;
			}
			if (BaseScreen.isKeyPressed(2)) {
				this.popupAboveItem = false;
			}
			if (BaseScreen.isKeyPressed(262144)) {
				this.screenState = 1;
			}
			// The key path checks room only when Extraction is highlighted, so Discard still works
			// with a full backpack.
			if (BaseScreen.isKeyPressed(16) || BaseScreen.isKeyPressed(1024) || BaseScreen.isKeyPressed(131072)) {
				if (this.popupAboveItem && !Assets.instance.inventory.hasRoom(this.selectedItem.type, this.selectedItem.id)) {
					this.message = "Full package";
					this.screenState = 6;
					break;
				}
				this.quantity = this.selectedItem.count;
				switch (this.selectedItem.type) {
				case 1: {
					this.screenState = 5;
					break;
				}
				case 2: {
					final InventorySlot removedItem = Assets.instance.storage.removeItem(this.cursorIndex, this.quantity);
					if (this.popupAboveItem) {
						Assets.instance.inventory.addItem(removedItem.type, removedItem.id, removedItem.count, (byte) 0, removedItem.level);
					}
					this.screenState = 1;
					break;
				}
				}
			}
			break;
		}
		// Quantity dialog for the backpack. The left corner and the button at (73, 215) both
		// confirm, and the rectangles at (216, 114) and (140, 215) return to the menu.
		case 4: {
			if (BaseScreen.isPointerPressed()) {
				if (TouchArea.contains(0, 304, 24, 16, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
					// removeItem takes quantity from the backpack slot. When the top option was
					// chosen, the returned slot's type, id and count are added to storage through
					// the three-argument addItem.
					final InventorySlot removedItem = Assets.instance.inventory.removeItem(this.selectedIndex, this.quantity);
					if (this.popupAboveItem) {
						Assets.instance.storage.addItem(removedItem.type, removedItem.id, removedItem.count);
					}
					this.screenState = 0;
				} else if (TouchArea.contains(216, 114, 24, 16, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
					this.screenState = 2;
				} else if (TouchArea.contains(180, 115, 20, 28, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
					// +10 and +1 clamp at the item's count, -10 and -1 at 1. From a count of 25,
					// -10 gives 15, then 5, then 1.
					this.plus10Pressed = true;
					this.quantity = ((this.quantity + 10 > this.selectedItem.count) ? this.selectedItem.count : (this.quantity + 10));
				} else if (TouchArea.contains(180, 162, 20, 28, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
					this.minus10Pressed = true;
					this.quantity = ((this.quantity - 10 <= 0) ? 1 : (this.quantity - 10));
				} else if (TouchArea.contains(150, 142, 28, 43, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
					this.minusPressed = true;
					this.quantity = ((this.quantity - 1 <= 0) ? 1 : (this.quantity - 1));
				} else if (TouchArea.contains(208, 142, 28, 43, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
					this.plusPressed = true;
					this.quantity = ((this.quantity + 1 > this.selectedItem.count) ? this.selectedItem.count : (this.quantity + 1));
				} else if (TouchArea.contains(73, 215, 52, 20, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
					final InventorySlot removedItem = Assets.instance.inventory.removeItem(this.selectedIndex, this.quantity);
					if (this.popupAboveItem) {
						Assets.instance.storage.addItem(removedItem.type, removedItem.id, removedItem.count);
					}
					this.screenState = 0;
				} else if (TouchArea.contains(140, 215, 52, 20, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
					this.screenState = 2;
				}
			}
			// Key 4 gives -1, key 8 +1, key 1 +10 and key 2 -10, as the dialog text lists.
			if (BaseScreen.isKeyPressed(4)) {
				this.minusPressed = true;
				this.quantity = ((this.quantity - 1 <= 0) ? 1 : (this.quantity - 1));
			}
			if (BaseScreen.isKeyPressed(8)) {
				this.plusPressed = true;
				this.quantity = ((this.quantity + 1 > this.selectedItem.count) ? this.selectedItem.count : (this.quantity + 1));
			}
			if (BaseScreen.isKeyPressed(1)) {
				this.plus10Pressed = true;
				this.quantity = ((this.quantity + 10 > this.selectedItem.count) ? this.selectedItem.count : (this.quantity + 10));
			}
			if (BaseScreen.isKeyPressed(2)) {
				this.minus10Pressed = true;
				this.quantity = ((this.quantity - 10 <= 0) ? 1 : (this.quantity - 10));
			}
			// Confirm keys act like the confirm buttons. The back key returns to the menu, where
			// the next option pick resets quantity to the full count.
			if (BaseScreen.isKeyPressed(131072) || BaseScreen.isKeyPressed(16) || BaseScreen.isKeyPressed(1024)) {
				final InventorySlot removedItem = Assets.instance.inventory.removeItem(this.selectedIndex, this.quantity);
				if (this.popupAboveItem) {
					Assets.instance.storage.addItem(removedItem.type, removedItem.id, removedItem.count);
				}
				this.screenState = 0;
			}
			if (BaseScreen.isKeyPressed(262144)) {
				this.screenState = 2;
			}
			break;
		}
		// Extraction dialog, storage to backpack. On confirm it removes quantity from storage slot
		// cursorIndex and adds the returned item to the backpack only when Extraction was chosen.
		case 5: {
			if (BaseScreen.isPointerPressed()) {
				if (TouchArea.contains(0, 304, 24, 16, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
					final InventorySlot removedItem = Assets.instance.storage.removeItem(this.cursorIndex, this.quantity);
					if (this.popupAboveItem) {
						Assets.instance.inventory.addItem(removedItem.type, removedItem.id, removedItem.count);
					}
					this.screenState = 1;
				} else if (TouchArea.contains(216, 304, 24, 16, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
					this.screenState = 3;
				} else if (TouchArea.contains(180, 132, 20, 13, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
					this.plus10Pressed = true;
					this.quantity = ((this.quantity + 10 > this.selectedItem.count) ? this.selectedItem.count : (this.quantity + 10));
				} else if (TouchArea.contains(180, 166, 20, 13, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
					this.minus10Pressed = true;
					// This -10 test, quantity - 1 < 10, gives the same result as the one in state
					// 4 for any quantity from 1: 10 and 11 both become 1, and 12 becomes 2.
					this.quantity = ((this.quantity - 1 < 10) ? 1 : (this.quantity - 10));
				} else if (TouchArea.contains(160, 142, 13, 43, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
					this.minusPressed = true;
					this.quantity = ((this.quantity - 1 <= 0) ? 1 : (this.quantity - 1));
				} else if (TouchArea.contains(208, 142, 13, 43, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
					this.plusPressed = true;
					this.quantity = ((this.quantity + 1 > this.selectedItem.count) ? this.selectedItem.count : (this.quantity + 1));
				} else if (TouchArea.contains(78, 216, 52, 20, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
					final InventorySlot removedItem = Assets.instance.storage.removeItem(this.cursorIndex, this.quantity);
					if (this.popupAboveItem) {
						Assets.instance.inventory.addItem(removedItem.type, removedItem.id, removedItem.count);
					}
					this.screenState = 1;
				} else if (TouchArea.contains(140, 216, 52, 20, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
					this.screenState = 3;
				}
			}
			if (BaseScreen.isKeyPressed(4)) {
				this.minusPressed = true;
				this.quantity = ((this.quantity - 1 <= 0) ? 1 : (this.quantity - 1));
			}
			if (BaseScreen.isKeyPressed(8)) {
				this.plusPressed = true;
				this.quantity = ((this.quantity + 1 > this.selectedItem.count) ? this.selectedItem.count : (this.quantity + 1));
			}
			if (BaseScreen.isKeyPressed(1)) {
				this.plus10Pressed = true;
				this.quantity = ((this.quantity + 10 > this.selectedItem.count) ? this.selectedItem.count : (this.quantity + 10));
			}
			if (BaseScreen.isKeyPressed(2)) {
				this.minus10Pressed = true;
				this.quantity = ((this.quantity - 1 < 10) ? 1 : (this.quantity - 10));
			}
			if (BaseScreen.isKeyPressed(131072) || BaseScreen.isKeyPressed(16) || BaseScreen.isKeyPressed(1024)) {
				final InventorySlot removedItem = Assets.instance.storage.removeItem(this.cursorIndex, this.quantity);
				if (this.popupAboveItem) {
					Assets.instance.inventory.addItem(removedItem.type, removedItem.id, removedItem.count);
				}
				this.screenState = 1;
			}
			if (BaseScreen.isKeyPressed(262144)) {
				this.screenState = 3;
			}
			break;
		}
		// A tap anywhere in the 240 by 320 rectangle, or key mask 16777215, returns to the
		// backpack strip, even when the message came from the storage menu.
		case 6: {
			if (BaseScreen.isPointerPressed() && TouchArea.contains(0, 0, 240, 320, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
				this.screenState = 0;
			}
			if (BaseScreen.isKeyPressed(16777215)) {
				this.screenState = 0;
			}
			break;
		}
		}
		return this.screenId;
	}

	/**
	 * Draws the grid cursor, then a 50 by 38 menu box shifted by (30, 50), marking the highlighted
	 * option with menu frame 0 and the highlight text. The shift is undone at the end so later
	 * drawing, such as the dialog in state 5, uses normal coordinates.
	 */
	private void drawExtractPopup(final Graphics g) {
		this.drawGridCursor(g);
		g.setColor(0);
		g.translate(30, 50);
		g.fillRect(this.popupX, this.popupY, 50, 38);
		g.setColor(16777215);
		g.drawRect(this.popupX, this.popupY, 50, 38);
		if (this.popupAboveItem) {
			Assets.instance.menuSprites.drawFrame(g, 0, this.popupX + 3, this.popupY + 3, 0);
			Assets.instance.menuSprites.drawFrame(g, 1, this.popupX + 3, this.popupY + 20, 0);
			Assets.instance.highlightText.drawString(g, "Extraction", this.popupX + 10, this.popupY + 5, 20, 16777215);
			Assets.instance.normalText.drawString(g, "Discard", this.popupX + 10, this.popupY + 20, 20, 16777215);
		} else {
			Assets.instance.menuSprites.drawFrame(g, 1, this.popupX + 3, this.popupY + 3, 0);
			Assets.instance.menuSprites.drawFrame(g, 0, this.popupX + 3, this.popupY + 20, 0);
			Assets.instance.normalText.drawString(g, "Extraction", this.popupX + 10, this.popupY + 5, 20, 16777215);
			Assets.instance.highlightText.drawString(g, "Discard", this.popupX + 10, this.popupY + 20, 20, 16777215);
		}
		g.translate(-30, -50);
	}

	/**
	 * Shows each storage arrow except at the ends, 0 and maxBackpackSlots - 1, then clears both
	 * lit flags so a step shows lit for one paint. The cursor goes to column cursorIndex % 12 % 4
	 * and row cursorIndex % 12 / 4 of the page, so slot 17 is column 1, row 1.
	 */
	private void drawGridCursor(final Graphics g) {
		if (this.cursorIndex != 0) {
			if (this.leftArrowLit) {
				this.sprites[1].drawFrame(g, 34, this.arrowLeftXPressed, this.cursorRowY, 0);
			} else {
				this.sprites[1].drawFrame(g, 33, this.arrowLeftXPressed, this.cursorRowY, 0);
			}
		}
		if (this.cursorIndex != this.maxBackpackSlots - 1) {
			if (this.rightArrowLit) {
				this.sprites[1].drawFrame(g, 32, this.cursorRowX, this.cursorRowY, 0);
			} else {
				this.sprites[1].drawFrame(g, 31, this.cursorRowX, this.cursorRowY, 0);
			}
		}
		this.rightArrowLit = (this.leftArrowLit = false);
		final int hSlot = this.cursorIndex % 12 % 4;
		final int vSlot = this.cursorIndex % 12 / 4;
		Assets.instance.iconSprites.drawFrame(g, 0, this.gridX + this.slotPadding + hSlot * this.slotStepX,
				this.gridY + this.slotPadding + this.slotStepY * vSlot, 0);
	}

	/**
	 * Draws the backpack cursor and the menu box shifted by (30, -50). The shift is undone at the
	 * end because drawQuantityDialog draws after it in state 4.
	 */
	private void drawStoragePopup(final Graphics g) {
		this.drawBackpackCursor(g);
		g.translate(30, -50);
		g.setColor(0);
		g.fillRect(this.popupX, this.popupY, 50, 38);
		g.setColor(16777215);
		g.drawRect(this.popupX, this.popupY, 50, 38);
		g.drawRect(this.popupX, this.popupY, 50, 38);
		if (this.popupAboveItem) {
			Assets.instance.menuSprites.drawFrame(g, 0, this.popupX + 3, this.popupY + 3, 0);
			Assets.instance.menuSprites.drawFrame(g, 1, this.popupX + 3, this.popupY + 20, 0);
			Assets.instance.highlightText.drawString(g, "Storage", this.popupX + 10, this.popupY + 5, 20, 16777215);
			Assets.instance.normalText.drawString(g, "Discard", this.popupX + 10, this.popupY + 20, 20, 16777215);
		} else {
			Assets.instance.menuSprites.drawFrame(g, 1, this.popupX + 3, this.popupY + 3, 0);
			Assets.instance.menuSprites.drawFrame(g, 0, this.popupX + 3, this.popupY + 20, 0);
			Assets.instance.normalText.drawString(g, "Storage", this.popupX + 10, this.popupY + 5, 20, 16777215);
			Assets.instance.highlightText.drawString(g, "Discard", this.popupX + 10, this.popupY + 20, 20, 16777215);
		}
		g.translate(-30, 50);
	}

	/**
	 * Arrows are hidden at selectedIndex 0 and 11. The cursor sits on column selectedIndex % 4 of
	 * the strip, so slot 6 goes to x 75 + 3 + 2 * 52 = 182.
	 */
	private void drawBackpackCursor(final Graphics g) {
		if (this.selectedIndex > 0) {
			if (this.leftArrowLit) {
				this.sprites[1].drawFrame(g, 34, this.arrowLeftX, this.arrowY, 0);
			} else {
				this.sprites[1].drawFrame(g, 33, this.arrowLeftX, this.arrowY, 0);
			}
		}
		if (this.selectedIndex < 11) {
			if (this.rightArrowLit) {
				this.sprites[1].drawFrame(g, 32, this.arrowRightX, this.arrowY, 0);
			} else {
				this.sprites[1].drawFrame(g, 31, this.arrowRightX, this.arrowY, 0);
			}
		}
		this.rightArrowLit = (this.leftArrowLit = false);
		this.sprites[1].drawFrame(g, 0, this.storageX + this.slotPadding + this.selectedIndex % 4 * this.slotSpacingX,
				this.storageY + this.slotPadding, 0);
	}

	/**
	 * Draws the dialog panel, the current quantity, the four step buttons and help lines spaced
	 * one font height apart from dialogY + 10. All four pressed flags are cleared at the end, so a
	 * press shows for one paint.
	 */
	private void drawQuantityDialog(final Graphics g) {
		g.setColor(4076338);
		g.fillRect(this.dialogX, this.dialogY, 198, 102);
		this.sprites[1].drawFrame(g, 9, this.dialogX, this.dialogY, 0);
		g.setColor(0);
		g.fillRect(this.quantityX, this.quantityY, this.quantityWidth, this.quantityHeight);
		g.setColor(16777215);
		g.setFont(BaseScreen.font);
		g.drawString(new StringBuffer().append("").append(this.quantity).toString(), this.quantityX, this.quantityY, 20);
		if (this.plus10Pressed) {
			this.sprites[1].drawFrame(g, 30, this.dialogPlusX, this.dialogPlusY, 0);
		} else {
			this.sprites[1].drawFrame(g, 29, this.dialogPlusX, this.dialogPlusY, 0);
		}
		if (this.minus10Pressed) {
			this.sprites[1].drawFrame(g, 28, this.dialogPlusX, this.dialogMinus10Y, 0);
		} else {
			this.sprites[1].drawFrame(g, 27, this.dialogPlusX, this.dialogMinus10Y, 0);
		}
		if (this.minusPressed) {
			this.sprites[1].drawFrame(g, 34, this.dialogMinusX, this.dialogArrowY, 0);
		} else {
			this.sprites[1].drawFrame(g, 33, this.dialogMinusX, this.dialogArrowY, 0);
		}
		if (this.plusPressed) {
			this.sprites[1].drawFrame(g, 32, this.dialogArrowRightX, this.dialogArrowY, 0);
		} else {
			this.sprites[1].drawFrame(g, 31, this.dialogArrowRightX, this.dialogArrowY, 0);
		}
		g.setFont(BaseScreen.font);
		g.setColor(16759297);
		final int h = g.getFont().getHeight();
		g.drawString("Select the number of", this.dialogX + 3, this.dialogY + 10, 20);
		g.setColor(16777215);
		g.drawString("The arrow keys to adjust the number of", this.dialogX + 3, this.dialogY + 10 + h, 20);
		g.drawString("Left: -1 Right: +1", this.dialogX + 3, this.dialogY + 10 + (h << 1), 20);
		g.drawString("On: +10 follows: -10", this.dialogX + 3, this.dialogY + 10 + h * 3, 20);
		this.minus10Pressed = false;
		this.minusPressed = false;
		this.plusPressed = false;
		this.plus10Pressed = false;
	}
}
