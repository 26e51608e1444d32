/*
 * Runs the in-game screen as a state machine on the byte state, which both paint and update switch
 * on: 0 play, 1 pause menu, 2 death prompt, 3 and 8 game over, 4 the SMS revival page, 5 and 7
 * loading, 6 region map, 9 revival notice. update runs one frame and returns either screenId or
 * the code of a screen it has just put into Zombie.screens. Loading spans several frames:
 * loadScene sets loadStep to 5, paint case 5 does one step per frame, and update case 5 ends
 * loading once the bar reaches 100. drawWorld layers the map, scene and HUD, then the overlays
 * that showDialog, showChoices and showBanner turn on.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import engine.SmsTable;
import game.engine.core.BaseScreen;
import game.engine.core.PakSprite;
import game.engine.core.PanelDraw;
import game.engine.core.TouchArea;

public final class GameScreen extends BaseScreen {

    /**
     * Width of the revival confirm panel in paint case 2. The panel's left edge is the screen
     * centre minus half of this, 130 px.
     */
    private static short dialogWidth = 260;

    /**
     * Left x of the revival success heading and its wrapped lines in paint case 9. The wrap width
     * is screenWidth minus twice this, which leaves 35 px margins on both sides.
     */
    private static short textX = 35;

    /**
     * Top y of the revival success heading. Each wrapped line below it sits one more font height
     * lower.
     */
    private static short textY = 114;

    /**
     * Wrap width that showDialog passes to PanelDraw.wrapText for the dialog text.
     */
    private static short textWidth = 320;

    /**
     * Left x of both the title and the text lines in drawDialog.
     */
    private static short textMarginX = 15;

    /**
     * Pixels per frame the region title slides right in phase 0 of the drawWorld transition, until
     * it reaches the screen centre.
     */
    private static short slideSpeedFast = 60;

    /**
     * Y of the first pause menu label. Labels and the selector step 30 px, so index 4 lands at 85
     * + 4 × 30 = 205.
     */
    private static short menuStartY = 85;

    private static short origin = 0;

    /**
     * X of the left scroll arrow frames on the region map: 33 normal, 34 pressed.
     */
    private static short iconX = 12;

    /**
     * X of the right scroll arrow frames on the region map: 31 normal, 32 pressed.
     */
    private static short iconRightX = 326;

    /**
     * X of the OK button in the revival confirm panel. Cancel is mirrored at screenWidth -
     * buttonOffsetX - 44, and both labels sit 10 px inside their button.
     */
    private static short buttonOffsetX = 64;

    /**
     * Pixels per frame the tier counter slides in during drawTierCounter state 0. From 0 it
     * reaches slideTarget in three frames: 60, 120, 180.
     */
    private static short slideStep = 60;

    /**
     * X at which the tier counter stops sliding in and starts to shake.
     */
    private static short slideTarget = 180;

    /**
     * Pixels per frame of the tier counter's exit slide in drawTierCounter state 5.
     */
    private static short slideStepSlow = 30;

    /**
     * The exit slide stops and resets once barX reaches this value. From 180 the counter is drawn
     * at 210 and 240, then reset at 270.
     */
    private static short slideLimit = 260;

    static short defaultFlag = 0;

    /** Whether the resurrection text needs two pages (1) or fits on one (0). */
    private int overflowFlag = 0;

    /** The current page of the resurrection text. */
    private int scrollPos = 0;

    /** The text bottom y. */
    private int textBottomY = 0;

    /** The owned count. */
    private int ownedCount = 0;

    /** The needed count. */
    private int neededCount = 2;

    /** The sms needed. */
    private int smsNeeded = 2;

    /** The yuan cost. */
    private int yuanCost = 2;

    /** The message box. */
    private PanelDraw messageBox = null;

    /** The status message. */
    private String statusMessage;

    /** The remaining to send. */
    private int remainingToSend = 0;

    /** The sent count. */
    private int sentCount = 0;

    /** The required count. */
    private int requiredCount = 0;

    /** The send requested. */
    private boolean sendRequested = false;

    /** The send done. */
    private boolean sendDone = false;

    /** The player singleton reference. */
    static Player player = null;

    /** The game manager singleton reference. */
    static GameWorld gameManager;

    /** The pending objects vector. */
    static Vector pendingObjects;
    /** Holds the player's input while a dialog or a cutscene plays. */
    static final InputLock sceneLock = new InputLock();
    /** The story: Alicia's topic and the stage. */
    static final StoryController controller = new StoryController();

    /** The menu index. */
    private int menuIndex;

    /** The tier counter X position. */
    private int barX;

    /** The tier counter Y position. */
    private int barY;

    /** The shake repeat count. */
    private int shakeRepeat;

    /** The shake counter. */
    private int shakeCounter;

    /** The tier number currently shown. */
    private int currentIndex;

    /** The tier counter animation state. */
    private byte shakeState;

    /** The background image. */
    private Image backgroundImage;

    /** The dialog visible flag. */
    private boolean dialogVisible;

    /** The banner visible flag. */
    private boolean bannerVisible;

    /** The background tiles pak sprite. */
    private PakSprite backgroundTiles;

    /** The choice menu visible flag. */
    private boolean choiceMenuVisible;

    /** The current scene. */
    GameScene scene;

    /** The hud view. */
    public HudView hud;

    /** The flag for pending result. */
    private boolean pendingResult;

    /** The pending result code. */
    private int pendingCode;

    /** The banner display timer. */
    private int textTimer;

    /** The current screen state. */
    byte state;

    /** The singleton instance. */
    private static GameScreen instance;

    /** Whether the fade-out animation is playing. */
    private boolean closing;

    /** The load progress percentage. */
    private int loadProgress;

    /** The dialog page currently shown. */
    private int lineStart;

    /** The dialog page counter. */
    private int lineIndex;

    /** The dialog icon index. */
    private int iconIndex;

    /** The dialog title string. */
    private String title;

    /** The cached lines array for dialog word wrap. */
    private String[] lines;

    /** The dialog button mode. */
    private byte dialogMode;

    /** The has buttons flag. */
    private boolean hasButtons;

    /** The choice result (-1 none, 1 accept, 2 cancel). */
    private int choiceResult;

    /** Whether the confirm button is selected. */
    private boolean yesSelected;

    /** The banner text lines. */
    private String[] bannerLines;

    /** The frame indices for tab icons in hudSprites. */
    private byte[] tabIcons;

    /** The menu item labels. */
    private String[] menuLabels;

    /** The target scene ID for pending load. */
    private int loadTarget;

    /** The pause flag. */
    private boolean paused;

    /** The waiting for input flag. */
    private boolean waitingInput;

    /** The horizontal scroll offset of the region map. */
    private int scrollX;

    /** The scroll left flag. */
    private boolean scrollLeft;

    /** The scroll right flag. */
    private boolean scrollRight;

    /** The choice menu option labels. */
    private String[] choiceLabels;

    /** The selected choice index. */
    private int choiceIndex;

    /** The choice menu kind. */
    private int choiceKind;

    /** The resurrection confirm dialog open flag. */
    private boolean confirmOpen;

    /** The transition active flag. */
    private boolean transitionActive;

    /** The transition phase. */
    private byte transitionPhase;

    /** The transition X position. */
    private int transitionX;

    /** The transition timer. */
    private int transitionTimer;

    /** The state flags. */
    private byte flags;

    /** The touch on left flag. */
    private boolean touchOnLeft;

    /** The touch on right flag. */
    private boolean touchOnRight;

    /** The touch on top flag. */
    private boolean touchOnTop;

    /** The touch on bottom flag. */
    private boolean touchOnBottom;

    /** The last touch X position. */
    private int lastTouchX;

    /** The last touch Y position. */
    private int lastTouchY;

    /** Gets the singleton instance (lazy initialization). */
    public static GameScreen getInstance() {
        // The screen is built on first use, so the constructor's pak loads and its Player and
        // GameWorld lookups happen on the first getInstance call, and again after release.
        if (instance == null) {
            instance = new GameScreen();
        }
        return instance;
    }

    /** Releases the singleton instance and frees resources. */
    public static void release() {
        // Player.release runs before the static reference is cleared. Afterwards getInstance
        // builds a fresh screen, which fetches the Player and GameWorld singletons again.
        Player.release();
        player = null;
        instance = null;
        GameWorld.release();
        // The Assets back reference is dropped as well, so Assets no longer holds the old screen.
        Assets.instance.screenRef = null;
    }

    public GameScreen() {
        super(6);
        barY = 50;
        shakeRepeat = 2;
        dialogVisible = false;
        bannerVisible = false;
        choiceMenuVisible = false;
        scene = null;
        hud = null;
        state = 0;
        closing = false;
        lineStart = -1;
        lineIndex = -1;
        iconIndex = 0;
        title = null;
        dialogMode = 0;
        hasButtons = false;
        choiceResult = -1;
        yesSelected = true;
        // Frame numbers into hudSprites, indexed by player.avatarIndex in drawWorld. With six
        // entries, avatarIndex has to stay within 0..5.
        tabIcons = new byte[]{9, 5, 7, 8, 6, 4};
        // Five labels for pause menu indexes 0..4. update case 1 maps them to screen codes 14, 5,
        // 2 and 3, and the last to code 1 after stopAll and goHome.
        menuLabels = new String[]{"Mall", "Character information", "Set", "Help", "Back to main menu"};
        paused = false;
        waitingInput = false;
        scrollLeft = false;
        scrollRight = false;
        choiceIndex = 0;
        choiceKind = 0;
        transitionActive = false;
        // The region title starts off screen to the left. After each finished transition it is
        // reset to minus half the screen width instead.
        transitionX = -120;
        transitionTimer = 0;
        touchOnLeft = false;
        touchOnRight = false;
        touchOnTop = false;
        touchOnBottom = false;
        flags = 0;
        // pendingObjects is static, so constructing the screen replaces the vector that loadScene
        // drains.
        pendingObjects = new Vector();

        // Play starts with IntroScene at id 25, the same pairing loadScene uses for target 25.
        scene = new IntroScene();
        scene.start(25);

        // backgroundTiles supplies the overlay animation that drawWorld plays in scenes 24 and 9.
        backgroundTiles = PakSprite.load(null, "yu.pak", true, 1);
        // mainPak provides animation 0 for beginFadeOut, animation 1 for death, and frame 8, the
        // backdrop of states 2, 3 and 8. gameOverPak provides animation 0 and its final frame 7.
        // headPak supplies the dialog portraits.
        Assets.instance.mainPak = PakSprite.load(null, "/360/siwangxue360.pak", true, 1);
        Assets.instance.gameOverPak = PakSprite.load(null, "GAMEOVER.pak", true, 1);
        Assets.instance.headPak = PakSprite.load(null, "/360/head.pak", true, 1);

        state = 0;

        // Player and world are looked up before scene.bind, so the scene is bound to a screen
        // whose static references are already set.
        gameManager = GameWorld.getInstance();
        player = Player.getInstance();
        player.refresh();

        scene.bind(this);

        // hud is created last. update, drawWorld, onEnter and loadScene all call it, so none of
        // them may run before the constructor finishes.
        hud = new DefaultHud();
    }

    /**
     * Sets closing and starts mainPak animation 0. drawWorld draws that animation each frame and
     * clears closing once mainPak reports it done.
     */
    public final void beginFadeOut() {
        closing = true;
        Assets.instance.mainPak.play(0);
    }

    /**
     * Moves loadProgress toward Assets.loadStep by 2 per paint while progress is at or below the
     * step, then snaps it up to any checkpoint (5, 30, 80, 94, 96) the step has reached. Example:
     * step 30 with progress 6 gives 8, then the 30 check raises it to 30. Because the test is
     * "<=", progress can overshoot the step by up to 2. The final climb to 100 relies on update
     * case 5 raising the step past 96.
     */
    private void drawProgressBar(Graphics g, int x, int y, int width, int height) {
        if (loadProgress <= Assets.instance.loadStep) {
            loadProgress += 2;
        }
        if (Assets.instance.loadStep >= 5 && loadProgress <= 5) loadProgress = 5;
        if (Assets.instance.loadStep >= 30 && loadProgress <= 30) loadProgress = 30;
        if (Assets.instance.loadStep >= 80 && loadProgress <= 80) loadProgress = 80;
        if (Assets.instance.loadStep >= 94 && loadProgress <= 94) loadProgress = 94;
        if (Assets.instance.loadStep >= 96 && loadProgress <= 96) loadProgress = 96;

        // Draws a 12 px tall outline one pixel outside the bar, then the bar background, then the
        // filled part at width × loadProgress / 100, which is full width at 100.
        g.setColor(16777215);
        g.drawRect(-1, y - 1, width + 2, 12);
        g.setColor(291000);
        g.fillRect(0, y, width, 10);
        g.setColor(6416098);
        g.fillRect(0, y, width * loadProgress / 100, 10);
    }

    /**
     * Each state draws only what its screen needs. States 0, 1 and 2 draw the world underneath; 3,
     * 4, 6, 8 and 9 draw without drawWorld.
     */
    public final void paint(Graphics g) {
        switch (state) {
            case 0:
                drawWorld(g);
                break;

            case 1:
                drawWorld(g);
                // Four draws of the same 90×114 region of backgroundImage use the Sprite
                // transforms none, mirror, rotate-180 and mirror-rotate-180. Together they tile a
                // 180×228 frame with its top-left at 90,48: the right half at x 180, the mirrored
                // left half at 90, and the rotated lower row at y 162. backgroundImage is set in
                // onEnter, so this needs onEnter to have run.
                g.drawRegion(backgroundImage, 30, 0, 90, 114, 0, 180, 48, 20);
                g.drawRegion(backgroundImage, 30, 0, 90, 114, 2, 90, 48, 20);
                g.drawRegion(backgroundImage, 30, 0, 90, 114, 3, 90, 162, 20);
                g.drawRegion(backgroundImage, 30, 0, 90, 114, 1, 180, 162, 20);
                // The selector is drawn before the labels, so it sits behind the current one.
                // Anchor 17 centres it horizontally at the label's top.
                g.drawImage(Assets.instance.selectorImage, screenWidth >> 1, menuStartY + menuIndex * 30, 17);
                for (int i = 0; i < 5; i++) {
                    // The current index uses highlightText and all the others use normalText.
                    if (i != menuIndex) {
                        Assets.instance.normalText.drawString(g, menuLabels[i], screenWidth >> 1, menuStartY + i * 30, 17, 0);
                    } else {
                        Assets.instance.highlightText.drawString(g, menuLabels[i], screenWidth >> 1,
                                menuStartY + i * 30, 17, 0);
                    }
                }
                // Frame 8 in the bottom-right corner goes with the 216,304 touch area that update
                // uses to leave this menu. The region map and the choice menu draw it the same
                // way.
                Assets.instance.iconSprites.drawFrame(g, 8, screenWidth, screenHeight, 0);
                break;

            // Death prompt. mainPak animation 1, started when update found the player dead, plays
            // over the world. Once it reports done, frame 8 replaces it and confirmOpen is set;
            // confirmOpen stays set until update acts on a choice.
            case 2:
                drawWorld(g);
                Assets.instance.mainPak.drawAnimation(g, 1, 0, 0, 1);
                if (Assets.instance.mainPak.isAnimationDone(1)) {
                    Assets.instance.mainPak.drawFrame(g, 8, 0, 0, 0);
                    confirmOpen = true;
                }
                if (confirmOpen) {
                    g.setColor(4076338);
                    // The panel is centred horizontally with its top at a quarter of the screen
                    // height. The question is wrapped again every frame and starts 10 px below
                    // that top.
                    PanelDraw.drawPanel(g, (screenWidth >> 1) - (dialogWidth >> 1), screenHeight >> 2, dialogWidth, 90, 1573634, 3, 3484459);
                    g.setColor(16777215);
                    g.setFont(font);
                    String[] question = PanelDraw.wrapText("Whether to continue fighting in situ resurrection?", screenWidth - 8, font.charWidth('\u963f'), font.charWidth('2'));
                    for (int i = 0; i < question.length; i++) {
                        g.drawString(question[i], screenWidth >> 1, (screenHeight >> 2) + 10 + i * font.getHeight(), 17);
                    }
                    // The highlighted button gets sprite frame 2 and highlightText, and the other gets
                    // frame 3 and normalText. drawDialog swaps them the same way.
                    if (yesSelected) {
                        Assets.instance.iconSprites.drawFrame(g, 2, buttonOffsetX, (screenHeight >> 2) + 50, 0);
                        Assets.instance.iconSprites.drawFrame(g, 3, screenWidth - buttonOffsetX - 44, (screenHeight >> 2) + 50, 0);
                        Assets.instance.highlightText.drawString(g, "OK", buttonOffsetX + 10, (screenHeight >> 2) + 51, 20, 16777215);
                        Assets.instance.normalText.drawString(g, "Cancel", screenWidth - buttonOffsetX - 44 + 10, (screenHeight >> 2) + 51, 20, 16777215);
                        // These breaks leave the whole switch, as the break after the if would.
                        break;
                    } else {
                        Assets.instance.iconSprites.drawFrame(g, 3, buttonOffsetX, (screenHeight >> 2) + 50, 0);
                        Assets.instance.iconSprites.drawFrame(g, 2, screenWidth - buttonOffsetX - 44, (screenHeight >> 2) + 50, 0);
                        Assets.instance.normalText.drawString(g, "OK", buttonOffsetX + 10, (screenHeight >> 2) + 51, 20, 16777215);
                        Assets.instance.highlightText.drawString(g, "Cancel", screenWidth - buttonOffsetX - 44 + 10, (screenHeight >> 2) + 51, 20, 16777215);
                        break;
                    }
                }
                break;

            // Game over. The animation runs on top of mainPak frame 8. Once it is done, state 8
            // keeps showing its final frame and waits for input in update.
            case 3:
                Assets.instance.mainPak.drawFrame(g, 8, 0, 0, 0);
                Assets.instance.gameOverPak.drawAnimation(g, 0, (screenWidth >> 1) - 70, screenHeight >> 1, 1);
                if (Assets.instance.gameOverPak.isAnimationDone(0)) {
                    state = 8;
                }
                break;

            // Revival page. All its text is rebuilt every frame from the counters that update sets
            // when entering state 4.
            case 4: {
                g.setClip(0, 0, screenWidth, screenHeight);
                g.setColor(0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.setColor(16777215);
                g.setFont(font);
                int wideCharWidth = g.getFont().charWidth('\u9700');
                int digitWidth = g.getFont().charWidth('2');
                if (!sendDone) {
                    // The two numbers are sent = smsNeeded + sentCount - remainingToSend -
                    // neededCount and still needed = neededCount + remainingToSend. Right after
                    // entry, with sentCount 0 and remainingToSend = -requiredCount, these become
                    // requiredCount + ownedCount and smsNeeded - ownedCount - requiredCount.
                    // Example: smsNeeded 2 with nothing owned or required reads 0 sent and 2
                    // needed, and after one successful send (neededCount 1) it reads 1 sent and 1
                    // needed.
                    String line1 = statusMessage + "Has been successfully sent" + (smsNeeded + sentCount - remainingToSend - neededCount) + "Article needed" + (neededCount + remainingToSend) + "Article";
                    String confirmLine = "Place with full health and state of resurrection, to continue fighting. " +
                            "Click on the \"demand\" to open the role of place back to life. \n" + line1;
                    String[] lines = PanelDraw.wrapText(
                            confirmLine, screenWidth - 30, wideCharWidth, digitWidth);
                    // The height is a 16 px top margin plus the lines and four spare rows.
                    // Reaching screenHeight splits the text into two pages.
                    int totalHeight = 16 + (lines.length + 4) * g.getFont().getHeight();
                    if (totalHeight >= screenHeight) {
                        overflowFlag = 1;
                    } else {
                        overflowFlag = 0;
                    }
                    if (overflowFlag == 0) {
                        for (int i = 0; i < lines.length; i++) {
                            g.drawString(lines[i], 15, 16 + g.getFont().getHeight() * i, 20);
                        }
                        textBottomY = 16 + (lines.length + 2) * g.getFont().getHeight();
                    } else if (scrollPos == 0) {
                        for (int i = 0; i < lines.length - lines.length / 3; i++) {
                            g.drawString(lines[i], 15, 16 + g.getFont().getHeight() * i, 20);
                        }
                    } else {
                        for (int i = 0; i < lines.length / 3; i++) {
                            g.drawString(lines[lines.length - lines.length / 3 + i], 15, 16 +
                                    g.getFont().getHeight() * i, 20);
                            // Set to two rows below the last drawn line, where the sending status
                            // goes.
                            textBottomY = 16 + (i + 2) * g.getFont().getHeight();
                        }
                    }
                    // The last page is page 0 when there is one page and page 1 when there are
                    // two, so "Demand" appears only there, at the bottom left (anchor 36). update
                    // allows sending under the same condition.
                    if (scrollPos == overflowFlag) {
                        g.drawString("Demand", 5, screenHeight, 36);
                    }
                    g.drawString("Back", screenWidth - g.getFont().stringWidth("Back") - 5, screenHeight, 36);
                    int fontHeight = g.getFont().getHeight();
                    // An up arrow appears when a previous page exists and a down arrow when a next
                    // page follows, both centred near the bottom.
                    if (scrollPos != 0) {
                        PanelDraw.drawArrow(g, screenWidth >> 1, screenHeight - fontHeight, (fontHeight >> 1) - 2, (fontHeight >> 1) - 3, 0);
                    }
                    if (scrollPos != overflowFlag) {
                        PanelDraw.drawArrow(g, screenWidth >> 1, screenHeight, (fontHeight >> 1) - 2, (fontHeight >> 1) - 3, 1);
                    }
                    g.setColor(16711680);
                    // Only sendRequested produces status lines. update sets it when sending is
                    // requested and clears it on its next pass, so "Sending messages ..." appears
                    // on the frames painted in between.
                    if ((neededCount != smsNeeded || sentCount != remainingToSend) && scrollPos == overflowFlag || sendRequested) {
                        String[] statusLines = null;
                        if (sendRequested) {
                            statusLines = new String[]{"Sending messages ..."};
                        }
                        if (statusLines != null) {
                            for (int i = 0; i < statusLines.length; i++) {
                                // Shift binds more loosely than minus, so x is (screenWidth -
                                // textWidth) / 2, which centres each status line.
                                g.drawString(statusLines[i], screenWidth - g.getFont().stringWidth(statusLines[i]) >> 1, textBottomY + g.getFont().getHeight() * i, 20);
                            }
                        }
                    }
                }
                break;
            }

            // Draws the loading text, then falls through to share the step pipeline of case 5
            // below.
            case 7:
                g.setColor(16777215);
                g.setFont(font);
                g.drawString("Loading ...", screenWidth >> 1, screenHeight >> 1, 33);
                // falls through to the loading screen
            case 5:
                g.setColor(16777215);
                g.setFont(font);
                g.drawString("Loading ...", screenWidth >> 1, screenHeight >> 1, 33);
                // One load step runs per paint, so each heavy action gets its own frame with the
                // bar redrawn. For a scene target, step 5 only shows the bar, 30 starts the scene
                // that loadScene created with loadTarget, 80 binds it to this screen, and 94
                // starts the title slide and resets the hud. Each step draws the bar itself and
                // then breaks.
                if (loadTarget != 100) {
                    if (Assets.instance.loadStep == 5) {
                        drawProgressBar(g, 0, screenHeight * 3 / 4, screenWidth, 10);
                        Assets.instance.loadStep = 30;
                        break;
                    }
                    if (Assets.instance.loadStep == 30) {
                        drawProgressBar(g, 0, screenHeight * 3 / 4, screenWidth, 10);
                        getInstance().scene.start(loadTarget);
                        Assets.instance.loadStep = 80;
                        break;
                    }
                    if (Assets.instance.loadStep == 80) {
                        drawProgressBar(g, 0, screenHeight * 3 / 4, screenWidth, 10);
                        getInstance().scene.bind(getInstance());
                        Assets.instance.loadStep = 94;
                        break;
                    }
                    if (Assets.instance.loadStep == 94) {
                        drawProgressBar(g, 0, screenHeight * 3 / 4, screenWidth, 10);
                        transitionActive = true;
                        hud.reset();
                        Assets.instance.loadStep = 96;
                        break;
                    }
                } else {
                    if (Assets.instance.loadStep == 5) {
                        drawProgressBar(g, 0, screenHeight * 3 / 4, screenWidth, 10);
                        if (getInstance().scene != null) {
                            scene.release();
                        }
                        Assets.instance.loadStep = 30;
                        break;
                    }
                    if (Assets.instance.loadStep == 30) {
                        drawProgressBar(g, 0, screenHeight * 3 / 4, screenWidth, 10);
                        Zombie.screens[17] = SubtitleBox.getInstance();
                        Assets.instance.loadStep = 80;
                        break;
                    }
                    if (Assets.instance.loadStep == 80) {
                        drawProgressBar(g, 0, screenHeight * 3 / 4, screenWidth, 10);
                        requestCode(17);
                        Assets.instance.loadStep = 94;
                        break;
                    }
                    if (Assets.instance.loadStep == 94) {
                        drawProgressBar(g, 0, screenHeight * 3 / 4, screenWidth, 10);
                        transitionActive = true;
                        hud.reset();
                        Assets.instance.loadStep = 96;
                        break;
                    }
                }
                // Step 96 and above match no branch, so they only draw the bar while update case 5
                // raises the step.
                drawProgressBar(g, 0, screenHeight * 3 / 4, screenWidth, 10);
                break;

            // Region map: a fixed layout in map coordinates, shifted left by scrollX. It has
            // labels, white track segments and yellow 10 px squares, and the segment for the
            // current scene id is redrawn in red on top.
            case 6: {
                g.setColor(0);
                g.setClip(0, 0, screenWidth, screenHeight);
                g.fillRect(0, 0, screenWidth, screenHeight);
                // scrollX stays within 0..670, so the layout, which spans roughly x 10 to 838,
                // moves left by at most 670.
                int scroll = 0 - scrollX;
                g.setColor(16777215);
                g.setFont(font);
                g.drawString("Current region", 17, 17, 20);
                g.drawString("Regional Archive", 17, 33, 20);
                g.drawString("Laboratory", scroll + 12, 164, 36);
                g.drawString("F", scroll + 25, 178, 20);
                g.drawString("F", scroll + 95, 188, 20);
                g.drawString("F", scroll + 175, 198, 20);
                g.drawString("Street", scroll + 276, 188, 20);
                g.drawString("Looks At Corner Building", scroll + 327, 178, 20);
                g.drawString("F", scroll + 346, 168, 20);
                g.drawString("F", scroll + 350, 148, 36);
                g.drawString("Fourth floor", scroll + 448, 148, 20);
                g.drawString("Fifth floor", scroll + 525, 132, 36);
                g.drawString("Sixth floor", scroll + 614, 132, 20);
                g.drawString("F,", scroll + 649, 120, 20);
                g.drawString("Elevator", scroll + 700, 98, 20);
                g.drawString("Roof", scroll + 675, 95, 36);
                g.drawString("Street", scroll + 260, 160, 36);
                g.drawString("Sewer", scroll + 330, 210, 20);
                g.drawString("Chamber and the study", scroll + 480, 200, 20);
                g.drawString("Metro Station", scroll + 730, 190, 20);
                g.drawString("Airport", scroll + 810, 170, 36);
                // The red and yellow legend squares sit beside the two heading lines at y 17 and
                // 33. They use the same colours as the current segment and the squares on the map.
                g.setColor(16711680);
                g.fillRect(5, 20, 5, 5);
                g.setColor(16776960);
                g.fillRect(5, 35, 5, 5);
                g.setColor(16777215);
                g.fillRect(scroll + 10, 165, 16, 3);
                g.fillRect(scroll + 26, 165, 64, 3);
                g.fillRect(scroll + 25, 165, 3, 13);
                g.fillRect(scroll + 10, 175, 32, 3);
                g.fillRect(scroll + 42, 175, 48, 3);
                g.fillRect(scroll + 90, 175, 3, 13);
                g.fillRect(scroll + 93, 185, 32, 3);
                g.fillRect(scroll + 125, 185, 48, 3);
                g.fillRect(scroll + 173, 185, 3, 13);
                g.fillRect(scroll + 176, 195, 80, 3);
                g.fillRect(scroll + 256, 195, 16, 3);
                g.fillRect(scroll + 272, 185, 3, 13);
                g.fillRect(scroll + 275, 185, 48, 3);
                g.fillRect(scroll + 323, 175, 3, 13);
                g.fillRect(scroll + 326, 175, 16, 3);
                g.fillRect(scroll + 342, 165, 3, 13);
                g.fillRect(scroll + 345, 165, 16, 3);
                g.fillRect(scroll + 361, 155, 3, 13);
                g.fillRect(scroll + 364, 155, 80, 3);
                g.fillRect(scroll + 444, 145, 3, 13);
                g.fillRect(scroll + 447, 145, 80, 3);
                g.fillRect(scroll + 527, 135, 3, 13);
                g.fillRect(scroll + 530, 135, 80, 3);
                g.fillRect(scroll + 610, 125, 3, 13);
                g.fillRect(scroll + 613, 125, 32, 3);
                g.fillRect(scroll + 645, 115, 3, 13);
                g.fillRect(scroll + 648, 115, 48, 3);
                g.fillRect(scroll + 690, 99, 3, 16);
                g.fillRect(scroll + 674, 96, 32, 3);
                g.fillRect(scroll + 290, 168, 3, 20);
                g.fillRect(scroll + 255, 165, 63, 3);
                g.fillRect(scroll + 310, 188, 3, 20);
                g.fillRect(scroll + 313, 205, 96, 3);
                g.fillRect(scroll + 409, 205, 64, 3);
                g.fillRect(scroll + 473, 195, 3, 13);
                g.fillRect(scroll + 476, 195, 96, 3);
                g.fillRect(scroll + 572, 195, 64, 3);
                g.fillRect(scroll + 636, 185, 3, 13);
                g.fillRect(scroll + 639, 185, 96, 3);
                g.fillRect(scroll + 725, 185, 96, 3);
                g.fillRect(scroll + 821, 175, 3, 13);
                g.fillRect(scroll + 806, 172, 32, 3);
                g.setColor(16776960);
                g.fillRect(scroll + 125, 175, 10, 10);
                g.fillRect(scroll + 350, 155, 10, 10);
                g.fillRect(scroll + 648, 105, 10, 10);
                g.fillRect(scroll + 476, 185, 10, 10);
                g.fillRect(scroll + 725, 175, 10, 10);
                g.setColor(16711680);
                // Scene ids without a case here, such as 18 to 20, 25 to 27 and 30, get no red
                // segment.
                switch (scene.getId()) {
                    case 0:
                        g.fillRect(scroll + 10, 165, 16, 3);
                        break;
                    case 1:
                        g.fillRect(scroll + 26, 165, 64, 3);
                        break;
                    case 2:
                        g.fillRect(scroll + 10, 175, 32, 3);
                        break;
                    case 3:
                        g.fillRect(scroll + 42, 175, 48, 3);
                        break;
                    case 4:
                        g.fillRect(scroll + 93, 185, 32, 3);
                        break;
                    case 5:
                        g.fillRect(scroll + 125, 185, 48, 3);
                        break;
                    case 6:
                        g.fillRect(scroll + 176, 195, 80, 3);
                        break;
                    case 7:
                        g.fillRect(scroll + 256, 195, 16, 3);
                        break;
                    case 8:
                        g.fillRect(scroll + 572, 195, 64, 3);
                        break;
                    case 9:
                        g.fillRect(scroll + 275, 185, 48, 3);
                        break;
                    case 10:
                        g.fillRect(scroll + 326, 175, 16, 3);
                        break;
                    case 11:
                        g.fillRect(scroll + 345, 165, 16, 3);
                        break;
                    case 12:
                        g.fillRect(scroll + 364, 155, 80, 3);
                        break;
                    case 13:
                        g.fillRect(scroll + 447, 145, 80, 3);
                        break;
                    case 14:
                        g.fillRect(scroll + 530, 135, 80, 3);
                        break;
                    case 15:
                        g.fillRect(scroll + 613, 125, 32, 3);
                        break;
                    case 16:
                        g.fillRect(scroll + 648, 115, 48, 3);
                        break;
                    case 17:
                        g.fillRect(scroll + 690, 99, 3, 16);
                        break;
                    case 21:
                        g.fillRect(scroll + 313, 205, 96, 3);
                        break;
                    case 22:
                        g.fillRect(scroll + 409, 205, 64, 3);
                        break;
                    case 23:
                        g.fillRect(scroll + 639, 185, 96, 3);
                        break;
                    case 24:
                        g.fillRect(scroll + 806, 172, 32, 3);
                        break;
                    case 28:
                        g.fillRect(scroll + 725, 185, 96, 3);
                        break;
                    case 29:
                        g.fillRect(scroll + 476, 195, 96, 3);
                        break;
                    case 31:
                        g.fillRect(scroll + 255, 165, 63, 3);
                        break;
                    default:
                        break;
                }
                // The pressed arrow frame shows for one paint after update scrolls. The flag is
                // cleared here and set again only by the next scroll.
                if (scrollRight) {
                    Assets.instance.iconSprites.drawFrame(g, 32, iconRightX, screenHeight >> 1, 0);
                    scrollRight = false;
                } else {
                    Assets.instance.iconSprites.drawFrame(g, 31, iconRightX, screenHeight >> 1, 0);
                }
                if (scrollLeft) {
                    Assets.instance.iconSprites.drawFrame(g, 34, iconX, screenHeight >> 1, 0);
                    scrollLeft = false;
                } else {
                    Assets.instance.iconSprites.drawFrame(g, 33, iconX, screenHeight >> 1, 0);
                }
                Assets.instance.iconSprites.drawFrame(g, 8, screenWidth, screenHeight, 0);
                break;
            }

            // Final game over frame. update leaves for code 1 on a full-screen touch or a confirm
            // key.
            case 8:
                Assets.instance.mainPak.drawFrame(g, 8, 0, 0, 0);
                Assets.instance.gameOverPak.drawFrame(g, 7, (screenWidth >> 1) - 73, screenHeight >> 1, 0);
                break;

            // Revival notice. update calls player.revive each frame until the player dismisses it.
            case 9: {
                g.setColor(16777215);
                g.setFont(font);
                g.drawString("Resurrection Life Success:", textX, textY, 20);
                String[] lines = PanelDraw.wrapText(
                        "Hello, you have successfully resurrected the role of blood all over, to continue the game, I wish you a pleasant game!",
                        screenWidth - (2 * textX), font.charWidth('\u963f'), font.charWidth('2'));
                for (int i = 0; i < lines.length; i++) {
                    g.drawString(lines[i], textX, textY + (g.getFont().getHeight() * (i + 1)), 20);
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Draws one frame of play in this order: tile map, scene, scene overlay, fade, region title
     * slide, HUD (unless paused), then dialog, choice menu, banner and the hud view. Each later
     * layer covers the earlier ones.
     */
    private void drawWorld(Graphics g) {
        int x;
        // The map is widthTiles × 16 px wide. When the screen is wider, the map x is minus half
        // the difference; for example, a 240 px screen and a 200 px map give x -20. Otherwise x is
        // 0.
        int mapW = screenWidth - (Assets.instance.worldPak.tileMap.widthTiles << 4);
        if (mapW > 0) {
            x = -(mapW >> 1);
        } else {
            x = 0;
        }
        // y is screenHeight - 320 plus getViewOffset(), so on a 320 px tall screen it equals the
        // view offset.
        Assets.instance.worldPak.tileMap.draw(g, x, 0 + screenHeight - 320 + getViewOffset());
        if (scene != null) {
            scene.render(g);
        }
        if (scene != null && (scene.getId() == 24 || scene.getId() == 9)) {
            backgroundTiles.drawAnimation(g, 0, 0, 0, -1);
        }
        if (closing) {
            Assets.instance.mainPak.drawAnimation(g, 0, 0, 0, 1);
            if (Assets.instance.mainPak.isAnimationDone(0)) {
                closing = false;
            }
        }
        // The title for the current scene id slides in at slideSpeedFast to the screen centre,
        // shakes, holds, then leaves to the right. Phases 1 and 2 alternate +4 and -4. With
        // shakeRepeat 2, phase 1 runs three times and the last +4 is not undone, so the title ends
        // 4 px right of centre.
        if (transitionActive) {
            int halfH = screenHeight >> 2;
            int regionId = scene.getId();
            switch (transitionPhase) {
                case 0:
                    transitionX += slideSpeedFast;
                    if (transitionX >= (screenWidth >> 1)) {
                        transitionX = screenWidth >> 1;
                        transitionPhase = 1;
                    }
                    break;
                case 1:
                    transitionX += 4;
                    transitionPhase = 2;
                    // drawTierCounter also uses shakeCounter and shakeRepeat, so a tier shake in
                    // the same frames advances the same counter.
                    if (++shakeCounter > shakeRepeat) {
                        transitionPhase = 3;
                        shakeCounter = 0;
                    }
                    break;
                case 2:
                    transitionX -= 4;
                    transitionPhase = 1;
                    break;
                case 3:
                    // Because of the post-increment, the check fails for timer 0..14 and passes at
                    // 15, which holds the title for 16 frames.
                    if (transitionTimer++ > 14) {
                        transitionTimer = 0;
                        transitionPhase = 4;
                    }
                    break;
                case 4:
                    transitionX += 30;
                    // Once the title is 20 px past the right edge, the slide resets, ready for
                    // loadScene or paint step 94 to start it again.
                    if (transitionX > screenWidth + 20) {
                        transitionX = -(screenWidth >> 1);
                        transitionPhase = 0;
                        transitionActive = false;
                    }
                    break;
                default:
                    break;
            }
            // Scene ids with no case draw no title, though the phases still run to the end.
            switch (regionId) {
                case 0:
                case 1:
                    Assets.instance.highlightText.drawString(g, "Laboratory", transitionX, halfH, 17, 0);
                    break;
                case 2:
                case 3:
                    Assets.instance.highlightText.drawString(g, "Lab F", transitionX, halfH, 17, 0);
                    break;
                case 4:
                case 5:
                    Assets.instance.highlightText.drawString(g, "Laboratory on the second floor", transitionX, halfH, 17, 0);
                    break;
                case 6:
                case 7:
                    Assets.instance.highlightText.drawString(g, "Lab on the first floor", transitionX, halfH, 17, 0);
                    break;
                case 8:
                    Assets.instance.highlightText.drawString(g, "Laboratory study", transitionX, halfH, 17, 0);
                    break;
                case 9:
                    Assets.instance.highlightText.drawString(g, "Street", transitionX, halfH, 17, 0);
                    break;
                case 10:
                    Assets.instance.highlightText.drawString(g, "angle on the first floor", transitionX, halfH, 17, 0);
                    break;
                case 11:
                    Assets.instance.highlightText.drawString(g, "Corner Building,", transitionX, halfH, 17, 0);
                    break;
                case 12:
                    Assets.instance.highlightText.drawString(g, "Point Building, third floor", transitionX, halfH, 17, 0);
                    break;
                case 13:
                    Assets.instance.highlightText.drawString(g, "Point Building, fourth floor", transitionX, halfH, 17, 0);
                    break;
                case 14:
                    Assets.instance.highlightText.drawString(g, "fifth floor, corner building", transitionX, halfH, 17, 0);
                    break;
                case 15:
                    Assets.instance.highlightText.drawString(g, "Looks At sixth floor, corner building", transitionX, halfH, 17, 0);
                    break;
                case 16:
                    Assets.instance.highlightText.drawString(g, "Point Building F, Yuan Wang", transitionX, halfH, 17, 0);
                    break;
                case 17:
                    Assets.instance.highlightText.drawString(g, "Looks at angle elevator far", transitionX, halfH, 17, 0);
                    break;
                case 18:
                    Assets.instance.highlightText.drawString(g, "Looks At roof angle", transitionX, halfH, 17, 0);
                    break;
                case 19:
                    Assets.instance.highlightText.drawString(g, "Looks at the angle to control the electricity room", transitionX, halfH, 17, 0);
                    break;
                case 20:
                    Assets.instance.highlightText.drawString(g, "Point Security Room", transitionX, halfH, 17, 0);
                    break;
                case 21:
                case 22:
                    Assets.instance.highlightText.drawString(g, "Sewer", transitionX, halfH, 17, 0);
                    break;
                case 23:
                    Assets.instance.highlightText.drawString(g, "Metro", transitionX, halfH, 17, 0);
                    break;
                case 24:
                    Assets.instance.highlightText.drawString(g, "Airport", transitionX, halfH, 17, 0);
                    break;
                case 25:
                    Assets.instance.highlightText.drawString(g, "Success archive", transitionX, halfH, 17, 0);
                    break;
                case 26:
                    Assets.instance.highlightText.drawString(g, "Looks At angle corridors", transitionX, halfH, 17, 0);
                    break;
                default:
                    break;
            }
        }
        // The HUD is hidden while paused. The overlays after this block are drawn either way.
        if (!paused) {
            Assets.instance.hudSprites.drawFrame(g, 0, 0, 0, 0);
            Assets.instance.hudSprites.drawFrame(g, 2, 0, 0, 0);
            // Map ids above 11 add hudSprites frame 3 at 120,40.
            if (player.getMapId() > 11) {
                Assets.instance.hudSprites.drawFrame(g, 3, 120, 40, 0);
            }
            if (MissionTracker.getInstance().enabled) {
                Assets.instance.hudSprites.drawAnimation(g, 0, 120, 40, -1);
            }
            // The HP bar is maxHp / 15 px wide, so it grows with max HP: 300 gives 20 px.
            // drawStatBar divides by maxHp, which must not be 0.
            drawStatBar(g, player.getHp(), player.getMaxHp(), 35, 15, player.getMaxHp() / 15, 19, 13567243, 9240843, 9276813, 7434609);
            Assets.instance.numberText.drawString(g, (new StringBuffer()).append(String.valueOf(player.getHp())).append("/").append(String.valueOf(player.getMaxHp())).toString(), 37, 16, 20, 0);
            Assets.instance.numberText.drawString(g, (new StringBuffer()).append("LV:").append(player.getLevel()).toString(), 36, 1, 20, 0);
            // The MP bar is a 34×3 black frame with a 32 px track filled to mpCur × 32 / mpMax; 25
            // of 100 fills 8 px. mpMax must not be 0.
            int mpCur = player.getMp();
            int mpMax = player.getMaxMp();
            g.setColor(0);
            g.fillRect(0, 31, 34, 3);
            g.setColor(7434609);
            g.fillRect(1, 32, 32, 1);
            g.setColor(65352);
            g.fillRect(1, 32, mpCur * 32 / mpMax, 1);
            // The weapon slot box sits 67 px in from the right edge: 66×23 with a rounded white
            // outline.
            int slotX = screenWidth - 67;
            int slotY = 12;
            g.setColor(0);
            g.fillRect(slotX, slotY, 66, 23);
            g.setColor(16777215);
            g.drawRoundRect(slotX, slotY, 66, 23, 5, 5);
            Assets.instance.hudSprites.drawFrame(g, 1, 97, 0, 0);
            int itemId;
            if ((itemId = player.getWeaponSlot()) != -1) {
                InventorySlot slot;
                // A count other than 255 in game mode 0 is printed as a number. Otherwise
                // digitSprites frame 31 is drawn in its place. A weapon slot of -1 draws neither.
                if ((slot = Assets.instance.inventory.getSlot(itemId)).count != 255 && Assets.instance.getGameMode() == 0) {
                    g.setColor(16777215);
                    g.setFont(font);
                    g.drawString(String.valueOf(slot.count), slotX + 30, slotY + 4, 20);
                } else {
                    Assets.instance.digitSprites.drawFrame(g, 31, slotX + 20, slotY + 5, 0);
                }
            }
            g.setColor(16711935);
            // The energy bar spans 66 px at 22 energy; 11 energy gives 33 px.
            g.fillRect(slotX, slotY + 23 + 1, 66 * player.getEnergy() / 22, 4);
            Assets.instance.hudSprites.drawFrame(g, tabIcons[player.avatarIndex], 120, 0, 0);
            drawNpcMarkers(g);
            // A combo above 1 drives drawTierCounter. After the combo drops, a shown tier above 1
            // forces the exit slide (state 5) every frame until drawTierCounter zeroes
            // currentIndex. Otherwise the counter is parked at x 0, ready to slide in.
            int tier;
            if ((tier = gameManager.getCombo()) > 1) {
                drawTierCounter(g, tier, 0, 0);
            } else if (currentIndex > 1) {
                shakeState = 5;
                drawTierCounter(g, tier, 0, 0);
            } else {
                barX = 0;
                shakeState = 0;
            }
        }
        if (dialogVisible) {
            drawDialog(g);
        }
        if (choiceMenuVisible) {
            drawChoiceMenu(g, screenWidth >> 1, screenHeight >> 2);
        }
        if (bannerVisible) {
            drawBanner(g);
        }
        hud.render(g);
    }

    /**
     * Draws a black frame width + 2 wide, then a track, then a fixed-colour top stripe a third of
     * the height, then the fill and a lightColor highlight, both width × current / max wide. For
     * example, 150 of 300 over 20 px fills 10. max must not be 0.
     */
    private static void drawStatBar(
            Graphics g, int current, int max, int x, int y, int width, int height,
            int lightColor, int fillColor, int altColor, int bgColor) {
        g.setColor(0);
        g.fillRect(x, y, width + 2, height);
        g.setColor(7434609);
        g.fillRect(x + 1, y + 1, width, height - 2);
        g.setColor(9276813);
        g.fillRect(x + 1, y + 2, width, height / 3);
        g.setColor(fillColor);
        g.fillRect(x + 1, y + 1, width * current / max, height - 2);
        g.setColor(lightColor);
        g.fillRect(x + 1, y + 2, width * current / max, height / 3);
    }

    public final boolean showDialog(int iconIndex, String title, String text) {
        this.iconIndex = iconIndex;
        this.title = title;
        lines = PanelDraw.wrapText(text, textWidth, font.charWidth('\u963f'), font.charWidth('2'));
        dialogVisible = true;
        lineStart = ++lineIndex;
        int fontHeight = font.getHeight();
        int maxLines = 1;
        while ((maxLines + 1) * fontHeight <= 65) {
            maxLines++;
        }
        if (lineStart < (lines.length - 1) / (maxLines - 1)) {
            return false;
        } else {
            lineIndex = -1;
            return true;
        }
    }

    /**
     * iconIndex -1 makes drawDialog skip the portrait. The page counters are left as they are.
     */
    public final void hideDialog() {
        dialogVisible = false;
        iconIndex = -1;
    }

    /**
     * Buttons are armed only when showDialog reports the last page. dialogMode 1 draws them, and
     * hasButtons routes update's waiting-input path to the two touch boxes and the confirm keys.
     */
    public final boolean showDialogWithButtons(int iconIndex, String title, String text) {
        if (showDialog(iconIndex, title, text)) {
            hasButtons = true;
            dialogMode = 1;
            return true;
        }
        return false;
    }

    /**
     * Clearing both stops drawDialog from drawing buttons, and update's waiting-input path then
     * treats the dialog as plain text.
     */
    public final void hideButtons() {
        dialogMode = 0;
        hasButtons = false;
    }

    /**
     * update only ever sets 1 or 2, so callers reset to -1 before asking again to tell a new
     * answer from the previous one.
     */
    public final void resetChoice() {
        choiceResult = -1;
    }

    /**
     * Read after showDialogWithButtons. It keeps the last answer until resetChoice is called.
     */
    public final int getChoiceResult() {
        return choiceResult;
    }

    /**
     * Draws the portrait, a panel from screenHeight - 85 to screenHeight - 10, the title, one page
     * of lines, a corner frame and, in mode 1, the two buttons.
     */
    private void drawDialog(Graphics g) {
        if (iconIndex != -1) {
            Assets.instance.headPak.drawFrame(g, iconIndex, 0, screenHeight - 80, 0);
        }
        PanelDraw.drawPanel(g, 0, screenHeight - 10 - 75, screenWidth, 75, 2909022, 2, 4076338);
        g.setColor(16777215);
        g.setFont(font);
        int fontHeight = g.getFont().getHeight();
        int lineCount = 1;
        // lines that fit into the 65 pixel text area, one of them taken by the title
        while ((lineCount + 1) * fontHeight <= 65) lineCount++;
        lineCount--;
        // The top y is screenHeight - 80 plus a quarter of the unused panel height, since the
        // shift applies after the subtraction. For example, a 16 px font with 3 lines leaves 75 -
        // 64 = 11, so startY = screenHeight - 78.
        int startY = screenHeight - 80 + (75 - (lineCount + 1) * fontHeight >> 2);
        g.drawString(title, textMarginX, startY, 20);
        int rendered = 0;
        for (int i = lineStart * lineCount; i < lines.length; i++) {
            g.drawString(lines[i], textMarginX, startY + (rendered + 1) * fontHeight, 20);
            rendered++;
            if (rendered >= lineCount) break;
        }
        Assets.instance.iconSprites.drawFrame(g, 16, screenWidth - 20, screenHeight - 20, 0);
        // The selected button uses frame 2 and highlightText. Accepted is left-anchored at 40 and
        // Cancel right-anchored (anchor 24) at screenWidth - 40, near the touch boxes that update
        // checks at x 24 and 160, y 275.
        if (dialogMode == 1) {
            if (yesSelected) {
                Assets.instance.iconSprites.drawFrame(g, 2, 30, screenHeight - 30, 0);
                Assets.instance.iconSprites.drawFrame(g, 3, screenWidth - 74, screenHeight - 30, 0);
                Assets.instance.highlightText.drawString(g, "Accepted", 40, screenHeight - 29, 20, 16777215);
                Assets.instance.normalText.drawString(g, "Cancel", screenWidth - 40, screenHeight - 29, 24, 16777215);
            } else {
                Assets.instance.iconSprites.drawFrame(g, 3, 30, screenHeight - 30, 0);
                Assets.instance.iconSprites.drawFrame(g, 2, screenWidth - 74, screenHeight - 30, 0);
                Assets.instance.normalText.drawString(g, "Accepted", 40, screenHeight - 29, 20, 16777215);
                Assets.instance.highlightText.drawString(g, "Cancel", screenWidth - 40, screenHeight - 29, 24, 16777215);
            }
        }
    }

    /**
     * Replaces any banner already showing and restarts its timer. lines[0] is a heading drawn
     * unwrapped, and the remaining lines are wrapped.
     */
    public final void showBanner(String[] lines) {
        bannerLines = lines;
        bannerVisible = true;
        textTimer = 0;
    }

    /**
     * The banner shows for 30 paints: the post-increment check fails for 0..28 and hides it at 29,
     * while still drawing that frame. Lines stack downward, centred, from y 64.
     */
    private void drawBanner(Graphics g) {
        if (bannerLines == null) {
            return;
        }
        if (textTimer++ > 28) {
            textTimer = 0;
            bannerVisible = false;
        }
        int startY = 64;
        g.setColor(16777215);
        g.setFont(font);
        // A null heading is skipped with no gap. An empty heading, as in the save banner {"",
        // "Success archive"}, still takes a row and pushes the text down to 64 + font height.
        if (bannerLines[0] != null) {
            g.drawString(bannerLines[0], screenWidth >> 1, startY, 17);
            startY += font.getHeight();
        }
        for (int i = 1; i < bannerLines.length; i++) {
            String text = bannerLines[i];
            String[] lines = PanelDraw.wrapText(text, screenWidth, font.charWidth('\u6b63'), font.charWidth('8'));
            int lineCount = lines.length;
            for (int j = 0; j < lineCount; j++) {
                g.drawString(lines[j], screenWidth >> 1, startY, 17);
                startY += font.getHeight();
            }
        }
    }

    /**
     * Animates the combo tier at barX, barY. State 0 slides in, 1 and 2 shake like the region
     * title, 3 calls gameManager.advance() once, 4 holds and 5 slides out. Every path that does
     * not return draws the tier followed by digitFrames[10].
     */
    private void drawTierCounter(Graphics g, int tier, int selectedIndex, int y) {
        switch (shakeState) {
            case 0:
                barX += slideStep;
                if (barX >= slideTarget) {
                    shakeState = 1;
                    barX = slideTarget;
                }
                break;
            case 1:
                barX += 4;
                shakeState = 2;
                if (++shakeCounter > shakeRepeat) {
                    shakeState = 3;
                    shakeCounter = 0;
                }
                break;
            case 2:
                barX -= 4;
                shakeState = 1;
                break;
            case 3:
                gameManager.advance();
                shakeState = 4;
                break;
            case 4:
                // On a change, currentIndex takes the new tier first. Except for a change to 2,
                // one frame shows the old number 10 px above and the new one 10 px below, with the
                // suffix at barY. An old value of 0 draws no digits.
                if (currentIndex != tier) {
                    int oldIndex = currentIndex;
                    currentIndex = tier;
                    if (tier != 2) {
                        int selectedOffset = drawNumber(g, oldIndex, selectedIndex, barX, barY - 10);
                        drawNumber(g, tier, selectedIndex, barX, barY + 10);
                        Assets.instance.digitSprites.drawFrame(g, Assets.instance.digitFrames[10], selectedOffset, barY, 0);
                        return;
                    }
                }
                break;
            case 5:
                barX += slideStepSlow;
                // drawWorld passes the low combo here, so the exit slide draws currentIndex
                // instead. When barX passes slideLimit, everything resets for the next slide-in.
                if (barX < slideLimit) {
                    int endOffset = drawNumber(g, currentIndex, selectedIndex, barX, barY);
                    Assets.instance.digitSprites.drawFrame(g, Assets.instance.digitFrames[10], endOffset, barY, 0);
                    return;
                }
                barX = 0;
                shakeState = 0;
                currentIndex = 0;
                return;
            default:
                break;
        }
        int scoreOffset = drawNumber(g, tier, selectedIndex, barX, barY);
        Assets.instance.digitSprites.drawFrame(g, Assets.instance.digitFrames[10], scoreOffset, barY, 0);
    }

    /**
     * Draws a non-negative number right-aligned, with digits 16 px apart ending before x +
     * offsetX. Example: 123 at x 180 with offset 0 puts digits at 132, 148 and 164. A value of
     * 0 or below has no digits and draws nothing. The return value is always x + 5, where callers
     * put the suffix sprite.
     */
    private static int drawNumber(Graphics g, int number, int offsetX, int x, int baseY) {
        int count = 0;
        int temp = number;
        while (temp > 0) {
            temp /= 10;
            count++;
        }
        int startX = x - (count << 4) + offsetX;
        temp = number;
        while (count > 0) {
            // divisor becomes 10 to the power count - 1, which isolates the leading digit. For 123
            // this gives 1 with divisor 100, then 2 with 10, then 3 with 1. digitFrames must cover
            // indexes 0..9 for digits, plus 10 for the suffix.
            int divisor = 1;
            for (int d = 1; d < count; d++) {
                divisor *= 10;
            }
            int digit = temp / divisor;
            Assets.instance.digitSprites.drawFrame(g, Assets.instance.digitFrames[digit], startX, baseY, 0);
            temp -= digit * divisor;
            count--;
            startX += 16;
        }
        return x + 5;
    }

    /**
     * Drops the image that paint case 1 uses. onEnter sets it again, so the pause menu needs
     * onEnter to have run.
     */
    public final void onExit() {
        backgroundImage = null;
    }

    /**
     * Resets the hud and takes the shared loading image as the pause menu frame.
     */
    public final void onEnter() {
        hud.reset();
        backgroundImage = Assets.instance.loadingImage;
    }

    /**
     * Resets the loading pipeline so that paint case 5 continues it from step 5. Scene 25 gets
     * a new IntroScene, 24 reloads the world and gets a ChapterScene, 100 gets only the subtitle
     * box, and any other id gets a MenuScene. Any previous scene is released before it is
     * replaced.
     */
    public final void loadScene(int mapId) {
        state = 5;
        Assets.instance.loadStep = 0;
        loadProgress = 0;
        loadTarget = mapId;

        // Each pending object is taken as a DropItem and removed from the tile map, so drops do
        // not carry over the scene change. Any other type in the vector fails the cast.
        while (!pendingObjects.isEmpty()) {
            DropItem item = (DropItem) pendingObjects.elementAt(0);
            Assets.instance.worldPak.tileMap.remove(item);
            pendingObjects.removeElementAt(0);
        }

        if (loadTarget == 25) {
            if (getInstance().scene != null) {
                getInstance().scene.release();
            }
            getInstance().scene = new IntroScene();
        } else if (loadTarget == 24) {
            if (getInstance().scene != null) {
                getInstance().scene.release();
            }
            // World data is reloaded only for target 24.
            GameWorld.getInstance();
            GameWorld.reload();
            getInstance().scene = new ChapterScene();
        } else if (loadTarget == 100) {
            if (getInstance().scene != null) {
                scene.release();
            }
            // Target 100 creates no scene. The subtitle box goes into slot 17 and code 17 is
            // queued for the next update, and paint steps repeat both for this target.
            Zombie.screens[17] = SubtitleBox.getInstance();
            requestCode(17);
        } else {
            if (getInstance().scene != null) {
                getInstance().scene.release();
            }
            getInstance().scene = new MenuScene();
        }
        // The title slide and the hud reset run here and again at paint step 94.
        transitionActive = true;
        hud.reset();
        // Step 5 is the first step paint case 5 acts on. It also makes drawProgressBar jump to
        // 5 on the first frame.
        Assets.instance.loadStep = 5;
    }

    /**
     * While paused, state 0 runs only scene.update and the HUD is hidden. The overlays still draw.
     */
    public final void pauseGame() {
        paused = true;
    }

    public final void resumeGame() {
        paused = false;
    }

    /**
     * Runs one frame for the current state. A return value other than screenId asks the caller
     * to switch to that screen code, and every such return first puts the target screen into its
     * Zombie.screens slot. Code 1 always comes after GameWorld.stopAll() and goHome().
     */
    public final int update() {
        switch (state) {
            case 0:
                // While paused, only the scene updates. The break still reaches the pending code
                // and mission tracking after the switch, but skips tileMap.update.
                if (paused) {
                    if (scene != null) {
                        scene.update();
                    }
                    break;
                }
                // Entering state 2 plays mainPak animation 1. paint opens the confirm dialog
                // only once that animation is done, and starts with OK highlighted.
                if (player.isDead()) {
                    state = 2;
                    yesSelected = true;
                    Assets.instance.mainPak.play(1);
                    break;
                }
                // waitingInput holds play until the MissionTracker completes. With buttons,
                // touches at 24,275 and 160,275 (each 60×25), or the confirm key, set choiceResult
                // to 1 or 2 and drop the buttons. Keys 4 and 8 move the highlight.
                if (waitingInput) {
                    if (hasButtons) {
                        if (TouchArea.contains(24, 275, 60, 25, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                            choiceResult = 1;
                            dialogMode = 0;
                            if (MissionTracker.getInstance().isComplete()) {
                                waitingInput = false;
                            }
                        } else if (TouchArea.contains(160, 275, 60, 25, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                            choiceResult = 2;
                            dialogMode = 0;
                            if (MissionTracker.getInstance().isComplete()) {
                                waitingInput = false;
                            }
                        }
                        if (BaseScreen.isKeyPressed(4)) {
                            yesSelected = true;
                        }
                        if (BaseScreen.isKeyPressed(8)) {
                            yesSelected = false;
                        }
                        if (BaseScreen.isKeyPressed(16)) {
                            if (yesSelected) {
                                choiceResult = 1;
                            } else {
                                choiceResult = 2;
                            }
                            dialogMode = 0;
                            if (MissionTracker.getInstance().isComplete()) {
                                waitingInput = false;
                            }
                        }
                    } else {
                        // Without buttons, any touch or key 16 or 1024 ends the wait, but only
                        // once the tracker is complete.
                        if (TouchArea.contains(0, 0, screenWidth, screenHeight, BaseScreen.getPointerX(), BaseScreen.getPointerY()) && MissionTracker.getInstance().isComplete()) {
                            waitingInput = false;
                        }
                        if ((BaseScreen.isKeyPressed(16) || BaseScreen.isKeyPressed(1024)) && MissionTracker.getInstance().isComplete()) {
                            waitingInput = false;
                        }
                    }
                } else if (BaseScreen.isPointerPressed()) {
                    if (TouchArea.contains(0, 280, 20, 25, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                        if (dialogVisible || paused || choiceMenuVisible) {
                            break;
                        }
                        menuIndex = 0;
                        state = 1;
                    } else if (TouchArea.contains(210, 279, 30, 16, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                        if (dialogVisible || choiceMenuVisible) {
                            break;
                        }
                        if (MissionTracker.getInstance().enabled) {
                            if (MissionTracker.getInstance().isComplete()) {
                                waitingInput = false;
                            } else {
                                waitingInput = true;
                            }
                        }
                    } else if (TouchArea.contains(150, 290, 50, 30, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                        // The region map (state 6) stays closed while Assets.instance.menuLocked
                        // is set. The key path below checks the same flag.
                        if (Assets.instance.menuLocked || dialogVisible || choiceMenuVisible) {
                            break;
                        }
                        state = 6;
                    }
                }
                // Key 131072 opens the pause menu, with the same guard as the touch zone.
                if (BaseScreen.isKeyPressed(131072)) {
                    if (dialogVisible || paused || choiceMenuVisible) {
                        break;
                    }
                    menuIndex = 0;
                    state = 1;
                }
                if (BaseScreen.isKeyPressed(262144) && MissionTracker.getInstance().enabled) {
                    if (MissionTracker.getInstance().isComplete()) {
                        waitingInput = false;
                    } else {
                        waitingInput = true;
                    }
                }
                // Key 32 opens the region map unless menuLocked is set.
                if (BaseScreen.isKeyPressed(32) && !Assets.instance.menuLocked) {
                    state = 6;
                }
                // The choice menu takes input instead of the scene. Touch boxes depend on the
                // label count: two labels at y 94 and 130, three at 85, 113 and 140, and the
                // three-label boxes always open the kind-0 shop targets. choiceKind picks the
                // action: 0 opens a shopType 1 shop (screens 9, 10, 11), 1 a shopType 0 shop (7,
                // 8), and 2 saves with a banner or opens the inventory (12).
                if (choiceMenuVisible) {
                    if (BaseScreen.isPointerPressed()) {
                        if (TouchArea.contains(216, 304, 24, 16, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                            choiceMenuVisible = false;
                        }
                        switch (choiceLabels.length) {
                            case 2:
                                if (TouchArea.contains(70, 94, 62, 25, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                                    choiceIndex = 0;
                                    choiceMenuVisible = false;
                                    switch (choiceKind) {
                                        case 0:
                                            Zombie.screens[9] = ShopScreen2.getInstance();
                                            ShopScreen2.mode = 0;
                                            ShopScreen2.shopType = 1;
                                            return 9;
                                        case 1:
                                            Zombie.screens[7] = ShopScreen2.getInstance();
                                            ShopScreen2.mode = 0;
                                            ShopScreen2.shopType = 0;
                                            return 7;
                                        case 2:
                                            Assets.instance.save();
                                            showBanner(new String[]{"", "Success archive"});
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                }
                                if (TouchArea.contains(70, 130, 62, 25, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                                    choiceIndex = 1;
                                    choiceMenuVisible = false;
                                    switch (choiceKind) {
                                        case 0:
                                            Zombie.screens[10] = ShopScreen2.getInstance();
                                            ShopScreen2.mode = 1;
                                            ShopScreen2.shopType = 1;
                                            return 10;
                                        case 1:
                                            Zombie.screens[8] = ShopScreen2.getInstance();
                                            ShopScreen2.mode = 1;
                                            ShopScreen2.shopType = 0;
                                            return 8;
                                        case 2:
                                            Zombie.screens[12] = InventoryScreen.getInstance();
                                            return 12;
                                        default:
                                            break;
                                    }
                                }
                                break;
                            case 3:
                                if (TouchArea.contains(70, 85, 62, 25, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                                    choiceIndex = 0;
                                    choiceMenuVisible = false;
                                    Zombie.screens[9] = ShopScreen2.getInstance();
                                    ShopScreen2.mode = 0;
                                    ShopScreen2.shopType = 1;
                                    return 9;
                                }
                                if (TouchArea.contains(88, 113, 62, 25, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                                    choiceIndex = 1;
                                    choiceMenuVisible = false;
                                    Zombie.screens[10] = ShopScreen2.getInstance();
                                    ShopScreen2.mode = 1;
                                    ShopScreen2.shopType = 1;
                                    return 10;
                                }
                                if (TouchArea.contains(88, 140, 62, 25, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                                    choiceIndex = 2;
                                    choiceMenuVisible = false;
                                    Zombie.screens[11] = ShopScreen2.getInstance();
                                    ShopScreen2.mode = 2;
                                    return 11;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    // Keys 2 and 1 move down and up with wrap-around. With three labels, key 2
                    // from index 2 gives 0, and key 1 from 0 gives 2.
                    if (BaseScreen.isKeyPressed(2)) {
                        if (choiceIndex == choiceLabels.length - 1) {
                            choiceIndex = 0;
                        } else {
                            choiceIndex++;
                        }
                    }
                    if (BaseScreen.isKeyPressed(1)) {
                        if (choiceIndex == 0) {
                            choiceIndex = choiceLabels.length - 1;
                        } else {
                            choiceIndex--;
                        }
                    }
                    if (BaseScreen.isKeyPressed(262144)) {
                        choiceMenuVisible = false;
                    }
                    if (BaseScreen.isKeyPressed(16)) {
                        // Closed before a choice leaves for its screen, as the touch path does.
                        choiceMenuVisible = false;
                        switch (choiceKind) {
                            case 0:
                                switch (choiceIndex) {
                                    case 0:
                                        Zombie.screens[9] = ShopScreen2.getInstance();
                                        ShopScreen2.mode = 0;
                                        ShopScreen2.shopType = 1;
                                        return 9;
                                    case 1:
                                        Zombie.screens[10] = ShopScreen2.getInstance();
                                        ShopScreen2.mode = 1;
                                        ShopScreen2.shopType = 1;
                                        return 10;
                                    case 2:
                                        Zombie.screens[11] = ShopScreen2.getInstance();
                                        ShopScreen2.mode = 2;
                                        return 11;
                                    default:
                                        break;
                                }
                                break;
                            case 1:
                                switch (choiceIndex) {
                                    case 0:
                                        Zombie.screens[7] = ShopScreen2.getInstance();
                                        ShopScreen2.mode = 0;
                                        ShopScreen2.shopType = 0;
                                        return 7;
                                    case 1:
                                        Zombie.screens[8] = ShopScreen2.getInstance();
                                        ShopScreen2.mode = 1;
                                        ShopScreen2.shopType = 0;
                                        return 8;
                                    default:
                                        break;
                                }
                                break;
                            case 2:
                                switch (choiceIndex) {
                                    case 0:
                                        Assets.instance.save();
                                        showBanner(new String[]{"", "Success archive"});
                                        break;
                                    case 1:
                                        Zombie.screens[12] = InventoryScreen.getInstance();
                                        return 12;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                        // Reached after saving, or for an index with no action.
                        choiceMenuVisible = false;
                    }
                } else if (scene != null) {
                    scene.update();
                } else {
                    if (BaseScreen.isKeyHeld(65536)) {
                        GameWorld.openMenu(player);
                    }
                    if (BaseScreen.isKeyPressed(32768)) {
                        player.nextWeapon();
                    }
                    player.updatePlayer();
                    gameManager.tick();
                    player.updateAnimation();
                    // Only one released key acts per frame, checked in the order 16, 8, 4, 1, 2.
                    // Keys 8 and 4 map to directions 2 and 1, as handleTouch's right and left do.
                    if (BaseScreen.isKeyReleased(16)) {
                        player.interact();
                    } else if (BaseScreen.isKeyReleased(8)) {
                        player.moveDirection((byte) 2);
                    } else if (BaseScreen.isKeyReleased(4)) {
                        player.moveDirection((byte) 1);
                    } else if (BaseScreen.isKeyReleased(1)) {
                        player.moveDirection((byte) 3);
                    } else if (BaseScreen.isKeyReleased(2)) {
                        player.moveDirection((byte) 4);
                    }
                }
                // Runs on every frame of state 0 that no earlier break cut short.
                Assets.instance.worldPak.tileMap.update();
                break;

            // Pause menu. Each 118×20 row at x 66, from y 86 to 206 in 30 px steps, both selects
            // and opens its entry. 216,304 returns to play, and 0,304 opens the selected entry.
            case 1:
                if (BaseScreen.isPointerPressed()) {
                    if (TouchArea.contains(66, 86, 118, 20, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                        menuIndex = 0;
                        Zombie.screens[14] = PromptScreen.getInstance();
                        return 14;
                    } else if (TouchArea.contains(66, 116, 118, 20, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                        menuIndex = 1;
                        Zombie.screens[5] = MenuScreen.getInstance();
                        return 5;
                    } else if (TouchArea.contains(66, 145, 118, 20, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                        menuIndex = 2;
                        Zombie.screens[2] = SettingsScreen.getInstance();
                        return 2;
                    } else if (TouchArea.contains(66, 176, 118, 20, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                        menuIndex = 3;
                        Zombie.screens[3] = HelpScreen.getInstance();
                        return 3;
                    } else if (TouchArea.contains(66, 206, 118, 20, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                        menuIndex = 4;
                        GameWorld.stopAll();
                        GameWorld.goHome();
                        return 1;
                    } else if (TouchArea.contains(216, 304, 24, 16, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                        state = 0;
                    } else if (TouchArea.contains(0, 304, 24, 16, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                        switch (menuIndex) {
                            case 0:
                                Zombie.screens[14] = PromptScreen.getInstance();
                                return 14;
                            case 1:
                                Zombie.screens[5] = MenuScreen.getInstance();
                                return 5;
                            case 2:
                                Zombie.screens[2] = SettingsScreen.getInstance();
                                return 2;
                            case 3:
                                Zombie.screens[3] = HelpScreen.getInstance();
                                return 3;
                            case 4:
                                GameWorld.stopAll();
                                GameWorld.goHome();
                                return 1;
                            default:
                                break;
                        }
                    }
                }
                // Confirm keys open the entry at menuIndex, using the same mapping as the rows.
                if (BaseScreen.isKeyPressed(16) || BaseScreen.isKeyPressed(131072) || BaseScreen.isKeyPressed(1024)) {
                    switch (menuIndex) {
                        case 0:
                            Zombie.screens[14] = PromptScreen.getInstance();
                            return 14;
                        case 1:
                            Zombie.screens[5] = MenuScreen.getInstance();
                            return 5;
                        case 2:
                            Zombie.screens[2] = SettingsScreen.getInstance();
                            return 2;
                        case 3:
                            Zombie.screens[3] = HelpScreen.getInstance();
                            return 3;
                        case 4:
                            GameWorld.stopAll();
                            GameWorld.goHome();
                            return 1;
                        default:
                            break;
                    }
                }
                // Held keys move the selection every frame and wrap: up from 0 gives 4, and down
                // from 4 gives 0.
                if (BaseScreen.isKeyHeld(1)) {
                    menuIndex = menuIndex <= 0 ? 4 : menuIndex - 1;
                }
                if (BaseScreen.isKeyHeld(2)) {
                    menuIndex = menuIndex > 3 ? 0 : menuIndex + 1;
                }
                // Key 262144 backs out here, as it does on the choice menu, the revival page and
                // the region map.
                if (BaseScreen.isKeyPressed(262144)) {
                    state = 0;
                }
                break;

            // Input is ignored until paint opens the panel after the death animation.
            case 2:
                if (confirmOpen) {
                    if (BaseScreen.isPointerPressed()) {
                        // Touches use release coordinates. OK covers x 60..110 and Cancel x
                        // 126..176, both over y 125..165. OK prepares the revival page; Cancel
                        // starts the game over animation.
                        if (TouchArea.contains(60, 125, 50, 40, BaseScreen.getReleaseX(), BaseScreen.getReleaseY())) {
                            confirmOpen = false;
                            state = 4;
                            messageBox = PanelDraw.create(Assets.instance.smsData);
                            // Page setup: item 5's message count and its price / 10 (40 gives 4)
                            // fill the text, using SmsTable row yuanCost. neededCount is what
                            // remains to send after ownedCount, and remainingToSend starts at
                            // -requiredCount.
                            smsNeeded = Assets.instance.smsData.getMessageCount(5);
                            yuanCost = Assets.instance.smsData.getPrice(5) / 10;
                            statusMessage = (String) SmsTable.table.getRow(yuanCost).get("message") + "Totaling" + yuanCost + "Yuan, need to send" + smsNeeded + "SMS, 2 yuan / article.";
                            ownedCount = Assets.instance.getOwned(5);
                            neededCount = smsNeeded - ownedCount;
                            sendDone = false;
                            overflowFlag = 0;
                            requiredCount = Assets.instance.getNeeded(5);
                            sentCount = 0;
                            remainingToSend = sentCount - requiredCount;
                        } else if (TouchArea.contains(126, 125, 50, 40, BaseScreen.getReleaseX(), BaseScreen.getReleaseY())) {
                            confirmOpen = false;
                            state = 3;
                            Assets.instance.gameOverPak.play(0);
                        }
                    }
                    if (BaseScreen.isKeyPressed(4)) {
                        yesSelected = true;
                    }
                    if (BaseScreen.isKeyPressed(8)) {
                        yesSelected = false;
                    }
                    // Without a confirm key the frame ends here. With one, the highlighted button
                    // decides, as on the touch path.
                    if (!BaseScreen.isKeyPressed(16) && !BaseScreen.isKeyPressed(131072)) {
                        break;
                    }
                    if (yesSelected) {
                        confirmOpen = false;
                        state = 4;
                        messageBox = PanelDraw.create(Assets.instance.smsData);
                        smsNeeded = Assets.instance.smsData.getMessageCount(5);
                        yuanCost = Assets.instance.smsData.getPrice(5) / 10;
                        statusMessage = (String) SmsTable.table.getRow(yuanCost).get("message") + "Totaling" + yuanCost + "Yuan, need to send" + smsNeeded + "SMS, 2 yuan / article.";
                        ownedCount = Assets.instance.getOwned(5);
                        neededCount = smsNeeded - ownedCount;
                        requiredCount = Assets.instance.getNeeded(5);
                        sentCount = 0;
                        remainingToSend = sentCount - requiredCount;
                        sendDone = false;
                        overflowFlag = 0;
                        break;
                    }
                    confirmOpen = false;
                    state = 3;
                    Assets.instance.gameOverPak.play(0);
                }
                break;

            // A send request is handled on the next update. With remainingToSend above 0, a
            // successful tryUse(5, true) counts it down. Otherwise a successful tryUse(5, false)
            // lowers neededCount and consumes item 5 while more than 1 remains; on the last one it
            // marks the send done and shows the revival notice (state 9). A failed tryUse changes
            // nothing, so the player can ask again. For example, neededCount 2 takes two
            // successful requests.
            case 4:
                if (sendRequested && !sendDone) {
                    if (remainingToSend > 0) {
                        if (messageBox.tryUse(5, true)) {
                            remainingToSend--;
                        }
                    } else if (messageBox.tryUse(5, false)) {
                        if (neededCount > 1) {
                            neededCount--;
                            Assets.instance.consume(5);
                        } else {
                            sendDone = true;
                            scrollPos = 0;
                            state = 9;
                        }
                    }
                    sendRequested = false;
                    // Returning here skips the pending code, BaseScreen.endFrame, mission tracking
                    // and hud.tick for this frame. The other early returns in this case do the
                    // same.
                    return screenId;
                }
                if (BaseScreen.isPointerPressed()) {
                    // Back, at the bottom right, returns to state 2 with OK highlighted. paint
                    // sets confirmOpen again once mainPak reports animation 1 done.
                    if (TouchArea.contains(BaseScreen.screenWidth - 40, 300, 40, 20, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                        scrollPos = 0;
                        yesSelected = true;
                        state = 2;
                    } else {
                        // The send button works only on the last page and only until the send is
                        // done, the same rule paint uses for the "Demand" label.
                        if (scrollPos == overflowFlag && TouchArea.contains(0, 300, 40, 20, BaseScreen.getPointerX(), BaseScreen.getPointerY()) && !sendDone) {
                            sendRequested = true;
                            return screenId;
                        }
                        // The centre arrow moves to page 1 only when the text has two pages.
                        if (TouchArea.contains((screenWidth >> 1) - 20, 300, 40, 20, BaseScreen.getPointerX(), BaseScreen.getPointerY()) && scrollPos <= 0 && overflowFlag == 1) {
                            scrollPos++;
                        }
                    }
                }
                if (BaseScreen.isKeyPressed(262144)) {
                    scrollPos = 0;
                    yesSelected = true;
                    state = 2;
                    break;
                }
                if (scrollPos == overflowFlag && (BaseScreen.isKeyPressed(16) || BaseScreen.isKeyPressed(131072) || BaseScreen.isKeyPressed(1024) && !sendDone)) {
                    sendRequested = true;
                    return screenId;
                }
                // Key 2 pages down under the same rule. Key 1 pages back while past page 0.
                if (BaseScreen.isKeyPressed(2)) {
                    if (scrollPos <= 0 && overflowFlag == 1) {
                        scrollPos++;
                    }
                    break;
                }
                if (BaseScreen.isKeyPressed(1) && scrollPos > 0) {
                    scrollPos--;
                }
                break;

            case 5:
                // From 96 onward the step rises 2 per frame, so loadProgress can climb past 96 in
                // drawProgressBar and reach 100. Example: loadStep 98 lets progress go 96 → 98,
                // then 100, which switches back to state 0. Progress only rises in paint, so
                // loading also needs frames to be painted.
                if (Assets.instance.loadStep >= 96) {
                    Assets.instance.loadStep += 2;
                }
                // Progress is clamped at 100, and play resumes in state 0 on this same instance
                // through getInstance.
                if (loadProgress >= 100) {
                    loadProgress = 100;
                    getInstance().state = 0;
                }
                break;

            // Region map input. Touch zones 30×70 at both edges scroll, and 216,304 returns to
            // play.
            case 6:
                if (BaseScreen.isPointerPressed()) {
                    if (TouchArea.contains(0, 122, 30, 70, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                        scrollLeft = true;
                        // The map scroll moves 20 px per press or held frame and is clamped to
                        // 0..670, the span paint case 6 lays its content over.
                        scrollX -= 20;
                        if (scrollX < 0) {
                            scrollX = 0;
                        }
                    } else if (TouchArea.contains(screenWidth - 30, 122, 30, 70, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                        scrollRight = true;
                        scrollX += 20;
                        if (scrollX > 670) {
                            scrollX = 670;
                        }
                    } else if (TouchArea.contains(216, 304, 24, 16, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                        state = 0;
                    }
                }
                // Held keys 4 and 8 scroll 20 px each frame, with the same 0..670 clamp.
                if (BaseScreen.isKeyHeld(4)) {
                    scrollLeft = true;
                    scrollX -= 20;
                    if (scrollX < 0) {
                        scrollX = 0;
                    }
                }
                if (BaseScreen.isKeyHeld(8)) {
                    scrollRight = true;
                    scrollX += 20;
                    if (scrollX > 670) {
                        scrollX = 670;
                    }
                }
                if (BaseScreen.isKeyPressed(262144)) {
                    state = 0;
                }
                break;

            // Leaving game over stops the world and goes home before returning code 1, as the
            // pause menu's last entry does.
            case 8:
                if (BaseScreen.isPointerPressed() && TouchArea.contains(0, 0, screenWidth, screenHeight, BaseScreen.getPointerX(), BaseScreen.getPointerY()) || BaseScreen.isKeyPressed(16) || BaseScreen.isKeyPressed(131072)) {
                    GameWorld.stopAll();
                    GameWorld.goHome();
                    return 1;
                }
                break;

            case 9:
                // revive runs on every frame of this state, before the check for a dismissing
                // touch or key.
                player.revive();
                if (BaseScreen.isPointerPressed() && TouchArea.contains(0, 0, screenWidth, screenHeight, BaseScreen.getPointerX(), BaseScreen.getPointerY()) || BaseScreen.isKeyPressed(16777215)) {
                    state = 0;
                }
                break;

            default:
                break;
        }
        // A code queued by requestCode is returned once, ahead of endFrame and mission tracking.
        if (pendingResult) {
            pendingResult = false;
            return pendingCode;
        }
        BaseScreen.endFrame();
        MissionTracker missionTracker;
        // Runs only while tracking, with the player in no encounter and no active mission. elapsed
        // counts update frames. Stages 1, 2 and 3 wait more than 8400, 4200 and 10080 frames,
        // ticking the hud and returning until then, and then reset the count and pick a mission.
        // Stage 0 and any other stage pick one on the same frame.
        if ((missionTracker = MissionTracker.getInstance()).tracking && player.getEncounterId() == -1 && missionTracker.activeMission == -1) {
            missionTracker.elapsed++;
            switch (missionTracker.stage) {
                case 0:
                    missionTracker.elapsed = 0;
                    break;
                case 1:
                    if (missionTracker.elapsed > 8400) {
                        missionTracker.elapsed = 0;
                        break;
                    }
                    hud.tick();
                    return screenId;
                case 2:
                    if (missionTracker.elapsed > 4200) {
                        missionTracker.elapsed = 0;
                        break;
                    }
                    hud.tick();
                    return screenId;
                case 3:
                    if (missionTracker.elapsed > 10080) {
                        missionTracker.elapsed = 0;
                        break;
                    }
                    hud.tick();
                    return screenId;
                default:
                    break;
            }
            int missionId;
            // ">>> 1" clears the sign bit, so the index is 0..6, and missionIds needs at least
            // seven entries. Ids 4 to 6 also call TutorialNpc.setMarkerAvailable; 7, 9, 10 and 12
            // only advance and trigger; any other id does nothing.
            switch (missionId = missionTracker.missionIds[(Assets.instance.random.nextInt() >>> 1) % 7]) {
                case 4:
                case 5:
                case 6:
                    TutorialNpc.setMarkerAvailable();
                    missionTracker.advance(missionId);
                    player.triggerEvent(missionId);
                    break;
                case 7:
                case 9:
                case 10:
                case 12:
                    missionTracker.advance(missionId);
                    player.triggerEvent(missionId);
                    break;
                default:
                    break;
            }
        }
        hud.tick();
        return screenId;
    }

    /**
     * Only one code is held; a second call before the next update replaces the first.
     */
    public final void requestCode(int code) {
        pendingResult = true;
        pendingCode = code;
    }

    /**
     * Opens the menu at the first label. update's touch handling expects two or three labels, and
     * kind selects the actions.
     */
    public final void showChoices(int kind, String[] labels) {
        choiceIndex = 0;
        choiceMenuVisible = true;
        choiceLabels = labels;
        choiceKind = kind;
    }

    /**
     * Draws a 140×90 panel centred on centerX with its top at centerY. The gap is (90 - n × 12) /
     * (n + 1), and item i sits at gap × (i + 1) + 12 × i. Three labels give a gap of 13 and
     * offsets 13, 38 and 63; two give 22 and 56. The selected item is white and the rest are grey.
     */
    private void drawChoiceMenu(Graphics g, int centerX, int centerY) {
        int panelW = 140;
        int panelH = 90;
        PanelDraw.drawPanel(g, centerX - (panelW >> 1), centerY, panelW, panelH, 1573634, 3, 3484459);
        int totalSpacing = (panelH - choiceLabels.length * 12) / (choiceLabels.length + 1);
        for (int i = 0; i < choiceLabels.length; i++) {
            if (choiceIndex == i) {
                g.setColor(16777215);
                g.setFont(font);
                g.drawString(choiceLabels[i], centerX, centerY + (totalSpacing * (i + 1)) + (i * 12), 17);
            } else {
                g.setColor(5592405);
                g.setFont(font);
                g.drawString(choiceLabels[i], centerX, centerY + (totalSpacing * (i + 1)) + (i * 12), 17);
            }
        }
        Assets.instance.iconSprites.drawFrame(g, 8, screenWidth, screenHeight, 0);
    }

    /**
     * Bits are only ever added; no method here clears them.
     */
    public final void setFlag(byte mask) {
        flags = (byte) (flags | mask);
    }

    /**
     * True only when every bit of mask is set, so a mask of 0 is always true.
     */
    public final boolean hasFlag(byte mask) {
        if ((flags & mask) == mask) {
            return true;
        }
        return false;
    }

    /**
     * Boss health appears for four map and scene pairs: map 22 scene 8 with kind 7, map 31 scene
     * 18 with kind 5, map 37 scene 29 with kind 6, and map 40 scene 24 with kind 8. Each matching
     * object is cast to its class, so those kinds must hold those classes. Several matches draw
     * over the same spot.
     */
    private void drawNpcMarkers(Graphics g) {
        if (scene == null) {
            return;
        }
        if (player.getMapId() == 22) {
            if (scene.getId() == 8) {
                for (int i = 0; i < GameWorld.worldObjects.size(); i++) {
                    GameObject obj = (GameObject) GameWorld.worldObjects.elementAt(i);
                    if (obj.kind == 7) {
                        NpcBase npc = (LabBoss) obj;
                        drawBossHealth(g, npc.hp, npc.maxHp);
                    }
                }
            }
        }
        if (player.getMapId() == 31) {
            if (scene.getId() == 18) {
                for (int i = 0; i < GameWorld.worldObjects.size(); i++) {
                    GameObject obj = (GameObject) GameWorld.worldObjects.elementAt(i);
                    if (obj.kind == 5) {
                        NpcBase npc = (BattleNpc) obj;
                        drawBossHealth(g, npc.hp, npc.maxHp);
                    }
                }
            }
        }
        if (player.getMapId() == 37) {
            if (scene.getId() == 29) {
                for (int i = 0; i < GameWorld.worldObjects.size(); i++) {
                    GameObject obj = (GameObject) GameWorld.worldObjects.elementAt(i);
                    if (obj.kind == 6) {
                        NpcBase npc = (ShopNpc) obj;
                        drawBossHealth(g, npc.hp, npc.maxHp);
                    }
                }
            }
        }
        if (player.getMapId() == 40) {
            if (scene.getId() == 24) {
                for (int i = 0; i < GameWorld.worldObjects.size(); i++) {
                    GameObject obj = (GameObject) GameWorld.worldObjects.elementAt(i);
                    if (obj.kind == 8) {
                        NpcBase mob = (MonsterSprite) obj;
                        drawBossHealth(g, mob.hp, mob.maxHp);
                    }
                }
            }
        }
    }

    /** Draws a health value as up to three stacked bars of 100000 points each. */
    private void drawBossHealth(Graphics g, int current, int max) {
        // segA and segB count whole 100001-point blocks, and valA and valB hold the remainder,
        // with exact multiples of 100000 read as full. Example: max 250000 and current 180000 give
        // segB 2, valB 50000, segA 1, valA 80000, which draws a full top bar, an 80% middle bar
        // and an empty 100 px bottom bar (valB / 500). Max 200000 gives segB 1 and valB 100000, a
        // 320 px bar over a 200 px one. With segB 3 or more, nothing is drawn.
        int segA = current / 100001;
        int segB = max / 100001;
        int valA = current % 100000 == 0 ? 100000 : current % 100000;
        int valB = max % 100000 == 0 ? 100000 : max % 100000;
        switch (segB) {
            case 0:
                drawStatBar(g, current, max, 12, screenHeight - 14 - 8 - 8, max / 500, 7, 487606, 152983, 9276813, 7434609);
                break;
            case 1:
                switch (segA) {
                    case 0:
                        drawStatBar(g, valA, 100000, 12, screenHeight - 14 - 8 - 8, 320, 7, 487606, 152983, 9276813, 7434609);
                        drawStatBar(g, 0, valB, 12, screenHeight - 14 - 8, valB / 500, 7, 487606, 152983, 9276813, 7434609);
                        break;
                    case 1:
                        drawStatBar(g, 100000, 100000, 12, screenHeight - 14 - 8 - 8, 320, 7, 487606, 152983, 9276813, 7434609);
                        drawStatBar(g, valA, valB, 12, screenHeight - 14 - 8, valB / 500, 7, 487606, 152983, 9276813, 7434609);
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                switch (segA) {
                    case 0:
                        drawStatBar(g, valA, 100000, 12, screenHeight - 14 - 8 - 8, 320, 7, 487606, 152983, 9276813, 7434609);
                        drawStatBar(g, 0, 100000, 12, screenHeight - 14 - 8, 320, 7, 487606, 152983, 9276813, 7434609);
                        drawStatBar(g, 0, valB, 12, screenHeight - 14, valB / 500, 7, 487606, 152983, 9276813, 7434609);
                        break;
                    case 1:
                        drawStatBar(g, 100000, 100000, 12, screenHeight - 14 - 8 - 8, 320, 7, 487606, 152983, 9276813, 7434609);
                        drawStatBar(g, valA, 100000, 12, screenHeight - 14 - 8, 320, 7, 487606, 152983, 9276813, 7434609);
                        drawStatBar(g, 0, valB, 12, screenHeight - 14, valB / 500, 7, 487606, 152983, 9276813, 7434609);
                        break;
                    case 2:
                        drawStatBar(g, 100000, 100000, 12, screenHeight - 14 - 8 - 8, 320, 7, 487606, 152983, 9276813, 7434609);
                        drawStatBar(g, 100000, 100000, 12, screenHeight - 14 - 8, 320, 7, 487606, 152983, 9276813, 7434609);
                        drawStatBar(g, valA, valB, 12, screenHeight - 14, valB / 500, 7, 487606, 152983, 9276813, 7434609);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles one touch-play call. The weapon box at 193,8 switches weapons. A tap on the player's
     * 40×60 box (screen x ±20, up to 60 px above player y) interacts. Otherwise the side of the
     * player the touch lies on sets a direction, which keeps being applied while the touch stays
     * put.
     */
    public final void handleTouch() {
        if (TouchArea.contains(193, 8, 47, 29, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
            player.nextWeapon();
            return;
        }
        int playerLeft = Assets.instance.worldPak.tileMap.getOffsetX() + player.getX() - 20;
        int playerTop = Assets.instance.worldPak.tileMap.getOffsetY() + player.getY() - 60;
        int playerW = 40;
        int playerH = 60;
        if (TouchArea.contains(playerLeft, playerTop, playerW, playerH, BaseScreen.getTouchX(), BaseScreen.getTouchY())) {
            player.interact();
            return;
        }
        if (BaseScreen.getReleaseX() != -1) {
            // Direction flags are recomputed only when the touch point changed or no flag is set.
            // All flags are cleared once getReleaseX reports -1.
            if (lastTouchX != BaseScreen.getTouchX() || lastTouchY != BaseScreen.getTouchY() || !touchOnLeft && !touchOnRight && !touchOnTop && !touchOnBottom) {
                lastTouchX = BaseScreen.getTouchX();
                lastTouchY = BaseScreen.getTouchY();
                touchOnLeft = false;
                touchOnRight = false;
                touchOnTop = false;
                touchOnBottom = false;
                // Zones are relative to the player's screen position px,py. Left is x below px -
                // 25 with y from py - 90 to under py + 20; right is x above px + 25 up to 240 in
                // the same band; then top is y below py - 70, and bottom is y above py up to 320.
                // With the player at 120,200, a touch at 50,150 is left and one at 120,100 is top.
                if (BaseScreen.getTouchX() < Assets.instance.worldPak.tileMap.getOffsetX() + player.getX() - 25 && BaseScreen.getTouchX() >= 0 && BaseScreen.getTouchY() < Assets.instance.worldPak.tileMap.getOffsetY() + player.getY() + 20 && BaseScreen.getTouchY() >= Assets.instance.worldPak.tileMap.getOffsetY() + player.getY() - 90) {
                    touchOnLeft = true;
                } else if (BaseScreen.getTouchX() > Assets.instance.worldPak.tileMap.getOffsetX() + player.getX() + 25 && BaseScreen.getTouchX() <= 240 && BaseScreen.getTouchY() < Assets.instance.worldPak.tileMap.getOffsetY() + player.getY() + 20 && BaseScreen.getTouchY() >= Assets.instance.worldPak.tileMap.getOffsetY() + player.getY() - 90) {
                    touchOnRight = true;
                } else if (BaseScreen.getTouchY() < Assets.instance.worldPak.tileMap.getOffsetY() + player.getY() - 70 && BaseScreen.getTouchY() >= 0) {
                    touchOnTop = true;
                } else if (BaseScreen.getTouchY() > Assets.instance.worldPak.tileMap.getOffsetY() + player.getY() && BaseScreen.getTouchY() <= 320) {
                    touchOnBottom = true;
                }
            }
        } else {
            touchOnLeft = false;
            touchOnRight = false;
            touchOnTop = false;
            touchOnBottom = false;
        }
        // Top, bottom, left and right map to directions 3, 4, 1 and 2, the same as released keys
        // 1, 2, 4 and 8 in update.
        if (touchOnTop) {
            player.moveDirection((byte) 3);
        }
        if (touchOnBottom) {
            player.moveDirection((byte) 4);
        }
        if (touchOnLeft) {
            player.moveDirection((byte) 1);
        }
        if (touchOnRight) {
            player.moveDirection((byte) 2);
        }
    }

    /**
     * Outdoors the hit box is 50×70, starting at px - 25 and py - 70. Indoors any point in a
     * 240×320 area counts. With no player, the result is false.
     */
    public static boolean isPlayerTapped() {
        if (player == null) {
            return false;
        }
        if (!player.isIndoors()) {
            int playerLeft = Assets.instance.worldPak.tileMap.getOffsetX() + player.getX() - 25;
            int playerTop = Assets.instance.worldPak.tileMap.getOffsetY() + player.getY() - 70;
            int playerW = 50;
            int playerH = 70;
            if (TouchArea.contains(playerLeft, playerTop, playerW, playerH, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
                return true;
            }
        } else if (TouchArea.contains(0, 0, 240, 320, BaseScreen.getPointerX(), BaseScreen.getPointerY())) {
            return true;
        }
        return false;
    }

}
