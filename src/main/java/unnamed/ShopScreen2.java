/*
 * Runs the in-game shop over shared player, inventory and catalog objects reached through
 * GameScreen.player and Assets.instance. Each frame, update() reads touch and key input for the
 * current step, changes gold, inventory and weapon levels, and returns the id of the screen to
 * show next. paint() then draws that same step from the fields update() left behind. onEnter()
 * must run first: it sets the background, the arrow sprite and itemCount, and in upgrade mode it
 * fills the slot list. Arrow "held" flags are set in update() and cleared by the draw helpers, so
 * a pressed arrow frame lasts only until the next paint.
 */
package unnamed;

import game.engine.core.BaseScreen;
import game.engine.core.PakSprite;
import game.engine.core.PanelDraw;
import game.engine.core.TouchArea;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Singleton shop screen. The static mode picks buying (0), selling (1) or upgrading (2), and
 * shopType picks props (0) or arms (1). state is the step inside a mode: 0 list or grid, 1
 * confirm, 2 quantity picker, 3 message. mode and shopType are read by onEnter() and on every frame,
 * so set them before onEnter().
 */
public final class ShopScreen2 extends BaseScreen {
    /**
     * Created on the first getInstance() call. The constructor is private, so getInstance() is the
     * only way to obtain the screen.
     */
    private static ShopScreen2 instance;
    /**
     * Assigned in onEnter() and set to null in onExit(). paint() calls getWidth() on it with no
     * null check, so painting between onExit() and the next onEnter() would throw
     * NullPointerException.
     */
    private Image background;

    /**
     * Package-private and static, so other classes in this package assign it directly before
     * showing the screen. It starts at 0, which is buying.
     */
    static int mode = 0;

    /**
     * onEnter() reads it only outside upgrade mode, where it chooses which id table gives
     * itemCount. The draw helpers read it to choose titles and prompt text. As an int field it
     * starts at 0.
     */
    static int shopType;
    /**
     * update() switches on it first and paint() draws from it, so a new step value needs a branch
     * in both switches. Otherwise that step draws only the background, the gold and the corner
     * frames.
     */
    private int state;
    /**
     * These six flags only choose between the normal and the pressed arrow frame. The scroll pair
     * is cleared at the end of drawBuyList and drawUpgradeList, and the four picker flags at the
     * end of drawQuantityPicker.
     */
    private boolean scrollUpHeld;
    private boolean scrollDownHeld;
    private boolean leftHeld;
    private boolean rightHeld;
    /**
     * bigUp and bigDown belong to the picker's ±10 arrows; left and right belong to its ±1 arrows.
     */
    private boolean bigUpHeld;
    private boolean bigDownHeld;
    /**
     * Its meaning depends on the mode. Buying indexes armIds or propIds, upgrading indexes slots,
     * and selling is the inventory slot index 0..11 of the grid cell. The list moves keep it
     * between 0 and itemCount - 1, and the grid moves keep it between 0 and 11.
     */
    private int cursor;
    /**
     * Always recomputed as cursor / 4 after a list move. For example, cursor 5 gives page 1, and
     * that page shows entries 4 to 7.
     */
    private int page;
    /**
     * Used as the number of list rows per page, as the divisor for page, and to pick the
     * sprites[0] frame. It is static and non-final, and the upgrade touch code divides by a
     * literal 4 instead, so both agree only while it stays 4.
     */
    private static int columns = 4;
    /**
     * Length of the list that is showing. For buying it is a table size. For upgrading it is how
     * many inventory slots onEnter() copied into slots, and it also served as the fill index while
     * copying.
     */
    private int itemCount;
    /**
     * The buy picker keeps it between 1 and 200. The sell picker keeps it between 0 and the
     * selected stack's count. Every arm purchase from the confirm step sets it to 1.
     */
    private int quantity;
    /**
     * Index 0 holds the Arms.pak pack loaded by the constructor and drawn at the top of the list
     * pages. Index 1 holds the icon sprites used for the scroll and picker arrows.
     */
    private PakSprite[] sprites;
    /**
     * true highlights the left (confirm) button and false the right (Cancel). onEnter() and each
     * list-to-confirm step set it to true.
     */
    private boolean confirmYes;
    /**
     * Filled by the constructor so that entry i holds i. The cursor indexes it, and the value is
     * passed to armCatalog.getArm().
     */
    private byte[] armIds;
    /**
     * Also holds entry i = i. Each value indexes the item table's parallel arrays: names, icon
     * indices, item ids and prices through getPrice().
     */
    private byte[] propIds;
    /**
     * Cached from Assets.instance in the constructor, so later changes to
     * Assets.instance.itemTable are not picked up.
     */
    private ItemTable propCatalog;
    /**
     * Cached the same way. The upgrade paths still call Assets.instance.armCatalog directly.
     */
    private ArmCatalog armCatalog;
    /**
     * Drawn centered in the state 3 panel. Every path that sets state 3 also sets the message
     * first.
     */
    private String message;
    /**
     * Twelve entries, filled only by onEnter() in upgrade mode with whatever getSlot() returned.
     * The upgrade code raises the level field of these same objects.
     */
    private InventorySlot[] slots;
    /**
     * Set from inventory slot cursor when a sell is confirmed, and only a non-null slot moves the
     * step to 1. Because of this, sell states 1 and 2 read its type, count and id without a null
     * check.
     */
    private InventorySlot selectedItem;
    // ── 界面常量 ──────────────────────────────────────
    // 金币
    private static int GOLD_X = 240;
    /**
     * paint() draws the gold string with Graphics anchor 36, which is BOTTOM | LEFT, so this point
     * is the text's bottom-left corner.
     */
    private static int GOLD_Y = 65;

    // 标题文字
    private static int SHOP_TITLE_Y = 26;   // 购买/升级界面标题
    /**
     * The sell grid starts lower than the lists, so its title sits 14 px below the list title.
     */
    private static int SELL_TITLE_Y = 40;   // 出售界面标题

    // 购买/升级列表行
    private static int LIST_ROW_Y     = 90;    // 列表起始 Y
    /**
     * Row i of a page is offset by LIST_ROW_HEIGHT * i. For row 2 that gives a price y of 81 + 80
     * = 161 and a name y of 72 + 80 = 152.
     */
    private static int LIST_ROW_HEIGHT = 40;   // 每行高度
    private static int PRICE_X         = 137;   // 价格 X
    private static int PRICE_Y         = 81;   // 首行价格 Y
    /**
     * Upgrade rows draw their cost at this x instead of PRICE_X, so the upgrade price column sits
     * 23 px further right.
     */
    private static int UPGRADE_PRICE_X = 160;   // 升级价格 X
    /**
     * The list helpers center names on this x: both text calls pass anchor 17, and for Graphics 17
     * is TOP | HCENTER.
     */
    private static int ITEM_NAME_X         = 260;   // 物品名 X
    private static int ITEM_NAME_Y     = 72;   // 首行物品名 Y
    /**
     * Passed as the width limit to PanelDraw.wrapText in both the buy and the sell confirm
     * prompts.
     */
    private static int ITEM_NAME_WRAP = 320;   // 确认界面文字自动换行宽度

    // 出售格子
    private static int GRID_LEFT       = 75;    // 格子区域起始 X
    /**
     * Cell (row, col) is filled from GRID_LEFT + CELL_PADDING + col * CELL_STRIDE_X. Cell 6 is row
     * 1, col 2, so it starts at x = 75 + 3 + 104 = 182 and y = 88 + 3 + 53 = 144.
     */
    private static int GRID_TOP        = 88;    // 格子区域起始 Y
    private static int CELL_PADDING    = 3;    // 格子内边距
    private static int CELL_STRIDE_X   = 52;    // 格子横向间距（含间隙）
    private static int CELL_STRIDE_Y   = 53;    // 格子纵向间距（含间隙）
    /**
     * Also halved to place list icons. With 43 >> 1 = 21, the first row's icon y is 90 - 21 = 69.
     */
    private static int CELL_SIZE       = 43;    // 格子边长

    // 数量选择
    private static int QTY_STAT_X      = 65;    // 说明文字 X
    private static int QTY_STAT_Y      = 234;   // 说明文字 Y
    private static int QTY_UP_X        = 253;   // 上下箭头 X
    /**
     * The up and down arrows share QTY_UP_X, so they are stacked in one column 31 px apart.
     */
    private static int QTY_UP_Y        = 223;   // 上箭头 Y
    private static int QTY_LEFT_X      = 233;   // 左箭头 X
    private static int QTY_LEFT_Y      = 234;   // 左右箭头 Y
    private static int QTY_RIGHT_X     = 278;   // 右箭头 X
    private static int QTY_DOWN_Y      = 254;   // 下箭头 Y
    /**
     * The number is drawn at the top-left of a 31 x 18 box filled at the same point, so long
     * numbers run past the box to the right.
     */
    private static int QTY_NUMBER_X    = 245;   // 数量显示 X
    private static int QTY_NUMBER_Y    = 234;   // 数量显示 Y
    private static int QTY_BOX_WIDTH   = 31;    // 数量框宽度
    private static int QTY_BOX_HEIGHT  = 18;    // 数量框高度

    // 数量选择面板
    private static int PICKER_PANEL_X      = 60;    // 面板 X
    /**
     * The panel covers x 60 to 298 and y 220 to 342. The screen's touch areas allow for a 320 px
     * height, so part of the panel may be cut off on such screens.
     */
    private static int PICKER_PANEL_Y      = 220;   // 面板 Y
    private static int PICKER_PANEL_WIDTH  = 238; // 面板宽度
    private static int PICKER_PANEL_HEIGHT = 122; // 面板高度

    // 滚动箭头
    private static int SCROLL_UP_Y   = 54;   // 向上箭头 Y
    /**
     * Both scroll arrows use x = screenWidth / 2 - 8.
     */
    private static int SCROLL_DOWN_Y = 230;   // 向下箭头 Y
    /**
     * The upgrade stat panel's top edge is at screenHeight - 15 - 95, and the heading and stat
     * lines are measured from that same value.
     */
    private  int UPGRADE_LIST_VISIBLE_H  = 95; // 升级属性面板高度
    /**
     * Created on the first call and reused. The constructor reads Assets.instance, so the assets must
     * be loaded before the first call.
     */
    public static ShopScreen2 getInstance() {
        // Lazy creation. The first call also loads the Arms.pak sprite pack through the
        // constructor.
        if (instance == null) {
            instance = new ShopScreen2();
        }
        return instance;
    }

    private ShopScreen2() {
        // Passes 7 to BaseScreen, whose constructor is not shown here.
        super(7);
        byte[] propList = {0, 2, 3, 4};
        byte[] arms = {1, 5, 0, 2, 3, 4, 7, 9, 11, 6, 8, 10, 12, 22, 23, 26, 27, 28, 29, 30, 31, 32, 33, 14, 18, 19};
        byte[] propListShort = {1, 5};
        // Starts at the list step. onEnter() resets it again on every visit.
        this.state = 0;
        // Twelve entries, the same as the 3 x 4 sell grid. onEnter() fills it only in upgrade
        // mode.
        this.slots = new InventorySlot[12];
        // Starts as a non-null String, so a message panel always has text to draw.
        this.message = "";
        this.sprites = new PakSprite[2];
        this.propCatalog = Assets.instance.itemTable;
        this.armCatalog = Assets.instance.armCatalog;
        // The size is read once here. Every catalog index from 0 to count - 1 is offered in order,
        // so cursor n buys arm n.
        int armCount = Assets.instance.armCatalog.getCount();
        this.armIds = new byte[armCount];
        int item = 0;

        // item rises in step with id, so each armIds[id] equals id.
        for (int id = 0; id < armCount; ++id) {
            this.armIds[item] = (byte) id;
            ++item;
        }

        // The table is sized by the names array, so every named item is offered unless player
        // progress is 1.
        int propCount = Assets.instance.itemTable.itemNames.length;
        this.propIds = new byte[propCount];
        item = 0;

        // Same identity fill as the arm table: propIds[id] equals id.
        for (int id = 0; id < propCount; ++id) {
            this.propIds[item] = (byte) id;
            ++item;
        }

        // Loaded once per instance. sprites[1] is set in onEnter().
        this.sprites[0] = PakSprite.load(null, "/360/Arms.pak", true, 1);
    }

    public final void paint(Graphics g) {
        // Draws four copies of one image with Graphics.drawRegion transforms, all anchored 20 (TOP
        // | LEFT): transform 0 (none) at (180, 20), 2 (mirror) at (60, 20), 3 (rotate 180) at (60,
        // 169) and 1 (mirror plus rotate 180) at (180, 169). Together they give a background
        // reflected in both directions.
        g.drawRegion(this.background, 0, 0, this.background.getWidth(), this.background.getHeight(), 0, 180, 20, 20);
        g.drawRegion(this.background, 0, 0, this.background.getWidth(), this.background.getHeight(), 2, 60, 20, 20);
        g.drawRegion(this.background, 0, 0, this.background.getWidth(), this.background.getHeight(), 3, 60, 169, 20);
        g.drawRegion(this.background, 0, 0, this.background.getWidth(), this.background.getHeight(), 1, 180, 169, 20);

        // 金币显示（右对齐，Y=65）
        g.setColor(16777215);
        g.setFont(font);
        // getGold() is read on every paint, so a change made in update() shows on the next frame.
        g.drawString("$" + GameScreen.player.getGold(), GOLD_X, GOLD_Y, 36);

        // There is no default branch, so an unknown mode draws just the background, the gold and
        // the corner frames.
        switch (mode) {
            case 0: // 购买模式
                switch (state) {
                    case 0:
                        drawBuyList(g);
                        break;
                    case 1:
                        drawBuyConfirm(g);
                        break;
                    case 2:
                        drawBuyList(g);
                        drawQuantityPicker(g);
                        break;
                    case 3:
                        drawBuyList(g);
                        // The message panel is 75 px tall and ends 10 px above the bottom. The
                        // text is anchored 17 (TOP | HCENTER) at the middle of the screen, 70 px
                        // above the bottom.
                        PanelDraw.drawPanel(g, 0, screenHeight - 10 - 75, screenWidth, 75, 2909022, 2, 4076338);
                        g.setColor(16777215);
                        g.setFont(font);
                        g.drawString(this.message, screenWidth >> 1, screenHeight - 70, 17);
                        break;
                }
                break;
            case 1: // 出售模式
                switch (state) {
                    case 0:
                        drawSellGrid(g);
                        break;
                    case 1:
                        drawSellConfirm(g);
                        break;
                    case 2:
                        drawSellConfirm(g);
                        drawQuantityPicker(g);
                        break;
                    case 3:
                        drawSellGrid(g);
                        PanelDraw.drawPanel(g, 0, screenHeight - 10 - 75, screenWidth, 75, 2909022, 2, 4076338);
                        g.setColor(16777215);
                        g.setFont(font);
                        g.drawString(this.message, screenWidth >> 1, screenHeight - 70, 17);
                        break;
                }
                break;
            case 2: // 升级模式
                switch (state) {
                    case 0:
                        drawUpgradeList(g);
                        break;
                    case 1:
                        // Reached only after the upgrade list step checked itemCount and the level
                        // cap, so slots[cursor] is set and nextLevel is at most the cap. For
                        // example, arm 0 at level 2 shows level 3's values.
                        int nextLevel = this.slots[this.cursor].level + 1;
                        int armId = this.slots[this.cursor].id;
                        Arm arm = Assets.instance.armCatalog.getArm(armId);
                        drawUpgradeList(g);
                        // The panel is UPGRADE_LIST_VISIBLE_H tall and ends 15 px above the
                        // bottom. The heading and each stat row are placed by font heights below
                        // its top edge.
                        PanelDraw.drawPanel(g, 0, screenHeight - 15 - this.UPGRADE_LIST_VISIBLE_H, screenWidth, this.UPGRADE_LIST_VISIBLE_H, 2909022, 2, 4076338);
                        g.setColor(16777215);
                        g.setFont(font);
                        g.drawString("The properties of the next level", screenWidth >> 1, screenHeight - this.UPGRADE_LIST_VISIBLE_H - 15, 17);
                        // Only arm ids 0 to 4 get stat lines, the same ids the list step lets into
                        // this step. The first row holds attack and crit, and the second row holds
                        // the extra line.
                        switch (armId) {
                            case 0:
                                g.drawString("Attack Power:" + arm.getAttack(nextLevel), 10, screenHeight - this.UPGRADE_LIST_VISIBLE_H - 15 + font.getHeight(), 20);
                                g.drawString("Crit:" + arm.getCrit(nextLevel), screenWidth >> 1, screenHeight - this.UPGRADE_LIST_VISIBLE_H - 15 + font.getHeight(), 20);
                                // Because entry needs a level below 3, nextLevel here is 1, 2 or
                                // 3, and each has its own line centered at x 120.
                                switch (nextLevel) {
                                    case 1:
                                        g.drawString("Sec attack", 120, screenHeight - this.UPGRADE_LIST_VISIBLE_H - 15 + (font.getHeight() << 1), 17);
                                        break;
                                    case 2:
                                        g.drawString("Three sections of attacks", 120, screenHeight - this.UPGRADE_LIST_VISIBLE_H - 15 + (font.getHeight() << 1), 17);
                                        break;
                                    case 3:
                                        g.drawString("Four paragraphs attack", 120, screenHeight - this.UPGRADE_LIST_VISIBLE_H - 15 + (font.getHeight() << 1), 17);
                                        break;
                                }
                                break;
                            case 1:
                            case 2:
                            case 3:
                                // Arms 1 to 3 and arm 4 show the same three values, and bulletCap
                                // takes the next level, just as attack and crit do.
                                g.drawString("Attack Power:" + arm.getAttack(nextLevel), 10, screenHeight - this.UPGRADE_LIST_VISIBLE_H - 15 + font.getHeight(), 20);
                                g.drawString("Crit:" + arm.getCrit(nextLevel), screenWidth >> 1, screenHeight - this.UPGRADE_LIST_VISIBLE_H - 15 + font.getHeight(), 20);
                                g.drawString("Bullet cap:" + arm.bulletCap(nextLevel), 10, screenHeight - this.UPGRADE_LIST_VISIBLE_H - 15 + (font.getHeight() << 1), 20);
                                break;
                            case 4:
                                g.drawString("Attack Power:" + arm.getAttack(nextLevel), 10, screenHeight - this.UPGRADE_LIST_VISIBLE_H - 15 + font.getHeight(), 20);
                                g.drawString("Crit:" + arm.getCrit(nextLevel), screenWidth >> 1, screenHeight - this.UPGRADE_LIST_VISIBLE_H - 15 + font.getHeight(), 20);
                                g.drawString("Bullet cap:" + arm.bulletCap(nextLevel), 10, screenHeight - this.UPGRADE_LIST_VISIBLE_H - 15 + (font.getHeight() << 1), 20);
                                break;
                        }

                        // The selected side gets sprite 2 and highlightText, and the other side gets
                        // sprite 3 and normalText.
                        if (this.confirmYes) {
                            Assets.instance.iconSprites.drawFrame(g, 2, 30, screenHeight - 30, 0);
                            Assets.instance.iconSprites.drawFrame(g, 3, screenWidth - 74, screenHeight - 30, 0);
                            Assets.instance.highlightText.drawString(g, "Upgrade", 40, screenHeight - 29, 20, 16777215);
                            Assets.instance.normalText.drawString(g, "Cancel", screenWidth - 40, screenHeight - 29, 24, 16777215);
                        } else {
                            Assets.instance.iconSprites.drawFrame(g, 3, 30, screenHeight - 30, 0);
                            Assets.instance.iconSprites.drawFrame(g, 2, screenWidth - 74, screenHeight - 30, 0);
                            Assets.instance.normalText.drawString(g, "Upgrade", 40, screenHeight - 29, 20, 16777215);
                            Assets.instance.highlightText.drawString(g, "Cancel", screenWidth - 40, screenHeight - 29, 24, 16777215);
                        }
                        break;
                    case 2:
                        drawSellConfirm(g);
                        drawQuantityPicker(g);
                        break;
                }
                break;
        }

        // Corner frames 6 and 8 are drawn at the two bottom corners after every step's panels, so
        // they stay on top.
        Assets.instance.iconSprites.drawFrame(g, 6, 0, screenHeight, 0);
        Assets.instance.iconSprites.drawFrame(g, 8, screenWidth, screenHeight, 0);
        Assets.instance.iconSprites.drawFrame(g, 6, 0, screenHeight, 0);
        Assets.instance.iconSprites.drawFrame(g, 8, screenWidth, screenHeight, 0);
    }

    /**
     * Drops the background, and onEnter() sets it again before the next paint.
     */
    public final void onExit() {
        // Only this screen's reference is cleared. Assets.instance.shopBackground still holds the
        // image for the next onEnter().
        this.background = null;
    }

    /**
     * Resets cursor, page and confirmation on every visit. It must run before paint, which needs
     * background and sprites[1]. For buying, itemCount is the catalog size, and when player
     * progress is 1 the prop shop offers only the first entry. Sell mode does not use itemCount
     * and uses the fixed 12-cell grid instead.
     */
    public final void onEnter() {
        this.state = 0;
        this.cursor = 0;
        this.confirmYes = true;
        this.page = 0;
        // The upgrade branch uses itemCount as the index where the next slot is stored, so it must
        // start at 0 before that loop.
        this.itemCount = 0;
        this.background = Assets.instance.shopBackground;

        // The list and picker helpers draw their arrows through sprites[1], so they need this set
        // before the first paint.
        this.sprites[1] = Assets.instance.iconSprites;
        if (mode != 2) {
            switch (shopType) {
                case 0:
                    if (GameScreen.player.getProgress() == 1) {
                        this.itemCount = 1;
                    } else {
                        this.itemCount = this.propIds.length;
                    }
                    break;
                case 1:
                    this.itemCount = this.armIds.length;
                    break;
            }
        } else {
            // Keeps each non-null slot of type 2 whose arm has slotType 1 or 2 and whose id is not
            // 5. Kept slots are stored in inventory order, so upgrade index k need not be
            // inventory index k. For example, inventory slots 0, 3 and 7 become slots 0, 1 and 2.
            byte slotCount = Assets.instance.inventory.size();

            for (int i = 0; i < slotCount; ++i) {
                InventorySlot slot;
                if ((slot = Assets.instance.inventory.getSlot(i)) != null && slot.type == 2) {
                    Arm arm;
                    if ((arm = Assets.instance.armCatalog.getArm(slot.id)).slotType == 1 || arm.slotType == 2) {
                        if (slot.id != 5) {
                            this.slots[this.itemCount] = slot;
                            ++this.itemCount;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns previousScreen to leave the screen and screenId to stay. Touch areas are fixed
     * coordinates, and the message states accept any touch inside 240 x 320.
     */
    public final int update() {
        // A step change made below takes effect on the next call, because the inner switch has
        // already chosen its branch. Later checks in the same branch still run in this frame.
        switch (mode) {
            case 0:
                switch (state) {
                    case 0:
                        if (isPointerPressed()) {
                            // The bottom-left box opens the confirm step for the entry under the
                            // cursor. The bottom-right box leaves the screen. The two boxes near
                            // the list top and bottom step the cursor.
                            if (TouchArea.contains(0, 290, 40, 30, getTouchX(), getTouchY())) {
                                this.confirmYes = true;
                                this.state = 1;
                            } else {
                                if (TouchArea.contains(screenWidth - 40, 290, 40, 30, getTouchX(), getTouchY())) {
                                    return previousScreen;
                                }

                                if (TouchArea.contains(106, 52, 29, 17, getTouchX(), getTouchY())) {
                                    // Decrements the cursor but stops at 0, then recomputes the
                                    // page. Moving from cursor 4 to 3 therefore switches from page
                                    // 1 to page 0.
                                    this.cursor = this.cursor <= 0 ? this.cursor : this.cursor - 1;
                                    this.scrollUpHeld = true;
                                    this.page = this.cursor / columns;
                                } else if (TouchArea.contains(106, 227, 29, 17, getTouchX(), getTouchY())) {
                                    // Steps forward only while the cursor is at most itemCount -
                                    // 2. With 5 entries, 3 becomes 4 but 4 stays. With 0 entries
                                    // the test against -2 keeps the cursor at 0.
                                    this.cursor = this.cursor > this.itemCount - 2 ? this.cursor : this.cursor + 1;
                                    this.scrollDownHeld = true;
                                    this.page = this.cursor / columns;
                                }
                            }
                        }

                        // Keys 1 and 2 make the same clamped moves as the two scroll boxes and set
                        // the same pressed-arrow flags.
                        if (isKeyHeld(1)) {
                            this.cursor = this.cursor <= 0 ? this.cursor : this.cursor - 1;
                            this.scrollUpHeld = true;
                            this.page = this.cursor / columns;
                        }

                        if (isKeyHeld(2)) {
                            this.cursor = this.cursor > this.itemCount - 2 ? this.cursor : this.cursor + 1;
                            this.scrollDownHeld = true;
                            this.page = this.cursor / columns;
                        }

                        // Any of these three keys enters the confirm step with the left button
                        // highlighted, even if a touch already did so in this frame.
                        if (isKeyPressed(16) || isKeyPressed(1024) || isKeyPressed(131072)) {
                            this.confirmYes = true;
                            this.state = 1;
                        }

                        // Returning previousScreen hands control to the screen that opened the
                        // shop; the fields are left as they are until the next onEnter().
                        if (isKeyPressed(262144)) {
                            return previousScreen;
                        }
                        break;
                    case 1:
                        // 直接购买武器后结束本帧处理
                        if (isPointerPressed()) {
                            // The left button acts on the highlighted side: when confirmYes is
                            // true, arms buy at once and props open the picker at 1; when it is
                            // false, the button returns to the list.
                            if (TouchArea.contains(0, 300, 40, 20, getTouchX(), getTouchY())) {
                                if (this.confirmYes) {
                                    this.quantity = 1;
                                    if (shopType == 1) {
                                        this.state = 3;
                                        // Arms skip the quantity picker. One arm is bought at
                                        // arm.price(true) and added with arm.bulletCap(0) as its
                                        // count; gold is taken only once addItem has found room. The
                                        // break leaves the switch on state, so the key checks
                                        // below do not run again in this frame.
                                        Arm arm = this.armCatalog.getArm(this.armIds[this.cursor]);
                                        // The quantity is 1 here, so the cost is the plain buy
                                        // price. With price 300 and 250 gold, only the not-enough
                                        // message is set, and gold and inventory stay unchanged.
                                        int cost = this.quantity * arm.price(true);
                                        if (GameScreen.player.getGold() >= cost) {
                                            if (!Assets.instance.inventory.addItem((byte) 2, arm.id, arm.bulletCap(0))) {
                                                this.message = "Full package";
                                                break;
                                            }
                                            GameScreen.player.addGold(-cost);
                                            this.message = "Purchase successful";
                                            break;
                                        }
                                        this.message = "You're not that much money";
                                        break;
                                    }
                                    this.state = 2;
                                } else {
                                    this.state = 0;
                                }
                            } else if (TouchArea.contains(screenWidth - 40, 300, 40, 20, getTouchX(), getTouchY())) {
                                this.state = 0;
                            } else if (TouchArea.contains(24, 268, 60, 30, getTouchX(), getTouchY())) {
                                this.quantity = 1;
                                if (shopType == 1) {
                                    this.state = 3;
                                    Arm arm = this.armCatalog.getArm(this.armIds[this.cursor]);
                                    int cost = this.quantity * arm.price(true);
                                    if (GameScreen.player.getGold() >= cost) {
                                        if (!Assets.instance.inventory.addItem((byte) 2, arm.id, arm.bulletCap(0))) {
                                            this.message = "Full package";
                                            break;
                                        }
                                        GameScreen.player.addGold(-cost);
                                        this.message = "Purchase successful";
                                        break;
                                    }
                                    this.message = "You're not that much money";
                                    break;
                                }
                                this.state = 2;
                            } else if (TouchArea.contains(160, 268, 60, 30, getTouchX(), getTouchY())) {
                                this.state = 0;
                            }
                        }

                        // Key 4 highlights the left button and key 8 highlights Cancel. This only
                        // changes which side the confirm keys act on.
                        if (isKeyPressed(4)) {
                            this.confirmYes = true;
                        }

                        if (isKeyPressed(8)) {
                            this.confirmYes = false;
                        }

                        if (isKeyPressed(16) || isKeyPressed(131072) || isKeyPressed(1024)) {
                            if (this.confirmYes) {
                                this.quantity = 1;
                                if (shopType == 1) {
                                    this.state = 3;
                                    Arm arm = this.armCatalog.getArm(this.armIds[this.cursor]);
                                    int cost = this.quantity * arm.price(true);
                                    if (GameScreen.player.getGold() >= cost) {
                                        if (!Assets.instance.inventory.addItem((byte) 2, arm.id, arm.bulletCap(0))) {
                                            this.message = "Full package";
                                            break;
                                        }
                                        GameScreen.player.addGold(-cost);
                                        this.message = "Purchase successful";
                                        break;
                                    }
                                    this.message = "You're not that much money";
                                    break;
                                }
                                // Props go to the picker with quantity already set to 1, its
                                // lowest value.
                                this.state = 2;
                            } else {
                                this.state = 0;
                            }
                        }

                        if (isKeyPressed(262144)) {
                            this.state = 0;
                        }
                        break;
                    case 2:
                        if (isPointerPressed()) {
                            // The bottom-left box buys the picked amount. The bottom-right box
                            // goes back to the list, skipping the confirm step, while key 262144
                            // returns to the confirm step.
                            if (TouchArea.contains(0, 304, 24, 16, getTouchX(), getTouchY())) {
                                switch (shopType) {
                                    case 0: {
                                        // Cost is quantity × unit buy price. For example, 12 items
                                        // at 15 cost 180, and exactly 180 gold is enough because
                                        // the test is >=.
                                        int cost = this.quantity * this.propCatalog.getPrice(this.propIds[this.cursor], true);
                                        if (GameScreen.player.getGold() >= cost) {
                                            // adjustTotal receives the same item id and quantity
                                            // only after addItem reports success, so a failed add
                                            // leaves both the total and the gold unchanged.
                                            if (Assets.instance.inventory.addItem((byte) 1, this.propCatalog.itemIds[this.propIds[this.cursor]], this.quantity)) {
                                                InventorySlot.adjustTotal(this.propCatalog.itemIds[this.propIds[this.cursor]], this.quantity);
                                                GameScreen.player.setGold(GameScreen.player.getGold() - cost);
                                                this.message = "Purchase successful";
                                            } else {
                                                this.message = "Full package";
                                            }
                                        } else {
                                            this.message = "You're not that much money";
                                        }
                                        break;
                                    }
                                    case 1: {
                                        Arm arm = this.armCatalog.getArm(this.armIds[this.cursor]);
                                        int cost = this.quantity * arm.price(true);
                                        if (GameScreen.player.getGold() >= cost) {
                                            if (Assets.instance.inventory.addItem((byte) 2, arm.id, this.quantity)) {
                                                GameScreen.player.setGold(GameScreen.player.getGold() - cost);
                                                this.message = "Purchase successful";
                                            } else {
                                                this.message = "Full package";
                                            }
                                        } else {
                                            this.message = "You're not that much money";
                                        }
                                        break;
                                    }
                                }

                                // State 3 is set after every outcome, so whichever message was
                                // chosen is shown.
                                this.state = 3;
                            } else if (TouchArea.contains(216, 304, 24, 16, getTouchX(), getTouchY())) {
                                this.state = 0;
                            } else if (TouchArea.contains(180, 180, 20, 28, getTouchX(), getTouchY())) {
                                this.bigUpHeld = true;
                                // Clamped to 200: from 195, +10 gives 200. The next box clamps
                                // downward at 1: from 5, -10 gives 1.
                                this.quantity = this.quantity + 10 > 200 ? 200 : this.quantity + 10;
                            } else if (TouchArea.contains(180, 212, 20, 28, getTouchX(), getTouchY())) {
                                this.bigDownHeld = true;
                                this.quantity = this.quantity - 10 <= 0 ? 1 : this.quantity - 10;
                            } else if (TouchArea.contains(160, 190, 28, 20, getTouchX(), getTouchY())) {
                                this.leftHeld = true;
                                this.quantity = this.quantity - 1 <= 0 ? 1 : this.quantity - 1;
                            } else if (TouchArea.contains(208, 190, 28, 20, getTouchX(), getTouchY())) {
                                this.rightHeld = true;
                                this.quantity = this.quantity + 1 > 200 ? 200 : this.quantity + 1;
                            }
                        }

                        // Keys make the same clamped changes as the four touch boxes, so a touch
                        // and a key in the same frame both apply.
                        if (isKeyHeld(8)) {
                            this.rightHeld = true;
                            this.quantity = this.quantity + 1 > 200 ? 200 : this.quantity + 1;
                        }

                        if (isKeyHeld(4)) {
                            this.leftHeld = true;
                            this.quantity = this.quantity - 1 <= 0 ? 1 : this.quantity - 1;
                        }

                        if (isKeyHeld(1)) {
                            this.bigUpHeld = true;
                            this.quantity = this.quantity + 10 > 200 ? 200 : this.quantity + 10;
                        }

                        if (isKeyHeld(2)) {
                            this.bigDownHeld = true;
                            this.quantity = this.quantity - 10 <= 0 ? 1 : this.quantity - 10;
                        }

                        // These keys make the same purchase as the bottom-left touch box and also
                        // end on the message step.
                        if (isKeyPressed(131072) || isKeyPressed(16) || isKeyPressed(1024)) {
                            switch (shopType) {
                                case 0: {
                                    int cost = this.quantity * this.propCatalog.getPrice(this.propIds[this.cursor], true);
                                    if (GameScreen.player.getGold() >= cost) {
                                        if (Assets.instance.inventory.addItem((byte) 1, this.propCatalog.itemIds[this.propIds[this.cursor]], this.quantity)) {
                                            InventorySlot.adjustTotal(this.propCatalog.itemIds[this.propIds[this.cursor]], this.quantity);
                                            GameScreen.player.setGold(GameScreen.player.getGold() - cost);
                                            this.message = "Purchase successful";
                                        } else {
                                            this.message = "Full package";
                                        }
                                    } else {
                                        this.message = "You're not that much money";
                                    }
                                    break;
                                }
                                case 1: {
                                    Arm arm = this.armCatalog.getArm(this.armIds[this.cursor]);
                                    int cost = this.quantity * arm.price(true);
                                    if (GameScreen.player.getGold() >= cost) {
                                        if (Assets.instance.inventory.addItem((byte) 2, arm.id, this.quantity)) {
                                            GameScreen.player.setGold(GameScreen.player.getGold() - cost);
                                            this.message = "Purchase successful";
                                        } else {
                                            this.message = "Full package";
                                        }
                                    } else {
                                        this.message = "You're not that much money";
                                    }
                                    break;
                                }
                            }

                            this.state = 3;
                        }

                        if (isKeyPressed(262144)) {
                            this.state = 1;
                        }

                        // Runs after every adjustment and purchase in this frame, so an arm picker
                        // always draws 1.
                        if (shopType == 1) {
                            this.quantity = 1;
                        }
                        break;
                    case 3:
                        // Any touch inside 240 x 320, or any key matching the mask, returns to the
                        // list.
                        if (isPointerPressed() && TouchArea.contains(0, 0, 240, 320, getTouchX(), getTouchY())) {
                            this.state = 0;
                        }

                        if (isKeyPressed(1048575)) {
                            this.state = 0;
                        }
                        break;
                }
                break;
            case 1:
                switch (state) {
                    case 0:
                        if (isPointerPressed()) {
                            // An empty cell leaves the step at 0, which keeps a null selectedItem
                            // out of the steps that follow.
                            if (TouchArea.contains(0, 300, 40, 20, getTouchX(), getTouchY())) {
                                this.confirmYes = true;
                                this.selectedItem = Assets.instance.inventory.getSlot(this.cursor);
                                if (this.selectedItem != null) {
                                    this.state = 1;
                                }
                            } else {
                                if (TouchArea.contains(screenWidth - 40, 300, 40, 20, getTouchX(), getTouchY())) {
                                    return previousScreen;
                                }

                                // The two side boxes step one cell and clamp to 0..11, crossing
                                // row ends. For example, cell 3 goes to 4.
                                if (TouchArea.contains(0, 118, 15, 21, getTouchX(), getTouchY())) {
                                    this.cursor = this.cursor > 0 ? this.cursor - 1 : 0;
                                } else if (TouchArea.contains(225, 118, 15, 21, getTouchX(), getTouchY())) {
                                    this.cursor = this.cursor < 11 ? this.cursor + 1 : 11;
                                }
                            }
                        }

                        if (isKeyHeld(1)) {
                            // Keys 1 and 2 move a whole row of four. Cursor 5 goes to 1 or to 9,
                            // while 2 cannot move up (it is below 4) and 9 cannot move down (it is
                            // above 7).
                            this.cursor = this.cursor < 4 ? this.cursor : this.cursor - 4;
                        }

                        if (isKeyHeld(2)) {
                            this.cursor = this.cursor > 7 ? this.cursor : this.cursor + 4;
                        }

                        if (isKeyHeld(8)) {
                            this.cursor = this.cursor < 11 ? this.cursor + 1 : 11;
                        }

                        if (isKeyHeld(4)) {
                            this.cursor = this.cursor > 0 ? this.cursor - 1 : 0;
                        }

                        // These keys follow the same rule as the bottom-left box: only a non-null
                        // slot moves to the confirm step.
                        if (isKeyPressed(16) || isKeyPressed(131072) || isKeyPressed(1024)) {
                            this.confirmYes = true;
                            this.selectedItem = Assets.instance.inventory.getSlot(this.cursor);
                            if (this.selectedItem != null) {
                                this.state = 1;
                            }
                        }

                        if (isKeyPressed(262144)) {
                            return previousScreen;
                        }
                        break;
                    // Sell confirmation. Props open the picker with quantity set to the whole
                    // stack. An unequipped arm is sold at once: gold rises by price(false) a
                    // single time, and removeItem takes the whole stack count from the slot.
                    // An equipped arm shows a message instead. Other kinds leave the state
                    // unchanged.
                    case 1:
                        if (isPointerPressed()) {
                            if (TouchArea.contains(0, 300, 40, 20, getTouchX(), getTouchY())) {
                                switch (this.selectedItem.type) {
                                    case 1:
                                        // The picker starts at the full stack. For example, a
                                        // stack of 7 opens at 7, and stepping down reaches 0.
                                        this.quantity = this.selectedItem.count;
                                        this.state = 2;
                                        break;
                                    case 2:
                                        if (this.selectedItem.equipped == 0) {
                                            Arm arm = this.armCatalog.getArm(this.selectedItem.id);
                                            int price = arm.price(false);
                                            if (GameScreen.player.isFlagSet(8)) {
                                            }

                                            this.quantity = 1;
                                            GameScreen.player.addGold(price);
                                            // cursor is still the grid cell, which is also the
                                            // inventory slot index, so the selected slot is the
                                            // one that shrinks.
                                            Assets.instance.inventory.removeItem(this.cursor, this.selectedItem.count);
                                            this.state = 0;
                                        } else {
                                            this.state = 3;
                                            this.message = "You can not handle the items have been equipped";
                                        }
                                        break;
                                }
                            } else if (TouchArea.contains(screenWidth - 40, 300, 40, 20, getTouchX(), getTouchY())) {
                                this.state = 0;
                            } else if (TouchArea.contains(24, 290, 60, 25, getTouchX(), getTouchY())) {
                                switch (this.selectedItem.type) {
                                    case 1:
                                        this.quantity = this.selectedItem.count;
                                        this.state = 2;
                                        break;
                                    case 2:
                                        if (this.selectedItem.equipped == 0) {
                                            Arm arm = this.armCatalog.getArm(this.selectedItem.id);
                                            int price = arm.price(false);
                                            if (GameScreen.player.isFlagSet(8)) {
                                            }

                                            this.quantity = 1;
                                            GameScreen.player.addGold(price);
                                            Assets.instance.inventory.removeItem(this.cursor, this.selectedItem.count);
                                            this.state = 0;
                                        } else {
                                            this.state = 3;
                                            this.message = "You can not handle the items have been equipped";
                                        }
                                        break;
                                }
                            } else if (TouchArea.contains(160, 290, 60, 25, getTouchX(), getTouchY())) {
                                this.state = 0;
                            }
                        }

                        // As in buying, key 4 highlights the left button and key 8 highlights
                        // Cancel.
                        if (isKeyPressed(4)) {
                            this.confirmYes = true;
                        }

                        if (isKeyPressed(8)) {
                            this.confirmYes = false;
                        }

                        if (isKeyPressed(16) || isKeyPressed(131072) || isKeyPressed(1024)) {
                            if (this.confirmYes) {
                                switch (this.selectedItem.type) {
                                    case 1:
                                        this.quantity = this.selectedItem.count;
                                        this.state = 2;
                                        break;
                                    case 2:
                                        if (this.selectedItem.equipped == 0) {
                                            Arm arm = this.armCatalog.getArm(this.selectedItem.id);
                                            int price = arm.price(false);
                                            if (GameScreen.player.isFlagSet(8)) {
                                            }

                                            this.quantity = 1;
                                            GameScreen.player.addGold(price);
                                            Assets.instance.inventory.removeItem(this.cursor, this.selectedItem.count);
                                            this.state = 0;
                                        } else {
                                            this.state = 3;
                                            this.message = "You can not handle the items have been equipped";
                                        }
                                        break;
                                }
                            } else {
                                this.state = 0;
                            }
                        }

                        if (isKeyPressed(262144)) {
                            this.state = 0;
                        }
                        break;
                    // The sell quantity runs from 0 to the slot's count, while buying stays in
                    // 1..200. For a stack of 25 starting at 25, one step down by 10 gives 15, then
                    // 5, then 0. A tap on one of the buy picker's boxes counts as its key.
                    case 2:
                        // Each picker touch is turned into the matching key code (16, 1, 2, 4 or
                        // 8), so touches and keys share the clamp code below.
                        int tapped = 0;
                        if (isPointerPressed()) {
                            if (TouchArea.contains(0, 304, 24, 16, getTouchX(), getTouchY())) {
                                tapped = 16;
                            } else if (TouchArea.contains(216, 304, 24, 16, getTouchX(), getTouchY())) {
                                this.state = 0;
                            } else if (TouchArea.contains(180, 180, 20, 28, getTouchX(), getTouchY())) {
                                tapped = 1;
                            } else if (TouchArea.contains(180, 212, 20, 28, getTouchX(), getTouchY())) {
                                tapped = 2;
                            } else if (TouchArea.contains(160, 190, 28, 20, getTouchX(), getTouchY())) {
                                tapped = 4;
                            } else if (TouchArea.contains(208, 190, 28, 20, getTouchX(), getTouchY())) {
                                tapped = 8;
                            }
                        }

                        if (isKeyHeld(8) || tapped == 8) {
                            this.rightHeld = true;
                            // Clamped to the stack count: with 7 held and 4 picked, +10 gives 7.
                            this.quantity = this.quantity + 1 > this.selectedItem.count ? this.selectedItem.count : this.quantity + 1;
                        }

                        if (isKeyHeld(4) || tapped == 4) {
                            this.leftHeld = true;
                            this.quantity = this.quantity - 1 <= 0 ? 0 : this.quantity - 1;
                        }

                        if (isKeyHeld(1) || tapped == 1) {
                            this.bigUpHeld = true;
                            this.quantity = this.quantity + 10 > this.selectedItem.count ? this.selectedItem.count : this.quantity + 10;
                        }

                        if (isKeyHeld(2) || tapped == 2) {
                            this.bigDownHeld = true;
                            this.quantity = this.quantity - 10 <= 0 ? 0 : this.quantity - 10;
                        }

                        if (tapped == 16 || isKeyPressed(131072) || isKeyPressed(16) || isKeyPressed(1024)) {
                            int earned = 0;
                            switch (this.selectedItem.type) {
                                case 1:
                                    // earned is quantity × unit sell price. For example, 8 items
                                    // at 6 each give 48, and a quantity of 0 gives 0 gold.
                                    earned = this.quantity * this.propCatalog.getPrice(this.selectedItem.id, false);
                                    // Lowers the item's running total by the amount sold, which
                                    // reverses what a successful buy added.
                                    InventorySlot.adjustTotal(this.selectedItem.id, -this.quantity);
                                    break;
                                case 2:
                                    Arm arm = this.armCatalog.getArm(this.selectedItem.id);
                                    earned = this.quantity * arm.price(false);
                                    break;
                            }

                            if (GameScreen.player.isFlagSet(8)) {
                            }

                            GameScreen.player.addGold(earned);
                            // Removes the picked amount from the selected grid slot and returns to
                            // the grid.
                            Assets.instance.inventory.removeItem(this.cursor, this.quantity);
                            this.state = 0;
                        }

                        // Goes back to the confirm step. The next picker visit starts again from
                        // the full stack.
                        if (isKeyPressed(262144)) {
                            this.state = 1;
                        }
                        break;
                    case 3:
                        if (isPointerPressed() && TouchArea.contains(0, 0, 240, 320, getTouchX(), getTouchY())) {
                            this.state = 0;
                        }

                        // Any touch in 240 x 320, or any key matching this mask, returns to the
                        // grid.
                        if (isKeyPressed(16777215)) {
                            this.state = 0;
                        }
                        break;
                }
                break;
            case 2:
                switch (state) {
                    case 0:
                        if (isPointerPressed()) {
                            if (TouchArea.contains(0, 300, 40, 20, getTouchX(), getTouchY())) {
                                // With no weapon to upgrade there is nothing to confirm.
                                if (this.itemCount == 0) {
                                    break;
                                }
                                // The level test uses the slot's current level. An id other than 0
                                // to 4, or a level already at its cap, keeps the list step and
                                // shows no message.
                                byte level = this.slots[this.cursor].level;
                                switch (this.slots[this.cursor].id) {
                                    case 0:
                                        if (level < 3) {
                                            this.confirmYes = true;
                                            this.state = 1;
                                        }
                                        break;
                                    case 1:
                                    case 2:
                                    case 3:
                                        if (level < 5) {
                                            this.confirmYes = true;
                                            this.state = 1;
                                        }
                                        break;
                                    case 4:
                                        if (level < 2) {
                                            this.confirmYes = true;
                                            this.state = 1;
                                        }
                                        break;
                                }
                            } else {
                                if (TouchArea.contains(screenWidth - 40, 300, 40, 20, getTouchX(), getTouchY())) {
                                    return previousScreen;
                                }

                                // The touch path divides by 4 while the key path divides by
                                // columns. Both give the same page while columns is 4.
                                if (TouchArea.contains(106, 52, 29, 17, getTouchX(), getTouchY())) {
                                    this.cursor = this.cursor <= 0 ? this.cursor : this.cursor - 1;
                                    this.scrollUpHeld = true;
                                    this.page = this.cursor / 4;
                                } else if (TouchArea.contains(106, 227, 29, 17, getTouchX(), getTouchY())) {
                                    this.cursor = this.cursor > this.itemCount - 2 ? this.cursor : this.cursor + 1;
                                    this.scrollDownHeld = true;
                                    this.page = this.cursor / 4;
                                }
                            }
                        }

                        // 键盘上下切换
                        if (isKeyHeld(1)) {
                            this.cursor = this.cursor <= 0 ? this.cursor : this.cursor - 1;
                            this.scrollUpHeld = true;
                            this.page = this.cursor / columns;
                        }
                        if (isKeyHeld(2)) {
                            // Same clamp as in buying: with 3 upgradable weapons the cursor stops
                            // at 2.
                            this.cursor = this.cursor > this.itemCount - 2 ? this.cursor : this.cursor + 1;
                            this.scrollDownHeld = true;
                            this.page = this.cursor / columns;
                        }
                        // 确认键进入升级确认
                        if (isKeyPressed(16) || isKeyPressed(1024) || isKeyPressed(131072)) {
                            // Without this check, slots[cursor] would be read when the list is
                            // empty, and an empty slots entry is null.
                            if (this.itemCount == 0) {
                                break;
                            }
                            byte level = this.slots[this.cursor].level;
                            switch (this.slots[this.cursor].id) {
                                case 0:
                                    if (level < 3) {
                                        this.confirmYes = true;
                                        this.state = 1;
                                    }
                                    break;
                                case 1:
                                case 2:
                                case 3:
                                    if (level < 5) {
                                        this.confirmYes = true;
                                        this.state = 1;
                                    }
                                    break;
                                case 4:
                                    if (level < 2) {
                                        this.confirmYes = true;
                                        this.state = 1;
                                    }
                                    break;
                            }
                        }
                        // 退出键返回上一界面
                        if (isKeyPressed(262144)) {
                            return previousScreen;
                        }
                        break;
                    // Upgrade confirmation. Gold is spent when it covers the cost, as in buying,
                    // so 500 gold against a cost of 500 upgrades. The level
                    // rises by one and is clamped to the same caps that gate entry in state 0: 3
                    // for arm 0, 5 for arms 1 to 3 and 2 for arm 4. State is set back to 0 first,
                    // so a refused upgrade also returns to the list and shows no message.
                    case 1:
                        if (isPointerPressed()) {
                            if (TouchArea.contains(0, 300, 40, 20, getTouchX(), getTouchY())) {
                                // Reset before the upgrade runs, so the list shows again whether
                                // or not the gold was enough.
                                this.state = 0;
                                if (this.confirmYes) {
                                    byte level = this.slots[this.cursor].level;
                                    int armId = this.slots[this.cursor].id;
                                    int gold = GameScreen.player.getGold();
                                    Arm arm = Assets.instance.armCatalog.getArm(armId);
                                    switch (armId) {
                                        case 0:
                                            // The cost is taken at the current level before it
                                            // rises. A weapon at level 1 is charged upgradeCost(1)
                                            // and then becomes level 2.
                                            if (gold >= arm.upgradeCost(level)) {
                                                GameScreen.player.addGold(-arm.upgradeCost(level));
                                                if (level >= 3) {
                                                    this.slots[this.cursor].level = 3;
                                                } else {
                                                    ++this.slots[this.cursor].level;
                                                }
                                                MenuScreen.equipSlot(GameScreen.player.getWeaponSlot());
                                            }
                                            break;
                                        case 1:
                                        case 2:
                                        case 3:
                                            if (gold >= arm.upgradeCost(level)) {
                                                GameScreen.player.addGold(-arm.upgradeCost(level));
                                                if (level >= 5) {
                                                    this.slots[this.cursor].level = 5;
                                                } else {
                                                    ++this.slots[this.cursor].level;
                                                }
                                                MenuScreen.equipSlot(GameScreen.player.getWeaponSlot());
                                            }
                                            break;
                                        case 4:
                                            if (gold >= arm.upgradeCost(level)) {
                                                GameScreen.player.addGold(-arm.upgradeCost(level));
                                                if (level >= 2) {
                                                    this.slots[this.cursor].level = 2;
                                                } else {
                                                    ++this.slots[this.cursor].level;
                                                }
                                                MenuScreen.equipSlot(GameScreen.player.getWeaponSlot());
                                            }
                                            break;
                                    }
                                } else {
                                    this.state = 0;
                                }
                            } else if (TouchArea.contains(screenWidth - 40, 300, 40, 20, getTouchX(), getTouchY())) {
                                this.state = 0;
                            } else if (TouchArea.contains(24, 275, 60, 25, getTouchX(), getTouchY())) {
                                byte level = this.slots[this.cursor].level;
                                int armId = this.slots[this.cursor].id;
                                int gold = GameScreen.player.getGold();
                                Arm arm = Assets.instance.armCatalog.getArm(armId);
                                switch (armId) {
                                    case 0:
                                        if (gold >= arm.upgradeCost(level)) {
                                            GameScreen.player.addGold(-arm.upgradeCost(level));
                                            if (level >= 3) {
                                                this.slots[this.cursor].level = 3;
                                            } else {
                                                ++this.slots[this.cursor].level;
                                            }
                                            MenuScreen.equipSlot(GameScreen.player.getWeaponSlot());
                                        }
                                        break;
                                    case 1:
                                    case 2:
                                    case 3:
                                        if (gold >= arm.upgradeCost(level)) {
                                            GameScreen.player.addGold(-arm.upgradeCost(level));
                                            if (level >= 5) {
                                                this.slots[this.cursor].level = 5;
                                            } else {
                                                ++this.slots[this.cursor].level;
                                            }
                                            MenuScreen.equipSlot(GameScreen.player.getWeaponSlot());
                                        }
                                        break;
                                    case 4:
                                        if (gold >= arm.upgradeCost(level)) {
                                            GameScreen.player.addGold(-arm.upgradeCost(level));
                                            if (level >= 2) {
                                                this.slots[this.cursor].level = 2;
                                            } else {
                                                ++this.slots[this.cursor].level;
                                            }
                                            MenuScreen.equipSlot(GameScreen.player.getWeaponSlot());
                                        }
                                        break;
                                }

                                this.state = 0;
                            } else if (TouchArea.contains(160, 275, 60, 25, getTouchX(), getTouchY())) {
                                this.state = 0;
                            }
                        }

                        // Key 4 highlights Upgrade and key 8 highlights Cancel. The confirm keys
                        // below then act on that side.
                        if (isKeyPressed(4)) {
                            this.confirmYes = true;
                        }

                        if (isKeyPressed(8)) {
                            this.confirmYes = false;
                        }

                        // Every path calls MenuScreen.equipSlot after a level is raised, so the
                        // weapon in hand takes the new level's stats.
                        if (isKeyPressed(16) || isKeyPressed(131072) || isKeyPressed(1024)) {
                            this.state = 0;
                            if (this.confirmYes) {
                                byte level = this.slots[this.cursor].level;
                                int armId = this.slots[this.cursor].id;
                                int gold = GameScreen.player.getGold();
                                Arm arm = Assets.instance.armCatalog.getArm(armId);
                                switch (armId) {
                                    case 0:
                                        if (gold >= arm.upgradeCost(level)) {
                                            GameScreen.player.addGold(-arm.upgradeCost(level));
                                            if (level >= 3) {
                                                this.slots[this.cursor].level = 3;
                                            } else {
                                                ++this.slots[this.cursor].level;
                                            }

                                            MenuScreen.getInstance();
                                            MenuScreen.equipSlot(GameScreen.player.getWeaponSlot());
                                        }
                                        break;
                                    case 1:
                                    case 2:
                                    case 3:
                                        if (gold >= arm.upgradeCost(level)) {
                                            GameScreen.player.addGold(-arm.upgradeCost(level));
                                            if (level >= 5) {
                                                this.slots[this.cursor].level = 5;
                                            } else {
                                                ++this.slots[this.cursor].level;
                                            }

                                            MenuScreen.getInstance();
                                            MenuScreen.equipSlot(GameScreen.player.getWeaponSlot());
                                        }
                                        break;
                                    case 4:
                                        if (gold >= arm.upgradeCost(level)) {
                                            GameScreen.player.addGold(-arm.upgradeCost(level));
                                            if (level >= 2) {
                                                this.slots[this.cursor].level = 2;
                                            } else {
                                                ++this.slots[this.cursor].level;
                                            }

                                            MenuScreen.getInstance();
                                            MenuScreen.equipSlot(GameScreen.player.getWeaponSlot());
                                        }
                                        break;
                                }
                            }
                        }

                        if (isKeyPressed(262144)) {
                            this.state = 0;
                        }
                        break;
                }
                break;
        }

        // Returning screenId keeps this screen active for the next frame.
        return screenId;
    }

    /**
     * Draws one page of up to four rows, starting at entry page * columns. Scroll arrows appear
     * only where the cursor can still move.
     */
    private void drawBuyList(Graphics g) {
        // 滚动箭头
        if (this.cursor > 0) {
            if (this.scrollUpHeld) {
                this.sprites[1].drawFrame(g, 30, screenWidth / 2 - 8, SCROLL_UP_Y, 0);
            } else {
                this.sprites[1].drawFrame(g, 29, screenWidth / 2 - 8, SCROLL_UP_Y, 0);
            }
        }
        // The down arrow uses the same limit as the move code: it is hidden once the cursor
        // reaches itemCount - 1.
        if (this.cursor < this.itemCount - 1) {
            if (this.scrollDownHeld) {
                this.sprites[1].drawFrame(g, 28, screenWidth / 2 - 8, SCROLL_DOWN_Y, 0);
            } else {
                this.sprites[1].drawFrame(g, 27, screenWidth / 2 - 8, SCROLL_DOWN_Y, 0);
            }
        }

        g.setColor(16777215);
        // The top sprite frame follows the cursor's row on the page, so cursor 6 shows frame 2.
        this.sprites[0].drawFrame(g, this.cursor % columns, 60, 0, 0);

        // The number of rows on this page. With 10 entries, page 2 shows 10 - 8 = 2 rows, and
        // pages 0 and 1 show 4.
        int visibleColumns = this.itemCount - this.page * columns > columns
                ? columns : this.itemCount - this.page * columns;

        switch (shopType) {
            case 0:
                Assets.instance.titleFont.drawString(g, "Props to buy", screenWidth >> 1, SHOP_TITLE_Y, 17, 0);
                for (int i = 0; i < visibleColumns; i++) {
                    int halfCell = CELL_SIZE >> 1; // 图标垂直居中偏移
                    int y = LIST_ROW_Y - halfCell + LIST_ROW_HEIGHT * i;

                    // Row i shows entry i + page * columns. The icon, price and name all come from
                    // that same prop id.
                    Assets.instance.itemSprites.drawFrame(g, this.propCatalog.iconIndices[this.propIds[i + this.page * columns]], 70, y, 0);
                    g.setColor(16777215);
                    g.setFont(font);
                    g.drawString("$" + this.propCatalog.getPrice(this.propIds[i + this.page * columns], true),
                            PRICE_X, PRICE_Y + LIST_ROW_HEIGHT * i, 20);
                    Assets.instance.normalText.drawString(g, this.propCatalog.itemNames[this.propIds[i + this.page * columns]],
                            Assets.instance.numberText, ITEM_NAME_X, ITEM_NAME_Y + LIST_ROW_HEIGHT * i, 17, 16777215);
                }
                break;
            case 1:
                Assets.instance.titleFont.drawString(g, "Arms purchases", screenWidth >> 1, SHOP_TITLE_Y, 17, 0);
                for (int i = 0; i < visibleColumns; i++) {
                    Arm arm;
                    // A null arm leaves its row empty, and the rows below keep their positions.
                    if ((arm = this.armCatalog.getArm(this.armIds[i + this.page * columns])) != null) {
                        int halfCell = CELL_SIZE >> 1;
                        int y = LIST_ROW_Y - halfCell + LIST_ROW_HEIGHT * i;

                        Assets.instance.itemSprites.drawFrame(g, arm.smallIcon, 70, y, 0);
                        g.setColor(16777215);
                        g.setFont(font);
                        g.drawString("$" + arm.price(true), PRICE_X, PRICE_Y + LIST_ROW_HEIGHT * i, 20);
                        Assets.instance.normalText.drawString(g, arm.name,
                                Assets.instance.numberText, ITEM_NAME_X, ITEM_NAME_Y + LIST_ROW_HEIGHT * i, 17, 16777215);
                    }
                }
                break;
        }

        // Cleared after drawing, so the pressed arrow shows for one paint per move.
        this.scrollUpHeld = false;
        this.scrollDownHeld = false;
    }

    /**
     * Draws the list, then a 75 px panel with the wrapped prompt for the cursor's entry, then the
     * Buy and Cancel buttons.
     */
    private void drawBuyConfirm(Graphics g) {
        drawBuyList(g);
        PanelDraw.drawPanel(g, 0, screenHeight - 10 - 75, screenWidth, 75, 2909022, 2, 4076338);

        switch (shopType) {
            case 0:
                g.setColor(16777215);
                g.setFont(font);
                StringBuffer text = new StringBuffer().append("Buy \"").append(this.propCatalog.itemNames[this.propIds[this.cursor]])
                        .append("\"Need $").append(this.propCatalog.getPrice(this.propIds[this.cursor], true)).append("Really want to buy it?");
                String[] lines;
                // wrapText gets the width limit plus the widths of a wide and a narrow sample
                // character, and returns the prompt split into lines.
                int lineCount = (lines = PanelDraw.wrapText(text.toString(), ITEM_NAME_WRAP, g.getFont().charWidth('阿'), g.getFont().charWidth('2'))).length;

                for (int i = 0; i < lineCount; ++i) {
                    // Lines start 80 px above the bottom and are spaced one font height apart,
                    // anchored 20 (TOP | LEFT) at x 5.
                    g.drawString(lines[i], 5, screenHeight - 80 + i * font.getHeight(), 20);
                }
                break;
            case 1:
                Arm arm = this.armCatalog.getArm(this.armIds[this.cursor]);
                g.setColor(16777215);
                g.setFont(font);
                lines = PanelDraw.wrapText(new StringBuffer().append("Buy \"").append(arm.name).append("\"Need $").append(arm.price(true)).append("Really want to buy it?").toString(), ITEM_NAME_WRAP, g.getFont().charWidth('阿'), g.getFont().charWidth('2'));

                // lineCount is reused here as the loop index over the arm prompt's lines.
                for (lineCount = 0; lineCount < lines.length; ++lineCount) {
                    g.drawString(lines[lineCount], 5, screenHeight - 80 + lineCount * font.getHeight(), 20);
                }
                break;
        }

        // The highlighted side gets sprite 2 and highlightText, and the buttons sit 34 px above
        // the bottom, 4 px higher than the upgrade step's buttons.
        if (this.confirmYes) {
            Assets.instance.iconSprites.drawFrame(g, 2, 30, screenHeight - 34, 0);
            Assets.instance.iconSprites.drawFrame(g, 3, screenWidth - 74, screenHeight - 34, 0);
            Assets.instance.highlightText.drawString(g, "Buy", 40, screenHeight - 33, 20, 16777215);
            Assets.instance.normalText.drawString(g, "Cancel", screenWidth - 40, screenHeight - 33, 24, 16777215);
        } else {
            Assets.instance.iconSprites.drawFrame(g, 3, 30, screenHeight - 34, 0);
            Assets.instance.iconSprites.drawFrame(g, 2, screenWidth - 74, screenHeight - 34, 0);
            Assets.instance.normalText.drawString(g, "Buy", 40, screenHeight - 33, 20, 16777215);
            Assets.instance.highlightText.drawString(g, "Cancel", screenWidth - 40, screenHeight - 33, 24, 16777215);
        }
    }


    /**
     * Draws the title, the 3 x 4 cells with item icons, count and equipped marks, the borders, and
     * finally the cursor frame.
     */
    private void drawSellGrid(Graphics g) {
        switch (shopType) {
            case 0:
                Assets.instance.titleFont.drawString(g, "Props for sale", screenWidth >> 1, SELL_TITLE_Y, 17, 0);
                break;
            case 1:
                Assets.instance.titleFont.drawString(g, "Arms sales", screenWidth >> 1, SELL_TITLE_Y, 17, 0);
                break;
        }

        // slotIndex runs through 0..11 in row order, so cell (row, col) shows inventory slot row *
        // 4 + col. This is the same mapping the cursor uses.
        int slotIndex = 0;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 4; col++) {
                // 格子底色
                g.setColor(3749945);
                g.fillRect(GRID_LEFT + CELL_PADDING + col * CELL_STRIDE_X,
                        GRID_TOP + CELL_PADDING + row * CELL_STRIDE_Y,
                        CELL_SIZE, CELL_SIZE);

                // A null slot leaves only the cell's fill color.
                InventorySlot slot = Assets.instance.inventory.getSlot(slotIndex++);
                if (slot != null) {
                    switch (slot.type) {
                        case 1:
                            Assets.instance.itemSprites.drawFrame(g, this.propCatalog.iconIndices[slot.id],
                                    GRID_LEFT + CELL_PADDING + col * CELL_STRIDE_X,
                                    GRID_TOP + CELL_PADDING + row * CELL_STRIDE_Y, 0);
                            break;
                        case 2:
                            Arm arm = this.armCatalog.getArm(slot.id);
                            Assets.instance.itemSprites.drawFrame(g, arm.icon,
                                    GRID_LEFT + CELL_PADDING + col * CELL_STRIDE_X,
                                    GRID_TOP + CELL_PADDING + row * CELL_STRIDE_Y, 0);
                            break;
                    }
                    // Counts are shown for every prop and for every arm except id 0.
                    if ((slot.id != 0 && slot.type == 2) || slot.type == 1) {
                        Assets.instance.numberText.drawString(g, "" + slot.count,
                                GRID_LEFT + CELL_PADDING + 1 + col * CELL_STRIDE_X,
                                GRID_TOP + CELL_SIZE - 1 + row * CELL_STRIDE_Y, 36, 0);
                    }
                    // Slots with equipped equal to 1 get an "E" at the cell's lower right.
                    if (slot.equipped == 1) {
                        Assets.instance.numberText.drawString(g, "E",
                                GRID_LEFT + CELL_SIZE + CELL_PADDING - 1 + col * CELL_STRIDE_X,
                                GRID_TOP + CELL_SIZE - 1 + row * CELL_STRIDE_Y, 40, 0);
                    }
                }
            }
        }

        // 格子边框
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 4; col++) {
                Assets.instance.iconSprites.drawFrame(g, 1,
                        GRID_LEFT + col * CELL_STRIDE_X,
                        GRID_TOP + row * CELL_STRIDE_Y, 0);
            }
        }

        // Cursor 6 becomes col 2 and row 1, the same cell that inventory slot 6 fills.
        int curCol = this.cursor % 4;
        int curRow = this.cursor / 4;
        Assets.instance.iconSprites.drawFrame(g, 0,
                GRID_LEFT + CELL_PADDING + curCol * CELL_STRIDE_X,
                GRID_TOP + CELL_PADDING + CELL_STRIDE_Y * curRow, 0);

    }

    /**
     * Rereads slot cursor instead of using selectedItem. An empty slot gets the panel and buttons
     * but no prompt text.
     */
    private void drawSellConfirm(Graphics g) {
        drawSellGrid(g);
        PanelDraw.drawPanel(g, 0, screenHeight - 10 - 75, screenWidth, 75, 2909022, 2, 4076338);

        InventorySlot slot;
        if ((slot = Assets.instance.inventory.getSlot(this.cursor)) != null) {
            switch (slot.type) {
                case 1:
                    g.setColor(16777215);
                    g.setFont(font);
                    StringBuffer text = new StringBuffer().append("To sell \"").append(this.propCatalog.itemNames[slot.id])
                            .append("\"It? So you can get $").append(this.propCatalog.getPrice(slot.id, false));
                    String[] lines;
                    int lineCount = (lines = PanelDraw.wrapText(text.toString(), ITEM_NAME_WRAP, g.getFont().charWidth('阿'), g.getFont().charWidth('2'))).length;

                    for (int i = 0; i < lineCount; ++i) {
                        g.drawString(lines[i], 5, screenHeight - 80 + i * font.getHeight(), 20);
                    }
                    break;
                case 2:
                    g.setColor(16777215);
                    g.setFont(font);
                    Arm arm = this.armCatalog.getArm(slot.id);
                    lines = PanelDraw.wrapText(new StringBuffer().append("To sell \"").append(arm.name).append("\"It? So you can get $").append(arm.price(false)).toString(), ITEM_NAME_WRAP, g.getFont().charWidth('阿'), g.getFont().charWidth('2'));

                    for (lineCount = 0; lineCount < lines.length; ++lineCount) {
                        g.drawString(lines[lineCount], 5, screenHeight - 80 + lineCount * font.getHeight(), 20);
                    }
                    break;
            }
        }

        // The same button layout as the buy confirm, with "Sold" as the left label.
        if (this.confirmYes) {
            Assets.instance.iconSprites.drawFrame(g, 2, 30, screenHeight - 34, 0);
            Assets.instance.iconSprites.drawFrame(g, 3, screenWidth - 74, screenHeight - 34, 0);
            Assets.instance.highlightText.drawString(g, "Sold", 40, screenHeight - 33, 20, 16777215);
            Assets.instance.normalText.drawString(g, "Cancel", screenWidth - 40, screenHeight - 33, 24, 16777215);
        } else {
            Assets.instance.iconSprites.drawFrame(g, 3, 30, screenHeight - 34, 0);
            Assets.instance.iconSprites.drawFrame(g, 2, screenWidth - 74, screenHeight - 34, 0);
            Assets.instance.normalText.drawString(g, "Sold", 40, screenHeight - 33, 20, 16777215);
            Assets.instance.highlightText.drawString(g, "Cancel", screenWidth - 40, screenHeight - 33, 24, 16777215);
        }
    }

    /**
     * Works like drawBuyList, but the rows come from slots and show each weapon's upgrade cost at
     * its current level.
     */
    private void drawUpgradeList(Graphics g) {
        // 滚动箭头
        if (this.cursor > 0) {
            if (this.scrollUpHeld) {
                this.sprites[1].drawFrame(g, 30, screenWidth / 2 - 8, SCROLL_UP_Y, 0);
            } else {
                this.sprites[1].drawFrame(g, 29, screenWidth / 2 - 8, SCROLL_UP_Y, 0);
            }
        }
        if (this.cursor < this.itemCount - 1) {
            if (this.scrollDownHeld) {
                this.sprites[1].drawFrame(g, 28, screenWidth / 2 - 8, SCROLL_DOWN_Y, 0);
            } else {
                this.sprites[1].drawFrame(g, 27, screenWidth / 2 - 8, SCROLL_DOWN_Y, 0);
            }
        }

        g.setColor(16777215);
        this.sprites[0].drawFrame(g, this.cursor % columns, 60, 0, 0);

        int visibleColumns = this.itemCount - this.page * columns > columns
                ? columns : this.itemCount - this.page * columns;

        Assets.instance.titleFont.drawString(g, "Weapons Upgrade", screenWidth >> 1, SHOP_TITLE_Y, 17, 0);
        for (int i = 0; i < visibleColumns; ++i) {
            // Entry i + page * columns of slots, which onEnter() filled up to itemCount, so every
            // index drawn is a filled entry.
            int armId = this.slots[i + this.page * columns].id;
            byte level = this.slots[i + this.page * columns].level;
            Arm arm;
            if ((arm = this.armCatalog.getArm(armId)) != null) {
                int halfCell = CELL_SIZE >> 1;
                Assets.instance.itemSprites.drawFrame(g, arm.smallIcon, 71, LIST_ROW_Y - halfCell + LIST_ROW_HEIGHT * i, 0);
                g.setColor(16777215);
                g.setFont(font);
                g.drawString("$" + arm.upgradeCost(level), UPGRADE_PRICE_X, PRICE_Y + LIST_ROW_HEIGHT * i, 20);
                // The name goes through g.drawString with anchor 17 (TOP | HCENTER), not through
                // the bitmap text the buy list uses.
                g.drawString(arm.name, ITEM_NAME_X, ITEM_NAME_Y + LIST_ROW_HEIGHT * i, 17);
            }
        }

        this.scrollUpHeld = false;
        this.scrollDownHeld = false;
    }

    /**
     * Draws over whatever list or grid was drawn first, then clears the four picker flags. A
     * pressed arrow therefore shows only in the paint that follows its change.
     */
    private void drawQuantityPicker(Graphics g) {
        PanelDraw.drawPanel(g, PICKER_PANEL_X, PICKER_PANEL_Y, PICKER_PANEL_WIDTH, PICKER_PANEL_HEIGHT, 1573634, 3, 4076338);
        g.setColor(1573378);
        g.fillRect(QTY_NUMBER_X, QTY_NUMBER_Y, QTY_BOX_WIDTH, QTY_BOX_HEIGHT);
        g.setColor(16777215);
        g.setFont(font);
        // Anchor 20 (TOP | LEFT) places the number at the box's top-left corner.
        g.drawString("" + this.quantity, QTY_NUMBER_X, QTY_NUMBER_Y, 20);

        // 四个方向箭头
        if (this.bigUpHeld) {
            // Frame pairs: 29/30 for up, 27/28 for down, 33/34 for left and 31/32 for right. The
            // higher frame of each pair is shown while its flag is set.
            this.sprites[1].drawFrame(g, 30, QTY_UP_X, QTY_UP_Y, 0);
        } else {
            this.sprites[1].drawFrame(g, 29, QTY_UP_X, QTY_UP_Y, 0);
        }
        if (this.bigDownHeld) {
            this.sprites[1].drawFrame(g, 28, QTY_UP_X, QTY_DOWN_Y, 0);
        } else {
            this.sprites[1].drawFrame(g, 27, QTY_UP_X, QTY_DOWN_Y, 0);
        }
        if (this.leftHeld) {
            this.sprites[1].drawFrame(g, 34, QTY_LEFT_X, QTY_LEFT_Y, 0);
        } else {
            this.sprites[1].drawFrame(g, 33, QTY_LEFT_X, QTY_LEFT_Y, 0);
        }
        if (this.rightHeld) {
            this.sprites[1].drawFrame(g, 32, QTY_RIGHT_X, QTY_LEFT_Y, 0);
        } else {
            this.sprites[1].drawFrame(g, 31, QTY_RIGHT_X, QTY_LEFT_Y, 0);
        }

        // 操作说明文字
        g.setColor(16759297);
        g.setFont(font);
        g.drawString("Select the number of", QTY_STAT_X, QTY_STAT_Y, 20);
        g.setColor(16777215);
        // The help lines are placed one, two and three font heights below the first line.
        int lineHeight = g.getFont().getHeight();
        g.drawString("The arrow keys to adjust the number of", QTY_STAT_X, QTY_STAT_Y + lineHeight, 20);
        g.drawString("Left: -1 Right: +1", QTY_STAT_X, QTY_STAT_Y + (lineHeight << 1), 20);
        g.drawString("Next: -10 on: +10", QTY_STAT_X, QTY_STAT_Y + lineHeight * 3, 20);

        // Clearing all four flags here means update() has to set them again on every frame an
        // arrow is in use.
        this.bigDownHeld = false;
        this.leftHeld = false;
        this.rightHeld = false;
        this.bigUpHeld = false;
    }
}
