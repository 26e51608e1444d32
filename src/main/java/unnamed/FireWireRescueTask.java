/*
 * Defines quest 8, which any single progress report completes and which pays 1000 gold on
 * completion. onActivate makes Assets.instance.nextQuest the player's quest, registers questId as
 * the task and shows the stage-1 lines as a banner on the GameScreen in Zombie.screens[6].
 * onComplete shows the stage-2 lines there. isDone reports the flag that addProgress sets, and the
 * draw methods render the title and wrapped description into a panel, returning the y where later
 * content may start.
 */
package unnamed;

import game.engine.core.BaseScreen;
import game.engine.core.PanelDraw;
import javax.microedition.lcdui.Graphics;

public final class FireWireRescueTask extends QuestBase 
{

    
	private String[] acceptMessages = 
	{
        "Accept the task \"line of fire rescue\"",
        "Prepared, and good luck!"
    };
    
    private String[] completeMessages = 
    { 
        "Completed the task \"FireWire rescue\"",
        "Please avoid the danger zone I wish you good luck!"
    };
    
    /**
     * Copied once from TEXT_WIDTH when the class loads and shared by every instance;
     * drawDescription wraps against it.
     */
    private static int textWidth = TEXT_WIDTH;



    public FireWireRescueTask() 
    {
        super(8);
        final String[] shortAcceptMessages = new String[]
        {
            "Accept the task \"line of fire rescue\"",
            ""
        };
        this.title = "FireWire Rescue";
        this.description = "To find survivors, and their full to the nearest safe area.";
	}

	
   
 
    /**
     * Stage 1 gives the accept lines and stage 2 the completion lines, and any other stage gives
     * null. The arrays are the fields themselves, so a caller that edits one changes later
     * banners.
     */
    public final String[] getStageText(int stage) 
    {
        switch (stage) 
        {
            case 1: {
                return this.acceptMessages;
            }
            
            case 2: {
                return this.completeMessages;
            }
            
            default: {
                return null;
            }
        }
    }

    /**
     * Makes the offered quest the player's task. Zombie.screens[6]
     * must hold a GameScreen, or the cast throws.
     */
    public final void onActivate() 
    {
        TutorialNpc.hideMarker();
        GameScreen.player.quest = Assets.instance.nextQuest;
        GameScreen.player.setTask(this.questId);
        final GameScreen gameScreen = (GameScreen)Zombie.screens[6];
        gameScreen.showBanner(this.getStageText(1));
    }

    public final boolean isDone() 
    {
        return this.done;
    }



    public final void onComplete() 
    {
        final GameScreen gameScreen = (GameScreen)Zombie.screens[6];
        // Gold is added each time onComplete runs, before the banner appears.
        GameScreen.player.addGold(1000);
        gameScreen.showBanner(this.getStageText(2));
    }

    public final void reset() 
    {
    }

    /**
     * Neither kind nor amount is read, so even addProgress(0, 0) finishes the quest.
     */
    public final void addProgress(int kind, int amount) 
    {
        this.done = true;
        TutorialNpc.setMarkerInProgress();
    }



	/**
	 * Anchor 17 centres the title on x with its top at y; returning y unchanged adds no height.
	 */
	public final int drawTitle(final Graphics g, int x, int y) 
	{
		g.drawString(this.title, x, y, 17);
		return y;
	}
	
	 /**
	  * Wraps at TEXT_WIDTH pixels and returns the y below the last line. For example, three lines of a
	  * 16-pixel font starting at y 100 return 148.
	  */
	 public final int drawDescription(final Graphics graphics, final int x, final int y, final int n) 
	    {
	        int n2 = y;
	        final String[] wrapText = PanelDraw.wrapText(this.description, textWidth, graphics.getFont().charWidth('\u963f'), graphics.getFont().charWidth('2'));
	        for (int i = 0; i < wrapText.length; ++i) {
	            graphics.drawString(wrapText[i], x, n2, 20);
	            n2 += BaseScreen.font.getHeight();
	        }
	        return n2;
	    }

    /**
     * Returns y as given, so no progress line is drawn for this quest.
     */
    public final int drawProgress(final Graphics g, final int x, final int y, final int width) 
    {
        return y;
    }

}
