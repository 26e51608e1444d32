/*
 * Runs the title sequence as a three-state machine. State 0 blinks a prompt until any touch or
 * key. State 1 cycles a highlighted menu entry and opens settings, help or credits, or quits.
 * State 2 shows a loading bar while a game is set up, and paint itself carries out the loading
 * steps, one per call. update handles input and returns the Zombie.screens slot to switch to, or
 * this.screenId to stay. Entry 0, offered only when options.hasSave is set, and entry 1 each take
 * their own loading sequence, ending on the game screen in slot 6 or the chapter intro in slot 13.
 */
package unnamed;

import game.engine.core.BaseScreen;
import game.engine.core.TouchArea;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TitleScreen extends BaseScreen 
{

    /**
     * 0 waits for any touch or key, 1 is the menu and 2 is loading; onEnter resets it to 0.
     */
    private byte state;
    /**
     * Runs from 0 to 100: paint raises it in fixed steps up to 95, then update adds 1 per call up
     * to 100, well inside a byte's range.
     */
    private byte loadProgress;//条总加载了多少
    private Image menuImage;
    private Image titleImage;
    /**
     * Highest index that navigation reaches: stepping past it wraps to 0 or 1, and stepping back
     * from 0 lands on it.
     */
    private static byte menuCount = 5;
    /**
     * Navigation keeps it within 0 to 5, and 0 is reachable only while options.hasSave is set.
     */
    private int menuIndex;  //菜单序数
    
    public TitleScreen() 
    {
        super(1);
        this.titleImage = null;
        this.menuImage = null;
        this.state = 0;
        this.loadProgress = 0;
    }

    @Override
    public final void paint(final Graphics graphics) 
    {
        graphics.setFont(BaseScreen.font);
        graphics.setClip(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);
        // Skipped in state 2 because the update branch that starts loading calls onExit, which has
        // already set titleImage to null.
        if (this.state != 2) //图片
        {
            graphics.drawImage(this.titleImage, BaseScreen.screenWidth >> 1, BaseScreen.screenHeight, 33);// 屏幕宽除以2，屏幕高 ,水平居中、底部对齐
        }
        switch (this.state) 
        {
            case 0: // Press any key
            {
                // Visible for five frames and hidden for five: frameCount 0 to 4 draw the prompt,
                // and 5 to 9 do not.
                if (BaseScreen.frameCount / 5 % 2 == 0) 
                {
                    graphics.setColor(16777215);
                    graphics.drawString("Press any key to continue", BaseScreen.screenWidth >> 1, 292, 17);
                    return;
                }
                break;
            }
            
            case 1: // Menu
            {
                // Drawing is limited to a 64×16 window at (149, 292), and each case offsets
                // menuImage so a different 16-row band falls inside. For menuIndex 3 the image is
                // drawn at (165, 260), so image rows 32–47 show, starting 16 pixels into the
                // window.
                graphics.setClip(149, 292, 64, 16);
                switch (this.menuIndex)
                {
                    
                    case 0:
                        graphics.drawImage(this.menuImage, 149, 212, 0);
                        // This second draw puts image rows 96–111, columns 0–31, into the right
                        // half of the window.
                        graphics.drawImage(this.menuImage, 181, 196, 0);
                        break;

                    case 5:
                    case 6:
                        graphics.drawImage(this.menuImage, 149, 276, 0);
                        graphics.drawImage(this.menuImage, 181, 196, 0);
                        break;
                    
                    case 2:
                    	//设置
                        graphics.drawImage(this.menuImage, 165, 228, 0);
                        break;
                        
                    case 3:
                    	//帮助
                        graphics.drawImage(this.menuImage, 165, 260, 0);
                        break;
                        
                    case 4:
                    	//制作
                        graphics.drawImage(this.menuImage, 165, 244, 0);
                        break;
                    	

                    case 1:
                    	//开始游戏
                        graphics.drawImage(this.menuImage, 149, 292, 0);
                        graphics.drawImage(this.menuImage, 181, 196, 0);
                        break;
                }
                // The full clip is restored so the arrows outside the window are drawn.
                graphics.setClip(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);
                //游戏选项时打三角形
                int n = 0;
                // n runs 0, 1, 2 and then 2, 1, 0 over six frames, so both arrows step up to 2
                // pixels toward the window and back.
                if (BaseScreen.frameCount / 3 % 2 == 0) 
                {
                    n = BaseScreen.frameCount % 3;
                }
                else 
                {
                    n = 2 - BaseScreen.frameCount % 3;
                }
                graphics.setColor(13241613);
                // Each arrow is drawn in three layers: a full triangle, a smaller one inset in it,
                // then a line along its lower slanted edge. The left arrow points left to x 127+n,
                // and the right arrow points right to 235-n.
                graphics.fillTriangle(133 + n, 294, 133 + n, 306, 127 + n, 300);
                graphics.fillTriangle(229 - n, 294, 229 - n, 306, 235 - n, 300);
                graphics.setColor(7868175);
                graphics.fillTriangle(132 + n, 296, 132 + n, 304, 128 + n, 300);
                graphics.fillTriangle(230 - n, 296, 230 - n, 304, 234 - n, 300);
                graphics.setColor(4392968);
                graphics.drawLine(127 + n, 300, 132 + n, 305);
                graphics.drawLine(234 - n, 300, 229 - n, 305);
                return;
            }
            
            case 2: {
                graphics.setColor(16777215);
                graphics.setFont(BaseScreen.font);
                graphics.drawString("Loading ...", BaseScreen.screenWidth >> 1, BaseScreen.screenHeight >> 1, 33);
                // The bar is 10 pixels high, three quarters of the way down the screen and full
                // width; the white outline starts one pixel up and to the left of the fill.
                final int n2 = BaseScreen.screenHeight * 3 / 4;
                final int screenWidth = BaseScreen.screenWidth;
                int n3 = 10;
                int n4 = screenWidth;
            	//白色边框
                graphics.setColor(0xFFFFFF);
                graphics.drawRect(-1, n2 - 1, n4 + 2, n3 + 2);
                //蓝色背景
                graphics.setColor(0x470B8);
                graphics.fillRect(0, n2, n4, n3);
                //青色进度
                graphics.setColor(0x61E6E2);
                // Fill width scales with loadProgress: at 35 on a 240-pixel-wide screen it is 84
                // pixels.
                graphics.fillRect(0, n2, n4 * this.loadProgress / 100, n3);
                //进度条实际上是长方形
                if (this.menuIndex == 0 && this.loadProgress < 95) 
                {
                    if (this.loadProgress == 0) 
                    {
                        this.loadProgress = 35;
                        return;
                    }
                    if (this.loadProgress == 35) 
                    {
                        Zombie.screens[6] = GameScreen.getInstance();
                        final GameScreen instance = GameScreen.getInstance();
                        instance.state = 0;
                        this.loadProgress = 70;
                        return;
                    }
                    if (this.loadProgress == 70) 
                    {
                        Assets.instance.load();
                        this.loadProgress = 95;
                        return;
                    }
                }
                else if (this.menuIndex == 1 && this.loadProgress < 95) 
                {
                    // release runs first. getInstance only runs at step 70, after the assets are
                    // cleared; step 40 finds no player to bind (the archive takes GameScreen.player).
                    if (this.loadProgress == 0) 
                    {
                        // Entry 1 goes through 0, 10, 40, 70 and 95.
                        GameScreen.release();
                        this.loadProgress = 10;
                        return;
                    }
                    if (this.loadProgress == 10) 
                    {
                    	//全局资源值
                        final Assets assets = Assets.instance;
                        assets.images.clear();
                        assets.sounds.clear();
                        assets.ready = true;
                        this.loadProgress = 40;
                        return;
                    }
                    if (this.loadProgress == 40) 
                    {
                        if (Assets.instance.saveData != null && GameScreen.player != null) 
                        {
                            Assets.instance.saveData.bindPlayer(GameScreen.player);
                        }
                        // The step moves on to 70 whether or not binding took place.
                        this.loadProgress = 70;
                        return;
                    }
                    if (this.loadProgress == 70) 
                    {
                        Zombie.screens[6] = GameScreen.getInstance();
                        final GameScreen instance2 = GameScreen.getInstance();
                        instance2.state = 0;
                        // No return here; this last step falls through to break.
                        this.loadProgress = 95;
                    }
                }
                break;
            }
        }
    }

    @Override
    public final void onExit() 
    {
        // update also calls this as loading starts, so both images are null throughout state 2.
        this.titleImage = null;
        this.menuImage = null;
    }

    @Override
    public final void onEnter() 
    {
        Zombie.screens[0] = null;
        this.state = 0;
        // A failed load is only printed, and the fields keep what they held, which is null after
        // construction or onExit. If the title image fails, the menu image is not tried.
        try {
            this.titleImage = Image.createImage("/360/title.png");
            this.menuImage = Image.createImage("/titlemenu.png");
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // Each entry to the screen restarts at state 0 with an empty bar.
        this.loadProgress = 0;
        this.menuIndex = (Assets.instance.options.hasSave ? 0 : 1);// 有存档时默认选中0，否则选中1
    }

    @Override
    public final int update() 
    {
        switch (this.state) 
        {
            
            case 0: //press any key
            {
                // A press anywhere on screen counts, and the key check below still runs; either
                // one moves to the menu.
                if (BaseScreen.isPointerPressed() && TouchArea.contains(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight, BaseScreen.getPointerX(), BaseScreen.getPointerY())) 
                {
                    this.state = 1;
                }
                if (BaseScreen.isKeyPressed(1048575)) 
                {
                    this.state = 1;
                }
                break;
            }
            case 1:
            	//触控处理
                if (BaseScreen.isPointerPressed())
                {
                    if (TouchArea.contains(60, 258, 20, 30, BaseScreen.getPointerX(), BaseScreen.getPointerY())) 
                    {
                        // Previous entry: 0 wraps to menuCount, and without a save, landing on 0
                        // also jumps there, so 1 steps back to 5.
                        this.menuIndex = ((this.menuIndex == 0) ? menuCount : (this.menuIndex - 1));
                        if (!Assets.instance.options.hasSave && this.menuIndex <= 0) 
                        {
                            this.menuIndex = menuCount;
                        }
                    }
                    
                    else if (TouchArea.contains(160, 258, 20, 30, BaseScreen.getPointerX(), BaseScreen.getPointerY())) 
                    {
                        // Next entry: anything past menuCount - 1 wraps to 0 with a save or to 1
                        // without, so 5 goes to 1 when hasSave is false.
                        this.menuIndex = ((this.menuIndex > menuCount - 1) ? (Assets.instance.options.hasSave ? 0 : 1) : (this.menuIndex + 1));
                    }
                    
                    else if (TouchArea.contains(85, 258, 70, 30, BaseScreen.getPointerX(), BaseScreen.getPointerY())) 
                    {
                        // Matches the confirm keys below: 5 and 6 call BaseScreen.quit, 2 to 4
                        // fill and return their slots, and 0 or 1 start loading.
                        switch (this.menuIndex) 
                        {
                        	case 5:
                            case 6: 
                                BaseScreen.quit();
                                break;
                                
                            case 2: 
                                Zombie.screens[2] = SettingsScreen.getInstance();
                                return 2;
                                
                            case 3: 
                                Zombie.screens[3] = HelpScreen.getInstance();
                                return 3;
                                
                            case 4: 
                            	//返回制作人员名单
                                Zombie.screens[4] = CreditsScreen.getInstance();
                                return 4;
                                   
                            case 0: 
                            case 1: 
                                this.state = 2;
                                Assets.instance.newGame();
                                this.onExit();
                                break;
                        }
                        // Leaves the state switch after a middle-zone press, so the key handling
                        // below is skipped; presses in the arrow zones fall through to it in the
                        // same call.
                        break;
                    }
                }
                int n = 0;
                // These test held keys, so the selection moves on every update call while one is
                // down; returning at once stops a confirm key from acting in the same call.
                if (BaseScreen.isKeyHeld(8) || BaseScreen.isKeyHeld(2048)) 
                {
                    this.menuIndex = ((this.menuIndex > menuCount - 1) ? (Assets.instance.options.hasSave ? 0 : 1) : (this.menuIndex + 1));
                    n = 1;
                }
                else if (BaseScreen.isKeyHeld(4) || BaseScreen.isKeyHeld(512))
                {
                    this.menuIndex = ((this.menuIndex == 0) ? menuCount : (this.menuIndex - 1));
                    if (!Assets.instance.options.hasSave && this.menuIndex <= 0) 
                    {
                        this.menuIndex = menuCount;
                    }
                    n = 1;
                }
                if (n != 0) 
                {
                    return this.screenId;
                }
                if (BaseScreen.isKeyPressed(16) || BaseScreen.isKeyPressed(131072) || BaseScreen.isKeyPressed(1024)) 
                {
                    switch (this.menuIndex) 
                    {
                        
                        case 5: 
                        case 6: 
                            BaseScreen.quit();
                            break;
                           
                        case 2: 
                            Zombie.screens[2] = SettingsScreen.getInstance();
                            return 2;
                            
                        case 3: 
                            Zombie.screens[3] = HelpScreen.getInstance();
                            return 3;
                            
                        case 4: 
                            Zombie.screens[4] = CreditsScreen.getInstance();
                            return 4;
                            
                        case 0: 
                        case 1: 
                        {
                            this.state = 2;
                            Assets.instance.newGame();
                            this.onExit();
                            break;
                        }
                    }
                    break;
                }
                break;
            case 2: 
            {
                // From 95, each update adds 1, so five calls bring it to 100, and the same call
                // then leaves.
                if (this.loadProgress >= 95) 
                {
                    ++this.loadProgress;
                }
                if (this.loadProgress >= 100) 
                {
                    // Entry 0 goes to the game screen in slot 6; entry 1 first calls prepareGame
                    // and goes to the chapter intro in slot 13.
                    if (this.menuIndex == 0) 
                    {
                        Zombie.screens[6] = GameScreen.getInstance();
                        return 6;
                    }
                    if (this.menuIndex == 1)
                    {
                        Assets.instance.prepareGame();
                        Zombie.screens[13] = ChapterIntroScreen.getInstance();
                        return 13;
                    }
                }
                break;
            }
        }
        // Returning this.screenId keeps this screen; every other return names the Zombie.screens
        // slot it has just filled.
        return this.screenId;
    }
}
