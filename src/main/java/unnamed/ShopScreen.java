/*
 * Runs a shop screen with a one-row backpack strip above a paged 3-by-4 store grid, where the
 * player buys store entries and sells or discards backpack slots. update runs a state machine
 * keyed by the TAB_ constants: it reads touch and key input, moves the backpack and store cursors,
 * opens a popup, a quantity dialog or a result message, and changes gold and inventory through
 * GameScreen.player and Assets.instance.inventory. paint draws both grids every frame and then the
 * overlay for the current state. The two methods share cursor, quantity, animation and
 * pressed-button fields: update sets the arrow and button flags, and the next paint shows them and
 * clears them. onEnter must run before paint, because it loads the background and sprite sheets
 * that paint draws.
 */
package unnamed;

import game.engine.core.BaseScreen;
import game.engine.core.PakSprite;
import game.engine.core.PanelDraw;
import game.engine.core.TouchArea;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Only one instance is ever made, through getInstance. The constructor builds the store listing
 * once from the arm catalog and item table, and both grids and every state read that listing
 * afterwards.
 */
public final class ShopScreen extends BaseScreen {

    // Layout of the backpack/store screen
    private static int DETAIL_Y_START = 84;

    /**
     * Left edge of the popup for backpack column 0; update adds CELL_STEP_X per column, so column
     * 2 gives 54 + 104 = 158.
     */
    private static int DETAIL_X_START = 54;

    /**
     * Horizontal distance between backpack cells: cell i starts at BACKPACK_MARGIN_X + CELL_OFFSET
     * + i * 52, so cell 2 starts at x 182.
     */
    private static int CELL_STEP_X = 52;

    /**
     * Base y of the popup position for a store cell; update adds CELL_STEP_Y for each group of
     * four the store cursor has passed, so cursor 6 gives 180 + 53 = 233.
     */
    private static int STORE_DETAIL_Y_START = 180;

    private static int STORE_DETAIL_X_START = 54;

    /**
     * Horizontal distance between store cells; paint also uses it to place the backpack frame
     * overlays, which line up because it equals CELL_STEP_X.
     */
    private static int STORE_STEP_X = 52;

    /**
     * Vertical distance between store rows; row 2 of a page has its background at STORE_MARGIN_Y +
     * CELL_OFFSET + 106 = 247.
     */
    private static int CELL_STEP_Y = 53;

    /**
     * Top-left corner of the store grid's frame sprites; cell backgrounds and icons are inset from
     * it by CELL_OFFSET.
     */
    private static int STORE_MARGIN_X = 75;

    private static int STORE_MARGIN_Y = 138;

    /**
     * Top-left corner of the backpack strip's frame sprites, with the same CELL_OFFSET inset for
     * backgrounds and icons.
     */
    private static int BACKPACK_MARGIN_X = 75;

    private static int BACKPACK_MARGIN_Y = 43;

    /**
     * Gap between a cell's frame sprite and the 43-pixel square drawn inside it.
     */
    private static int CELL_OFFSET = 3;

    /**
     * Side of the square cell background; the count and the E mark are anchored to its bottom
     * edge.
     */
    private static int ICON_HEIGHT = 43;

    /**
     * Position of the backpack's left paging arrow in drawBackpackInfo; the right arrow shares the
     * y and uses BACKPACK_ARROW_R_X.
     */
    private static int BACKPACK_ARROW_X = 62;

    private static int BACKPACK_ARROW_Y = 55;

    private static int STORE_ARROW_LEFT_X = 62;

    /**
     * Shared y of both store paging arrows drawn by drawPager.
     */
    private static int STORE_ARROW_Y = 215;

    private static int BACKPACK_ARROW_R_X = 285;

    private static int STORE_ARROW_R_X = 285;

    /**
     * Top of the Backpack title; paint draws the title image and the text at the same point,
     * centred on the screen.
     */
    private static int BACKPACK_LABEL_Y = 19;

    private static int STORE_LABEL_Y = 109;

    /**
     * Anchor of the gold readout; paint anchors it BOTTOM | LEFT, so the text ends just above y
     * 40.
     */
    private static int MONEY_X = 240;

    private static int MONEY_Y = 40;

    /**
     * Top-left corner of the quantity dialog drawn by drawQuantityPanel, which is 238 by 103
     * pixels.
     */
    private static int DIALOG_X = 61;

    private static int DIALOG_Y = 130;

    /**
     * Sprite positions of the -1, +10, -10 and +1 buttons in drawQuantityPanel; +10 and -10 share
     * BTN_PLUS10_X and differ only in y.
     */
    private static int BTN_DEC1_X = 242;

    private static int BTN_ROW_Y = 144;

    private static int BTN_PLUS10_X = 262;

    private static int PLUS10_Y = 133;

    private static int BTN_INC1_X = 287;

    private static int MINUS10_Y = 164;

    /**
     * The quantity box is a black QTY_W by QTY_H rectangle with the number drawn from its top-left
     * corner.
     */
    private static int QTY_X = 254;

    private static int QTY_Y = 144;

    private static int QTY_W = 31;

    private static int QTY_H = 18;

    /**
     * Width limit passed to PanelDraw.wrapText for the item descriptions in both info panels.
     */
    private static int TEXT_MAX_WIDTH = 300;

    /**
     * Indexes into sprites: onEnter puts the menu sheet under SHEET_UI and the icon sheet under
     * SHEET_BUTTON.
     */
    private static final int SHEET_UI = 0;

    private static final int SHEET_BUTTON = 1;

    /**
     * Pixels the info panel rises per painted frame; starting from SLIDE_START it reads 75, 60,
     * 45, 30, 15 and then 0, so it comes to rest on the sixth frame.
     */
    private static final int PAGE_ANIM_RATE = 15;

    /**
     * Value slideOffset is reset to after each cursor move or tab change, restarting the panel's
     * slide.
     */
    private static final int SLIDE_START = 90;

    /**
     * Values of state. update handles each one and paint picks its overlay from it, so a new value
     * needs a case in both switches.
     */
    private static final int TAB_BACKPACK = 0;

    private static final int TAB_STORE = 1;

    private static final int TAB_SELL = 2;

    private static final int TAB_QUANTITY = 3;

    private static final int TAB_DETAIL = 4;

    private static final int TAB_DETAIL_SLIDE = 5;

    private static final int TAB_BUY = 6;

    private static final int TAB_NOTICE = 7;

    private static final int TAB_PURCHASE = 8;

    // Entry types in the store and in inventory slots
    private static final byte TYPE_ITEM = 1;

    /**
     * Stored in storeEntries[n][0] and compared with InventorySlot.type; the switches on these
     * values draw or do nothing for any other type.
     */
    private static final byte TYPE_ARM = 2;

    /**
     * Store page shape: 3 rows of 4, so PAGE_SIZE is their product and storeCursor / 12 is the
     * page number.
     */
    private static final int VISIBLE_ROWS = 3;

    private static final int VISIBLE_COLS = 4;

    private static final int PAGE_SIZE = 12;

    /**
     * Shift added to the popup x for column 3, placing it left of where the column formula would
     * put it; backpack column 3 gives 54 + 156 - 79 = 131.
     */
    private static final int DETAIL_X_OFFSET = -79;

    private static final int DETAIL_OFFSET_X = 32;

    /**
     * Size of the two-option popup drawn by drawSellPanel.
     */
    private static final int DETAIL_PANEL_W = 50;

    private static final int DETAIL_PANEL_H = 38;

    /**
     * Starting height of the bottom info panel; panelHeight holds the value actually used.
     */
    private static final int DEFAULT_PANEL_H = 90;

    /**
     * Upper bound for the buy quantity; the sell quantity is bounded by the slot's count instead.
     */
    private static final int MAX_QUANTITY = 200;

    /**
     * Frame in the icon sheet drawn once per upgrade level of an arm.
     */
    private static final int ICON_LEVEL = 5;

    /**
     * Key masks tested with BaseScreen.isKeyHeld and isKeyPressed; the direction, fire, confirm
     * and soft-key masks are each a single bit.
     */
    private static final int KEY_UP = 1;

    private static final int KEY_DOWN = 2;

    private static final int KEY_LEFT = 4;

    private static final int KEY_RIGHT = 8;

    private static final int KEY_FIRE = 16;

    private static final int KEY_CONFIRM = 1024;

    private static final int KEY_SOFT_LEFT = 131072;

    private static final int KEY_SOFT_RIGHT = 262144;

    /**
     * All 24 low bits set (2^24 - 1), so it matches any key whose bit lies in that range; the
     * notice and result messages close on it.
     */
    private static final int KEY_ANY = 16777215;

    /**
     * Tested at the end of update in every state; pressing it calls Assets.instance.save().
     */
    private static final int SAVE_KEY = 65536;

    /**
     * Filled by onEnter; the draw helpers read arrow and button frames from sprites[SHEET_BUTTON].
     */
    private PakSprite[] sprites = new PakSprite[2];

    /**
     * Popup position, computed whenever a popup opens; drawSellPanel draws the popup 30 pixels
     * right of detailX.
     */
    private int detailX;

    private int detailY;

    /**
     * Number of store cells the cursor can reach, two pages of 12. It bounds navigation but not
     * storeEntries, so drawBuyInfo and the confirm paths check storeEntries.length separately.
     */
    private int storeCapacity = 24;

    /**
     * Backpack row of four that paint shows, kept equal to backpackCursor / 4 after each move.
     */
    private int backpackRow;

    /**
     * Store page that paint shows, kept equal to storeCursor / PAGE_SIZE after each left or right
     * move.
     */
    private int storeRow;

    private Image background;

    /**
     * Which popup option is active: true for the upper Sold option, false for Discard. The store
     * paths set it to true before opening the buy dialog, and TAB_BUY completes a purchase only
     * while it is true.
     */
    private boolean isBuyTab = true;

    /**
     * Set by update when a move happens and drawn as the pressed arrow frame on the next paint,
     * which then clears it.
     */
    private boolean arrowLeft;

    private boolean arrowRight;

    /**
     * Pressed-button flags for the quantity dialog; update sets them and drawQuantityPanel shows
     * the pressed frame once and then clears all four.
     */
    private boolean quantDecrement;

    private boolean quantIncrement;

    private boolean quantIncrement10;

    private boolean quantDecrement10;

    /**
     * Backpack slot under the cursor. drawBackpackInfo reloads it on each paint of the backpack
     * panel, and the sell states read its type, count and equipped fields.
     */
    private InventorySlot selectedSlot;

    /**
     * Absolute index of the store cell, from 0 to storeCapacity - 1; the page is storeCursor / 12
     * and the cell on the page is storeCursor % 12.
     */
    private int storeCursor;

    /**
     * Backpack slot index; every move keeps it within 0..11.
     */
    private int backpackCursor;

    /**
     * One of the TAB_ values; starts at TAB_BACKPACK (0).
     */
    private int state;

    /**
     * One row per store entry: [0] is TYPE_ARM or TYPE_ITEM, [1] is the id in the arm catalog or
     * item table.
     */
    private byte[][] storeEntries;

    /**
     * Amount chosen in the quantity dialog; it starts at 1 when buying and at the slot's full
     * count when selling.
     */
    private int quantity;

    private static ShopScreen instance;

    /**
     * Extra downward offset of the bottom info panel; moves set it to SLIDE_START, and each paint
     * lowers it by PAGE_ANIM_RATE to 0, so the panel slides up after every move.
     */
    private int slideOffset = 0;

    /**
     * Text shown by the TAB_NOTICE and TAB_PURCHASE overlays, set just before switching to those
     * states.
     */
    private String message = "";

    private int offsetY = 0;

    /**
     * Height of the bottom info panel in every draw helper; its top sits at screenHeight - 10 -
     * panelHeight.
     */
    private int panelHeight = DEFAULT_PANEL_H;

    /**
     * Creates the instance on the first call. Assets.instance must already be loaded, because the
     * constructor reads the arm catalog and item table.
     */
    public static ShopScreen getInstance() {
        if (instance == null) instance = new ShopScreen();
        return instance;
    }

    private ShopScreen() {
        super(16);

        byte[] armOrder = { 1, 5, 0, 2, 3, 4, 7, 9, 11, 6, 8, 10, 12, 14,
                13, 16, 17, 20, 21, 24, 25, 18, 19 };
        byte[] slotOrder = { 0, 4, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18,
                19, 20, 21, 22, 23, 24, 25, 26, 27, 6 };

        // Arms fill entries 0..armCount-1 and items follow; with 20 arms, item 0 sits at entry 20,
        // which is page 1 (20 / 12), cell 8, the first column of its third row.
        int armCount = Assets.instance.armCatalog.getCount();
        int itemCount = Assets.instance.itemTable.itemNames.length;

        // arms first, then items
        storeEntries = new byte[armCount + itemCount][2];
        // Each arm's entry id is its catalog index, narrowed to a byte.
        int index = 0;
        for (int i = 0; i < armCount; i++) {
            storeEntries[index][0] = TYPE_ARM;
            storeEntries[index][1] = (byte) i;
            index++;
        }
        // index2 counts items from 0 and is offset by armCount, so the items start right after the
        // last arm.
        int index2 = 0;
        for (int i = 0; i < itemCount; i++) {
            storeEntries[index2 + armCount][0] = TYPE_ITEM;
            storeEntries[index2 + armCount][1] = (byte) i;
            index2++;
        }
    }

    /**
     * Drawing order matters: cell backgrounds first, then icons and counts, then the frame sprites
     * over them, and the state overlay last so popups and panels cover the grids.
     */
    public final void paint(Graphics g) {
        // One background image is drawn four times, unflipped, mirrored, rotated 180 and mirrored
        // plus rotated, at x 60 or 180 and y 20 or 169, so its transformed copies cover all four
        // corners of the frame.
        g.drawRegion(background, 0, 0, background.getWidth(), background.getHeight(), Sprite.TRANS_NONE, 180, 20, Graphics.LEFT | Graphics.TOP);
        g.drawRegion(background, 0, 0, background.getWidth(), background.getHeight(), Sprite.TRANS_MIRROR, 60, 20, Graphics.LEFT | Graphics.TOP);
        g.drawRegion(background, 0, 0, background.getWidth(), background.getHeight(), Sprite.TRANS_ROT180, 60, 169, Graphics.LEFT | Graphics.TOP);
        g.drawRegion(background, 0, 0, background.getWidth(), background.getHeight(), Sprite.TRANS_MIRROR_ROT180, 180, 169, Graphics.LEFT | Graphics.TOP);

        // The same title image sits behind both labels; the text is drawn over it at the same
        // centred point.
        g.drawImage(Assets.instance.titleImage, screenWidth >> 1, BACKPACK_LABEL_Y, Graphics.HCENTER | Graphics.TOP);
        g.drawImage(Assets.instance.titleImage, screenWidth >> 1, STORE_LABEL_Y, Graphics.HCENTER | Graphics.TOP);

        PanelDraw.drawText(Assets.instance.titleFont, Assets.instance.labelFont, g, "Backpack", screenWidth >> 1, BACKPACK_LABEL_Y, Graphics.HCENTER | Graphics.TOP, 3);
        PanelDraw.drawText(Assets.instance.titleFont, Assets.instance.labelFont, g, "Store", screenWidth >> 1, STORE_LABEL_Y, Graphics.HCENTER | Graphics.TOP, 3);

        //Draw money
        g.setColor(16777215);
        g.setFont(font);
        // Gold is read from GameScreen.player on every frame, so a purchase or sale shows at once.
        g.drawString(new StringBuffer().append("$").append(GameScreen.player.getGold()).toString(), MONEY_X, MONEY_Y, Graphics.BOTTOM | Graphics.LEFT);

        // Only one backpack row of four is visible; the slot index is backpackRow * 4 + i, so
        // backpackCursor 6 shows slots 4 to 7.
        for (int i = 0; i < VISIBLE_COLS; i++) {
            //backpack
            g.setColor(3749945);
            g.fillRect(BACKPACK_MARGIN_X + CELL_OFFSET + (i * CELL_STEP_X), BACKPACK_MARGIN_Y + CELL_OFFSET, ICON_HEIGHT, ICON_HEIGHT);

            // A null slot is drawn as an empty dark cell, with no icon, count or E mark.
            InventorySlot currentSlot = Assets.instance.inventory.getSlot((backpackRow * VISIBLE_COLS) + i);
            if (currentSlot != null) {
                Arm currentArm;
                int count;
                // Items always show their count. Arms show it only when their id isn't 0 and their
                // slotType isn't 3, the same two cases for which drawBackpackInfo leaves out the
                // shell count or shows damage reduction.
                switch (currentSlot.type) {
                    case TYPE_ITEM:
                        Assets.instance.itemSprites.drawFrame(g, Assets.instance.itemTable.iconIndices[currentSlot.id], BACKPACK_MARGIN_X + CELL_OFFSET + (i * CELL_STEP_X), BACKPACK_MARGIN_Y + CELL_OFFSET, 0);
                        g.setColor(16777215);
                        count = currentSlot.count;
                        g.drawString(new StringBuffer().append("").append(count).toString(), BACKPACK_MARGIN_X + CELL_OFFSET + 1 + (i * CELL_STEP_X), BACKPACK_MARGIN_Y + CELL_OFFSET + ICON_HEIGHT, Graphics.BOTTOM | Graphics.LEFT);
                        break;
                    case TYPE_ARM:
                        currentArm = Assets.instance.armCatalog.getArm(currentSlot.id);
                        Assets.instance.itemSprites.drawFrame(g, currentArm.icon, BACKPACK_MARGIN_X + CELL_OFFSET + (i * CELL_STEP_X), BACKPACK_MARGIN_Y + CELL_OFFSET, 0);
                        if ((currentSlot.id != 0) && (currentArm.slotType != 3)) {
                            g.setColor(16777215);
                            count = currentSlot.count;
                            g.drawString(new StringBuffer().append("").append(count).toString(), BACKPACK_MARGIN_X + CELL_OFFSET + 1 + (i * CELL_STEP_X), BACKPACK_MARGIN_Y + CELL_OFFSET + ICON_HEIGHT, Graphics.BOTTOM | Graphics.LEFT);
                        }

                        break;
                }

                // equipped == 1 puts an E in the cell's bottom-right corner; the sell states
                // refuse any arm whose equipped field isn't 0.
                if (currentSlot.equipped == 1) {
                    g.setColor(16777215);
                    g.drawString("E", BACKPACK_MARGIN_X + CELL_OFFSET - 1 + ICON_HEIGHT + (i * CELL_STEP_X), BACKPACK_MARGIN_Y + CELL_OFFSET + ICON_HEIGHT, Graphics.BOTTOM | Graphics.RIGHT);
                }
            }
        }

        // The frame overlays are drawn after all four cells, so their borders sit on top of the
        // icons.
        for (int col = 0; col < VISIBLE_COLS; col++) {
            Assets.instance.iconSprites.drawFrame(g, 1, BACKPACK_MARGIN_X + (col * STORE_STEP_X), BACKPACK_MARGIN_Y, 0);
        }
        // i runs over all 12 cells of the page in row-major order, so cell (row, col) shows entry
        // storeRow * 12 + row * 4 + col; page 1, row 2, column 3 is entry 23.
        int i = 0;

        for (int row = 0; row < VISIBLE_ROWS; row++) {//cells
            for (int col = 0; col < VISIBLE_COLS; col++) {
                //store
                g.setColor(3749945);
                g.fillRect(STORE_MARGIN_X + CELL_OFFSET + (col * STORE_STEP_X), STORE_MARGIN_Y + CELL_OFFSET + (row * CELL_STEP_Y), ICON_HEIGHT, ICON_HEIGHT);

                // Cells past the end of storeEntries keep only their background, as happens when
                // the listing does not fill the last page.
                if ((storeRow * PAGE_SIZE) + i < storeEntries.length) {
                    switch (storeEntries[(storeRow * PAGE_SIZE) + i][0]) {
                        case TYPE_ITEM:
                            Assets.instance.itemSprites.drawFrame(g, Assets.instance.itemTable.iconIndices[storeEntries[(storeRow * PAGE_SIZE) + i][1]], STORE_MARGIN_X + CELL_OFFSET + (col * STORE_STEP_X), STORE_MARGIN_Y + CELL_OFFSET + (row * CELL_STEP_Y), 0);
                            break;
                        case TYPE_ARM:
                            Arm currentArm = Assets.instance.armCatalog.getArm(storeEntries[(storeRow * PAGE_SIZE) + i][1]);
                            Assets.instance.itemSprites.drawFrame(g, currentArm.icon, STORE_MARGIN_X + CELL_OFFSET + (col * STORE_STEP_X), STORE_MARGIN_Y + CELL_OFFSET + (row * CELL_STEP_Y), 0);
                            break;
                    }
                }
                i++;
            }
        }
        for (int row = 0; row < VISIBLE_ROWS; row++) {//cells
            for (int col = 0; col < VISIBLE_COLS; col++) {
                Assets.instance.iconSprites.drawFrame(g, 1, STORE_MARGIN_X + (col * STORE_STEP_X), STORE_MARGIN_Y + (row * CELL_STEP_Y), 0);
            }
        }

        // Frames 6 and 8 are drawn at the bottom-left and bottom-right corners, where update's 24
        // by 16 touch areas at y 304 act as the left and right soft keys.
        Assets.instance.iconSprites.drawFrame(g, 6, 0, screenHeight, 0);
        Assets.instance.iconSprites.drawFrame(g, 8, screenWidth, screenHeight, 0);

        // Only the current state's overlay is drawn. drawPager and drawBackpackInfo advance
        // slideOffset themselves, so a state that uses neither has to step it here, as
        // TAB_DETAIL_SLIDE does.
        switch (state) {
            case TAB_BACKPACK:
                drawBackpackInfo(g);
                break;
            case TAB_STORE:
                drawPager(g, true);
                break;
            case TAB_SELL:
                drawSellPanel(g);
                break;
            case TAB_QUANTITY:
                drawPager(g, true);
                break;
            case TAB_DETAIL:
                drawSellPanel(g);
                drawQuantityPanel(g);
                break;
            case TAB_DETAIL_SLIDE:
                slideOffset -= PAGE_ANIM_RATE;
                if (slideOffset < 0) {
                    slideOffset = 0;
                }
                drawBuyInfo(g, 0, slideOffset);
                break;
            case TAB_BUY:
                drawPager(g, true);
                drawQuantityPanel(g);
                break;
            case TAB_NOTICE:
                // The notice keeps the backpack panel and draws a 75-pixel message box over it, 10
                // pixels above the bottom edge.
                drawBackpackInfo(g);
                PanelDraw.drawPanel(g, 0, screenHeight - 10 - 75, screenWidth, 75, 2909022, 2, 4076338);
                g.setColor(16777215);
                g.setFont(font);
                g.drawString(message, screenWidth >> 1, screenHeight - 70, Graphics.HCENTER | Graphics.TOP);
                break;
            case TAB_PURCHASE:
                // drawPager gets false here: the store cursor and arrows stay, but the item panel
                // is left out and the result box takes its place.
                drawPager(g, false);
                PanelDraw.drawPanel(g, 0, screenHeight - 10 - 75, screenWidth, 75, 2909022, 2, 4076338);

                g.setColor(16777215);
                g.setFont(font);
                g.drawString(message, screenWidth >> 1, screenHeight - 70, Graphics.HCENTER | Graphics.TOP);
                break;
        }
    }

    /**
     * Nothing is released here, so the sheets loaded by onEnter stay referenced until the next
     * onEnter replaces them.
     */
    public final void onExit() {

    }

    /**
     * Must run before the first paint: paint and the draw helpers use background and sprites
     * without null checks.
     */
    public final void onEnter() {
        background = Assets.instance.shopBackground;
        sprites[SHEET_UI] = Assets.instance.menuSprites;
        sprites[SHEET_BUTTON] = Assets.instance.iconSprites;
    }

    /**
     * Returns screenId to stay on this screen, or BaseScreen.previousScreen when the user leaves with
     * the right soft key or its touch button.
     */
    public final int update() {
        // Each case handles pointer input first and then keys, and the rest of a case still runs
        // after it changes state; the new state's handling starts on the next call.
        switch (state) {
            case TAB_BACKPACK:
                if (BaseScreen.isPointerPressed()) {
                    // Left paging arrow: moves the backpack cursor back one slot and never below
                    // 0, and sets arrowLeft only when a move actually happens.
                    if (TouchArea.contains(0, 54, 15, 21, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                        if (backpackCursor > 0) {
                            arrowLeft = true;
                        }
                        // The row is recomputed from the cursor, so going from slot 4 to slot 3
                        // switches the strip from row 1 to row 0.
                        backpackCursor = backpackCursor > 0 ? backpackCursor - 1 : 0;
                        backpackRow = backpackCursor / VISIBLE_COLS;
                        slideOffset = SLIDE_START;
                    } else if (TouchArea.contains(220, 54, 15, 21,
                            BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                        // 11 is the last reachable backpack slot, so the strip pages through rows
                        // 0 to 2.
                        if (backpackCursor < 11) {
                            arrowRight = true;
                        }
                        backpackCursor = backpackCursor < 11 ? backpackCursor + 1 : 11;
                        backpackRow = backpackCursor / VISIBLE_COLS;
                        slideOffset = SLIDE_START;
                    } else if (TouchArea.contains(0, 135, 240, 155,
                            BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                        // A tap in the lower part of the screen switches to the store tab and
                        // restarts the panel slide.
                        state = TAB_STORE;
                        slideOffset = SLIDE_START;
                    } else if (TouchArea.contains(0, 304, 24, 16, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                        selectedSlot = Assets.instance.inventory.getSlot(backpackCursor);
                        if (selectedSlot != null) {
                            isBuyTab = true;
                            detailY = DETAIL_Y_START;
                            detailX = backpackCursor % VISIBLE_COLS;
                            if (detailX == 3) {
                                detailX = DETAIL_X_START + (detailX * CELL_STEP_X) + DETAIL_X_OFFSET;
                            } else {
                                detailX = DETAIL_X_START + (detailX * CELL_STEP_X);
                            }
                            state = TAB_SELL;
                        }
                    } else if (TouchArea.contains(216, 304, 24, 16, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                        return BaseScreen.previousScreen;
                    }
                }
                // The keys repeat the touch moves; DOWN always switches to the store tab, whatever
                // the backpack cursor is.
                if (BaseScreen.isKeyHeld(KEY_DOWN)) {
                    state = TAB_STORE;
                    slideOffset = SLIDE_START;
                }
                if (BaseScreen.isKeyHeld(KEY_RIGHT)) {
                    if (backpackCursor < 11) {
                        arrowRight = true;
                    }
                    backpackCursor = backpackCursor < 11 ? backpackCursor + 1 : 11;
                    backpackRow = backpackCursor / VISIBLE_COLS;
                    slideOffset = SLIDE_START;
                }
                if (BaseScreen.isKeyHeld(KEY_LEFT)) {
                    if (backpackCursor > 0) {
                        arrowLeft = true;
                    }
                    backpackCursor = backpackCursor > 0 ? backpackCursor - 1 : 0;
                    backpackRow = backpackCursor / VISIBLE_COLS;
                    slideOffset = SLIDE_START;
                }
                // Fire, confirm and the left soft key open the same popup as the touch button,
                // with the same null check.
                if (BaseScreen.isKeyPressed(KEY_FIRE) || BaseScreen.isKeyPressed(KEY_SOFT_LEFT) || BaseScreen.isKeyPressed(KEY_CONFIRM)) {
                    selectedSlot = Assets.instance.inventory.getSlot(backpackCursor);
                    if (selectedSlot != null) {
                        isBuyTab = true;
                        detailY = DETAIL_Y_START;
                        detailX = backpackCursor % VISIBLE_COLS;
                        if (detailX == 3) {
                            detailX = DETAIL_X_START + (detailX * CELL_STEP_X) + DETAIL_X_OFFSET;
                        } else {
                            detailX = DETAIL_X_START + (detailX * CELL_STEP_X);
                        }
                        state = TAB_SELL;
                    }
                }
                // The right soft key leaves the shop from the backpack tab.
                if (BaseScreen.isKeyPressed(KEY_SOFT_RIGHT)) {
                    return BaseScreen.previousScreen;
                }
                break;

            case TAB_STORE:
                if (BaseScreen.isPointerPressed()) {
                    // A tap anywhere in the top 80 pixels returns to the backpack.
                    if (TouchArea.contains(0, 0, screenWidth, 80,
                            BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                        state = TAB_BACKPACK;
                        slideOffset = SLIDE_START;

                    } else if (TouchArea.contains(0, 197, 13, 40, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                        // The touch arrows step through the listing one cell at a time and update
                        // storeRow, so crossing from cell 11 to 12 turns the page.
                        if (storeCursor != 0) {
                            arrowLeft = true;
                            storeCursor = storeCursor > 0 ? storeCursor - 1 : storeCursor;
                        }
                        storeRow = storeCursor / PAGE_SIZE;
                        slideOffset = SLIDE_START;

                    } else if (TouchArea.contains(220, 197, 13, 40, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                        if (storeCursor != storeCapacity - 1) {
                            arrowRight = true;
                            storeCursor = storeCursor < storeCapacity ? storeCursor + 1 : storeCursor;
                        }
                        storeRow = storeCursor / PAGE_SIZE;
                        slideOffset = SLIDE_START;

                    } else if (TouchArea.contains(0, 304, 24, 16, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                        // Left soft button on the store: both the popup position and the purchase
                        // use the cell under storeCursor.
                        isBuyTab = true;
                        detailY = STORE_DETAIL_Y_START + ((storeCursor / VISIBLE_COLS) * CELL_STEP_Y);
                        detailX = storeCursor % VISIBLE_COLS;
                        if (detailX == 3) {
                            detailX = STORE_DETAIL_X_START + (detailX * STORE_STEP_X) + DETAIL_X_OFFSET;
                        } else {
                            detailX = STORE_DETAIL_X_START + (detailX * STORE_STEP_X);
                        }

                        // Cursor positions past the listing do nothing. Items open the quantity
                        // dialog starting at 1; arms are bought at once without a dialog.
                        if (storeCursor < storeEntries.length) {
                            switch (storeEntries[storeCursor][0]) {
                                case TYPE_ITEM:
                                    quantity = 1;
                                    state = TAB_BUY;
                                    break;
                                case TYPE_ARM:
                                    Arm arm = Assets.instance.armCatalog.getArm(storeEntries[storeCursor][1]);
                                    int price = arm.price(true);
                                    // Money is checked first and deducted only after addItem
                                    // accepts the arm, so a full inventory leaves the wallet
                                    // unchanged. Arms skip the quantity dialog: exactly one is
                                    // bought, stocked with its level-0 shell count.
                                    if (GameScreen.player.getGold() >= price) {
                                        if (Assets.instance.inventory.addItem(TYPE_ARM,
                                                storeEntries[storeCursor][1], arm.bulletCap(0))) {
                                            GameScreen.player.setGold(GameScreen.player.getGold() - price);
                                            message = "Purchase successful";
                                        } else {
                                            message = "Full package";
                                        }
                                    } else {
                                        message = "You're not that much money";
                                    }
                                    state = TAB_PURCHASE;
                                    break;
                            }

                        }

                    } else if (TouchArea.contains(216, 304, 24, 16, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                        return BaseScreen.previousScreen;
                    }
                }
                // UP from the top row of a page (cursor % 12 below 4) returns to the backpack;
                // otherwise it moves up one row, e.g. 17 to 13.
                if (BaseScreen.isKeyHeld(KEY_UP)) {
                    if (storeCursor % PAGE_SIZE < VISIBLE_COLS) {
                        state = TAB_BACKPACK;
                    } else {
                        storeCursor -= VISIBLE_COLS;
                    }
                    slideOffset = SLIDE_START;

                }
                // DOWN stays put on the page's last row (cursor % 12 from 8 to 11) and otherwise
                // moves down one row, e.g. 5 to 9, so it never changes the page.
                if (BaseScreen.isKeyHeld(KEY_DOWN)) {
                    storeCursor = storeCursor % PAGE_SIZE > 7 ? storeCursor
                            : storeCursor + VISIBLE_COLS;
                    slideOffset = SLIDE_START;
                }

                if (BaseScreen.isKeyHeld(KEY_RIGHT)) {
                    // the last column of each row on the last page has no right neighbour
                    if (storeCursor != storeCapacity - 1
                            && storeCursor != storeCapacity - 5
                            && storeCursor != storeCapacity - 9) {
                        arrowRight = true;
                        // From a last column (cursor + 1 divisible by 4) RIGHT adds 9 and lands on
                        // the first column of the same row on the next page: 3 becomes 12, 7
                        // becomes 16 and 11 becomes 20. Any other cell just steps right.
                        storeCursor = storeCursor < storeCapacity ? (storeCursor + 1) % 4 == 0 ? storeCursor + 9
                                : storeCursor + 1
                                : storeCursor;
                    }
                    storeRow = storeCursor / PAGE_SIZE;
                    slideOffset = SLIDE_START;
                }

                if (BaseScreen.isKeyHeld(KEY_LEFT)) {
                    // the first column of the first page has no left neighbour
                    if (storeCursor != 0 && storeCursor != 4 && storeCursor != 8) {
                        arrowLeft = true;
                        // The inverse of the RIGHT rule: from a first column (cursor % 4 == 0)
                        // LEFT subtracts 9 and lands on the last column of the same row on the
                        // previous page, so 12 becomes 3 and 20 becomes 11.
                        storeCursor = storeCursor > 0 ? (storeCursor + 1) % 4 == 1 ? storeCursor - 9
                                : storeCursor - 1
                                : storeCursor;
                    }
                    storeRow = storeCursor / PAGE_SIZE;
                    slideOffset = SLIDE_START;
                }

                if (BaseScreen.isKeyPressed(KEY_SOFT_RIGHT)) {
                    return BaseScreen.previousScreen;
                }
                // Only fire, confirm or the left soft key fall through to the purchase below;
                // without them the case ends here.
                if (!BaseScreen.isKeyPressed(KEY_FIRE)
                        && !BaseScreen.isKeyPressed(KEY_CONFIRM)
                        && !BaseScreen.isKeyPressed(KEY_SOFT_LEFT)) {
                    break;
                }
                // The keyed purchase repeats the touch path: position the popup, then branch on
                // the entry type.
                isBuyTab = true;
                detailY = STORE_DETAIL_Y_START + ((storeCursor / VISIBLE_COLS) * CELL_STEP_Y);
                detailX = storeCursor % VISIBLE_COLS;
                if (detailX == 3) {
                    detailX = STORE_DETAIL_X_START + (detailX * STORE_STEP_X) + DETAIL_X_OFFSET;
                } else {
                    detailX = STORE_DETAIL_X_START + (detailX * STORE_STEP_X);
                }

                if (storeCursor < storeEntries.length) {
                    switch (storeEntries[storeCursor][0]) {
                        case TYPE_ITEM:
                            quantity = 1;
                            state = TAB_BUY;
                            break;
                        case TYPE_ARM:
                            Arm arm = Assets.instance.armCatalog.getArm(storeEntries[storeCursor][1]);
                            int price = arm.price(true);
                            // Same arm purchase as the touch path: no charge unless both the money
                            // check and addItem succeed.
                            if (GameScreen.player.getGold() >= price) {
                                if (Assets.instance.inventory.addItem(TYPE_ARM,
                                        storeEntries[storeCursor][1], arm.bulletCap(0))) {
                                    GameScreen.player.setGold(GameScreen.player.getGold() - price);
                                    message = "Purchase successful";
                                } else {
                                    message = "Full package";
                                }
                            } else {
                                message = "You're not that much money";
                            }
                            state = TAB_PURCHASE;
                            break;
                    }

                }

                break;
            case TAB_SELL:
                if (BaseScreen.isPointerPressed()) {
                    // Upper option, Sold. Items go on to the quantity dialog with the whole count
                    // preselected; arms skip the dialog and are removed at once with their sell
                    // price credited, unless they are equipped.
                    if (TouchArea.contains(detailX, detailY, 43, 15,
                            BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                        isBuyTab = true;
                        quantity = selectedSlot.count;
                        switch (selectedSlot.type) {
                            case TYPE_ITEM:
                                state = TAB_DETAIL;
                                break;
                            case TYPE_ARM:
                                if (selectedSlot.equipped == 0) {
                                    // removeItem must run before the price lookup, because the arm
                                    // id is read from the slot it returns.
                                    InventorySlot slot = Assets.instance.inventory.removeItem(backpackCursor, quantity);
                                    Arm arm = Assets.instance.armCatalog.getArm(slot.id);
                                    int price = arm.price(false);
                                    if (GameScreen.player.isFlagSet(8)) {}
                                    GameScreen.player.addGold(price);
                                    state = TAB_BACKPACK;

                                } else {
                                    state = TAB_NOTICE;
                                    message = "You can not handle the items have been equipped";
                                }

                                break;
                        }
                    } else if (TouchArea.contains(detailX, detailY + 17, 43, 15,
                            BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                        // Lower option, Discard: the same steps, but an arm is removed with no
                        // credit.
                        isBuyTab = false;
                        quantity = selectedSlot.count;
                        switch (selectedSlot.type) {
                            case TYPE_ITEM:
                                state = TAB_DETAIL;
                                break;
                            case TYPE_ARM:
                                if (selectedSlot.equipped == 0) {
                                    Assets.instance.inventory.removeItem(backpackCursor, quantity);
                                    state = TAB_BACKPACK;
                                } else {
                                    state = TAB_NOTICE;
                                    message = "You can not handle the items have been equipped";
                                }

                                break;
                        }
                    } else if (TouchArea.contains(216, 304, 24, 16,
                            BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                        // Right soft button closes the popup and returns to the backpack tab.
                        state = TAB_BACKPACK;
                    }
                }
                // UP and DOWN choose the highlighted option that drawSellPanel shows and the keyed
                // confirm below acts on.
                if (BaseScreen.isKeyPressed(KEY_UP)) {
                    isBuyTab = true;
                }
                if (BaseScreen.isKeyPressed(KEY_DOWN)) {
                    isBuyTab = false;
                }
                // The keyed confirm chooses between selling and discarding through isBuyTab, where
                // the touch path chooses by which option was tapped.
                if (BaseScreen.isKeyHeld(KEY_SOFT_LEFT)
                        || BaseScreen.isKeyHeld(KEY_FIRE)
                        || BaseScreen.isKeyHeld(KEY_CONFIRM)) {
                    quantity = selectedSlot.count;
                    switch (selectedSlot.type) {
                        case TYPE_ITEM:
                            state = TAB_DETAIL;
                            break;
                        case TYPE_ARM:
                            if (selectedSlot.equipped == 0) {
                                InventorySlot slot = Assets.instance.inventory.removeItem(backpackCursor, quantity);
                                // Gold is credited only on Sold; on Discard the arm is just
                                // removed.
                                if (isBuyTab) {
                                    Arm arm = Assets.instance.armCatalog.getArm(slot.id);
                                    int price = arm.price(false);
                                    if (GameScreen.player.isFlagSet(8)) {}
                                    GameScreen.player.addGold(price);
                                }
                                state = TAB_BACKPACK;

                            } else {
                                state = TAB_NOTICE;
                                message = "You can not handle the items have been equipped";
                            }

                            break;
                    }
                }

                if (BaseScreen.isKeyPressed(KEY_SOFT_RIGHT)) {
                    state = TAB_BACKPACK;
                }
                break;
            case TAB_QUANTITY:
                if (BaseScreen.isKeyPressed(KEY_UP)) {
                    isBuyTab = true;
                }
                if (BaseScreen.isKeyPressed(KEY_DOWN)) {
                    isBuyTab = false;
                }
                if (BaseScreen.isKeyPressed(KEY_SOFT_RIGHT)) {
                    state = TAB_STORE;
                }

                if (!BaseScreen.isKeyPressed(KEY_FIRE)
                        && !BaseScreen.isKeyPressed(KEY_CONFIRM)
                        && BaseScreen.isKeyPressed(KEY_SOFT_LEFT)) {

                }
                break;

            // Sell or discard quantity dialog, drawn over the popup; quantity stays between 1 and
            // selectedSlot.count.
            case TAB_DETAIL:
                if (BaseScreen.isPointerPressed()) {
                    if (TouchArea.contains(0, 304, 24, 16,
                            BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                        // removeItem removes quantity units from the selected backpack cell. Money
                        // is credited only when the upper "Sold" option is active (isBuyTab); with
                        // "Discard" the units are removed for nothing. The price comes from the
                        // returned slot's id, so removeItem must run first.
                        InventorySlot slot = Assets.instance.inventory.removeItem(backpackCursor, quantity);

                        if (isBuyTab) {
                            int price = Assets.instance.itemTable.getPrice(slot.id, false);
                            if (GameScreen.player.isFlagSet(8)) {}
                            GameScreen.player.addGold(quantity * price);
                        }
                        state = TAB_BACKPACK;
                    } else if (TouchArea.contains(216, 304, 24, 16, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                        state = TAB_SELL;
                    } else if (TouchArea.contains(180, 115, 20, 28,
                            BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                        // +10 clamps to the slot's count: with 15 in the slot, 8 becomes 15 rather
                        // than 18.
                        quantIncrement10 = true;
                        quantity = quantity + 10 > selectedSlot.count ?
                                selectedSlot.count : quantity + 10;
                    } else if (TouchArea.contains(180, 162, 20, 28,
                            BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                        // -10 never goes below 1: 8 becomes 1, and 25 becomes 15.
                        quantDecrement10 = true;
                        quantity = quantity - 10 <= 0 ? 1 : quantity - 10;
                    } else if (TouchArea.contains(150, 142, 28, 20,
                            BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                        // The -1 and +1 buttons use the same bounds, so 1 stays 1 and the count
                        // stays the count.
                        quantDecrement = true;
                        quantity = quantity - 1 <= 0 ? 1 : quantity - 1;
                    } else if (TouchArea.contains(208, 142, 28, 20,
                            BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                        quantIncrement = true;
                        quantity = quantity + 1 > selectedSlot.count ?
                                selectedSlot.count : quantity + 1;
                    }
                }

                // The keys mirror the buttons, LEFT -1, RIGHT +1, UP +10 and DOWN -10, with the
                // same clamps.
                if (BaseScreen.isKeyHeld(KEY_LEFT)) {
                    quantDecrement = true;
                    quantity = quantity - 1 <= 0 ? 1 : quantity - 1;
                }
                if (BaseScreen.isKeyHeld(KEY_RIGHT)) {
                    quantIncrement = true;
                    quantity = quantity + 1 > selectedSlot.count ?
                            selectedSlot.count : quantity + 1;
                }
                if (BaseScreen.isKeyHeld(KEY_UP)) {
                    quantIncrement10 = true;
                    quantity = quantity + 10 > selectedSlot.count ?
                            selectedSlot.count : quantity + 10;
                }

                if (BaseScreen.isKeyHeld(KEY_DOWN)) {
                    quantDecrement10 = true;
                    quantity = quantity - 10 <= 0 ? 1 : quantity - 10;
                }
                // The keyed confirm removes quantity units and then, when Sold is active, credits
                // quantity times the unit sell price; 5 units at $12 give $60.
                if (BaseScreen.isKeyPressed(KEY_SOFT_LEFT)
                        || BaseScreen.isKeyPressed(KEY_FIRE)
                        || BaseScreen.isKeyPressed(KEY_CONFIRM)) {
                    InventorySlot slot = Assets.instance.inventory.removeItem(backpackCursor, quantity);
                    if (isBuyTab) {
                        int price = Assets.instance.itemTable.getPrice(slot.id, false);
                        if (GameScreen.player.isFlagSet(8)) {}
                        GameScreen.player.addGold(quantity * price);
                    }
                    state = TAB_BACKPACK;
                }
                if (BaseScreen.isKeyPressed(KEY_SOFT_RIGHT)) {
                    state = TAB_SELL;
                }
                break;

            case TAB_DETAIL_SLIDE:
                // Confirm here runs the same store purchase flow as the store tab: item entries
                // open the quantity dialog, arms are bought immediately.
                if (BaseScreen.isKeyPressed(KEY_FIRE)
                        || BaseScreen.isKeyPressed(KEY_CONFIRM)
                        || BaseScreen.isKeyPressed(KEY_SOFT_LEFT)) {
                    isBuyTab = true;
                    detailY = STORE_DETAIL_Y_START + ((storeCursor / VISIBLE_COLS) * CELL_STEP_Y);
                    detailX = storeCursor % VISIBLE_COLS;
                    if (detailX == 3) {
                        detailX = STORE_DETAIL_X_START + (detailX * STORE_STEP_X) + DETAIL_X_OFFSET + DETAIL_OFFSET_X;
                    } else {
                        detailX = STORE_DETAIL_X_START + (detailX * STORE_STEP_X);
                    }

                    if (storeCursor < storeEntries.length) {
                        switch (storeEntries[storeCursor][0]) {
                            case TYPE_ITEM:
                                quantity = 1;
                                state = TAB_BUY;
                                break;
                            case TYPE_ARM:
                                Arm arm = Assets.instance.armCatalog.getArm(storeEntries[storeCursor][1]);
                                int price = arm.price(true);
                                if (GameScreen.player.getGold() >= price) {
                                    if (Assets.instance.inventory.addItem(TYPE_ARM,
                                            storeEntries[storeCursor][1], arm.bulletCap(0))) {
                                        GameScreen.player.setGold(GameScreen.player.getGold() - price);
                                        message = "Purchase successful";
                                    } else {
                                        message = "Full package";
                                    }
                                } else {
                                    message = "You're not that much money";
                                }
                                state = TAB_PURCHASE;

                                break;
                        }

                    }
                }
                if (BaseScreen.isKeyPressed(KEY_SOFT_RIGHT)) {
                    state = TAB_STORE;
                }
                break;

            // Buy quantity dialog for a store item; quantity stays between 1 and MAX_QUANTITY.
            case TAB_BUY:
                // Left soft button confirms, right soft button cancels; the four step buttons sit
                // around the quantity box at the same spots as in the sell dialog.
                if (BaseScreen.isPointerPressed()) {
                    if (TouchArea.contains(0, 304, 24, 16,
                            BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                        if (isBuyTab) {
                            // The total is quantity times the unit buy price, for example 25 at
                            // $40 costs 1000. The wallet is charged only when addItem accepts the
                            // whole quantity, and InventorySlot.adjustTotal runs before the charge.
                            int price = quantity * Assets.instance.itemTable.getPrice(storeEntries[storeCursor][1], true);
                            if (GameScreen.player.getGold() >= price) {
                                if (Assets.instance.inventory.addItem(
                                        storeEntries[storeCursor][0],
                                        storeEntries[storeCursor][1], quantity)) {
                                    InventorySlot.adjustTotal(storeEntries[storeCursor][1], quantity);
                                    GameScreen.player.setGold(GameScreen.player.getGold() - price);
                                    message = "Purchase successful";
                                } else {
                                    message = "Full package";
                                }
                            } else {
                                message = "You're not that much money";
                            }
                        }
                        state = TAB_PURCHASE;
                    } else if (TouchArea.contains(216, 304, 24, 16, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                        state = TAB_STORE;
                    } else if (TouchArea.contains(180, 115, 20, 28, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                        quantIncrement10 = true;
                        // When buying, the quantity stays within 1..MAX_QUANTITY (200). The
                        // backpack's room isn't checked here; addItem decides at confirm.
                        quantity = quantity + 10 > MAX_QUANTITY ? MAX_QUANTITY :
                            quantity + 10;
                    } else if (TouchArea.contains(180, 162, 20, 28,
                            BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                        // The lower bound is 1, as in the sell dialog: 7 becomes 1, and 35 becomes
                        // 25.
                        quantDecrement10 = true;
                        quantity = quantity - 10 <= 0 ? 1 : quantity - 10;
                    } else if (TouchArea.contains(150, 142, 28, 20,
                            BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                        quantDecrement = true;
                        quantity = quantity - 1 <= 0 ? 1 : quantity - 1;
                    } else if (TouchArea.contains(208, 142, 28, 20,
                            BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                        quantIncrement = true;
                        quantity = quantity + 1 > MAX_QUANTITY ? MAX_QUANTITY :
                            quantity + 1;
                    }
                }

                // Keys mirror the buttons, with +1 and +10 clamped to MAX_QUANTITY, so 195 plus 10
                // gives 200.
                if (BaseScreen.isKeyHeld(KEY_LEFT)) {
                    quantDecrement = true;
                    quantity = quantity - 1 <= 0 ? 1 : quantity - 1;
                }
                if (BaseScreen.isKeyHeld(KEY_RIGHT)) {
                    quantIncrement = true;
                    quantity = quantity + 1 > MAX_QUANTITY ? MAX_QUANTITY :
                        quantity + 1;
                }
                if (BaseScreen.isKeyHeld(KEY_UP)) {
                    quantIncrement10 = true;
                    quantity = quantity + 10 > MAX_QUANTITY ? MAX_QUANTITY :
                        quantity + 10;
                }

                // q - 1 < 10 holds exactly when q is at most 10, so this gives the same result as
                // the touch -10 rule: 10 and 11 both become 1, and 20 becomes 10.
                if (BaseScreen.isKeyHeld(KEY_DOWN)) {
                    quantDecrement10 = true;
                    quantity = quantity - 1 < 10 ? 1 : quantity - 10;
                }
                // The keyed confirm checks the total against gold and takes it off with
                // addGold(-price) after addItem succeeds.
                if (BaseScreen.isKeyPressed(KEY_SOFT_LEFT)
                        || BaseScreen.isKeyPressed(KEY_FIRE)
                        || BaseScreen.isKeyPressed(KEY_CONFIRM)) {
                    if (isBuyTab) {
                        // Same rule as the touch path: the total is checked first, and the wallet
                        // is reduced by the total only after addItem succeeds.
                        int price = quantity * Assets.instance.itemTable.getPrice(storeEntries[storeCursor][1], true);
                        if (GameScreen.player.getGold() >= price) {
                            if (Assets.instance.inventory.addItem(
                                    storeEntries[storeCursor][0],
                                    storeEntries[storeCursor][1], quantity)) {
                                InventorySlot.adjustTotal(storeEntries[storeCursor][1], quantity);
                                if (GameScreen.player.isFlagSet(8)) {}
                                GameScreen.player.addGold(-price);
                                message = "Purchase successful";
                            } else {
                                message = "Full package";
                            }
                        } else {
                            message = "You're not that much money";
                        }
                    }
                    // The result screen opens whether or not the purchase went through; message
                    // tells which.
                    state = TAB_PURCHASE;
                }
                if (BaseScreen.isKeyPressed(KEY_SOFT_RIGHT)) {
                    state = TAB_STORE;
                }

                break;

            // Any tap on the screen or any key within KEY_ANY closes the notice and returns to the
            // backpack.
            case TAB_NOTICE:
                if (BaseScreen.isPointerPressed() && TouchArea.contains(0, 0, screenWidth,
                        screenHeight, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                    state = TAB_BACKPACK;
                }
                if (BaseScreen.isKeyPressed(KEY_ANY)) {
                    state = TAB_BACKPACK;
                }
                break;
            case TAB_PURCHASE:
                if (BaseScreen.isPointerPressed() && TouchArea.contains(0, 0, screenWidth,
                        screenHeight, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                    state = TAB_BACKPACK;
                }
                if (BaseScreen.isKeyPressed(KEY_ANY)) {
                    state = TAB_STORE;
                }
                break;
        }
        // Checked after the state's handling, in every state, but not reached on the paths that
        // already returned previousScreen.
        if (BaseScreen.isKeyPressed(SAVE_KEY)) { Assets.instance.save(); }
        // Returning screenId keeps this screen active for the next frame.
        return screenId;
    }

    /**
     * Draws the store arrows, the cursor frame and, when isBuyPage is true, the sliding info panel
     * for the entry under the cursor. It also advances the slide and clears the arrow flags, so a
     * second call in the same paint would double the slide speed and lose the pressed arrow.
     */
    private void drawPager(Graphics g, boolean isBuyPage) {

        // The left arrow is hidden at cursor 0 and the right one at the last reachable cell;
        // frames 34 and 32 are the pressed versions, shown for one frame after a move.
        if (storeCursor != 0) {
            if (arrowLeft) {
                sprites[SHEET_BUTTON].drawFrame(g, 34, STORE_ARROW_LEFT_X, STORE_ARROW_Y, 0);
            } else {
                sprites[SHEET_BUTTON].drawFrame(g, 33, STORE_ARROW_LEFT_X, STORE_ARROW_Y, 0);
            }
        }
        if (storeCursor != storeCapacity - 1) {
            if (arrowRight) {
                sprites[SHEET_BUTTON].drawFrame(g, 32, STORE_ARROW_R_X, STORE_ARROW_Y, 0);
            } else {
                sprites[SHEET_BUTTON].drawFrame(g, 31, STORE_ARROW_R_X, STORE_ARROW_Y, 0);
            }
        }
        arrowLeft = false;
        arrowRight = false;
        // The highlight uses the page-relative cell: cursor 17 gives index 5, which is column 1,
        // row 1.
        int pageIndex = storeCursor % PAGE_SIZE;
        int col = pageIndex % VISIBLE_COLS;
        int row = pageIndex / VISIBLE_COLS;

        Assets.instance.iconSprites.drawFrame(g, 0, STORE_MARGIN_X + CELL_OFFSET + (col * STORE_STEP_X), STORE_MARGIN_Y + CELL_OFFSET + (CELL_STEP_Y * row), 0);

        slideOffset -= PAGE_ANIM_RATE;
        if (slideOffset < 0) {
            slideOffset = 0;
        }
        if (isBuyPage) drawBuyInfo(g, 0, slideOffset);

    }

    /**
     * Draws the backpack panel underneath, then the two-option popup at detailX + 30, detailY. The
     * translate is undone at the end because in TAB_DETAIL the same Graphics goes on to draw the
     * quantity dialog.
     */
    private void drawSellPanel(Graphics g) {
        drawBackpackInfo(g);
        g.setColor(4076338);
        int w = DETAIL_PANEL_W;
        int h = DETAIL_PANEL_H;
        g.translate(30, 0);
        g.fillRect(detailX, detailY, w, h);
        g.drawRect(detailX, detailY, w, h);
        // The active option gets frame 0 and highlightText, the other one frame 1 and normalText.
        if (isBuyTab) {
            Assets.instance.menuSprites.drawFrame(g, 0, detailX + 3, detailY + 3, 0);
            Assets.instance.menuSprites.drawFrame(g, 1, detailX + 3, detailY + 20, 0);
            Assets.instance.highlightText.drawString(g, "Sold", detailX + 10, detailY + 5, Graphics.LEFT | Graphics.TOP, 16777215);
            Assets.instance.normalText.drawString(g, "Discard", detailX + 10, detailY + 20, Graphics.LEFT | Graphics.TOP, 16777215);

        } else {
            Assets.instance.menuSprites.drawFrame(g, 1, detailX + 3, detailY + 3, 0);
            Assets.instance.menuSprites.drawFrame(g, 0, detailX + 3, detailY + 20, 0);
            Assets.instance.normalText.drawString(g, "Sold", detailX + 10, detailY + 5, Graphics.LEFT | Graphics.TOP, 16777215);
            Assets.instance.highlightText.drawString(g, "Discard", detailX + 10, detailY + 20, Graphics.LEFT | Graphics.TOP, 16777215);
        }
        g.translate(-30, 0);
    }

    /**
     * Draws the backpack arrows and cursor frame, advances the slide and draws the bottom panel
     * for the slot under the cursor. It reassigns selectedSlot, so after any paint that calls it
     * selectedSlot matches backpackCursor, which the sell states depend on.
     */
    private void drawBackpackInfo(Graphics g) {
        if (backpackCursor > 0) {
            if (arrowLeft) {
                sprites[SHEET_BUTTON].drawFrame(g, 34, BACKPACK_ARROW_X, BACKPACK_ARROW_Y, 0);
            } else {
                sprites[SHEET_BUTTON].drawFrame(g, 33, BACKPACK_ARROW_X, BACKPACK_ARROW_Y, 0);
            }
        }
        if (backpackCursor < 11) {
            if (arrowRight) {
                sprites[SHEET_BUTTON].drawFrame(g, 32, BACKPACK_ARROW_R_X, BACKPACK_ARROW_Y, 0);
            } else {
                sprites[SHEET_BUTTON].drawFrame(g, 31, BACKPACK_ARROW_R_X, BACKPACK_ARROW_Y, 0);
            }
        }
        arrowLeft = false;
        arrowRight = false;

        // The cursor frame covers the cursor's column in the visible strip: cursor 6 is column 2,
        // at x 75 + 3 + 104 = 182.
        sprites[SHEET_BUTTON].drawFrame(g, 0, BACKPACK_MARGIN_X + CELL_OFFSET + (backpackCursor % VISIBLE_COLS) * CELL_STEP_X, BACKPACK_MARGIN_Y + CELL_OFFSET, 0);

        slideOffset -= PAGE_ANIM_RATE;
        if (slideOffset < 0) {
            slideOffset = 0;
        }

        // offset is added to every y in the panel, so the whole panel starts lowered by
        // slideOffset and rises as slideOffset shrinks.
        int offset = slideOffset;

        // Drawing slot information
        selectedSlot = Assets.instance.inventory.getSlot(backpackCursor);
        // An empty slot draws no panel at all, only the arrows and the cursor frame.
        if (selectedSlot != null) {
            switch (selectedSlot.type) {
                // Item panel: the name at the left, the unit sell price from the middle of the
                // screen, then the description wrapped to TEXT_MAX_WIDTH with one font height per
                // line.
                case TYPE_ITEM: {
                    PanelDraw.drawPanel(g, 0, offset + screenHeight - 10 - panelHeight, screenWidth, panelHeight, 2909022, 2, 4076338);

                    g.setColor(16777215);
                    g.setFont(font);
                    g.drawString(Assets.instance.itemTable.itemNames[selectedSlot.id], 8, offset + screenHeight - panelHeight, Graphics.LEFT | Graphics.TOP);

                    int price = Assets.instance.itemTable.getPrice(selectedSlot.id, false);
                    if (GameScreen.player.isFlagSet(8)) {}

                    g.setColor(16777215);
                    g.setFont(font);
                    int uiOffset = screenHeight - panelHeight;
                    g.drawString(new StringBuffer().append("Sell $").append(price).toString(), 8 + (screenWidth >> 1), offset + uiOffset, Graphics.LEFT | Graphics.TOP);

                    // wrapText gets the width limit plus the widths of two sample characters in
                    // the current font.
                    String[] wrapped = PanelDraw.wrapText(
                            Assets.instance.itemTable.descriptions[selectedSlot.id],
                            TEXT_MAX_WIDTH,
                            font.charWidth('\u963f'),
                            font.charWidth('8')
                    );
                    int wrappedLen = wrapped.length;
                    int lineY = uiOffset + font.getHeight();
                    for (int i = 0; i < wrappedLen; i++) {
                        g.drawString(wrapped[i], 8, offset + lineY, Graphics.LEFT | Graphics.TOP);
                        lineY += font.getHeight();
                    }

                    return;
                }

                // Arm panel: name, sell price, then the stat line at the slot's current level and
                // a row of icons on the second line.
                case TYPE_ARM: {
                    Arm arm = Assets.instance.armCatalog.getArm(selectedSlot.id);
                    PanelDraw.drawPanel(g, 0, offset + screenHeight - 10 - panelHeight, screenWidth, panelHeight, 2909022, 2, 4076338);
                    g.setColor(16777215);
                    g.setFont(font);
                    g.drawString(arm.name, 8, offset + screenHeight - panelHeight, Graphics.LEFT | Graphics.TOP);
                    int price = arm.price(false);
                    if (GameScreen.player.isFlagSet(8)) {}
                    g.setColor(16777215);
                    g.setFont(font);
                    g.drawString(new StringBuffer().append("Sell $").append(price).toString(), 8 + (screenWidth >> 1), offset + screenHeight - panelHeight, Graphics.LEFT | Graphics.TOP);

                    int attack = arm.getAttack(selectedSlot.level);
                    int shells = arm.bulletCap(selectedSlot.level);
                    int crit = arm.getCrit(selectedSlot.level);

                    for (int i = 0; i < selectedSlot.level; i++) {
                        Assets.instance.iconSprites.drawFrame(g, ICON_LEVEL, 8 + (i * 15), offset + screenHeight - panelHeight + font.getHeight(), 0);
                    }

                    // slotType 3 shows only a damage reduction figure, attack / 100 as a
                    // percentage, so an attack of 1500 shows 15%; the stat line and category icons
                    // are skipped.
                    if (arm.slotType == 3) {
                        g.drawString(new StringBuffer().append("Damage reduction").append(attack / 100).append("%").toString(), 8, offset + screenHeight - panelHeight + font.getHeight(), Graphics.LEFT | Graphics.TOP);
                        return;
                    }
                    // Arm id 0 has no shell count in its stat line; other arms show attack, shells
                    // and crit, all at the slot's level.
                    if (selectedSlot.id == 0) {
                        g.drawString(new StringBuffer().append("Attack").append(attack).append("Crit").append(crit).toString(), 8, offset + screenHeight - panelHeight + font.getHeight() + 13, Graphics.LEFT | Graphics.TOP);
                    } else {
                        g.drawString(new StringBuffer().append("Attack").append(attack).append("Contained shells").append(shells).append("Crit").append(crit).toString(), 8, offset + screenHeight - panelHeight + font.getHeight() + 13, Graphics.LEFT | Graphics.TOP);
                    }
                    // The category picks how many frame-4 icons fill the second line: 3 for
                    // category 0, 2 for category 4 and 5 for any other, each 15 pixels apart.
                    switch (arm.category) {
                        case 0:
                            for (int i = 0; i < 3; i++) {
                                Assets.instance.iconSprites.drawFrame(g, 4, 8 + (i * 15), offset + screenHeight - panelHeight + font.getHeight(), 0);
                            }
                            break;
                        case 4:
                            for (int i = 0; i < 2; i++) {
                                Assets.instance.iconSprites.drawFrame(g, 4, 8 + (i * 15), offset + screenHeight - panelHeight + font.getHeight(), 0);
                            }
                            break;
                        default:
                            for (int i = 0; i < 5; i++) {
                                Assets.instance.iconSprites.drawFrame(g, 4, 8 + (i * 15), offset + screenHeight - panelHeight + font.getHeight(), 0);
                            }
                            break;
                    }
                    // Level icons are drawn after the category icons, so they cover the first
                    // positions; level 2 covers the first two.
                    for (int i = 0; i < selectedSlot.level; i++) {
                        Assets.instance.iconSprites.drawFrame(g, ICON_LEVEL, 8 + (i * 15), offset + screenHeight - panelHeight + font.getHeight(), 0);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Draws the quantity dialog with the current number and its four step buttons, then clears all
     * the pressed flags, so a pressed frame appears only on the paint after the update that set
     * it.
     */
    private void drawQuantityPanel(Graphics g) {
        g.setColor(4076338);
        PanelDraw.drawPanel(g, DIALOG_X, DIALOG_Y, 238, 103, 1573634, 3, 4076338);
        g.setColor(0);
        g.fillRect(QTY_X, QTY_Y, QTY_W, QTY_H);

        g.setColor(16777215);
        g.setFont(font);
        g.drawString(new StringBuffer().append("").append(quantity).toString(), QTY_X, QTY_Y, Graphics.LEFT | Graphics.TOP);

        // Each button has an idle frame and a pressed frame; the pressed one is chosen while its
        // flag is set.
        if (quantIncrement10) {
            sprites[SHEET_BUTTON].drawFrame(g, 30, BTN_PLUS10_X, PLUS10_Y, 0);
        } else {
            sprites[SHEET_BUTTON].drawFrame(g, 29, BTN_PLUS10_X, PLUS10_Y, 0);
        }
        if (quantDecrement10) {
            sprites[SHEET_BUTTON].drawFrame(g, 28, BTN_PLUS10_X, MINUS10_Y, 0);
        } else {
            sprites[SHEET_BUTTON].drawFrame(g, 27, BTN_PLUS10_X, MINUS10_Y, 0);
        }
        if (quantDecrement) {
            sprites[SHEET_BUTTON].drawFrame(g, 34, BTN_DEC1_X, BTN_ROW_Y, 0);
        } else {
            sprites[SHEET_BUTTON].drawFrame(g, 33, BTN_DEC1_X, BTN_ROW_Y, 0);
        }

        if (quantIncrement) {
            sprites[SHEET_BUTTON].drawFrame(g, 32, BTN_INC1_X, BTN_ROW_Y, 0);
        } else {
            sprites[SHEET_BUTTON].drawFrame(g, 31, BTN_INC1_X, BTN_ROW_Y, 0);
        }

        g.setFont(font);
        g.setColor(16759297);
        // Four text lines, one font height apart, explain the controls that update handles in the
        // two quantity states.
        g.drawString("Select the number of", DIALOG_X + 3, DIALOG_Y + 10, Graphics.LEFT | Graphics.TOP);

        g.setColor(16777215);
        g.drawString("The arrow keys to adjust the number of", DIALOG_X + 3, DIALOG_Y + 10 + font.getHeight(), Graphics.LEFT | Graphics.TOP);
        g.drawString("Left: -1 Right: +1", DIALOG_X + 3, DIALOG_Y + 10 + (font.getHeight() << 1), Graphics.LEFT | Graphics.TOP);
        g.drawString("On: +10 follows: -10", DIALOG_X + 3, DIALOG_Y + 10 + (font.getHeight() * 3), Graphics.LEFT | Graphics.TOP);

        quantDecrement10 = false;
        quantDecrement = false;
        quantIncrement = false;
        quantIncrement10 = false;
    }

    /**
     * Draws the bottom panel for the store entry under the cursor, lowered by y so it can slide.
     */
    private void drawBuyInfo(Graphics g, int x, int y) {
        // A cursor past the listing draws nothing here, while the cursor frame is still drawn by
        // drawPager.
        if (storeCursor >= storeEntries.length) {
            return;
        }

        switch (storeEntries[storeCursor][0]) {
            // Item layout: the name, the unit buy price on the same line, then the wrapped
            // description below.
            case TYPE_ITEM: {
                g.setColor(4076338);

                PanelDraw.drawPanel(g, 0, y + screenHeight - 10 - panelHeight,
                        screenWidth, panelHeight, 2909022, 2, 4076338);

                g.setColor(16777215);
                g.setFont(font);
                ItemTable table = Assets.instance.itemTable;
                byte itemId = storeEntries[storeCursor][1];
                g.drawString(table.itemNames[itemId], 8, y + screenHeight - panelHeight, Graphics.LEFT | Graphics.TOP);

                //item description
                byte descId = storeEntries[storeCursor][1];
                String[] wrapped = PanelDraw.wrapText(
                        table.descriptions[descId],
                        TEXT_MAX_WIDTH,
                        font.charWidth('\u963f'),
                        font.charWidth('8')
                );
                int wrappedLen = wrapped.length;

                // lineY starts on the name's line so the price shares it; each later line adds one
                // font height.
                int lineY = screenHeight - panelHeight;

                g.drawString(new StringBuffer().append("Buy $").append(Assets.instance.itemTable.getPrice(storeEntries[storeCursor][1], true)).toString(),
                        8 + (screenWidth >> 1), y + lineY, Graphics.LEFT | Graphics.TOP); //draw price

                lineY += font.getHeight();

                //draw item description
                for (int i = 0; i < wrappedLen; i++) {
                    g.drawString(wrapped[i], 8, y + lineY, Graphics.LEFT | Graphics.TOP);
                    lineY += font.getHeight();
                }
                return;
            }

            // Arm layout matches drawBackpackInfo's, with the buy price and with the same slotType
            // 3 and id 0 special cases.
            case TYPE_ARM: {
                Arm arm = Assets.instance.armCatalog.getArm(storeEntries[storeCursor][1]);

                PanelDraw.drawPanel(g, 0, y + screenHeight - 10 - panelHeight,
                        screenWidth, panelHeight, 2909022, 2, 4076338);

                g.setColor(16777215);
                g.setFont(font);
                g.drawString(arm.name, 8, y + screenHeight - panelHeight, Graphics.LEFT | Graphics.TOP);

                g.drawString(new StringBuffer().append("Buy $").append(arm.price(true)).toString(), 8 + (screenWidth >> 1), y + screenHeight - panelHeight, Graphics.LEFT | Graphics.TOP);

                // Stats in the store are shown at level 0, so no level icons follow the category
                // icons.
                int attack = arm.getAttack(0);
                int shells = arm.bulletCap(0);
                int crit = arm.getCrit(0);
                g.setColor(16777215);
                g.setFont(font);
                if (arm.slotType == 3) {
                    g.drawString(new StringBuffer().append("Damage reduction").append(attack / 100).append("%").toString(), 8, y + screenHeight - panelHeight + font.getHeight(), Graphics.LEFT | Graphics.TOP);
                    return;
                }
                if (storeEntries[storeCursor][1] == 0) {
                    g.drawString(new StringBuffer().append("Attack").append(attack).append("Crit").append(crit).toString(), 8, y + screenHeight - panelHeight + font.getHeight() + 13, Graphics.LEFT | Graphics.TOP);
                } else {
                    g.drawString(new StringBuffer().append("Attack").append(attack).append("Contained shells").append(shells).append("Crit").append(crit).toString(), 8, y + screenHeight - panelHeight + font.getHeight() + 13, Graphics.LEFT | Graphics.TOP);
                }
                // The category decides the icon count as in drawBackpackInfo: 3 for category 0, 2
                // for category 4, 5 otherwise.
                switch (arm.category) {
                    case 0:
                        for (int i = 0; i < 3; i++) {
                            Assets.instance.iconSprites.drawFrame(g, 4, 8 + (i * 15), y + screenHeight - panelHeight + font.getHeight(), 0);
                        }
                        return;
                    case 4:
                        for (int i = 0; i < 2; i++) {
                            Assets.instance.iconSprites.drawFrame(g, 4, 8 + (i * 15), y + screenHeight - panelHeight + font.getHeight(), 0);
                        }
                        return;
                    default:
                        for (int i = 0; i < 5; i++) {
                            Assets.instance.iconSprites.drawFrame(g, 4, 8 + (i * 15), y + screenHeight - panelHeight + font.getHeight(), 0);
                        }
                        return;
                }
            }
        }
    }
}
