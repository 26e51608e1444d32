/*
 * A singleton menu screen with three tabbed panels (an inventory grid, a two-column skill list and
 * a task list) plus pop-ups for item details, item actions, skill learning, giving up a quest and
 * short messages. update() runs once per frame, reads pointer and key input, moves an integer
 * state and returns the id of the screen to run next: screenId to stay, 6 to leave, 0xE to hand
 * over to PromptScreen. paint() draws what the current state shows and advances the slide-in
 * offsets. The two share cursor, pageIndex, confirmOpen and equipMenuOpen, and update relies on
 * paint having refreshed selectedSlot from cursor while an inventory cell is being chosen. The
 * static helpers at the end scan Assets.instance.inventory to equip arms, reload weapons and
 * consume items.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import game.engine.core.BaseScreen;
import game.engine.core.PanelDraw;
import game.engine.core.PakSprite;
import game.engine.core.TouchArea;

/**
 * State values: 0 inventory tab, 1 skill tab, 2 task tab, 3 choosing an inventory cell, 4 choosing
 * a skill, 5 give-up confirmation, 6 Use/Discard popup, 7 skill description with OK/Cancel, 8 the
 * "Are you sure?" dialog before learning, and 0xA, 0xB, 0xC message boxes that return to 3, return
 * to 4, or hand off to PromptScreen. No code path sets 9.
 */
public final class MenuScreen extends BaseScreen {
    /**
     * Popup placement uses popupX = 54 + column * 54 and popupY = 99 + row * 53, with the column
     * and row taken from cursor. The last column is pulled back by 79: cursor 7 is row 1, column
     * 3, giving popupX 54 + 162 - 79 = 137 and popupY 152.
     */
    private static int POPUP_BASE_X = 54;
    private static int POPUP_BASE_Y = 99;
    /**
     * Distance between neighbouring grid cells; drawInventory, drawItemDetails and the popupY
     * calculation all use it, so changing it moves both the drawn cells and the popup.
     */
    private static int SLOT_STRIDE_X = 52;
    private static int SLOT_STRIDE_Y = 53;
    private static int POPUP_STRIDE_X = 54;
    private static int POPUP_LAST_COLUMN_SHIFT = 79;
    /**
     * Skills shown per page; at two per row that is ten rows of skillRowStride. pageIndex is
     * always recomputed as cursor / 20, so cursor 25 shows page 1.
     */
    private static int rowsPerPage = 20;
    /**
     * Top-left of the 4 x 3 item grid; the border frames are drawn at this origin, while cell
     * fills and icons sit ITEM_CELL_INSET further in.
     */
    private static int bgX = 75;
    private static int bgY = 60;
    /**
     * A cell at column c and row r is filled at (bgX + 3 + 52c, bgY + 3 + 53r) as a 43-pixel
     * square, so column 2, row 1 lands at (182, 116).
     */
    private static int ITEM_CELL_SIZE = 43;
    private static int ITEM_CELL_INSET = 3;
    /**
     * The gold amount is drawn bottom-left anchored here, shifted by the horizontal slide.
     */
    private static int moneyX = 235;
    private static int moneyY = 57;
    /**
     * Y positions of the up and down scroll arrows in the skill tree.
     */
    private static int PAGE_ARROW_Y = 60;
    private static int PAGE_ARROW_Y_ALT = 275;
    /**
     * Layout of the skill list: names start at skillNameX and dots at skillDotX, both shifted by
     * half the screen width for the right column, with skillRowStride between rows.
     */
    private static int skillPointsX = 74;
    private static int skillPointsY = 44;
    private static int skillNameX = 60;
    private static int skillNameY = 75;
    private static int skillRowStride = 20;
    private static int skillDotX = 50;
    private static int skillDotY = 78;
    /**
     * X of the selection marker in drawSkillSelection for the left column.
     */
    private static int skillSelectX = 40;
    private static int descriptionPadding = 10;
    private static int descriptionY = 80;
    private static int descriptionTextX = 58;
    /**
     * Line width passed to PanelDraw.wrapText for item and skill descriptions.
     */
    private static short DESCRIPTION_WIDTH = 320;
    private static short taskTextY = 60;

	/**
	 * Four columns times three rows gives the twelve cells that cursor ranges over (0 to 0x0B) in
	 * state 3, and the inventory index equals row * 4 + column.
	 */
	private static final int ITEMS_PER_ROW = 4;

	private static MenuScreen instance = null;
	/**
	 * setState copies state into previousState, and the popups rely on that to return to where
	 * they came from. Two places assign state = 0xA directly, which leaves previousState
	 * unchanged.
	 */
	private int state, previousState;
	/**
	 * Which popup row is highlighted in state 6: true for Use/Equipment, false for Discard. Keys 1
	 * and 2 set it, and the select keys act on it.
	 */
	private boolean equipMenuOpen;
    /**
     * cursor is an inventory index in states 3 and 6 and a talent index in states 4, 7 and 8; the
     * tab states reset it to 0 every frame. pageIndex selects which block of rowsPerPage talents
     * drawSkillTree lists.
     */
    private int cursor, pageIndex;
    private TalentTable skillTable;
    private ItemTable itemTable;
    private ArmCatalog equipmentTable;
    /**
     * Set by drawItemDetails from cursor on every paint in states 3, 6 and 0xA, so update sees the
     * slot drawn on the previous frame. It is null when that cell is empty, and then the select
     * actions do nothing.
     */
    private InventorySlot selectedSlot;
    /**
     * confirmOpen is the yes/no choice in states 5, 7 and 8, where true means the OK or "Is"
     * button is highlighted. The scroll flags are set by update and cleared by drawSkillTree once
     * it has drawn the pressed arrow.
     */
    private boolean confirmOpen, scrollUpPressed, scrollDownPressed;
    /**
     * drawTasklist rebuilds descriptionText from the map id on each paint; messageText is what
     * drawMessageBox prints in states 0xA to 0xC.
     */
    private String descriptionText = "", messageText = "";
    /**
     * Top-left of the Use/Discard popup. update computes it when state 6 opens, and it is used
     * both for drawing and for the popup's touch zones.
     */
    private int popupX, popupY;
    /**
     * Allocated on the first onEnter only and refilled with the menu and icon sprite sheets on
     * every entry.
     */
    private PakSprite[] tabImages;
    private Image background;
    /**
     * Slide animation offsets. slideOffsetX is set negative on a tab change, and paint adds 45 per
     * frame, clamped at 0: from -240 it takes six frames (-195, -150, -105, -60, -15, 0).
     * slideOffsetY is set to 90, and paint subtracts 15 per frame down to 0, which also takes six
     * frames.
     */
    private int slideOffsetY, slideOffsetX;
    
	/**
	 * Created on the first call; the constructor reads the tables from Assets.instance, so that
	 * must be loaded before this is first called.
	 */
	public static MenuScreen getInstance() {
		if (instance == null)
			instance = new MenuScreen();
        
		return instance;
	}

    /**
     * 5 is passed straight to the BaseScreen constructor. The three tables are captured once here
     * and then used by update and by every draw method.
     */
    private MenuScreen() {
    	super(5);

        this.skillTable = Assets.instance.skills;
        this.itemTable = Assets.instance.itemTable;
        this.equipmentTable = Assets.instance.armCatalog;
    }

    /**
     * Records the state being left, so state 6, state 7 and the message boxes can return to it;
     * calling this twice in one frame overwrites the first previous value.
     */
    private void setState(int state) {
        this.previousState = this.state;
        this.state = state;
    }

    /**
     * The top tab bar is checked before the state switch and in every state, so touching one of
     * the three 66 x 31 tabs at x 3, 82 and 164 jumps to that tab even from a popup or a message
     * box. The new state's own case then runs in the same frame with the same input.
     */
    public int update() {
    	if(BaseScreen.isPointerPressed())
    		if(TouchArea.contains(3, 6, 66, 31, BaseScreen.getPointerX(), BaseScreen.getPointerY())){
    			// Touching a tab starts the slide from a fixed -240, whereas the key paths below
    			// start from -screenWidth.
    			slideOffsetX = -240;
    			this.setState(0);
    		}
    		else if(TouchArea.contains(82, 6, 66, 31,  BaseScreen.getPointerX(), BaseScreen.getPointerY())){
    			slideOffsetX = -240;
    			pageIndex = 0;
    			this.setState(1);
    		}
    		else if(TouchArea.contains(164, 6, 66, 31,  BaseScreen.getPointerX(), BaseScreen.getPointerY())){
    			slideOffsetX = -240;
    			this.setState(2);
    		}
    	
    	switch(state){
    	case 0:{
    		if(BaseScreen.isPointerPressed()){
    			// The grid area starts item selection; cursor is zeroed a few lines below, so
    			// selection always begins at cell 0.
    			if(TouchArea.contains(0, 58, 240, 220, BaseScreen.getPointerX(), BaseScreen.getPointerY())){
    				slideOffsetY = 90;
    				this.setState(3);
    			}
    			else if(TouchArea.contains(216, 304, 24, 16, BaseScreen.getPointerX(), BaseScreen.getPointerY())){
    				// The bottom-right corner button leaves the menu by returning 6.
    				return 6;
    			}
    		}
    		// Reset every frame while a tab is shown, so states 3 and 4 start from the first
    		// entry.
    		cursor = 0;
    		//changing active panel
            if(BaseScreen.isKeyHeld(8)) {
                pageIndex = 0;
            	slideOffsetX = -screenWidth;
            	this.setState(1);
            }
            if(BaseScreen.isKeyHeld(4)) {
            	slideOffsetX = -screenWidth;
            	this.setState(2);
            }

            // Codes 16, 1024 and 131072 are treated alike as the select action throughout update.
            // Here they open item selection, with the detail panel sliding up from 90 pixels
            // below.
            if((BaseScreen.isKeyPressed(16) || BaseScreen.isKeyPressed(1024) || BaseScreen.isKeyPressed(131072))) {
                slideOffsetY = 90;
            	this.setState(3);
            }
            // Code 262144 acts as back throughout update; on a tab it leaves the menu.
            if(BaseScreen.isKeyPressed(262144)) {
    			return 6;
            }

    		break;
        }
    	case 1:{
    		if(BaseScreen.isPointerPressed()){
    			// Touching the list opens skill selection on page 0; cursor is reset just below.
    			if(TouchArea.contains(0, 58, 240, 220, BaseScreen.getPointerX(), BaseScreen.getPointerY())){
    				pageIndex = 0;
    				this.setState(4);
    			}
    			else if(TouchArea.contains(216, 304, 24, 16, BaseScreen.getPointerX(), BaseScreen.getPointerY())){
    				return 6;
    			}
    		}
    		cursor = 0;
    		//changing active panel
            if(BaseScreen.isKeyHeld(4)) {
            	slideOffsetX = -screenWidth;
            	this.setState(0);
            }
            if(BaseScreen.isKeyHeld(8)) {
            	slideOffsetX = -screenWidth;
            	this.setState(2);
            }

            // Select opens skill selection from the first talent.
            if((BaseScreen.isKeyPressed(16) || BaseScreen.isKeyPressed(1024) || BaseScreen.isKeyPressed(131072))) {
                pageIndex = 0;
            	this.setState(4);
            }
            if(BaseScreen.isKeyPressed(262144)) {
    			return 6;
            }
    		break;
        }
    	case 2:{
    		cursor = 0;

    		if(BaseScreen.isPointerPressed()){
    			// The bottom-left corner opens the give-up dialog only when there is a quest and
    			// questLocked is false. The break leaves the whole case, so the key handling below
    			// is skipped for that frame.
    			if(TouchArea.contains(0, screenHeight - 20, 40, 20, BaseScreen.getPointerX(), BaseScreen.getPointerY())){
                    if(GameScreen.player.quest != null) {
                        if(Assets.instance.questLocked){
                            break;
                        }
                        confirmOpen = true;
                        this.setState(5);
                    }
    			}
    			else if(TouchArea.contains(screenWidth - 40, screenHeight - 20, 40, 20, BaseScreen.getPointerX(), BaseScreen.getPointerY())){
    				// The bottom-right corner leaves the menu.
    				return 6;
    			}
    		}
            if(BaseScreen.isKeyHeld(4)) {
    			slideOffsetX = -screenWidth;
            	pageIndex = 0;
            	this.setState(1);
            }
            if(BaseScreen.isKeyPressed(262144)) {
    			return 6;
            }
    		if(BaseScreen.isKeyHeld(8)) {
    			slideOffsetX = -screenWidth;
            	this.setState(0);
            }

            // Besides the quest and lock checks the touch path makes, the key path also stops when
            // the map id is above 39, the same bound drawTasklist uses to grey out the quest
            // title.
            if((BaseScreen.isKeyPressed(16) || BaseScreen.isKeyPressed(131072) || BaseScreen.isKeyPressed(1024))) {
                if(GameScreen.player.quest == null) {
                    break;
                }
                if(Assets.instance.questLocked){
                    break;
                }

                GameScreen.getInstance();
                if(GameScreen.player.getMapId() > 39){
                    break;
                }

                // confirmOpen starts true, so "Is" is highlighted when the dialog opens.
                confirmOpen = true;
            	this.setState(5);
            }
            
    		break;
        }
    	// *********************************************************  Select item from menu
    	case 3:{
    		if(BaseScreen.isPointerPressed()){
    			// The bottom-left button acts like select. With a non-empty cell it places the
    			// popup next to that cell and opens state 6 with Use highlighted; with an empty
    			// cell (selectedSlot null) nothing happens.
    			if(TouchArea.contains(0, 304, 24, 16, BaseScreen.getPointerX(), BaseScreen.getPointerY())){
	    			if (selectedSlot != null) {
	    	            // The row is cursor / 4 and the column cursor % 4; popupX holds the column
	    	            // first and is then replaced by a pixel position.
	    	            popupY = POPUP_BASE_Y + cursor / 4 * SLOT_STRIDE_Y;
	    	            popupX = cursor % 4;
	    	            if (popupX == 3) 
	    	                popupX = POPUP_BASE_X + popupX * POPUP_STRIDE_X - POPUP_LAST_COLUMN_SHIFT;
	    	            else 
	    	                popupX = POPUP_BASE_X + popupX * POPUP_STRIDE_X;
	    	            equipMenuOpen = true;
	    				this.setState(6);
	    			}

    			}
    			else if(TouchArea.contains(216, 304, 24, 16, BaseScreen.getPointerX(), BaseScreen.getPointerY())){
    				// The bottom-right button returns to the inventory tab.
    				this.setState(0);
    			}
    			else if(TouchArea.contains(0, 118, 15, 21, BaseScreen.getPointerX(), BaseScreen.getPointerY())){
    				// The side arrows at the left and right edges step one cell with wraparound,
    				// so 0 goes back to 0x0B and 0x0B forward to 0. Each step also restarts the
    				// slide, so the detail panel rises again.
    				cursor = cursor > 0 ? cursor - 1 : 0x0B;
    				slideOffsetY = 90;
    			}
    			else if(TouchArea.contains(225, 118, 15, 21, BaseScreen.getPointerX(), BaseScreen.getPointerY())){
    				cursor = cursor < 0x0B ? cursor + 1 : 0;
    				slideOffsetY = 90;
    			}
    		}
    		// Keys 1 and 2 move by a row and stop at the edges, so cursor 2 stays put on key 1 and
    		// cursor 9 stays put on key 2. Keys 8 and 4 step through the cells in row order with
    		// wraparound, so 3 moves on to 4 in the next row.
    		if(BaseScreen.isKeyHeld(1)) {
    			cursor = cursor < 4 ? cursor : cursor - 4;
    			slideOffsetY = 90;
            }
            if(BaseScreen.isKeyHeld(2)) {
    			cursor = cursor > 7 ? cursor : cursor + 4;
    			slideOffsetY = 90;
            }
            if(BaseScreen.isKeyHeld(8)) {
    			cursor = cursor < 0x0B ? cursor + 1 : 0;
    			slideOffsetY = 90;
            }
            if(BaseScreen.isKeyHeld(4)) {
            	cursor = cursor > 0 ? cursor - 1 : 0x0B;
    			slideOffsetY = 90;
    		}

            if((BaseScreen.isKeyPressed(16) || BaseScreen.isKeyPressed(131072) || BaseScreen.isKeyPressed(1024))) {
	
	    			// The same popup placement as the touch path; selectedSlot comes from the
	    			// previous paint.
	    			if (selectedSlot != null) {
	    	            popupY = POPUP_BASE_Y + cursor / 4 * SLOT_STRIDE_Y;
	    	            popupX = cursor % 4;
	    	            if (popupX == 3) 
	    	                popupX = POPUP_BASE_X + popupX * POPUP_STRIDE_X - POPUP_LAST_COLUMN_SHIFT;
	    	            else 
	    	                popupX = POPUP_BASE_X + popupX * POPUP_STRIDE_X;
	    	            equipMenuOpen = true;
	    				this.setState(6);
	    			}

            }
    		// Back returns to the inventory tab.
    		if(BaseScreen.isKeyPressed(262144))
				this.setState(0);
    		break;
        }
    	// *********************************************************  Select skills
    	case 4:{
    		// Talents are laid out two per row, so up and down move by 2 and left and right by 1.
    		// The arrow zones are tested before the half-screen zones they overlap, so a touch on
    		// the up arrow scrolls instead of stepping.
    		if(BaseScreen.isPointerPressed()){
    			if(TouchArea.contains(110, 58, 21, 16, BaseScreen.getPointerX(), BaseScreen.getPointerY())){
    				// Going up from the first row wraps to the last talent, not to the same
    				// column: with 30 talents, cursor 1 goes to 29.
    				cursor = cursor < 2 ? skillTable.talentNames.length - 1 : cursor - 2;
    				scrollUpPressed = true;
    	            pageIndex = cursor / rowsPerPage;
    			}
    			else if(TouchArea.contains(110, 270, 21, 16, BaseScreen.getPointerX(), BaseScreen.getPointerY())){
    				// Moving past the end wraps to 0: with 30 talents, cursor 28 is greater than
    				// 27 and goes to 0, while cursor 27 goes to 29.
    				cursor = cursor > skillTable.talentNames.length - 3 ? 0 : cursor + 2;
    				scrollDownPressed = true;
    	            // pageIndex follows cursor, so moving onto talent 20 switches drawSkillTree to
    	            // the second page.
    	            pageIndex = cursor / rowsPerPage;
    			}
    			else if(TouchArea.contains(0, 58, 120, 150, BaseScreen.getPointerX(), BaseScreen.getPointerY())){
    				// The left half of the list steps back and the right half steps forward
    				// through the talents.
    				cursor = cursor > 0 ? cursor - 1 : skillTable.talentNames.length - 1;
    	            pageIndex = cursor / rowsPerPage;
    			}
    			else if(TouchArea.contains(120, 58, 120, 150, BaseScreen.getPointerX(), BaseScreen.getPointerY())){
    				cursor = cursor > skillTable.talentNames.length - 2 ? 0 : cursor + 1;
    	            pageIndex = cursor / rowsPerPage;
    			}
    			else if(TouchArea.contains(0, 300, 40, 20, BaseScreen.getPointerX(), BaseScreen.getPointerY())){
    				// The bottom-left soft button opens the description of the selected talent
    				// with OK highlighted.
    				slideOffsetY = 90;
        			confirmOpen = true;
    				this.setState(7);
    			}
    			else if(TouchArea.contains(screenWidth - 40, 300, 40, 20, BaseScreen.getPointerX(), BaseScreen.getPointerY())){
    				// The bottom-right soft button goes back to the skill tab.
    				this.setState(1);
    			}
    		}
            // The same moves as the touch zones, driven by held keys; all four checks run, so more
            // than one can apply in a frame.
            if(BaseScreen.isKeyHeld(1)) {
    			cursor = cursor < 2 ? skillTable.talentNames.length - 1 : cursor - 2;
    			scrollUpPressed = true;
    	        pageIndex = cursor / rowsPerPage;
            }
            if(BaseScreen.isKeyHeld(2)) {
    			cursor = cursor > skillTable.talentNames.length - 3 ? 0 : cursor + 2;
    			scrollDownPressed = true;
    	        pageIndex = cursor / rowsPerPage;
            }
    		if(BaseScreen.isKeyHeld(4)) {
    			cursor = cursor > 0 ? cursor - 1 : skillTable.talentNames.length - 1;
    	        pageIndex = cursor / rowsPerPage;
            }
            if(BaseScreen.isKeyHeld(8)) {
    			cursor = cursor > skillTable.talentNames.length - 2 ? 0 : cursor + 1;
    	        pageIndex = cursor / rowsPerPage;
            }
    		if(BaseScreen.isKeyPressed(262144))
				this.setState(1);

            if((BaseScreen.isKeyPressed(16) || BaseScreen.isKeyPressed(1024) || BaseScreen.isKeyPressed(131072))) {
				slideOffsetY = 90;
    			confirmOpen = true;
				this.setState(7);
            }

            
    		break;
        }
    	case 5:{
    		// The "Is" button at (24, 180) gives up the quest, unless questLocked is set, and
    		// refreshes MissionTracker. The "No" button at (160, 180) only returns. The two zones
    		// do not overlap.
    		if(BaseScreen.isPointerPressed()){
    			if(TouchArea.contains(24, 180, 60, 25, BaseScreen.getPointerX(), BaseScreen.getPointerY())){
    				if(Assets.instance.questLocked){
    		            break;
    				}
    				GameScreen.player.giveUpQuest();
    				MissionTracker.getInstance().refresh();
    				this.setState(2);
    			}
    			if(TouchArea.contains(160, 180, 60, 25, BaseScreen.getPointerX(), BaseScreen.getPointerY())){
    				this.setState(2);
    			}
    		}
            // Keys 4 and 8 pick "Is" or "No"; select then acts on that choice, and back always
            // returns to the task tab.
            if(BaseScreen.isKeyPressed(4)) {
    			confirmOpen = true;
            }
    		if(BaseScreen.isKeyPressed(8)) {
    			confirmOpen = false;
            }

            if((BaseScreen.isKeyPressed(16) || BaseScreen.isKeyPressed(131072) || BaseScreen.isKeyPressed(1024))) {
				// While questLocked is set, select does nothing and the dialog stays open.
				if(Assets.instance.questLocked){
		            break;
				}
				if(this.confirmOpen){
					GameScreen.player.giveUpQuest();
    				MissionTracker.getInstance().refresh();
				}
				this.setState(2);
            }
    		
    		if(BaseScreen.isKeyPressed(262144)) {
				this.setState(2);
            }

    		break;
        }
    	case 6:{
    		// The touch zones are the two 43 x 13 popup rows at popupY and popupY + 20, plus the
    		// bottom-right soft button, which closes the popup.
    		if(BaseScreen.isPointerPressed()){
    			if(TouchArea.contains(popupX, popupY, 43, 13, BaseScreen.getPointerX(), BaseScreen.getPointerY())){
    				// Returning first puts state back to the one that opened the popup (3), and
    				// previousState becomes 6.
    				this.setState(previousState);
	    			if (selectedSlot != null) {
	    	            // Runs before the type switch, so the total drops by one on every branch
	    	            // below for an item, including id 13. Equipping an arm takes nothing from the backpack.
	    	            if (selectedSlot.type == 1) InventorySlot.adjustTotal(selectedSlot.id, -1);
	    	            switch (selectedSlot.type) {
	    	                case 1: 
	    	                	if(selectedSlot.id == 13)
	    	                		break;
	    	                	// The effect type decides what happens: 1 heals by value * 100 (a
	    	                	// value of 5 heals 500), 2 adds energy the same way, 3 only
	    	                	// removes the item, 4 cures status, 5 sets effectTimer to 48, and
	    	                	// 7 reloads a weapon through useSpecialItem. Other types remove
	    	                	// nothing, and id 13 is skipped before this lookup. cursor serves
	    	                	// as the inventory index for removeItem.
	    	                	switch (itemTable.effectTypes[selectedSlot.id]){
	    	                		case 1: GameScreen.player.heal(itemTable.effectValues[selectedSlot.id] * 100); Assets.instance.inventory.removeItem(cursor, 1);break;
	    	                		case 2: GameScreen.player.addEnergy(itemTable.effectValues[selectedSlot.id] * 100); Assets.instance.inventory.removeItem(cursor, 1);break;
	    	                		case 3: Assets.instance.inventory.removeItem(cursor, 1);break;
	    	                		case 4: GameScreen.player.cureStatus(); Assets.instance.inventory.removeItem(cursor, 1);break;
	    	                		case 5: GameScreen.player.effectTimer = 48; Assets.instance.inventory.removeItem(cursor, 1);break;
	    	                		case 7: 
    	                			// The item is removed only when a matching weapon was
    	                			// refilled, and item 9 is never removed; reloadWeapon likewise
    	                			// keeps its ammo for weapon 2.
    	                			if (useSpecialItem(selectedSlot.id) && selectedSlot.id != 9){
    	                                Assets.instance.inventory.removeItem(cursor, 1);
    	                            }
    	                			break;
	    	                	}
	    	                	break;
	    	                case 2: 
	                        	// Arms are equipped in place, and equipItem clears the equipped
	                        	// mark on the other arms of the same class.
	                        	equipItem(equipmentTable.getArm(selectedSlot.id), cursor);
	    	                	break;
	    	            }
	    			}

    			}
    			else if(TouchArea.contains(popupX, popupY + 20, 43, 13, BaseScreen.getPointerX(), BaseScreen.getPointerY())){
	    			// Discard refuses equipped slots and shows a message instead: state is set
	    			// directly to 0xA, so previousState stays 6, and the break leaves case 6.
	    			// Otherwise the whole stack is removed, the item total drops by the full count
	    			// (for items only), and selectedSlot takes whatever removeItem returns.
	    			this.setState(previousState);
	    			if (selectedSlot != null) {
	    				if(selectedSlot.equipped!=0){
	    	            		state = 0xA;
	    	            		messageText = "You can not handle the items have been equipped";
	    	            		break;
	    	            	}
	    	            if (selectedSlot.type == 1) InventorySlot.adjustTotal(selectedSlot.id, -selectedSlot.count);
	    	            selectedSlot = Assets.instance.inventory.removeItem(cursor, selectedSlot.count);
	    	        }

    			}
    			else if(TouchArea.contains(screenWidth - 40, 300, 40, 20, BaseScreen.getPointerX(), BaseScreen.getPointerY())){
    				// The soft button cancels without acting.
    				this.setState(previousState);
    			}
    		}
            // Keys 1 and 2 move the highlight between Use and Discard.
            if(BaseScreen.isKeyPressed(1)) {
    			equipMenuOpen = true;
            }
    		if(BaseScreen.isKeyPressed(2)) {
    			equipMenuOpen = false;
            }
    		
            // Select repeats the touch action for the highlighted row and then returns to the
            // previous state. The equipped-discard break skips that return, so the message box
            // stays up.
            if((BaseScreen.isKeyPressed(16) || BaseScreen.isKeyPressed(131072) || BaseScreen.isKeyPressed(1024))) {
				if(equipMenuOpen){
	    			if (selectedSlot != null) {
	    	            if (selectedSlot.type == 1) InventorySlot.adjustTotal(selectedSlot.id, -1);
	    	            switch (selectedSlot.type) {
	    	                case 1: 
	    	                	if(selectedSlot.id == 13)
	    	                		break;
	    	                	switch (itemTable.effectTypes[selectedSlot.id]){
	    	                		case 1: GameScreen.player.heal(itemTable.effectValues[selectedSlot.id] * 100); Assets.instance.inventory.removeItem(cursor, 1);break;
	    	                		case 2: GameScreen.player.addEnergy(itemTable.effectValues[selectedSlot.id] * 100); Assets.instance.inventory.removeItem(cursor, 1);break;
	    	                		case 3: Assets.instance.inventory.removeItem(cursor, 1);break;
	    	                		case 4: GameScreen.player.cureStatus(); Assets.instance.inventory.removeItem(cursor, 1);break;
	    	                		case 5: GameScreen.player.effectTimer = 48; Assets.instance.inventory.removeItem(cursor, 1);break;
	    	                		case 7: 
    	                			if (useSpecialItem(selectedSlot.id) && selectedSlot.id != 9){
    	                                Assets.instance.inventory.removeItem(cursor, 1);
    	                            }
    	                			break;
	    	                	}
	    	                	break;
	    	                case 2: 
	                        	equipItem(equipmentTable.getArm(selectedSlot.id), cursor);
	    	                	break;
	    	            }
	    			}
				}
				else{
					if(selectedSlot!=null){
		            	if(selectedSlot.equipped!=0){
		            		state = 0xA;
		            		messageText = "You can not handle the items have been equipped";
		            		break;
		            	}
						if (selectedSlot.type == 1) InventorySlot.adjustTotal(selectedSlot.id, -selectedSlot.count);
						selectedSlot = Assets.instance.inventory.removeItem(cursor, selectedSlot.count);
					}
				}
				this.setState(previousState);
            }
    		
    		// Back closes the popup without acting.
    		if(BaseScreen.isKeyPressed(262144))
				this.setState(previousState);
    		break;
    	}
    	// *********************************************************  Confirm learn
    	case 7:{
    		if(BaseScreen.isPointerPressed()){
    			// The bottom-left soft button and the OK button at (24, 290) run the same checks;
    			// where the two zones overlap, the soft button is tested first.
    			if(TouchArea.contains(0, 300, 40, 20, BaseScreen.getPointerX(), BaseScreen.getPointerY())){
	    			// The checks run in this order: a talent already learned just returns; too few
	    			// skill points shows a message that then hands off to PromptScreen; otherwise
	    			// the talent must be learnable. && binds tighter than ||, so the test is
	    			// (level at least the tier and no prerequisite) or (prerequisite learned), and
	    			// a talent whose prerequisite is learned passes at any level.
	    			if (!GameScreen.player.hasSkill(cursor)) {
	    				if (GameScreen.player.getSkillPoints() < skillTable.talentCosts[cursor]) {
			                messageText = "Not enough skill points to your";
			                this.setState(0xC);
	    				}
	    				else if (GameScreen.player.getLevel() >= skillTable.talentTiers[cursor] && skillTable.talentPrerequisites[cursor] == -1 || 
	    	            	GameScreen.player.hasSkill(skillTable.talentPrerequisites[cursor])) {
	    					// Continues to the "Are you sure?" dialog only while OK is
	    					// highlighted; with Cancel highlighted it goes back to skill
	    					// selection.
	    					if(confirmOpen)
	    	        			this.setState(8);
	    	        		else
	    	        			this.setState(4);
	                    } else {
	                		messageText = "You can not learn this skill";
	                		this.setState(0xB);
	                    }
	    			}
	    			else{
		    			this.setState(previousState);
	    			}
    			}
    			else if(TouchArea.contains(screenWidth - 40, 300, 40, 20, BaseScreen.getPointerX(), BaseScreen.getPointerY())){
	    			// The bottom-right soft button and the Cancel button at (160, 290) both return
	    			// without any check.
	    			this.setState(previousState);
    			}
    			else if(TouchArea.contains(24, 290, 60, 25, BaseScreen.getPointerX(), BaseScreen.getPointerY())){
	    			if (!GameScreen.player.hasSkill(cursor)) {
	    				if (GameScreen.player.getSkillPoints() < skillTable.talentCosts[cursor]) {
			                messageText = "Not enough skill points to your";
			                this.setState(0xC);
	    				}
	    				else if (GameScreen.player.getLevel() >= skillTable.talentTiers[cursor] && skillTable.talentPrerequisites[cursor] == -1 || 
	    	            	GameScreen.player.hasSkill(skillTable.talentPrerequisites[cursor])) {
	    	        		if(confirmOpen)
	    	        			this.setState(8);
	    	        		else
	    	        			this.setState(4);
	                    } else {
	                		messageText = "You can not learn this skill";
	                		this.setState(0xB);
	                    }
	    			}
	    			else{
		    			this.setState(previousState);
	    			}

    			}
    			else if(TouchArea.contains(160, 290, 60, 25, BaseScreen.getPointerX(), BaseScreen.getPointerY())){
	    			this.setState(previousState);
    			}
    		}
            // Keys 4 and 8 choose OK or Cancel.
            if(BaseScreen.isKeyPressed(4)) {
    			confirmOpen = true;
            }
    		if(BaseScreen.isKeyPressed(8)) {
    			confirmOpen = false;
            }

            // With OK highlighted, select runs the same checks as the buttons; with Cancel
            // highlighted it returns.
            if((BaseScreen.isKeyPressed(16) || BaseScreen.isKeyPressed(131072) || BaseScreen.isKeyPressed(1024))) {
    			if(confirmOpen){
	    			if (!GameScreen.player.hasSkill(cursor)) {
	    				if (GameScreen.player.getSkillPoints() < skillTable.talentCosts[cursor]) {
			                messageText = "Not enough skill points to your";
			                this.setState(0xC);
	    				}
	    				else if (GameScreen.player.getLevel() >= skillTable.talentTiers[cursor] && skillTable.talentPrerequisites[cursor] == -1 || 
	                    	GameScreen.player.hasSkill(skillTable.talentPrerequisites[cursor])) {
	                		this.setState(8);
	                    } else {
	                		messageText = "You can not learn this skill";
	                		this.setState(0xB);
	                    }
	    			}
	    			else{
		    			this.setState(previousState);
	    			}
    			}
    			else{
	    			this.setState(previousState);
    			}
            }
    		
    		if(BaseScreen.isKeyPressed(262144))
				this.setState(previousState);
    		break;
        }
    	
    	case 8:{
    		// Learning grants the talent, deducts its cost, then re-runs equipSlot on the player's
    		// weapon slot so the weapon is configured again. The OK button obeys confirmOpen,
    		// while the bottom-left soft button at (0, 300) learns directly; where the two
    		// overlap, the OK button is tested first. Every path returns to skill selection.
    		if(BaseScreen.isPointerPressed()){
    			if(TouchArea.contains(24, 290, 60, 25, BaseScreen.getPointerX(), BaseScreen.getPointerY())){
    	    		if(confirmOpen){
    		            GameScreen.player.learnSkill(cursor);
    	                GameScreen.player.spendSkillPoints(this.skillTable.talentCosts[cursor]);
    					equipSlot(GameScreen.player.getWeaponSlot());
    		    	}
	    			this.setState(4);
    			}
    			else if(TouchArea.contains(160, 290, 60, 25, BaseScreen.getPointerX(), BaseScreen.getPointerY())){
	    			this.setState(4);
    			}
    			else if(TouchArea.contains(0, 300, 40, 20, BaseScreen.getPointerX(), BaseScreen.getPointerY())){
		            GameScreen.player.learnSkill(cursor);
	                GameScreen.player.spendSkillPoints(this.skillTable.talentCosts[cursor]);
					equipSlot(GameScreen.player.getWeaponSlot());
	    			this.setState(4);
    			}
    			else if(TouchArea.contains(screenWidth - 40, 300, 40, 20, BaseScreen.getPointerX(), BaseScreen.getPointerY())){
	    			this.setState(4);
    			}
    		}
    		
            // Keys 4 and 8 choose OK or Cancel; back returns to skill selection without learning.
            if(BaseScreen.isKeyPressed(4)) {
    			confirmOpen = true;
            }
    		if(BaseScreen.isKeyPressed(8)) {
    			confirmOpen = false;
            }
            
    		if(BaseScreen.isKeyPressed(262144))
				this.setState(4);
    		
            if((BaseScreen.isKeyPressed(16) || BaseScreen.isKeyPressed(131072) || BaseScreen.isKeyPressed(1024))) {
    			if(confirmOpen){
		            GameScreen.player.learnSkill(cursor);
	                GameScreen.player.spendSkillPoints(this.skillTable.talentCosts[cursor]);
					equipSlot(GameScreen.player.getWeaponSlot());
    			}
    			this.setState(4);
            }
    		break;
    	}
    	case 0xA:{
    		// Any touch on the 240 x 320 area, or key code 16777215, closes the message and
    		// returns to item selection.
    		if(BaseScreen.isPointerPressed() && TouchArea.contains(0, 0, 240, 320, BaseScreen.getPointerX(), BaseScreen.getPointerY())){
    			this.setState(3);
    		}
    		if(BaseScreen.isKeyPressed(16777215)){
    			this.setState(3);
    		}
    		break;
    	}
    	
    	case 0xB:{
    		// The same dismissal, returning to skill selection instead.
    		if(BaseScreen.isPointerPressed() && TouchArea.contains(0, 0, 240, 320, BaseScreen.getPointerX(), BaseScreen.getPointerY())){
    			this.setState(4);
    		}
    		if(BaseScreen.isKeyPressed(16777215)){
    			this.setState(4);
    		}
    		break;
    	}
    	
    	// not enough skill points: hand over to screen 14
    	case 0xC:{
    		// PromptScreen is opened with (byte) 1 and 2 and stored as entry 14 of Zombie.screens
    		// before 0xE is returned, so that entry is what the caller switches to; state stays
    		// 0xC.
    		if(BaseScreen.isPointerPressed() && TouchArea.contains(0, 0, 240, 320, BaseScreen.getPointerX(), BaseScreen.getPointerY())){
    			PromptScreen.getInstance().open((byte)1, 2);
    			Zombie.screens[14] = PromptScreen.getInstance();
        		return 0xE;
    		}
    		if(BaseScreen.isKeyPressed(16777215)){
    			PromptScreen.getInstance().open((byte)1, 2);
    			Zombie.screens[14] = PromptScreen.getInstance();
        		return 0xE;
    		}
    		break;
    	}
    	}
        // Returning screenId keeps this screen active.
        return screenId;
	}

	/**
	 * Runs on each entry: the menu always opens on the inventory tab with cursor 0, while
	 * pageIndex, selectedSlot and the slide offsets keep their last values.
	 */
	public void onEnter() {
        if (tabImages == null) {
            tabImages = new PakSprite[2];
        }

        background = Assets.instance.shopBackground;
        tabImages[0] = Assets.instance.menuSprites;
        tabImages[1] = Assets.instance.iconSprites;

        cursor = 0;
        state = 0;
	}
	
	public void onExit() {
		
	}
	
	/**
	 * The background image is drawn four times with transforms 0, 2, 3 and 1 (none, mirror, rotate
	 * 180, and mirror plus rotate 180 in the MIDP Sprite numbering), tiling a 2 x 2 block whose
	 * quadrants start at x 60 and 180 and y 20 and 169.
	 */
	public void paint(Graphics g) {
        g.drawRegion(background, 0, 0, background.getWidth(), background.getHeight(), 0, 180, 20, Graphics.TOP | Graphics.LEFT);
        g.drawRegion(background, 0, 0, background.getWidth(), background.getHeight(), 2, 60, 20, Graphics.TOP | Graphics.LEFT);
        g.drawRegion(background, 0, 0, background.getWidth(), background.getHeight(), 3, 60, 169, Graphics.TOP | Graphics.LEFT);
        g.drawRegion(background, 0, 0, background.getWidth(), background.getHeight(), 1, 180, 169, Graphics.TOP | Graphics.LEFT);

        switch(state){
        case 0:{
	        // The slide advances once per paint, so its speed follows the paint rate.
	        slideOffsetX += 45;
	        if(slideOffsetX > 0)
	        	slideOffsetX = 0;

	        drawInventory(g, slideOffsetX, 0);
	        break;
        }
        case 1:{
        	slideOffsetX += 45;
	        if(slideOffsetX > 0)
	        	slideOffsetX = 0;
	        drawSkillTree(g, slideOffsetX);
	        break;
        }
        case 2:{
        	slideOffsetX += 45;
	        if(slideOffsetX > 0)
	        	slideOffsetX = 0;

	        drawTasklist(g, slideOffsetX);
	        break;
        }
        // Item selection draws the inventory at rest, with the detail panel rising over it.
        case 3:{
	        slideOffsetY -= 15;
	        if(slideOffsetY < 0)
	        	slideOffsetY = 0;

	        drawItemDetails(g, 0, slideOffsetY);
	        break;
        }
        case 4:{
        	drawSkillSelection(g);
	        break;
        }
        case 5:{
        	drawTaskConfirm(g);
	        break;
        }
        // The popup keeps the detail panel's rise going while it draws the popup over the details.
        case 6:{
	        slideOffsetY -= 15;
	        if(slideOffsetY < 0)
	        	slideOffsetY = 0;
	        
	        drawItemActionPopup(g);
	        break;
        }
        case 7:{
        	slideOffsetY -= 15;
	        if(slideOffsetY < 0)
	        	slideOffsetY = 0;

	        drawSkillDescription(g, 0, slideOffsetY);
	        break;
        }
        // The confirm dialog is drawn unshifted over the skill selection.
        case 8:{
	        drawSkillSelection(g);
	        drawConfirmDialog(g, 0);
        	break;
        }
        // Each message box draws the panel it returns to underneath; 0xA redraws the grid without
        // the selection highlight.
        case 0xA:{
        	drawInventory(g, 0, 0);
        	drawMessageBox(g);
        	break;
        }
        case 0xB:{
	        drawSkillSelection(g);
        	drawMessageBox(g);
        	break;
        }
        case 0xC:{
	        drawSkillSelection(g);
	        drawMessageBox(g);
        	break;
        }
        }
    }

	// ************************************************message box*****************

	private void drawConfirmDialog(final Graphics g, int dialogBufferY) {
        // The panel is 75 pixels tall and ends 10 pixels above the bottom edge, so with
        // screenHeight 320 it spans y 235 to 310. The highlighted choice gets icon frame 2 and
        // highlightText, and the other gets frame 3 and normalText.
        PanelDraw.drawPanel(g, 0, dialogBufferY + screenHeight - 10 - 75, screenWidth, 75, 0x2C635E, 0x02, 0x3E3332);
        g.setColor(0xFFFFFF);
        g.setFont(font);
        g.drawString("Are you sure?", screenWidth >> 1, dialogBufferY + screenHeight - 70, Graphics.TOP | Graphics.HCENTER);
        if(confirmOpen){
        	Assets.instance.iconSprites.drawFrame(g, 2, 30, dialogBufferY + screenHeight - 30, 0);
        	Assets.instance.iconSprites.drawFrame(g, 3, screenWidth - 74, dialogBufferY + screenHeight - 30, 0);
        	Assets.instance.highlightText.drawString(g, "OK", 40, dialogBufferY + screenHeight - 29, Graphics.TOP | Graphics.LEFT, 0xffffff);
        	Assets.instance.normalText.drawString(g, "Cancel", screenWidth - 40, dialogBufferY + screenHeight - 29, Graphics.TOP | Graphics.RIGHT, 0xffffff);
        }
        else{
        	Assets.instance.iconSprites.drawFrame(g, 3, 30, dialogBufferY + screenHeight - 30, 0);
        	Assets.instance.iconSprites.drawFrame(g, 2, screenWidth - 74, dialogBufferY + screenHeight - 30, 0);
        	Assets.instance.normalText.drawString(g, "OK", 40, dialogBufferY + screenHeight - 29, Graphics.TOP | Graphics.LEFT, 0xffffff);
        	Assets.instance.highlightText.drawString(g, "Cancel", screenWidth - 40, dialogBufferY + screenHeight - 29, Graphics.TOP | Graphics.RIGHT, 0xffffff);
        }
	}

	private void drawMessageBox(final Graphics g) {
        // The same panel as the confirm dialog, with messageText centred near its top.
        PanelDraw.drawPanel(g, 0, screenHeight - 10 - 75, screenWidth, 75, 0x2C635E, 0x02, 0x3E3332);
        g.setColor(0xFFFFFF);
        g.setFont(font);
        g.drawString(messageText, screenWidth >> 1, screenHeight - 70, Graphics.TOP | Graphics.HCENTER);
	}

    /**
     * The first loop fills each cell and draws its icon, its count and the "E" mark for equipped
     * slots. The second loop then draws the frame sprite over every cell, so the borders sit on
     * top. itemIndex walks 0 to 11 row by row, the same order cursor uses.
     */
    private void drawInventory(final Graphics g, int slideOffsetX, int slideOffsetY) {
        g.setColor(0xFFFFFF);
        g.setFont(font);
        g.drawString("$" + GameScreen.player.getGold(), slideOffsetX + moneyX, moneyY, Graphics.BOTTOM | Graphics.LEFT);

        //Item Grid
        int itemIndex = 0;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < ITEMS_PER_ROW; col++) {
            	g.setColor(0x393839);
            	g.fillRect(slideOffsetX + bgX + ITEM_CELL_INSET + col * SLOT_STRIDE_X, bgY + ITEM_CELL_INSET + row * SLOT_STRIDE_Y, ITEM_CELL_SIZE, ITEM_CELL_SIZE);
                // A null slot leaves only the dark fill.
                InventorySlot slot = Assets.instance.inventory.getSlot(itemIndex++);
                if (slot != null) {
                    switch (slot.type) {
                        case 1:
                        	Assets.instance.itemSprites.drawFrame(g, itemTable.iconIndices[slot.id], 
                        			slideOffsetX + bgX + ITEM_CELL_INSET + col * SLOT_STRIDE_X, 
                        			bgY + ITEM_CELL_INSET + row * SLOT_STRIDE_Y, 
                        			0);
                            g.setColor(0xFFFFFF);
                            g.setFont(font);
                            // The stack size is drawn in the bottom-left corner of the cell.
                            g.drawString("" + slot.count, 
                            		slideOffsetX + bgX + ITEM_CELL_INSET + 1 + col * SLOT_STRIDE_X, 
                            		bgY + ITEM_CELL_SIZE + row * SLOT_STRIDE_Y, 
                            		Graphics.BOTTOM | Graphics.LEFT);
                            break;
                        case 2:
                            Arm arm = equipmentTable.getArm(slot.id);
                            Assets.instance.itemSprites.drawFrame(g, arm.icon, 
                            		slideOffsetX + bgX + ITEM_CELL_INSET + col * SLOT_STRIDE_X, 
                            		bgY + ITEM_CELL_INSET + row * SLOT_STRIDE_Y, 
                            		0);
                            // For arms the count is shown except for id 0 and armour (slotType 3);
                            // for weapons it is the loaded shells that reloadWeapon and
                            // useSpecialItem refill to bulletCap.
                            if (slot.id != 0 && arm.slotType != 3) {
                                g.setColor(0xFFFFFF);
                                g.setFont(font);
                                g.drawString("" + slot.count, 
                                		slideOffsetX + bgX + ITEM_CELL_INSET + 1 + col * SLOT_STRIDE_X, 
                                		bgY + ITEM_CELL_SIZE + row * SLOT_STRIDE_Y, 
                                		Graphics.BOTTOM | Graphics.LEFT);
                            }

                            break;
                    }
                    // "E" is drawn in the cell's bottom-right corner.
                    if (slot.equipped == 1) {
                        g.setColor(0xFFFFFF);
                        g.setFont(font);
                        g.drawString("E", 
                        		slideOffsetX + bgX + ITEM_CELL_INSET - 1 + ITEM_CELL_SIZE + col * SLOT_STRIDE_X, 
                        		bgY + ITEM_CELL_SIZE + row * SLOT_STRIDE_Y, 
                        		Graphics.BOTTOM | Graphics.RIGHT);
                    }
                }
            }
        }

        //Draw grids
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < ITEMS_PER_ROW; col++) {
                Assets.instance.iconSprites.drawFrame(g, 1, 
                		slideOffsetX + bgX + col * SLOT_STRIDE_X, 
                		bgY + row * SLOT_STRIDE_Y, 
                		0);
            }
        }
        drawBottomButtons(g);

        // Drawn after the grid, so it lies on top of it.
        Assets.instance.menuSprites.drawFrame(g, 2, 60, 0, 0);
    }

    /**
     * Shared by the inventory and skill panels.
     */
    private static void drawBottomButtons(final Graphics g) {
        Assets.instance.iconSprites.drawFrame(g, 6, 0, screenHeight, 0);
        Assets.instance.iconSprites.drawFrame(g, 8, screenWidth, screenHeight, 0);
    }

    /**
     * Besides drawing, this refreshes selectedSlot from cursor; update uses that value to decide
     * whether state 6 can open and what it acts on. The grid underneath is drawn without any
     * slide.
     */
    private void drawItemDetails(final Graphics g, int slideOffsetX, int slideOffsetY) {
    	drawInventory(g, 0, 0);
    	int col = cursor%ITEMS_PER_ROW; 
        int row = cursor/ITEMS_PER_ROW;
        // Frame 0 marks the selected cell at the same inset position as its icon.
        Assets.instance.iconSprites.drawFrame(g, 0, bgX + ITEM_CELL_INSET + col * SLOT_STRIDE_X, bgY + ITEM_CELL_INSET + SLOT_STRIDE_Y * row, 0);

        //update selected item
        selectedSlot = Assets.instance.inventory.getSlot(cursor);

        //Draw information
        if (selectedSlot != null) {
            // The panel and its text appear only for a non-empty cell, and they move with
            // slideOffsetY.
            PanelDraw.drawPanel(g, 0, slideOffsetY + screenHeight - 10 - 75, screenWidth, 75, 0x2C635E, 0x02, 0x3E3332);
            switch (selectedSlot.type) {
                case 1:
                    g.setColor(0xFFFFFF);
                    g.setFont(font);
                    g.drawString(itemTable.itemNames[selectedSlot.id], 5, slideOffsetY + screenHeight - 80, Graphics.TOP | Graphics.LEFT);
                    // Wrapped to a 320 line width using the widths of one wide and one narrow
                    // sample glyph; each line is drawn one font height lower.
                    String[] str = PanelDraw.wrapText(itemTable.descriptions[selectedSlot.id], DESCRIPTION_WIDTH, font.charWidth('阿'), font.charWidth('8'));
                    for (int i = 0, string_len = str.length; i < string_len; i++) g.drawString(str[i], 8, slideOffsetY + screenHeight - 80 + font.getHeight() * (i + 1), Graphics.TOP | Graphics.LEFT);
                    break;
                case 2:
                    Arm arm = equipmentTable.getArm(selectedSlot.id);
                    g.setColor(0xFFFFFF);
                    g.setFont(font);
                    g.drawString(arm.name, 5, slideOffsetY + screenHeight - 80, Graphics.TOP | Graphics.LEFT);
                    int attack = arm.getAttack(selectedSlot.level);
                    int shells = arm.bulletCap(selectedSlot.level);
                    int crit = arm.getCrit(selectedSlot.level);
                    // Armour shows only damage reduction, as attack / 100 percent, so an attack of
                    // 1500 reads 15%. The same division feeds setDamageReduction in equipItem.
                    if (arm.slotType == 3) {
                        g.drawString("Damage reduction" + (attack / 100) + "%", 8, slideOffsetY + screenHeight - 80 + font.getHeight(), Graphics.TOP | Graphics.LEFT);
                    } else {
                        // Arm id 0 is shown without a shell count.
                        if (selectedSlot.id == 0)
                        {
                            g.setColor(0xFFFFFF);
                            g.setFont(font);
                            g.drawString("Attack" + attack + "Crit" + crit, 8, slideOffsetY + screenHeight - 80 + font.getHeight() + 14, Graphics.TOP | Graphics.LEFT);
                        }
                        else
                        {
                            g.setColor(0xFFFFFF);
                            g.setFont(font);
                            g.drawString("Attack" + attack + "Contained shells" + shells + "Crit" + crit, 8, slideOffsetY + screenHeight - 80 + font.getHeight() + 14, Graphics.TOP | Graphics.LEFT);
                        }
                        // The level track: category 0 shows 3 empty marks, category 4 shows 2 and
                        // any other category 5, spaced 15 pixels apart. A filled mark (frame 5) is
                        // then drawn over them, one per level.
                        switch (arm.category)
                        {
                            case 0:
                                for (int i = 0; i < 3; i++)
                                {
                                    Assets.instance.iconSprites.drawFrame(g, 4, 5 + i * 15, slideOffsetY + screenHeight - 80 + font.getHeight(), 0);
                                }
                                break;
                            case 4:
                                for (int i = 0; i < 2; i++)
                                {
                                    Assets.instance.iconSprites.drawFrame(g, 4, 5 + i * 15, slideOffsetY + screenHeight - 80 + font.getHeight(), 0);
                                }
                                break;
                            default:
                                for (int i = 0; i < 5; i++)
                                {
                                    Assets.instance.iconSprites.drawFrame(g, 4, 5 + i * 15, slideOffsetY + screenHeight - 80 + font.getHeight(), 0);
                                }
                                break;
                        }
                        for (int i = 0; i < selectedSlot.level; i++)
                        {
                            Assets.instance.iconSprites.drawFrame(g, 5, 5 + i * 15, slideOffsetY + screenHeight - 80 + font.getHeight(), 0);
                        }
                    }

                    break;

            }
        }
    }

    /**
     * Draws the details underneath first, which also refreshes selectedSlot. Everything here is
     * shifted 30 pixels right by translate, and the translate is undone at the end. The
     * highlighted row gets frame 0 and highlightText, and the first row reads "Use" for items and
     * "Equipment" for arms.
     */
    private void drawItemActionPopup(final Graphics g) {
        drawItemDetails(g, 0, 0);
        g.translate(30, 0);
        g.setColor(0);
        g.fillRect(popupX, popupY, 50, 38);
        g.setColor(0xFFFFFF);
        g.drawRect(popupX, popupY, 50, 38);
        if (equipMenuOpen) {
            Assets.instance.menuSprites.drawFrame(g, 0, popupX + 3, popupY + 3, 0);
            Assets.instance.menuSprites.drawFrame(g, 1, popupX + 3, popupY + 20, 0);
            switch (selectedSlot.type) {
                case 1:
                    Assets.instance.highlightText.drawString(g, "Use", popupX + 10, popupY + 5, Graphics.TOP | Graphics.LEFT, 0xffffff);
                    break;
                case 2:
                    Assets.instance.highlightText.drawString(g, "Equipment", popupX + 10, popupY + 5, Graphics.TOP | Graphics.LEFT, 0xffffff);
                    break;
            }
            Assets.instance.normalText.drawString(g, "Discard", popupX + 10, popupY + 20, Graphics.TOP | Graphics.LEFT, 0xffffff);
        } else {
            Assets.instance.menuSprites.drawFrame(g, 1, popupX + 3, popupY + 3, 0);
            Assets.instance.menuSprites.drawFrame(g, 0, popupX + 3, popupY + 20, 0);
            switch (selectedSlot.type) {
                case 1:
                    Assets.instance.normalText.drawString(g, "Use", popupX + 10, popupY + 5, Graphics.TOP | Graphics.LEFT, 0xffffff);
                    break;
                case 2:
                    Assets.instance.normalText.drawString(g, "Equipment", popupX + 10, popupY + 5, Graphics.TOP | Graphics.LEFT, 0xffffff);
                    break;
            }
            Assets.instance.highlightText.drawString(g, "Discard", popupX + 10, popupY + 20, Graphics.TOP | Graphics.LEFT, 0xffffff);
        }
        g.translate(-30, 0);
    }
    
    /**
     * The task text is chosen by getMapId() - 1, which covers map ids 1 to 40, so map 5 reads case
     * 4; any other id gives an empty line.
     */
    private void drawTasklist(final Graphics g, int slideOffsetX) {
        Assets.instance.menuSprites.drawFrame(g, 4, 60, 0, 0);
        GameScreen.getInstance();
        switch (GameScreen.player.getMapId() - 1) {
			case 0:
				descriptionText = "Catch up with strangers run away";
				break;
			case 1:
				descriptionText = "Catch up with strangers run away";
				break;
			case 2:
				descriptionText = "Catch up with strangers run away";
				break;
			case 3:
				descriptionText = "Catch up with strangers run away";
				break;
			case 4:
				descriptionText = "Get rid of the fat, get out of here";
				break;
			case 5:
				descriptionText = "Across the street, into the building";
				break;
			case 6:
				descriptionText = "Building on the second floor to investigate a call for help";
				break;
			case 7:
				descriptionText = "Go to Security Room";
				break;
			case 8:
				descriptionText = "To the fourth floor to investigate the source of gunfire";
				break;
			case 9:
				descriptionText = "To the fourth floor to investigate the source of gunfire";
				break;
			case 10:
				descriptionText = "Back to the Security Room";
				break;
			case 11:
				descriptionText = "To the sixth floor of Dr. George tries to find";
				break;
			case 12:
				descriptionText = "To the sixth floor of Dr. George tries to find";
				break;
			case 13:
				descriptionText = "Go to the first floor looking for David";
				break;
			case 14:
				descriptionText = "Go to the first floor looking for David";
				break;
			case 15:
				descriptionText = "Go to the first floor looking for David";
				break;
			case 16:
				descriptionText = "Go to the first floor looking for David";
				break;
			case 17:
				descriptionText = "To sewer chamber, get back data";
				break;
			case 18:
				descriptionText = "To sewer chamber, get back data";
				break;
			case 19:
				descriptionText = "To sewer chamber, get back data";
				break;
			case 20:
				descriptionText = "To sewer chamber, get back data";
				break;
			case 21:
				descriptionText = "To sewer chamber, get back data";
				break;
			case 22:
				descriptionText = "To sewer chamber, get back data";
				break;
			case 23:
				descriptionText = "Dead body found in toolbox";
				break;
			case 24:
				descriptionText = "Give it to David";
				break;
			case 25:
				descriptionText = "Controlled electrical room to the sixth floor";
				break;
			case 26:
				descriptionText = "Controlled electrical room to the sixth floor";
				break;
			case 27:
				descriptionText = "Waiting for the elevator to the seventh floor";
				break;
			case 28:
				descriptionText = "Waiting for the elevator to the seventh floor";
				break;
			case 29:
				descriptionText = "Waiting for the elevator to the seventh floor";
				break;
			case 30:
				descriptionText = "Kill the red-eye";
				break;
			case 31:
				descriptionText = "Kill the red-eye";
				break;
			case 32:
				descriptionText = "Kill the red-eye";
				break;
			case 33:
				descriptionText = "Find the way to the airport from the street";
				break;
			case 34:
				descriptionText = "Find the way to the airport from the street";
				break;
			case 35:
				descriptionText = "Chamber leading to the subway station from the sewer";
				break;
			case 36:
				descriptionText = "Chamber leading to the subway station from the sewer";
				break;
			case 37:
				descriptionText = "To the metro station(Can not return)";
				break;
			case 38:
				descriptionText = "To the metro station(Can not return)";
				break;
			case 39:
				descriptionText = "To kill George!";
				break;
			default:
				descriptionText = "";
				break;
        }
    	
    	g.setColor(0xFFFFFF);
    	g.setFont(font);
    	g.getFont().getHeight();
		g.drawString(descriptionText, slideOffsetX + 55, taskTextY, Graphics.TOP | Graphics.LEFT);
		
        //update selected item
        QuestBase quest;
        // The quest title is greyed when the map id is above 39, the same bound the key path in
        // update uses to refuse giving up.
        if ((quest = GameScreen.player.quest) != null) {
            GameScreen.getInstance();
        	if(GameScreen.player.getMapId() > 39)
        		g.setColor(191, 191, 191);
        	else
            	g.setColor(0xFFFFFF);
            g.setFont(font);
            // Shift binds looser than +, so this is (slideOffsetX + screenWidth) >> 1 and the
            // centre moves at half the slide speed: slideOffsetX -90 with width 240 puts it at 75
            // instead of 120.
            g.drawString(quest.title, slideOffsetX + screenWidth >> 1, descriptionY, Graphics.TOP | Graphics.HCENTER);
            
            //Draw information
            int posY = quest.drawDescription(g, slideOffsetX + descriptionTextX, descriptionY + font.getHeight(), Graphics.TOP | Graphics.LEFT);
            // Starts at the y that drawDescription returned, just below the description.
            quest.drawProgress(g, slideOffsetX + descriptionTextX, posY, Graphics.TOP | Graphics.LEFT);
        }
        else
        {
            g.setColor(0xFFFFFF);
            g.setFont(font);
            g.drawString("No quests", slideOffsetX + screenWidth >> 1, descriptionY, Graphics.TOP | Graphics.HCENTER);
        }

		Assets.instance.iconSprites.drawFrame(g, 8, screenWidth, screenHeight, 0);
        // The give-up label appears under the same conditions that update's touch path checks
        // before opening state 5.
        if(!Assets.instance.questLocked){
            GameScreen.getInstance();
	        if(GameScreen.player.quest != null) {
	    		g.setColor(0xFFFFFF);
	    		g.setFont(font);
	    		g.drawString("Give up the task", 3, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
	    	}
        }

    }
    
    /**
     * Reached only from state 5, which update enters only when a quest is set, so quest.title is
     * read without a null check. The panel is screenWidth - 10 wide and 102 tall and centred, so
     * for width 240 it starts at x 5, and it begins 51 pixels above the vertical middle.
     */
    private void drawTaskConfirm(final Graphics g) {
        Assets.instance.menuSprites.drawFrame(g, 4, 60, 0, 0);
        
        PanelDraw.drawPanel(g, (screenWidth >> 1) - (screenWidth - 10 >> 1), (screenHeight >> 1) - 51, screenWidth - 10, 102, 0x180302, 0x03, 0x3E3332);
		g.setColor(0xFFFFFF);
        g.setFont(font);
		g.drawString("Give up the task \"" + GameScreen.player.quest.title + "\"", screenWidth >> 1, (screenHeight >> 1) - 51 + 4, Graphics.TOP | Graphics.HCENTER);
		g.drawString("This will allow you lost this task?", screenWidth >> 1, (screenHeight >> 1) - 51 + 4 + font.getHeight(), Graphics.TOP | Graphics.HCENTER);
		
        if(confirmOpen){
        	Assets.instance.iconSprites.drawFrame(g, 2, 30, (screenHeight >> 1) + 51 - 20, 0);
        	Assets.instance.iconSprites.drawFrame(g, 3, screenWidth - 74, (screenHeight >> 1) + 51 - 20, 0);
        	Assets.instance.highlightText.drawString(g, "Is", 40, (screenHeight >> 1) + 51 - 19, Graphics.TOP | Graphics.LEFT, 0xffffff);
        	Assets.instance.normalText.drawString(g, "No", screenWidth - 40, (screenHeight >> 1) + 51 - 19, Graphics.TOP | Graphics.RIGHT, 0xffffff);
        }
        else{
        	Assets.instance.iconSprites.drawFrame(g, 3, 30, (screenHeight >> 1) + 51 - 20, 0);
        	Assets.instance.iconSprites.drawFrame(g, 2, screenWidth - 74, (screenHeight >> 1) + 51 - 20, 0);
        	Assets.instance.normalText.drawString(g, "Is", 40, (screenHeight >> 1) + 51 - 19, Graphics.TOP | Graphics.LEFT, 0xffffff);
        	Assets.instance.highlightText.drawString(g, "No", screenWidth - 40, (screenHeight >> 1) + 51 - 19, Graphics.TOP | Graphics.RIGHT, 0xffffff);
        }
        
    }

    
    private void drawSkillSelection(Graphics g) {
    	// The marker follows the talent's position on its page. Cursor 23 is index 3 on page 1, in
    	// the right column of row 1, so on a 240-wide screen it is drawn at x 40 + 120 = 160 and y
    	// 78 + 20 = 98. It is drawn before the tree, so the names lie over it.
    	Assets.instance.menuSprites.drawFrame(g, 5, skillSelectX + (screenWidth >> 1) * (cursor % 2), skillDotY + cursor % rowsPerPage / 2 * skillRowStride, 0);
    	drawSkillTree(g, 0);
    }

    private void drawSkillTree(Graphics g, int slideOffsetX) {

        Assets.instance.menuSprites.drawFrame(g, 3, 60, 0, 0);
        g.setColor(0xFF0000);
        g.setColor(0xFFFFFF);
        g.setFont(font);
        g.drawString("Remaining skill points:" + GameScreen.player.getSkillPoints(), slideOffsetX + skillPointsX, skillPointsY, Graphics.TOP | Graphics.LEFT);

        // The arrows are drawn under a 60-pixel translate that is undone right after. The pressed
        // frames 30 and 28 show for one paint after a scroll, and then the flags are reset.
        g.translate(60, 0);
        //paint arrows
        if (scrollUpPressed) {
            Assets.instance.iconSprites.drawFrame(g, 30, slideOffsetX + (screenWidth >> 1) - 8, PAGE_ARROW_Y, 0);
            scrollUpPressed = false;
        } else {
            Assets.instance.iconSprites.drawFrame(g, 29, slideOffsetX + (screenWidth >> 1) - 8, PAGE_ARROW_Y, 0);
        }
        if (scrollDownPressed) {
            Assets.instance.iconSprites.drawFrame(g, 28, slideOffsetX + (screenWidth >> 1) - 8, PAGE_ARROW_Y_ALT, 0);
            scrollDownPressed = false;
        } else {
            Assets.instance.iconSprites.drawFrame(g, 27, slideOffsetX + (screenWidth >> 1) - 8, PAGE_ARROW_Y_ALT, 0);
        }

        g.translate(-60, 0);
        
        // The number of talents on this page, at most 20: with 30 talents, page 0 lists 20 and
        // page 1 lists 10.
        final int count = skillTable.talentNames.length - pageIndex * rowsPerPage > rowsPerPage ? rowsPerPage : skillTable.talentNames.length - pageIndex * rowsPerPage;

        for (int i = 0; i < count; i++) {

            g.setColor(0xFFFFFF);
            g.setFont(font);
            // Learned talents are green with a filled dot, learnable ones white with an outline,
            // and the rest grey with an outline; the learnable test is the same one update applies
            // in state 7.
            if(GameScreen.player.hasSkill(pageIndex * rowsPerPage + i)){
            	g.setColor(0x61FF2A);
            	g.drawString(skillTable.talentNames[pageIndex * rowsPerPage + i], slideOffsetX + skillNameX + 8 + (screenWidth >> 1) * (i % 2), skillNameY + i / 2 * skillRowStride, Graphics.TOP | Graphics.LEFT);
            	g.fillArc(slideOffsetX + skillDotX + 8 + (screenWidth >> 1) * (i % 2), skillDotY + i / 2 * skillRowStride, 5, 5, 0, 360);
            }
            // learnable: level reached without prerequisite, or prerequisite already learned
            else if (GameScreen.player.getLevel() >= skillTable.talentTiers[pageIndex * rowsPerPage + i] && 
                    skillTable.talentPrerequisites[pageIndex * rowsPerPage + i] == -1 || 
                    GameScreen.player.hasSkill(skillTable.talentPrerequisites[pageIndex * rowsPerPage + i])) {
                g.setColor(0xFFFFFF);
                g.drawString(skillTable.talentNames[pageIndex * rowsPerPage + i], slideOffsetX + skillNameX + 8 + (screenWidth >> 1) * (i % 2), skillNameY + i / 2 * skillRowStride, Graphics.TOP | Graphics.LEFT);
                g.drawArc(slideOffsetX + skillDotX + 8 + (screenWidth >> 1) * (i % 2), skillDotY + i / 2 * skillRowStride, 5, 5, 0, 360);
            } else {
                g.setColor(0x585151);
                g.drawString(skillTable.talentNames[pageIndex * rowsPerPage + i], slideOffsetX + skillNameX + 8 + (screenWidth >> 1) * (i % 2), skillNameY + i / 2 * skillRowStride, Graphics.TOP | Graphics.LEFT);
                g.drawArc(slideOffsetX + skillDotX + 8 + (screenWidth >> 1) * (i % 2), skillDotY + i / 2 * skillRowStride, 5, 5, 0, 360);
            }
        }
        drawBottomButtons(g);
    }
	
	// **********************************skill description
    private void drawSkillDescription(Graphics g, int slideOffsetX, int slideOffsetY) {
    	drawSkillSelection(g);
    	
        // The panel is 80 tall, ends 10 pixels above the bottom and moves down by slideOffsetY;
        // its wrapped lines start 75 pixels above the bottom.
        final int skillDescriptionY = slideOffsetY + screenHeight - 10 - 80;
        PanelDraw.drawPanel(g, 0, skillDescriptionY, screenWidth, 80, 0x2C635E, 0x02, 0x3E3332);
        g.setColor(0xFFFFFF);
        g.setFont(font);
        String[] str = PanelDraw.wrapText(skillTable.talentDescriptions[cursor], DESCRIPTION_WIDTH, font.charWidth('全'), font.charWidth('0'));
        for (int i = 0, string_len = str.length; i < string_len; i++) {
            g.drawString(str[i], descriptionPadding, slideOffsetY + (screenHeight - 75) + i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
        
        // OK and Cancel are drawn only for talents not yet learned, which matches update: for a
        // learned talent it just returns.
        if (!GameScreen.player.hasSkill(cursor)) {
            if (confirmOpen) {
            	Assets.instance.iconSprites.drawFrame(g, 2, 30, slideOffsetY + screenHeight - 30, 0);
            	Assets.instance.iconSprites.drawFrame(g, 3, screenWidth - 74, slideOffsetY + screenHeight - 30, 0);
            	Assets.instance.highlightText.drawString(g, "OK", 40, slideOffsetY + screenHeight - 29, Graphics.TOP | Graphics.LEFT, 0xffffff);
            	Assets.instance.normalText.drawString(g, "Cancel", screenWidth - 40, slideOffsetY + screenHeight - 29, Graphics.TOP | Graphics.RIGHT, 0xffffff);
            } else {
            	Assets.instance.iconSprites.drawFrame(g, 3, 30, slideOffsetY + screenHeight - 30, 0);
            	Assets.instance.iconSprites.drawFrame(g, 2, screenWidth - 74, slideOffsetY + screenHeight - 30, 0);
            	Assets.instance.normalText.drawString(g, "OK", 40, slideOffsetY + screenHeight - 29, Graphics.TOP | Graphics.LEFT, 0xffffff);
            	Assets.instance.highlightText.drawString(g, "Cancel", screenWidth - 40, slideOffsetY + screenHeight - 29, Graphics.TOP | Graphics.RIGHT, 0xffffff);
            }
        }
    }

    /**
     * The slot at inventoryIndex must hold the arm passed in; update passes the selected slot and
     * its arm. After the loop clears the conflicting marks, that slot is marked equipped. A weapon
     * reconfigures player.weapon from the arm's attack and crit at the slot's level and its
     * interval at 0, then records the slot and refreshes. Armour sets damage reduction to its
     * level-0 attack / 100.
     */
    private static void equipItem(final Arm arm, final int inventoryIndex) {
        InventorySlot slot;
        byte inventorySize = Assets.instance.inventory.size();
        
        for (int i = 0; i < inventorySize; i++) {
            if ((slot = Assets.instance.inventory.getSlot(i)) != null && slot.type == 2) {
                Arm otherArm = Assets.instance.armCatalog.getArm(slot.id);
                // armour replaces armour, a weapon replaces any equipped weapon
                if (arm.slotType == 3 ? otherArm.slotType == 3 : otherArm.slotType == 1 || otherArm.slotType == 2) {
                    slot.equipped = 0;
                }
            }
        }

        // Marked after the loop, so the chosen slot ends up equipped even if the loop had just
        // cleared it.
        slot = Assets.instance.inventory.getSlot(inventoryIndex);
        slot.equipped = 1;
        
        if (arm.slotType != 3) {
            GameScreen.player.weapon.configure(slot.id, arm.getAttack(slot.level), arm.getInterval(0), slot.level, 0, arm.getCrit(slot.level));
            GameScreen.player.setWeaponSlot(inventoryIndex);
            GameScreen.player.refreshWeapon();
        } else {
            Arm armour = Assets.instance.armCatalog.getArm(slot.id);
            GameScreen.player.setDamageReduction(armour.getAttack(0) / 100);
        }
    }

    /**
     * Weapon-only variant. It unequips weapons, marks the slot and reconfigures the weapon, but
     * does not set the weapon slot or call refreshWeapon. The slot at inventoryIndex must be
     * equipment; with no weapon in hand (an empty slot or -1) nothing changes.
     */
    public static void equipSlot(final int inventoryIndex) {
        InventorySlot slot;
        if (Assets.instance.inventory.getSlot(inventoryIndex) == null) {
            return;
        }
        byte inventorySize = Assets.instance.inventory.size();

        for (int i = 0; i < inventorySize; i++) {
            Arm otherArm;
            if ((slot = Assets.instance.inventory.getSlot(i)) != null && slot.type == 2 
                    && ((otherArm = Assets.instance.armCatalog.getArm(slot.id)).slotType == 1 || otherArm.slotType == 2)) {
                slot.equipped = 0;
            }
        }

        slot = Assets.instance.inventory.getSlot(inventoryIndex);
        slot.equipped = 1;

        // Attack and crit use the slot's level and the interval uses level 0, the same as in
        // equipItem.
        Arm arm = Assets.instance.armCatalog.getArm(slot.id);

        GameScreen.player.weapon.configure(slot.id, arm.getAttack(slot.level), arm.getInterval(0), slot.level, 0, arm.getCrit(slot.level));
    }

    /**
     * Consumes one of item id 8 from the first stack that holds it; when there is none it returns
     * false and leaves the inventory unchanged.
     */
    public boolean consumeItem() {
        final int slot = findSlotOfItem(8, 1);
        if (slot != -1) {
            Assets.instance.inventory.removeItem(slot, 1);
            return true;
        }
        return false;
    }

    /**
     * A linear scan that returns the first slot index whose id and type both match, or -1; in this
     * file type 1 is an item and type 2 an arm.
     */
    private static int findSlotOfItem(final int id, final int type) {
        int found = -1;
        byte size = Assets.instance.inventory.size();
        InventorySlot slot;
        for (int i = 0; i < size; i++) {
            if ((slot = Assets.instance.inventory.getSlot(i)) != null && slot.id == id && slot.type == type) {
                found = i;
                break;
            }
        }
        return found;
    }

    /**
     * Needs a matching ammo item in the inventory (see findAmmoSlot); weapon 2 requires one but
     * does not use it up. The first arm slot with this id is refilled to bulletCap at its level.
     * Returns false when there is no ammo or no such weapon.
     */
    public boolean reloadWeapon(final int id) {
        int slot;
        if ((slot = findAmmoSlot(id)) == -1) {
            return false;
        }
        else {
	        if(id != 2){
	            Assets.instance.inventory.removeItem(slot, 1);
	        }
		
	        InventorySlot weaponSlot;
	        byte size = Assets.instance.inventory.size();
	        for (int i = 0; i < size; i++) {
	            if ((weaponSlot = Assets.instance.inventory.getSlot(i)) != null && weaponSlot.id == id && weaponSlot.type == 2) {
	                weaponSlot.count = Assets.instance.armCatalog.getArm(weaponSlot.id).bulletCap(weaponSlot.level);
	                return true;
	            }
	        }
        }
        return false;
    }

    /**
     * Item ids 9, 0xA, 0xB and 0xC refill weapons 2, 1, 3 and 4, the reverse of findAmmoSlot's
     * pairing. The second switch confirms the found slot's id and type, then refills it to
     * bulletCap and returns true. Any other id, or no matching weapon, returns false.
     */
    private boolean useSpecialItem(int id) {
        int weaponIndex = -1;
        switch (id) {
            case 9:
                weaponIndex = findSlotOfItem(2, 2);
                break;
            case 0xA:
                weaponIndex = findSlotOfItem(1, 2);
                break;
            case 0xB:
                weaponIndex = findSlotOfItem(3, 2);
                break;
            case 0xC:
                weaponIndex = findSlotOfItem(4, 2);
                break;
        }
        if (weaponIndex == -1) return false;

        InventorySlot slot = Assets.instance.inventory.getSlot(weaponIndex);
        switch (id) {
            case 9:
                if (slot.id == 2 && slot.type == 2) {
                    slot.count = Assets.instance.armCatalog.getArm(slot.id).bulletCap(slot.level);
                    return true;
                }
                break;
            case 0xA:
                if (slot.id == 1 && slot.type == 2) {
                    slot.count = Assets.instance.armCatalog.getArm(slot.id).bulletCap(slot.level);
                    return true;
                }
                break;
            case 0xB:
                if (slot.id == 3 && slot.type == 2) {
                    slot.count = Assets.instance.armCatalog.getArm(slot.id).bulletCap(slot.level);
                    return true;
                }
                break;
            case 0xC:
                if (slot.id == 4 && slot.type == 2) {
                    slot.count = Assets.instance.armCatalog.getArm(slot.id).bulletCap(slot.level);
                    return true;
                }
                break;
        }
        return false;
    }
    
    /**
     * Maps a weapon id to its ammo item id (1 to 0xA, 2 to 9, 3 to 0xB, 4 to 0xC) and returns that
     * item's slot index; other weapon ids, or no ammo, give -1.
     */
    public int findAmmoSlot(int type){
    	int id = -1;
        switch(type){
        case 1:
            id = findSlotOfItem(0xA, 1);
        	break;
        case 2:
            id = findSlotOfItem(0x9, 1);
        	break;
        case 3:
            id = findSlotOfItem(0xB, 1);
        	break;
        case 4:
            id = findSlotOfItem(0xC, 1);
        	break;
        }
        
    	return id;
    }
}
